/*
 * Lists goods parameter groups, each row showing the group name above a three-column grid of its
 * items built by RVGoodsParamItemAdapter. Every bind builds a fresh grid adapter for the row's
 * items, so nothing from a recycled row's grid carries over. The row reaches the selector pop on
 * the hosting screen through the Context and, when that pop holds no chosen item yet, clears every
 * spec selection in the new grid adapter.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.activity.mall.GoodsDetailByH5Activity;
import com.pelvovex.app.bean.GoodsParamItemBO;
import com.pelvovex.app.entity.GoodsParams;
import com.pelvovex.app.view.GoodsSelectorPopWindow;

import java.util.List;

public class LVGoodsParamAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsParams> list;
	private GoodsParamItemBO mGoodsParamItemBO;

	public void setGoodsParamItemBO(GoodsParamItemBO goodsParamItemBO) {
	}

	public LVGoodsParamAdapter(Context context, List<GoodsParams> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
			convertView = mInflater.inflate(R.layout.item_goods_param, null);
			viewHolder = new ViewHold();
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.mRecyclerView = (RecyclerView)convertView.findViewById(R.id.mRecyclerView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		final GoodsParams bean = list.get(position);
		// Concatenating with "" turns a null name into the text "null" rather than throwing.
		viewHolder.tv_name.setText(""+bean.getName());
		// Runs on every bind, recycled rows included, so the grid always shows this row's items.
		initRecycleView(viewHolder.mRecyclerView,bean.getList());
		return convertView;
	}

	private void initRecycleView(RecyclerView mRecyclerView, List<GoodsParamItemBO> list) {
		RVGoodsParamItemAdapter adapter = new RVGoodsParamItemAdapter(context,list);
		// context is the goods detail screen (GoodsDetailActivity or GoodsDetailByH5Activity)
		// whose pop shows this list. When nothing is chosen yet, every spec starts unselected.
		GoodsSelectorPopWindow pop = context instanceof GoodsDetailActivity ? ((GoodsDetailActivity) context).pop : ((GoodsDetailByH5Activity) context).pop;
		// Selections are cleared before the adapter is attached, so the grid's first draw already
		// shows them unselected.
		if(pop.mGoodsParamItemBO == null){
			adapter.setAllSpecUnselected();
		}
		// Three columns, laid out top to bottom.
		GridLayoutManager mgr = new GridLayoutManager(context,3);
		mgr.setOrientation(GridLayoutManager.VERTICAL);//设置滚动方向
		mRecyclerView.setLayoutManager(mgr);
		mRecyclerView.setAdapter(adapter);
	}

	class ViewHold {
		TextView tv_name;
		RecyclerView mRecyclerView;
	}

}
