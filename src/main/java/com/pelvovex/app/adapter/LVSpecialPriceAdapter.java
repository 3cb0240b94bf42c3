/*
 * Shows special-price items with an image, name, current price and a struck-through former price.
 * setList replaces the data and refreshes the list. A null list gives an empty list with no rows,
 * and getItem then returns null.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.bean.ImageSet;

import java.util.List;

public class LVSpecialPriceAdapter extends BaseAdapter {

    private Context context;
    private List<ImageSet> list;

    public LVSpecialPriceAdapter(Context context, List<ImageSet> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in the new list and asks the list view to rebind; passing null empties it.
     */
    public void setList(List<ImageSet> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null here instead of throwing.
        return list==null?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHold viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_special_price, null);
            viewHolder = new ViewHold();
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
            viewHolder.tv_price_old=(TextView)convertView.findViewById(R.id.tv_price_old);
            viewHolder.mSimpleDraweeView=(SimpleDraweeView)convertView.findViewById(R.id.mSimpleDraweeView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        final ImageSet bean = list.get(position);

        viewHolder.mSimpleDraweeView.setImageURI(bean.getImg());
        viewHolder.tv_name.setText(bean.getName());
        // Both prices are prefixed with ¥, and a null price shows as the ¥ sign alone.
        viewHolder.tv_price_old.setText("¥"+(bean.getyPrice()==null?"":bean.getyPrice()));
        viewHolder.tv_price.setText("¥"+(bean.getxPrice()==null?"":bean.getxPrice()));
        // The strike-through is set again on each bind, whether the row was just inflated or
        // recycled.
        viewHolder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中间横线
        return convertView;
    }

    class ViewHold {
        TextView tv_name,tv_price,tv_price_old;
        SimpleDraweeView mSimpleDraweeView;
    }
}
