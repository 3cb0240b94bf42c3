/*
 * Shows each string of a list as one row of an AdapterView such as a Spinner, with the text in the
 * tv_name view of an inflated item_spinner layout. getView reuses a recycled row through the
 * holder stored in its tag, so inflation and the view lookup happen once per row view.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.R;

import java.util.List;

/**
 * 下拉框(Spinner)适配器: one text row per name.
 */
public class MyAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public MyAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the current list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHold viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_spinner, null);
			viewHolder = new ViewHold();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		viewHolder.tv_name.setText(list.get(position));
		return convertView;
	}

	class ViewHold {
		TextView tv_name;
	}

}
