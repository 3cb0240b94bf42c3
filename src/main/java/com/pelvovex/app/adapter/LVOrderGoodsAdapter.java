/*
 * Binds the goods lines of a single order for the nested ListView inside order rows. Each row
 * shows the goods name, price, quantity, spec and head image. Tapping the name opens
 * GoodsDetailActivity with the goods id and the shop id. The cart goods layout is reused, with its
 * check mark made invisible.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.bean.OrderDetailDetail;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.util.LUtil;

import java.util.List;

public class LVOrderGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDetailDetail> list;
    /**
     * Read once from UserInfoManager when the adapter is constructed, so user info has to be
     * available before any order row builds this adapter.
     */
    private String userId=UserInfoManager.getInstance().getUserInfoBO().getId();
    private ListView listView;
    public LVOrderGoodsAdapter(Context context, List<OrderDetailDetail> list) {
        super();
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
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Stores the parent on every bind. The cast requires the adapter to be attached to a
        // ListView.
        listView = (ListView) parent;
        ViewHold viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cart_goods, null);
            viewHolder = new ViewHold();
            viewHolder.mSimpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.mSimpleDraweeView);
            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
            viewHolder.tv_num_edit = (TextView) convertView.findViewById(R.id.tv_num_edit);
            viewHolder.tv_spec_edit = (TextView) convertView.findViewById(R.id.tv_spec_edit);
            viewHolder.tv_button_jia = (TextView) convertView.findViewById(R.id.tv_button_jia);
            viewHolder.tv_button_jian = (TextView) convertView.findViewById(R.id.tv_button_jian);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
            viewHolder.rl_detail = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
            viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        final OrderDetailDetail bean = list.get(position);
        viewHolder.tv_goodsName.setText(bean.getGoods().getName());
        viewHolder.tv_cost.setText(bean.getGoods().getPrice());
        viewHolder.tv_num.setText("x" + bean.getStock());
        // A null spec clears both spec texts, so a recycled row does not keep the previous item's
        // spec.
        if (bean.getSpec() == null) {
            viewHolder.tv_spec.setText("");
            viewHolder.tv_spec_edit.setText("");
        } else {
            viewHolder.tv_spec.setText(bean.getSpec().getSpecValue());
            viewHolder.tv_spec_edit.setText(bean.getSpec().getSpecValue());
        }
        // The image is loaded only when the URL contains "http". For example, a null URL or
        // "/img/a.png" gets the launcher icon as the background instead.
        if (bean.getGoods().getHeadImgUrl() == null || !bean.getGoods().getHeadImgUrl().contains("http")) {
            viewHolder.mSimpleDraweeView.setBackgroundResource(R.mipmap.ic_launcher);
        } else {
            viewHolder.mSimpleDraweeView.setImageURI(bean.getGoods().getHeadImgUrl());
        }
       viewHolder.tv_num_edit.setText(bean.getStock());
        // Hidden with INVISIBLE rather than GONE, so it keeps its space in the layout.
        viewHolder.iv_check.setVisibility(View.INVISIBLE);
        viewHolder.tv_goodsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoGoodsDetail(bean);
            }
        });
        return convertView;
    }

    /**
     * Logs both ids before launching the detail screen. The shop id comes from the order line, not
     * from the goods object.
     */
    private void gotoGoodsDetail(OrderDetailDetail bean) {
        LUtil.e("goodsId=" + bean.getGoods().getId() + "&shopId=" + bean.getShopId());
        Intent i = new Intent(context, GoodsDetailActivity.class);
        i.putExtra("goodsId", bean.getGoods().getId());
        i.putExtra("shopId", bean.getShopId());
        context.startActivity(i);
    }

    class ViewHold {
        SimpleDraweeView mSimpleDraweeView;
        TextView tv_goodsName;
        TextView tv_cost;
        TextView tv_num;
        TextView tv_spec;
        ImageView iv_check;
        TextView tv_num_edit;
        TextView tv_spec_edit;
        TextView tv_button_jia;
        TextView tv_button_jian;
        TextView tv_delete;
        RelativeLayout rl_edit;
        RelativeLayout rl_detail;
    }
}
