/*
 * Adapts a list of PoiItem search results to a ListView, with one recycled row per place showing
 * its title and, below it, its snippet as the address. The list is kept by reference, so changes
 * the caller makes to it show up on the next refresh.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.pelvovex.app.R;

import java.util.List;

/**
 * 定位/搜索地址的结果列表: one row per place, its name above its address.
 */
public class LVLocateAddressAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null. getCount then reports zero, so the ListView asks for no rows.
	 */
	private List<PoiItem> list;

	public LVLocateAddressAdapter(Context context, List<PoiItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null page of results counts as empty.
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
			convertView = mInflater.inflate(R.layout.item_locate_address, null);
			viewHolder = new ViewHold();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			// The holder rides on the row view, so a recycled row skips the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		// Each bind overwrites both texts, so nothing from the row's previous place carries over.
		PoiItem item = list.get(position);
		viewHolder.tv_title.setText(item.getTitle());
		viewHolder.tv_address.setText(item.getSnippet());
		return convertView;
	}

	class ViewHold {
		TextView tv_title;
		TextView tv_address;
	}

}
