/*
 * Shows image tiles with two prices and, when an image is tapped, opens either a catalog screen or
 * a goods detail screen, chosen by each item's type. The same id field serves as the catalog id or
 * the goods id depending on that type.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.GoodsCatalogActivity;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.bean.ImageSet;

import java.util.List;

public class RVXGMSAdapter extends RecyclerView.Adapter<RVXGMSAdapter.HolderView> {

    private Context context;       //上下文
    private LayoutInflater mInflater; //通过LayoutInflater来引用布局文件
    /**
     * Each ImageSet supplies the image, two prices, a type and the id used for the jump.
     */
    private List<ImageSet> list;

    public RVXGMSAdapter(Context context, List<ImageSet> list) {
        mInflater = LayoutInflater.from(context); //引用上下文
        this.context=context;
        this.list=list;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {			//填充onCreateViewHolder方法返回的holder中的控件
        View view = mInflater.inflate(R.layout.item_xgms,parent,false);  //引用item的布局文件
        HolderView viewHolder = new HolderView(view);
        viewHolder.mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);  //引用对象
        viewHolder.tv_new_price = (TextView) view.findViewById(R.id.tv_new_price);  //引用对象
        viewHolder.tv_past_price = (TextView) view.findViewById(R.id.tv_past_price);  //引用对象
       return viewHolder;
    }

    @Override   //数据的绑定
    public void onBindViewHolder(HolderView holder, final int position) {
        final ImageSet bean = list.get(position);
        holder.mSimpleDraweeView.setImageURI(bean.getImg());
        // A null price shows as a bare "¥" rather than "¥null"; e.g. yPrice null gives "¥" and
        // xPrice 12 gives "¥12". tv_past_price takes yPrice and tv_new_price takes xPrice.
        holder.tv_past_price.setText(new StringBuilder().append("¥").append(bean.getyPrice() == null ? "" : bean.getyPrice()).toString());
        holder.tv_new_price.setText(new StringBuilder().append("¥").append(bean.getxPrice() == null ? "" : bean.getxPrice()).toString());
        holder.mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpByType(bean);
            }
        });
    }

    private void jumpByType(ImageSet set) {
        Intent i;
        // The comparison ignores case and is called on the literal, so "Catalog" or "CATALOG"
        // match and a null type falls through to the goods branch without throwing.
        if ("catalog".equalsIgnoreCase(set.getType())){
            i = new Intent(context, GoodsCatalogActivity.class);
            i.putExtra("catalogId", set.getId());
        }else{
            i = new Intent(context, GoodsDetailActivity.class);
            // Every type other than catalog, including unknown ones, is treated as a goods id.
            i.putExtra("goodsId", set.getId());
        }
        // Only the single id extra is passed; the goods detail screen gets no shopId from here.
        context.startActivity(i);
    }

    @Override  //得到item的总数
    public int getItemCount() {
        return list.size();
    }

    public class HolderView extends RecyclerView.ViewHolder {

        SimpleDraweeView mSimpleDraweeView;
        TextView tv_new_price, tv_past_price;
        public HolderView(View itemView) {
            super(itemView);
        }
    }
}
