/*
 * Binds a list of followed shops to list rows, showing each shop's logo and name, and lets the
 * user pin, unpin or delete a row over the network. getView fills a recycled row and wires three
 * click handlers: the more icon reveals the button bar, the top label runs doTopRequest and the
 * cancel label runs doDeleteRequest. Both requests change the shared list only in their success
 * callbacks and then call notifyDataSetChanged, so the ListView redraws from the new order. The
 * list is held by reference, so the caller's list sees the same reordering and removals.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.bean.FocusBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.LUtil;

import java.util.List;

public class LVFocusAdapter extends BaseAdapter {

	private Context context;
	private List<FocusBO> list;
	public LVFocusAdapter(Context context, List<FocusBO> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not reached for it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a row's id changes when pinning moves it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHold viewHolder;
		// With no row to recycle, one is inflated and its children are cached in a ViewHold tag,
		// so later reuse skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_focus, null);
			viewHolder = new ViewHold();
			viewHolder.mSimpleDraweeView = (SimpleDraweeView)convertView.findViewById(R.id.mSimpleDraweeView);
			viewHolder.tv_storeName = (TextView)convertView.findViewById(R.id.tv_storeName);
			viewHolder.iv_more = (ImageView)convertView.findViewById(R.id.iv_more);
			viewHolder.tv_cancel = (TextView)convertView.findViewById(R.id.tv_cancel);
			viewHolder.tv_top = (TextView)convertView.findViewById(R.id.tv_top);
			viewHolder.ll_button = (LinearLayout)convertView.findViewById(R.id.ll_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		final FocusBO bean = list.get(position);
		viewHolder.mSimpleDraweeView.setImageURI(bean.getShop().getLogoUrl());
		viewHolder.tv_storeName.setText(bean.getShop().getName());
		// Flag "0" shows the pin label and any other value shows the unpin label; doTopRequest
		// uses the same test to choose what to send.
		if("0".equalsIgnoreCase(list.get(position).getFlag())){
			viewHolder.tv_top.setText("置顶");
		} else {
			viewHolder.tv_top.setText("取消置顶");
		}
		// Listeners are set again on every bind because a recycled row may have last shown another
		// position.
		viewHolder.iv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button bar is hidden again only by a successful request in doTopRequest.
				viewHolder.ll_button.setVisibility(View.VISIBLE);
			}
		});
		viewHolder.tv_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doTopRequest(position, viewHolder.tv_top,viewHolder.ll_button);
			}
		});
		viewHolder.tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doDeleteRequest(position);
			}
		});
		return convertView;
	}

	/**
	 * request:置顶/取消置顶
	 */
	private void doTopRequest(final int position, final TextView tv_top, final LinearLayout ll_button) {
		// The boolean sent is true when the row's flag is "0", the state that shows the pin label.
		NetWork.topFocus(3, list.get(position).getId(), "0".equalsIgnoreCase(list.get(position).getFlag()),
				new DataListener() {
					@Override
					public void onSuccess(int event_tag, Object object) {
						// On success a "0" row becomes "1" and moves to index 0, and any other row
						// becomes "0" and moves to the end. Pinning position 3 of A,B,C,D,E gives
						// D,A,B,C,E.
						if("0".equalsIgnoreCase(list.get(position).getFlag())){
							ll_button.setVisibility(View.GONE);
							list.get(position).setFlag("1");
							// The bean is read before remove, because remove shifts every later
							// item down by one.
							FocusBO bean = list.get(position);
							list.remove(position);
							list.add(0, bean);
							tv_top.setText("取消置顶");
						} else {
							ll_button.setVisibility(View.GONE);
							list.get(position).setFlag("0");
							FocusBO bean = list.get(position);
							list.remove(position);
							list.add(bean);
							tv_top.setText("置顶");
						}
						// Redrawing rebinds every row, so labels and the positions captured by the
						// listeners follow the new order.
						notifyDataSetChanged();
					}
					@Override
					public void onError(int event_tag, String msg) {
						// On error the list and labels are left as they were and the button bar
						// stays open.
						LUtil.e(msg);
					}
				});
	}

	/**
	 * request:删除
	 */
	private void doDeleteRequest(final int position) {
		final FocusBO bean = list.get(position);
		NetWork.deleteFocus(2, bean.getId(), new DataListener() {
			@Override
			public void onSuccess(int event_tag, Object object) {
				// The row is removed only after the server confirms the delete, by the shop
				// itself, since an earlier answer may have shifted the positions.
				list.remove(bean);
				notifyDataSetChanged();
			}
			@Override
			public void onError(int event_tag, String msg) {
				LUtil.e(msg);
			}
		});
	}

	/**
	 * Caches one row's child views; stored as the row's tag and reused with it.
	 */
	class ViewHold {
		SimpleDraweeView mSimpleDraweeView;
		TextView tv_storeName;
		ImageView iv_more;
		TextView tv_cancel;
		TextView tv_top;
		LinearLayout ll_button;
	}

}
