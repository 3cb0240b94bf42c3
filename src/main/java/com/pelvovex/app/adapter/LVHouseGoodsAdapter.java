/*
 * Lists goods batches taken into stock, showing batch number, update date, name, stock count and
 * end time for each GoodsBO. A select button on each row opens PublishGoodsActivity with that
 * goods object as an extra. setOnlyWatch hides the button for view-only use, and setList swaps the
 * list and redraws.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.store.PublishGoodsActivity;
import com.pelvovex.app.bean.GoodsBO;
import com.pelvovex.app.util.CommonUtil;

import java.util.List;

public class LVHouseGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsBO> list;
	/**
	 * False by default, so the button shows until setOnlyWatch(true); that setter does not redraw,
	 * so rows already shown change only on their next bind.
	 */
	private boolean isOnlyWatch;

	public void setOnlyWatch(boolean onlyWatch) {
		isOnlyWatch = onlyWatch;
	}

	public LVHouseGoodsAdapter(Context context, List<GoodsBO> list) {
		this.context = context;
		this.list = list;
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
			convertView = mInflater.inflate(R.layout.item_house_goods, null);
			viewHolder = new ViewHold();
			viewHolder.btn_select = (Button)convertView.findViewById(R.id.btn_select);
			viewHolder.tv_serial = (TextView)convertView.findViewById(R.id.tv_serial);
			viewHolder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			viewHolder.tv_goodsName = (TextView)convertView.findViewById(R.id.tv_goodsName);
			viewHolder.tv_goodsStock = (TextView)convertView.findViewById(R.id.tv_goodsStock);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		final GoodsBO bean = list.get(position);
		viewHolder.tv_serial.setText("入库批次:" + bean.getBatchNum());
		// Placeholder shown whenever the update time cannot be turned into a date.
		String date = "0000-00-00";
		try {
			// The update time is parsed as milliseconds and formatted as yyyy-MM-dd; a null or
			// non-numeric value throws, the exception is swallowed and the placeholder stays.
			long time = Long.valueOf(bean.getUpdateTime());
			date = CommonUtil.getDateByTimeMillis("yyyy-MM-dd", time);
		} catch (Exception e){}
		// Concatenating with "" keeps a null date from reaching setText.
		viewHolder.tv_date.setText(""+date);
		viewHolder.tv_goodsName.setText("商品名称:" + bean.getName());
		viewHolder.tv_goodsStock.setText("商品总数:" + bean.getStock());
		viewHolder.tv_time.setText("过期时间:"+bean.getEndTime());
		// The visibility is set on both branches because a recycled row keeps the state of the
		// goods it showed before.
		if(isOnlyWatch){
			// INVISIBLE rather than GONE keeps the button's space, so row layout is the same in
			// both modes.
			viewHolder.btn_select.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.btn_select.setVisibility(View.VISIBLE);
		}
		viewHolder.btn_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent (context, PublishGoodsActivity.class);
				// The whole goods object goes as an extra, so GoodsBO must match one of the
				// putExtra overloads for this to compile.
				i.putExtra("goods", bean);
				context.startActivity(i);
			}
		});
		return convertView;
	}

	class ViewHold {
		Button btn_select;
		TextView tv_serial;
		TextView tv_date;
		TextView tv_goodsName;
		TextView tv_goodsStock;
		TextView tv_time;
	}

}
