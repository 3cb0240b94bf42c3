/*
 * Shows goods with their head image and name and, when the status given at construction is "1" or
 * "2", a check mark per row that toggles the goods' selected flag. The selection lives on the
 * GoodsBO objects, so it survives row recycling and can be read by whoever holds the list. Each
 * toggle posts a BusMsgEntity on the default EventBus so a subscriber can recheck the select-all
 * state. setList swaps the whole list and redraws.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.bean.GoodsBO;
import com.pelvovex.app.entity.BusMsgEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品管理适配器
 */
public class LVGoodsManageAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsBO> list;
	/**
	 * Fixed at construction; decides whether rows show a check mark.
	 */
	private String status;

	public LVGoodsManageAdapter(Context context, List<GoodsBO> list, String status) {
		this.context = context;
		this.list = list;
		this.status = status;
	}

	public void setList(List<GoodsBO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// size is called directly, so the list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHold viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goods_manage, null);
			viewHolder = new ViewHold();
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.mSimpleDraweeView = (SimpleDraweeView)convertView.findViewById(R.id.mSimpleDraweeView);
			viewHolder.iv_check = (ImageView)convertView.findViewById(R.id.iv_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		final GoodsBO bean = list.get(position);
		viewHolder.mSimpleDraweeView.setImageURI(bean.getHeadImgUrl());
		viewHolder.tv_name.setText(bean.getName());
		// Any other status, null included, hides the check mark; its click listener is still set
		// below.
		if("1".equalsIgnoreCase(status)
				|| "2".equalsIgnoreCase(status)){
			viewHolder.iv_check.setVisibility(View.VISIBLE);
			// The state is reapplied on each bind because a recycled row still shows the previous
			// goods' check state.
			if(bean.isSelected()){
				viewHolder.iv_check.setSelected(true);
			} else {
				viewHolder.iv_check.setSelected(false);
			}
		} else {
			viewHolder.iv_check.setVisibility(View.GONE);
		}

		viewHolder.iv_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag, false to true or true to false, and writes it to the view and
				// the bean together so a later redraw matches.
				boolean b = bean.isSelected();
				if(!b){
					b = true;
				} else {
					b = false;
				}
				viewHolder.iv_check.setSelected(b);
				bean.setSelected(b);
				// Posted after the bean is updated, so a subscriber reading the list sees the new
				// flag.
				EventBus.getDefault().post(new BusMsgEntity("快看看!是不是勾上全选"));
			}
		});
		return convertView;
	}

	class ViewHold {
		SimpleDraweeView mSimpleDraweeView;
		TextView tv_name;
		ImageView iv_check;
	}

}
