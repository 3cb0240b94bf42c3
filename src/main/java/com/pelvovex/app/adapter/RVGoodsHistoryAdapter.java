/*
 * Shows goods read-history entries in the same row layout as collected goods, with the image and
 * name opening the goods detail screen and a delete icon removing the entry. Deletion is local
 * only: the record is removed from the database through DataBaseUtil, then from the in-memory
 * list, then all rows are redrawn, with no server call.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.entity.GoodsReadHistory;
import com.pelvovex.app.util.DataBaseUtil;

import java.util.List;

public class RVGoodsHistoryAdapter extends RecyclerView.Adapter<RVGoodsHistoryAdapter.HolderView> {

    private Context context;       //上下文
    private LayoutInflater mInflater; //通过LayoutInflater来引用布局文件
    /**
     * History entries shared with the caller, so deletions made here change the caller's list too.
     */
    private List<GoodsReadHistory> list;

    public RVGoodsHistoryAdapter(Context context, List<GoodsReadHistory> list) {
        mInflater = LayoutInflater.from(context); //引用上下文
        this.context=context;
        this.list=list;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {			//填充onCreateViewHolder方法返回的holder中的控件
        // Reuses the collect-goods row layout, so it binds the same four views.
        View view = mInflater.inflate(R.layout.item_collect_goods,parent,false);  //引用item的布局文件
        HolderView viewHolder = new HolderView(view);
        viewHolder.mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);  //引用对象
        viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);  //引用对象
        viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);  //引用对象
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);  //引用对象
       return viewHolder;
    }

    @Override   //数据的绑定
    public void onBindViewHolder(HolderView holder, final int position) {
        final GoodsReadHistory bean = list.get(position);
        // Entries carry their own image, name and price fields rather than a nested goods object.
        holder.mSimpleDraweeView.setImageURI(bean.getImage());
        holder.tv_name.setText(bean.getName());
        holder.tv_money.setText("¥"+bean.getPrice());
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history record id is what gets deleted; the goods id is kept separately for
                // the detail screen.
                String historyId = list.get(position).getId();
                doDeleteRequest(historyId, position);
            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only goodsId is passed here; unlike the collection list, no shopId is sent.
                Intent i = new Intent(context, GoodsDetailActivity.class);
                i.putExtra("goodsId", bean.getGoodsId());
                context.startActivity(i);
            }
        });
        holder.mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, GoodsDetailActivity.class);
                i.putExtra("goodsId", bean.getGoodsId());
                context.startActivity(i);
            }
        });
    }

    // 删除浏览记录
    private void doDeleteRequest(String id, int position) {
        // 删除数据库的浏览信息
        DataBaseUtil db = DataBaseUtil.getInstance();
        // The database row goes first, then the list entry at the bound position, then a full
        // refresh so each row is rebound against the shortened list.
        db.deleteGoodsReadHistoryById(id);
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override  //得到item的总数
    public int getItemCount() {
        return list.size();
    }

    public class HolderView extends RecyclerView.ViewHolder {

        SimpleDraweeView mSimpleDraweeView;
        ImageView iv_delete;
        TextView tv_money,tv_name;
        public HolderView(View itemView) {
            super(itemView);
        }
    }
}
