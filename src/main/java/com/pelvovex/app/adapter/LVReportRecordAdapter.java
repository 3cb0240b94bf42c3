/*
 * Fills a ListView of declared orders from ReportOrderBO items, one recycled row each with number,
 * creation time, total price and goods name. The list is kept by reference from the constructor,
 * and a null list shows as no rows.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.bean.ReportOrderBO;

import java.util.List;

/**
 * 报单记录列表: one row per declared order with its number, time, total and the first goods name.
 */
public class LVReportRecordAdapter extends BaseAdapter {

	private Context context;
	private List<ReportOrderBO> list;

	public LVReportRecordAdapter(Context context, List<ReportOrderBO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the fragment then shows its placeholder.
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
			convertView = mInflater.inflate(R.layout.item_report_record, null);
			viewHolder = new ViewHold();
			viewHolder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
			// The holder rides on the row view, so a recycled row skips the lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		ReportOrderBO bean = list.get(position);
		// Values are joined as they come; order number 1001 shows as 订单号:1001, and a null field
		// prints as "null".
		viewHolder.tv_orderNum.setText("订单号:" + bean.getOrderNum());
		// The creation time is shown exactly as the bean holds it, with no formatting here.
		viewHolder.tv_time.setText(bean.getCreateTime());
		viewHolder.tv_price.setText("¥" + bean.getTotalPrice());
		// Only the first goods of the order is named, as on the detail screen.
		if (bean.getDetailList() != null && bean.getDetailList().size() > 0) {
			viewHolder.tv_goodsName.setText(bean.getDetailList().get(0).getGoodsName());
		} else {
			// Clears a name left over from whichever order this recycled row showed before.
			viewHolder.tv_goodsName.setText("");
		}
		return convertView;
	}

	class ViewHold {
		TextView tv_orderNum;
		TextView tv_time;
		TextView tv_price;
		TextView tv_goodsName;
	}

}
