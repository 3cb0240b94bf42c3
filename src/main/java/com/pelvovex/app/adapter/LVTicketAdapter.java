/*
 * Lists a user's vouchers, one TextView per row with name, amount and end time. setList swaps in a
 * whole new list and refreshes the view. With type "select", each bound row gets a click that
 * passes its voucher to the hosting TicketActivity.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.user.TicketActivity;
import com.pelvovex.app.bean.UserVoucherBO;

import java.util.List;

/**
 * 优惠券列表. With type "select" a tapped voucher is handed back through
 * TicketActivity.setTicketForResult; otherwise the rows are only shown.
 */
public class LVTicketAdapter extends BaseAdapter {

	private Context context;
	private List<UserVoucherBO> list;
	private String type;

	public LVTicketAdapter(Context context, List<UserVoucherBO> list, String type) {
		this.context = context;
		this.list = list;
		// Compared with "select" ignoring case; null or any other value leaves the rows without a
		// click.
		this.type = type;
	}

	public void setList(List<UserVoucherBO> list) {
		this.list = list;
		// Replaces the reference rather than copying, and null is allowed because getCount treats
		// it as empty.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHold viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ticket, null);
			viewHolder = new ViewHold();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		final UserVoucherBO bean = list.get(position);
		// Two lines: name and amount, then the end time after 有效期至.
		viewHolder.tv_name.setText(bean.getName() + "  ¥" + bean.getMoney() + "\n有效期至 " + bean.getEndTime());
		if ("select".equalsIgnoreCase(type)) {
			// A new listener is set on each bind, so the click uses this position's bean even when
			// the row view is recycled.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen voucher goes back to the order screen, and TicketActivity closes.
					((TicketActivity) context).setTicketForResult(bean);
				}
			});
		}
		return convertView;
	}

	class ViewHold {
		TextView tv_name;
	}

}
