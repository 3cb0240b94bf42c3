package com.pelvovex.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvovex.app.R;
import com.pelvovex.app.bean.GoodsParamItemBO;
import com.pelvovex.app.util.TUtil;

import java.util.List;

/**
 * 添加规格的列表: one row per spec item with a check mark and editable value, price and stock.
 * Only checked items are saved by AddGoodsSpecSecondActivity.
 */
public class LVGoodsSpecAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsParamItemBO> list;
	private boolean showPrice = true;

	public LVGoodsSpecAdapter(Context context, List<GoodsParamItemBO> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Hiding the price clears it on every item, so the saved items carry no price.
	 */
	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
		if (!showPrice) {
			for (GoodsParamItemBO bo : list) {
				bo.setPrice(null);
			}
		}
	}

	/**
	 * A new blank row may be added only when every row already has a spec value.
	 */
	public boolean canAddNewProperty() {
		for (GoodsParamItemBO bo : list) {
			if (bo.getSpecValue() == null || bo.getSpecValue().trim().length() == 0) {
				TUtil.show(context, "请先填写完整已有的规格");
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
			convertView = mInflater.inflate(R.layout.item_goods_spec, null);
			viewHolder = new ViewHold();
			viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			viewHolder.et_specValue = (EditText) convertView.findViewById(R.id.et_specValue);
			viewHolder.et_price = (EditText) convertView.findViewById(R.id.et_price);
			viewHolder.et_stock = (EditText) convertView.findViewById(R.id.et_stock);
			// The watchers are added once per row view and write into the bean the row shows now.
			viewHolder.et_specValue.addTextChangedListener(new SimpleWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (viewHolder.bean != null) {
						viewHolder.bean.setSpecValue(s.toString());
					}
				}
			});
			viewHolder.et_price.addTextChangedListener(new SimpleWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (viewHolder.bean != null && showPrice) {
						viewHolder.bean.setPrice(s.toString());
					}
				}
			});
			viewHolder.et_stock.addTextChangedListener(new SimpleWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (viewHolder.bean != null) {
						viewHolder.bean.setStock(s.toString());
					}
				}
			});
			viewHolder.iv_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewHolder.bean != null) {
						viewHolder.bean.setSelected(!viewHolder.bean.isSelected());
						viewHolder.iv_check.setSelected(viewHolder.bean.isSelected());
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
		viewHolder.iv_check.setSelected(bean.isSelected());
		viewHolder.et_specValue.setText(bean.getSpecValue() == null ? "" : bean.getSpecValue());
		viewHolder.et_price.setText(bean.getPrice() == null ? "" : bean.getPrice());
		viewHolder.et_stock.setText(bean.getStock() == null ? "" : bean.getStock());
		viewHolder.et_price.setVisibility(showPrice ? View.VISIBLE : View.GONE);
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
		ImageView iv_check;
		EditText et_specValue;
		EditText et_price;
		EditText et_stock;
		GoodsParamItemBO bean;
	}

}
