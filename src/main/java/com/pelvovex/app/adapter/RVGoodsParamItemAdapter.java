/*
 * Shows spec values as tappable tags, painting selected ones in the main colour with white text
 * and the rest grey with dark text. A tap clears every item's selected flag, sets the tapped one,
 * redraws, then hands the item to the detail screen's pop window and calls its setSpec. After a
 * tap exactly one item is selected, since all flags are cleared first. setAllSpecUnselected clears
 * the flags without a redraw.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.activity.mall.GoodsDetailByH5Activity;
import com.pelvovex.app.bean.GoodsParamItemBO;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.view.GoodsSelectorPopWindow;

import java.util.List;

/**
 * Single-choice spec picker for the goods detail screens' pop. The selection lives in each item's
 * selected flag.
 */
public class RVGoodsParamItemAdapter extends RecyclerView.Adapter<RVGoodsParamItemAdapter.HolderView> {

    private Context context;       //上下文
    private LayoutInflater mInflater; //通过LayoutInflater来引用布局文件
    /**
     * Selection state is kept on these items rather than in the adapter, so anyone else holding
     * the same objects sees the same flags.
     */
    private List<GoodsParamItemBO> list;

    public RVGoodsParamItemAdapter(Context context, List<GoodsParamItemBO> list) {
        mInflater = LayoutInflater.from(context); //引用上下文
        this.context=context;
        this.list=list;
    }

    public void setData(List<GoodsParamItemBO> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // Concatenating with an empty string turns the spec value into text, so a null value shows
        // as "null" instead of throwing.
        holder.tv_value.setText(""+goodsParamItemBO.getSpecValue());
        // Both branches set background and text colour, since a recycled view may still carry the
        // other state's colours.
        if (goodsParamItemBO.isSelected()){
            LUtil.e("选中了...");
            holder.tv_value.setBackgroundColor(context.getResources().getColor(R.color.main_color));
            holder.tv_value.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.tv_value.setBackgroundColor(context.getResources().getColor(R.color.grey_main));
            holder.tv_value.setTextColor(context.getResources().getColor(R.color.black_third));
        }
        holder.tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all flags first leaves at most one selected; e.g. tapping the third of
                // three items leaves only index 2 selected.
                for (GoodsParamItemBO bo : list) {
                    bo.setSelected(false);
                }
                list.get(position).setSelected(true);
                // Passing the same list just forces a full redraw to repaint the colours. The
                // context is the goods detail screen, whose pop receives the chosen item before
                // setSpec runs.
                setData(list);
                // Either detail screen works as the context; any other context fails the cast with
                // ClassCastException.
                GoodsSelectorPopWindow pop = context instanceof GoodsDetailActivity ? ((GoodsDetailActivity) context).pop : ((GoodsDetailByH5Activity) context).pop;
                pop.mGoodsParamItemBO = list.get(position);
                pop.setSpec();
            }
        });
    }

    @Override  //得到item的总数
    public int getItemCount() {
        return list.size();
    }
    /**
     * Clears the flags without notifying, so visible tags keep their selected colours until the
     * next bind or setData call.
     */
    public void setAllSpecUnselected(){
        for (GoodsParamItemBO bo : list) {
            bo.setSelected(false);
        }
    }

    public class HolderView extends RecyclerView.ViewHolder {
        TextView tv_value;
        public HolderView(View itemView) {
            super(itemView);
        }
    }
}
