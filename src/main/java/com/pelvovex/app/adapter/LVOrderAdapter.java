/*
 * Lists orders in the cart row layout with the editing controls hidden. Each row shows the shop
 * name, a nested goods list from LVOrderGoodsAdapter, the total price and the item count. Tapping
 * the shop name opens StoreActivity for that order's shop. Rows have no action buttons and no
 * status handling.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.StoreActivity;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.util.CommonUtil;

import java.util.List;

public class LVOrderAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDetailBO> list;

    public LVOrderAdapter(Context context, List<OrderDetailBO> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index it directly.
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
            // The cart layout is reused, so the visibility calls below switch it to a read-only
            // order view.
            convertView = mInflater.inflate(R.layout.item_cart, null);
            viewHolder = new ViewHold();
            viewHolder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
            viewHolder.mListView = (ListView) convertView.findViewById(R.id.mListView);
            viewHolder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            viewHolder.rl_total = (RelativeLayout) convertView.findViewById(R.id.rl_total);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        final OrderDetailBO bean = list.get(position);
        viewHolder.tv_storeName.setText(bean.getShop().getName());
        // Each bind gets a fresh goods adapter for this order, replacing whatever a recycled row
        // held.
        LVOrderGoodsAdapter adapter = new LVOrderGoodsAdapter(context, bean.getDetailList());
        viewHolder.mListView.setAdapter(adapter);
        // Visibility is set on every bind rather than once at inflation. The state therefore never
        // depends on the layout defaults or on what an earlier bind left.
        viewHolder.rl_total.setVisibility(View.VISIBLE);
        viewHolder.tv_edit.setVisibility(View.INVISIBLE);
        viewHolder.iv_check.setVisibility(View.GONE);
        viewHolder.tv_price.setText("¥" + bean.getTotalPrice());
        viewHolder.tv_num.setText("共计" + bean.getTotalStock() + "件商品");
        viewHolder.tv_storeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, StoreActivity.class);
                i.putExtra("shopId", bean.getShopId());
                context.startActivity(i);
            }
        });
        // Runs after setAdapter so the nested list is sized for this order's goods.
        CommonUtil.setListViewHeightBasedOnChildren(viewHolder.mListView);
        return convertView;
    }


    class ViewHold {
        TextView tv_storeName;
        ListView mListView;
        TextView tv_edit;
        ImageView iv_check;
        RelativeLayout rl_total;
        TextView tv_price;
        TextView tv_num;
    }
}
