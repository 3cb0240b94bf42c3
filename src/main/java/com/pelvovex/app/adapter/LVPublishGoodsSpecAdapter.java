/*
 * Binds the spec items of a goods being published. The spec value and stock are shown read-only,
 * while two EditTexts write the price and coms strings straight back into the row's
 * GoodsParamItemBO. The beans are edited in place, so the caller's list holds the entered values
 * when it is read back. Each row view keeps a ViewHold whose bean field links the text watchers to
 * the item currently shown.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.bean.GoodsParamItemBO;

import java.util.List;

/**
 * 发布商品的规格列表: each spec shows its value and stock, and takes the selling price and the
 * employee price (coms) that PublishGoodsActivity sends with it.
 */
public class LVPublishGoodsSpecAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared with the caller; the watchers change its items themselves, not copies.
	 */
	private List<GoodsParamItemBO> list;

	public LVPublishGoodsSpecAdapter(Context context, List<GoodsParamItemBO> list) {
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
		final ViewHold viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_publish_goods_spec, null);
			viewHolder = new ViewHold();
			viewHolder.tv_specValue = (TextView) convertView.findViewById(R.id.tv_specValue);
			viewHolder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
			viewHolder.et_price = (EditText) convertView.findViewById(R.id.et_price);
			viewHolder.et_coms = (EditText) convertView.findViewById(R.id.et_coms);
			// The watchers are added once per row view and write into the bean the row shows now.
			viewHolder.et_price.addTextChangedListener(new SimpleWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (viewHolder.bean != null) {
						// The raw text is stored, so a cleared field becomes "" rather than null,
						// and no number check happens here.
						viewHolder.bean.setPrice(s.toString());
					}
				}
			});
			viewHolder.et_coms.addTextChangedListener(new SimpleWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (viewHolder.bean != null) {
						viewHolder.bean.setComs(s.toString());
					}
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		GoodsParamItemBO bean = list.get(position);
		// Detached while the texts are set, so a recycled row does not write into its new bean.
		viewHolder.bean = null;
		// A null spec value shows as the text "null".
		viewHolder.tv_specValue.setText("" + bean.getSpecValue());
		// Stock is joined the same way; stock "20" shows as 库存:20.
		viewHolder.tv_stock.setText("库存:" + bean.getStock());
		// setText fires afterTextChanged, but with bean null the watchers skip, so a null price
		// stays null instead of becoming "".
		viewHolder.et_price.setText(bean.getPrice() == null ? "" : bean.getPrice());
		viewHolder.et_coms.setText(bean.getComs() == null ? "" : bean.getComs());
		// Attached only after all texts are set, so later typing goes to the item at this
		// position.
		viewHolder.bean = bean;
		return convertView;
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
		TextView tv_specValue;
		TextView tv_stock;
		EditText et_price;
		EditText et_coms;
		GoodsParamItemBO bean;
	}

}
