/*
 * Shows message titles in a ListView through recycled rows, each keeping its two TextViews in a
 * ViewHold tag. Each row is bound from the MessageBO at its position in the list passed to the
 * constructor, which is kept by reference.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.bean.MessageBO;

import java.util.List;

/**
 * 消息列表: one row per message with its title and a tag that MessageFragment hides on the row
 * that is clicked.
 */
public class LVMessageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must not be null, since getCount calls size() on it directly.
	 */
	private List<MessageBO> list;

	public LVMessageAdapter(Context context, List<MessageBO> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHold viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message, null);
			viewHolder = new ViewHold();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			// The holder is stored on the row so that a recycled row skips the lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		MessageBO bean = list.get(position);
		viewHolder.tv_title.setText(bean.getTitle());
		// Reset to visible on every bind, because a recycled row may carry a tag that was hidden
		// while it showed another message.
		viewHolder.tv_tag.setVisibility(View.VISIBLE);
		return convertView;
	}

	class ViewHold {
		TextView tv_title;
		TextView tv_tag;
	}

}
