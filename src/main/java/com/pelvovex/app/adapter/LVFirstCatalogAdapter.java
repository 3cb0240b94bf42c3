/*
 * Backs a first-level catalog list in which one entry at a time is marked selected. getView reads
 * each bean's selected flag to choose the row background, white for the selected entry and grey
 * otherwise. onItemSelected clears every flag, sets the one at the given index and redraws, so the
 * flags on the beans are the only selection state.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.bean.CatalogListBO;

import java.util.List;

public class LVFirstCatalogAdapter extends BaseAdapter {
    private List<CatalogListBO> list;
    private Context context;

    public LVFirstCatalogAdapter(Context context, List<CatalogListBO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater mInflater = LayoutInflater.from(context);
        final ViewHold viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_first_catalog, null);
            viewHolder = new ViewHold();
            viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.mLinearLayout);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }

        final CatalogListBO bean = list.get(position);
        viewHolder.tv_name.setText(bean.getName());
        // Both branches use the same text colour, so only the background marks the selected entry.
        if(bean.isSelected()){
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black_second));
            viewHolder.mLinearLayout.setBackgroundResource(R.color.white);
        }else{
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black_second));
            viewHolder.mLinearLayout.setBackgroundResource(R.color.grey_main);
        }
        return convertView;
    }

    /**
     * 每个分类被选的情况
     * @param index
     */
    public void onItemSelected(int index){
        //先将所有的全部置为false
        for(CatalogListBO bo:list){
            bo.setSelected(false);
        }
        // The index must lie within the list, as list.get throws otherwise.
        list.get(index).setSelected(true);
        notifyDataSetChanged();
    }

    class ViewHold {
        LinearLayout mLinearLayout;
        TextView tv_name;
    }

}
