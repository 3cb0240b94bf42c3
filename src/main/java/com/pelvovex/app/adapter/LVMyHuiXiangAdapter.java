/*
 * Lists orders, showing order number, a name, creation time and the total price in one of two cost
 * fields chosen by pay way. The name is the goods name when the order has exactly one detail, and
 * otherwise the shop name. Both lookups sit in try blocks, so a missing nested object shows a dash
 * placeholder instead of stopping the list.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.bean.OrderDetailBO;

import java.util.List;

public class LVMyHuiXiangAdapter extends BaseAdapter {

	private Context context;
	private List<OrderDetailBO> list;

	public LVMyHuiXiangAdapter(Context context, List<OrderDetailBO> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference and redraws every row from the new data.
	 */
	public void setList(List<OrderDetailBO> list) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHold viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_huixiang, null);
			viewHolder = new ViewHold();
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_orderNum = (TextView)convertView.findViewById(R.id.tv_orderNum);
			viewHolder.tv_cost_je = (TextView)convertView.findViewById(R.id.tv_cost_je);
			viewHolder.tv_cost_hxf = (TextView)convertView.findViewById(R.id.tv_cost_hxf);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		final OrderDetailBO bean = list.get(position);
		viewHolder.tv_orderNum.setText("订单号:"+bean.getOrderNum());
		try {
			// Exactly one detail shows its goods name, or the nested goods' name when that is
			// null; a null list, zero details or several details (three, say) show the shop name.
			if(bean.getDetailList() != null && bean.getDetailList().size() == 1){
				viewHolder.tv_name.setText(bean.getDetailList().get(0).getGoodsName() == null ?
					bean.getDetailList().get(0).getGoods().getName() : bean.getDetailList().get(0).getGoodsName());
			} else {
				viewHolder.tv_name.setText(bean.getShop().getName());
			}
		} catch (Exception e) {
			viewHolder.tv_name.setText("商品名称:-");
			e.printStackTrace();
		}
		// A null creation time shows a dash.
		viewHolder.tv_time.setText("订单时间:"+(bean.getCreateTime() == null ? "-" : bean.getCreateTime()));
		try {
			// Pay way "4" puts the total in the 消费赞 field and a dash in the amount field; any
			// other value, null included, does the reverse.
			if("4".equalsIgnoreCase(bean.getPayWay())){
				viewHolder.tv_cost_hxf.setText("消费赞:"+bean.getTotalPrice());
				viewHolder.tv_cost_je.setText("消费金额:-");
			} else {
				viewHolder.tv_cost_hxf.setText("消费赞:-");
				viewHolder.tv_cost_je.setText("消费金额:"+bean.getTotalPrice());
			}
		} catch (Exception e){
			viewHolder.tv_cost_je.setText("消费金额:-");
			viewHolder.tv_cost_hxf.setText("消费赞:-");
		}
		return convertView;
	}

	class ViewHold {
		TextView tv_name;
		TextView tv_time;
		TextView tv_orderNum;
		TextView tv_cost_je;
		TextView tv_cost_hxf;
	}

}
