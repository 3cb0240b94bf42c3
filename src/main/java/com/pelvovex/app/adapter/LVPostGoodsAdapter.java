/*
 * Binds the goods lines of an order to ListView rows, each showing an image, name, price, an
 * x-prefixed stock count and the spec value. Each bind reuses the child views cached in the row's
 * tag by the ViewHold holder, then fills them from the OrderDetailDetail at that position. Tapping
 * the goods name goes through gotoGoodsDetail, which starts GoodsDetailActivity with the goods id
 * and shop id. The edit-mode widgets are looked up too, but binding only fills the spec and count
 * texts among them and hides the check mark.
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

public class LVPostGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetailDetail> list;// 商品列表
    /**
     * Read once, when the adapter is built, so UserInfoManager must already hold user info at that
     * point; a null getUserInfoBO() would throw inside the constructor.
     */
    private String userId = UserInfoManager.getInstance().getUserInfoBO().getId();
    private ListView listView;

    public LVPostGoodsAdapter(Context context, List<OrderDetailDetail> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives;
        // getItem and getView still index the list directly.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater mInflater = LayoutInflater.from(context);
        final ViewHold viewHolder;
        // The cast requires the adapter to be attached to a ListView; any other parent throws
        // ClassCastException.
        listView = (ListView)parent;
        // Child views are looked up only when a row is first inflated and are cached in its tag;
        // recycled rows take them back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_post_goods, null);
            viewHolder = new ViewHold();
            viewHolder.mSimpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.mSimpleDraweeView);
            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);

            viewHolder.tv_num_edit = (TextView) convertView.findViewById(R.id.tv_num_edit);
            viewHolder.tv_spec_edit = (TextView) convertView.findViewById(R.id.tv_spec_edit);
            viewHolder.tv_button_jia = (TextView) convertView.findViewById(R.id.tv_button_jia);//加
            viewHolder.tv_button_jian = (TextView) convertView.findViewById(R.id.tv_button_jian);//减
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);//删除
            viewHolder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
            viewHolder.rl_detail = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
            viewHolder.iv_check= (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        final OrderDetailDetail bean = list.get(position);
        viewHolder.tv_goodsName.setText(bean.getGoods().getName());
        viewHolder.tv_cost.setText(bean.getGoods().getPrice());
        // The count is prefixed with x, so a stock of 3 reads x3.
        viewHolder.tv_num.setText("x"+bean.getStock());
        // A missing spec clears both spec texts, so a recycled row doesn't keep the previous
        // item's value.
        if(bean.getSpec()==null){
            viewHolder.tv_spec.setText("");
            viewHolder.tv_spec_edit.setText("");
        }else {
            viewHolder.tv_spec.setText(bean.getSpec().getSpecValue());
            viewHolder.tv_spec_edit.setText(bean.getSpec().getSpecValue());
        }
        // Only URLs containing "http" go to the image loader; anything else, including null, clears
        // the image and shows the launcher icon instead.
        if(bean.getGoods().getHeadImgUrl()!=null&&bean.getGoods().getHeadImgUrl().contains("http")){
            viewHolder.mSimpleDraweeView.setImageURI(bean.getGoods().getHeadImgUrl());
        }else{
            viewHolder.mSimpleDraweeView.setImageURI((String) null);
            viewHolder.mSimpleDraweeView.setBackgroundResource(R.mipmap.ic_launcher);
        }

        viewHolder.tv_num_edit.setText(bean.getStock());
        // The check mark is hidden on every bind, so rows in this adapter never show a selection.
        viewHolder.iv_check.setVisibility(View.INVISIBLE);

        // A new listener is set on each bind, so a recycled row opens the goods now at this
        // position rather than the goods it first showed.
        viewHolder.tv_goodsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGoodsDetail(bean);
            }
        });
        return convertView;
    }

    private void gotoGoodsDetail(OrderDetailDetail bean) {
        // Logs both ids, then passes the same values as the goodsId and shopId extras; the
        // adapter's context starts the activity.
        LUtil.e("goodsId="+bean.getGoods().getId()+"&shopId="+bean.getShopId());
        Intent i = new Intent(context, GoodsDetailActivity.class);
        i.putExtra("goodsId", bean.getGoods().getId());
        i.putExtra("shopId", bean.getShopId());
        context.startActivity(i);
    }
    /**
     * Holds a row's child views so that binding skips findViewById on recycled rows.
     */
    class ViewHold {
        SimpleDraweeView mSimpleDraweeView;
        TextView tv_goodsName;//商品名称
        TextView tv_cost;//商品价格
        TextView tv_num;//商品数量
        TextView tv_spec;//规格

        TextView tv_num_edit;//商品数量
        TextView tv_spec_edit;//规格

        TextView tv_button_jia;//加
        TextView tv_button_jian;//减
        TextView tv_delete;//删除

        RelativeLayout rl_edit;
        RelativeLayout rl_detail;

        ImageView iv_check;
    }

}
