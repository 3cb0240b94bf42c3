package com.pelvovex.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.pelvovex.app.R;
import com.pelvovex.app.bean.GoodsPropertyBO;
import com.pelvovex.app.util.TUtil;

import java.util.List;

/**
 * 商品属性参数列表: one row per property with an editable key and value. A row whose key and value
 * are both filled gets its position as seq; a row missing either gets a null seq, so
 * AddGoodsPropertyActivity.saveData leaves it out.
 */
public class LVGoodsPropertyAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsPropertyBO> list;

	public LVGoodsPropertyAdapter(Context context, List<GoodsPropertyBO> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * A new blank row may be added only when every row already has a key and a value.
	 */
	public boolean canAddNewProperty() {
		for (GoodsPropertyBO bo : list) {
			if (isEmpty(bo.getProKey()) || isEmpty(bo.getProValue())) {
				TUtil.show(context, "请先填写完整已有的属性");
				return false;
			}
		}
		return true;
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
		final ViewHold viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goods_property, null);
			viewHolder = new ViewHold();
			viewHolder.et_proKey = (EditText) convertView.findViewById(R.id.et_proKey);
			viewHolder.et_proValue = (EditText) convertView.findViewById(R.id.et_proValue);
			// The watchers are added once per row view and write into the bean the row shows now.
			viewHolder.et_proKey.addTextChangedListener(new SimpleWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (viewHolder.bean != null) {
						viewHolder.bean.setProKey(s.toString());
						updateSeq(viewHolder.bean, viewHolder.position);
					}
				}
			});
			viewHolder.et_proValue.addTextChangedListener(new SimpleWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (viewHolder.bean != null) {
						viewHolder.bean.setProValue(s.toString());
						updateSeq(viewHolder.bean, viewHolder.position);
					}
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		GoodsPropertyBO bean = list.get(position);
		// Detached while the texts are set, so a recycled row does not write into its new bean.
		viewHolder.bean = null;
		viewHolder.et_proKey.setText(bean.getProKey() == null ? "" : bean.getProKey());
		viewHolder.et_proValue.setText(bean.getProValue() == null ? "" : bean.getProValue());
		viewHolder.bean = bean;
		viewHolder.position = position;
		return convertView;
	}

	private void updateSeq(GoodsPropertyBO bo, int position) {
		if (isEmpty(bo.getProKey()) || isEmpty(bo.getProValue())) {
			bo.setSeq(null);
		} else {
			bo.setSeq(position + "");
		}
	}

	private boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private abstract static class SimpleWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	class ViewHold {
		EditText et_proKey;
		EditText et_proValue;
		GoodsPropertyBO bean;
		int position;
	}

}
