/*
 * Lists shops found by a search, showing the logo, name, main goods and address of each. Tapping a
 * row's locate area builds the shop's full address and opens a LocationMapPopWindow anchored at
 * that row's address text. Views are cached per row in a ViewHold tag.
 */
package com.pelvovex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.bean.ShopBO;
import com.pelvovex.app.view.LocationMapPopWindow;

import java.util.List;

public class LVShopSearchAdapter extends BaseAdapter {

    private Context context;
    private List<ShopBO> list;

    public LVShopSearchAdapter(Context context, List<ShopBO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
            convertView = mInflater.inflate(R.layout.item_shop_search, null);
            viewHolder = new ViewHold();
            viewHolder.tv_storeName=(TextView)convertView.findViewById(R.id.tv_storeName);
            viewHolder.tv_mainGoods=(TextView)convertView.findViewById(R.id.tv_mainGoods);
            viewHolder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
            viewHolder.iv_head=(SimpleDraweeView)convertView.findViewById(R.id.iv_head);
            viewHolder.ll_locate=(LinearLayout)convertView.findViewById(R.id.ll_locate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        final ShopBO bean = list.get(position);
        viewHolder.iv_head.setImageURI(bean.getLogoUrl());
        // The address line joins the two parts with a colon, while the map pop-up below gets them
        // joined with no separator.
        viewHolder.tv_address.setText(bean.getUserAddr()+":"+bean.getAddrDetail());
        viewHolder.tv_mainGoods.setText("主营商品:"+bean.getMainGoods());
        viewHolder.tv_storeName.setText(bean.getName());
        // A final copy of the holder lets the anonymous listener reach this row's tv_address.
        final ViewHold hold=viewHolder;
        viewHolder.ll_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time, using the position captured when the row was
                // bound.
                String address=list.get(position).getUserAddr()+list.get(position).getAddrDetail();
                // The cast requires the adapter's context to be an Activity.
                LocationMapPopWindow pop=new LocationMapPopWindow(context,(Activity)context,hold.tv_address,address);
                pop.showPopwindow();
            }
        });
        return convertView;
    }

    class ViewHold {
        TextView tv_storeName,tv_mainGoods,tv_address;
        SimpleDraweeView iv_head;
        LinearLayout ll_locate;
    }
}
