/*
 * Lists goods specs, one row per SpecEntity, showing the spec name taken from its first item and a
 * two-column grid of its items built by RVGoodsSpecAdapter. getView writes the row's position into
 * the entity with setIndex, and the add button passes that index, the name and the item list to
 * AddGoodsSpecSecondActivity. The screen opened there can use the index to tell which spec in this
 * list it is working on.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.store.AddGoodsSpecSecondActivity;
import com.pelvovex.app.bean.GoodsParamItemBO;
import com.pelvovex.app.entity.SpecEntity;

import java.io.Serializable;
import java.util.List;

public class LVGoodsSpecMainAdapter extends BaseAdapter {

	private Context context;
	private List<SpecEntity> list;
	private boolean showPrice = true;

	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}

	public LVGoodsSpecMainAdapter(Context context, List<SpecEntity> list) {
		this.context = context;
		this.list = list;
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
			convertView = mInflater.inflate(R.layout.item_spec_main, null);
			viewHolder = new ViewHold();
			viewHolder.mRecyclerView = (RecyclerView)convertView.findViewById(R.id.mRecyclerView);
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_add = (TextView)convertView.findViewById(R.id.tv_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		final SpecEntity bean = list.get(position);
		// The index is refreshed on each bind, so it matches the list position once the row has
		// been drawn; row 2 stores 2.
		bean.setIndex(position);
		// get(0) needs a non-empty item list; the check only skips a null first item, and the name
		// view then keeps its previous text.
		if(bean.getList().get(0) != null){
			viewHolder.tv_name.setText(""+bean.getList().get(0).getSpecName());
		}
		// A new two-column grid adapter is built on every bind, so a recycled row shows only this
		// spec's items.
		initRecycleView(viewHolder.mRecyclerView,bean.getList());
		viewHolder.tv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras are read from the bean when the button is clicked, not when the row
				// was bound.
				Intent i = new Intent(context, AddGoodsSpecSecondActivity.class);
				i.putExtra("name", bean.getList().get(0).getSpecName());
				// The cast picks the Serializable overload of putExtra, so the runtime list must
				// be serializable.
				i.putExtra("list", (Serializable) bean.getList());
				i.putExtra("index", bean.getIndex());
				context.startActivity(i);
			}
		});
		return convertView;
	}

	private void initRecycleView(RecyclerView mRecyclerView, List<GoodsParamItemBO> list) {
		RVGoodsSpecAdapter adapter = new RVGoodsSpecAdapter(context,list);
		// Two columns, laid out top to bottom.
		GridLayoutManager mgr = new GridLayoutManager(context,2);
		mgr.setOrientation(GridLayoutManager.VERTICAL);//设置滚动方向
		mRecyclerView.setLayoutManager(mgr);
		mRecyclerView.setAdapter(adapter);
	}

	class ViewHold {

		RecyclerView mRecyclerView;
		TextView tv_name;
		TextView tv_add;

	}

}
