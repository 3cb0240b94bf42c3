/*
 * Shows a list of collected goods, each row with image, name and price, where the image and the
 * name open the goods detail screen and a delete icon asks the server to remove the entry. The
 * adapter and its owner share the same list object, so removals made here also change the caller's
 * list. A row is dropped only after the server reports success; on error the list stays as it is
 * and the message is shown.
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
import com.pelvovex.app.bean.CollectGoodsBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.TUtil;

import java.util.List;

public class RVCollectionAdapter extends RecyclerView.Adapter<RVCollectionAdapter.HolderView> {

    private Context context;       //上下文
    private LayoutInflater mInflater; //通过LayoutInflater来引用布局文件
    /**
     * Backing list shared with the caller; every bind and the item count read it directly, so
     * changes made to it elsewhere need a notify call to show up.
     */
    private List<CollectGoodsBO> list;

    public RVCollectionAdapter(Context context, List<CollectGoodsBO> list) {
        mInflater = LayoutInflater.from(context); //引用上下文
        this.context=context;
        this.list=list;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {			//填充onCreateViewHolder方法返回的holder中的控件
        // Inflating with attachToRoot false gives the row layout params from the parent but leaves
        // adding the view to RecyclerView.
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
        final CollectGoodsBO bean = list.get(position);
        // Each bean wraps a goods object, and every displayed field and both detail extras come
        // from it, so a bean whose goods is null would throw here.
        holder.mSimpleDraweeView.setImageURI(bean.getGoods().getHeadImgUrl());
        holder.tv_name.setText(bean.getGoods().getName());
        // Price is prefixed with the yuan sign, e.g. price 25.5 gives "¥25.5".
        holder.tv_money.setText("¥"+bean.getGoods().getPrice());
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id sent for deletion is the collection entry's own id, not the goods id used
                // for the detail screen.
                String storeId = list.get(position).getId();
                doDeleteRequest(storeId, bean);
            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name and image listeners build the same intent, carrying both shopId and
                // goodsId for the detail screen.
                Intent i = new Intent(context, GoodsDetailActivity.class);
                i.putExtra("shopId", bean.getGoods().getShopId());
                i.putExtra("goodsId", bean.getGoods().getId());
                context.startActivity(i);
            }
        });
        holder.mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, GoodsDetailActivity.class);
                i.putExtra("shopId", bean.getGoods().getShopId());
                i.putExtra("goodsId", bean.getGoods().getId());
                context.startActivity(i);
            }
        });
    }

    // 删除收藏
    private void doDeleteRequest(String storeId, final CollectGoodsBO bean) {
        // Nothing is removed locally before the callback reports success, so the row stays on
        // screen until the reply arrives.
        NetWork.delStore(1, storeId, new DataListener(){
            @Override
            public void onSuccess(int event_tag, Object object) {
                // The entry itself is removed, since an earlier delete may have shifted the
                // positions. A full refresh rebinds the rows, so they match the shorter list again.
                list.remove(bean);
                notifyDataSetChanged();
            }

            @Override
            public void onError(int event_tag, String msg) {
                // On failure the server message is shown and the list is untouched, so the row
                // stays and the delete can be tried again.
                TUtil.show(msg);
            }
        });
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
