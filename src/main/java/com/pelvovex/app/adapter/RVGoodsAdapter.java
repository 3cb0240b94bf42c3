/*
 * Shows a list of goods with image, name, price and sales count, and opens the goods detail screen
 * with the goods and shop ids when a row is tapped. setData swaps in a new list and redraws every
 * row, so callers can replace the whole set at once.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.bean.GoodsBO;

import java.util.List;

public class RVGoodsAdapter extends RecyclerView.Adapter<RVGoodsAdapter.HolderView> {

    private Context context;       //上下文
    private LayoutInflater mInflater; //通过LayoutInflater来引用布局文件
    /**
     * Replaced as a whole by setData; bind and count always read the current reference.
     */
    private List<GoodsBO> list;

    public RVGoodsAdapter(Context context, List<GoodsBO> list) {
        mInflater = LayoutInflater.from(context); //引用上下文
        this.context=context;
        this.list=list;
    }

    /**
     * Takes the caller's list as the backing list rather than copying it; notifyDataSetChanged
     * then rebinds every visible row, since no finer change notice is given.
     */
    public void setData(List<GoodsBO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {			//填充onCreateViewHolder方法返回的holder中的控件
        View view = mInflater.inflate(R.layout.item_goods,parent,false);  //引用item的布局文件
        HolderView viewHolder = new HolderView(view);
        viewHolder.mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);  //引用对象
        viewHolder.tv_goodsName = (TextView) view.findViewById(R.id.tv_goodsName);  //引用对象
        viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);  //引用对象
        viewHolder.tv_sale = (TextView) view.findViewById(R.id.tv_sale);  //引用对象
        viewHolder.rl_goods = (RelativeLayout) view.findViewById(R.id.rl_goods);  //引用对象
        return viewHolder;
    }

    @Override   //数据的绑定
    public void onBindViewHolder(HolderView holder, final int position) {
        final GoodsBO bean = list.get(position);
        holder.mSimpleDraweeView.setImageURI(bean.getHeadImgUrl());
        holder.tv_price.setText("¥"+bean.getPrice());
        // Sales count is shown with a "销量:" prefix, e.g. sellCount 12 gives "销量:12".
        holder.tv_sale.setText("销量:"+bean.getSellCount());
        holder.tv_goodsName.setText(bean.getName());
        // The listener is set on the whole row layout, so a tap anywhere in the row opens the
        // detail, and each rebind replaces the listener with one holding the new bean.
        holder.rl_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, GoodsDetailActivity.class);
                i.putExtra("goodsId", bean.getId());
                i.putExtra("shopId", bean.getShopId());
                context.startActivity(i);
            }
        });
    }
    @Override  //得到item的总数
    public int getItemCount() {
        return list.size();
    }

    public class HolderView extends RecyclerView.ViewHolder {

        SimpleDraweeView mSimpleDraweeView;
        TextView tv_goodsName, tv_price, tv_sale;
        RelativeLayout rl_goods;
        public HolderView(View itemView) {
            super(itemView);
        }
    }
}
