/*
 * Lists spec items as read-only text tags showing the value, the price when present, and the
 * stock, all in the grey unselected colours. There is no click handling or selection here, so it
 * only displays the list it was given.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.bean.GoodsParamItemBO;

import java.util.List;

public class RVGoodsSpecAdapter extends RecyclerView.Adapter<RVGoodsSpecAdapter.HolderView> {

    private Context context;       //上下文
    private LayoutInflater mInflater; //通过LayoutInflater来引用布局文件
    private List<GoodsParamItemBO> list;

    public RVGoodsSpecAdapter(Context context, List<GoodsParamItemBO> list) {
        mInflater = LayoutInflater.from(context); //引用上下文
        this.context=context;
        this.list=list;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {			//填充onCreateViewHolder方法返回的holder中的控件
        View view = mInflater.inflate(R.layout.item_param,parent,false);  //引用item的布局文件
        HolderView viewHolder = new HolderView(view);
        viewHolder.tv_value = (TextView) view.findViewById(R.id.tv_value);
        return viewHolder;
    }

    @Override   //数据的绑定
    public void onBindViewHolder(HolderView holder, final int position) {
        final GoodsParamItemBO goodsParamItemBO = list.get(position);
        // With a price the text reads value-¥price-stock, e.g. "Red", 9.9 and 5 give "Red-¥9.9-5";
        // without a price it is "Red-5". A null stock prints as "null" through string
        // concatenation.
        if (goodsParamItemBO.getPrice() != null) {
            holder.tv_value.setText(goodsParamItemBO.getSpecValue() + "-¥" + goodsParamItemBO.getPrice() + "-" + goodsParamItemBO.getStock());
        }else{
            holder.tv_value.setText(goodsParamItemBO.getSpecValue() + "-" + goodsParamItemBO.getStock());
        }
        // Colours are fixed to the unselected look whatever the item's selected flag says.
        holder.tv_value.setBackgroundColor(context.getResources().getColor(R.color.grey_main));
        holder.tv_value.setTextColor(context.getResources().getColor(R.color.black_third));
    }

    @Override  //得到item的总数
    public int getItemCount() {
        return list.size();
    }

    public class HolderView extends RecyclerView.ViewHolder {
        TextView tv_value;
        public HolderView(View itemView) {
            super(itemView);
        }
    }
}
