/*
 * Shows second-level catalogs as ListView rows, each with a title above a nested RecyclerView grid
 * of that catalog's getDateList() entries. The choose flag set through setChoose is handed to the
 * nested RVGoodsClassAdapter when each row is bound.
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
import com.pelvovex.app.bean.CatalogSecondListBO;

import java.util.List;

public class LVSecondCatalogAdapter extends BaseAdapter {

    private Context context;
    private List<CatalogSecondListBO> list;
    private boolean isChoose;

    public LVSecondCatalogAdapter(Context context, List<CatalogSecondListBO> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Reaches only rows bound after the call, because the value is copied into each child adapter
     * during getView.
     */
    public void setChoose(boolean isChoose){
        this.isChoose=isChoose;
    }
    @Override
    public int getCount() {
        return list==null?0:list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHold viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_second_catalog, null);
            viewHolder = new ViewHold();
            viewHolder.mRecyclerView = (RecyclerView) convertView.findViewById(R.id.mRecyclerView);
            viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        final CatalogSecondListBO bean = list.get(position);

        // A new three-column vertical grid manager and child adapter are built on every bind. They
        // replace those left by the row's previous item, so the nested grid always shows this
        // row's catalog.
        GridLayoutManager mgr = new GridLayoutManager(context, 3);
        mgr.setOrientation(GridLayoutManager.VERTICAL);
        viewHolder.mRecyclerView.setLayoutManager(mgr);

        RVGoodsClassAdapter mAdapter = new RVGoodsClassAdapter(context, bean.getDateList());
        mAdapter.setChoose(isChoose);
        viewHolder.mRecyclerView.setAdapter(mAdapter);
        // The title comes from the catalog bean, while the grid entries come from its
        // getDateList().
        viewHolder.tv_title.setText(bean.getName());
        return convertView;
    }

    class ViewHold {
        RecyclerView mRecyclerView;
        TextView tv_title;
    }
}
