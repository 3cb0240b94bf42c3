/*
 * Shows catalog categories as image tiles with names and, when an image is tapped, takes one of
 * three paths chosen by flag and isChoose. With flag equal to merchantFragment_flag it opens a
 * store list for the catalog; otherwise, in choose mode, it returns the catalog to the calling
 * screen as a result and closes that screen; otherwise it opens the sub-category screen and
 * records the id in a static field of MainActivity. The click reads both settings when it fires,
 * so changes made through the setters take effect without a refresh.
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
import com.pelvovex.app.activity.launch.MainActivity;
import com.pelvovex.app.activity.mall.CatalogStoreListActivity;
import com.pelvovex.app.activity.mall.GoodsParentCatalogActivity;
import com.pelvovex.app.activity.store.AddGoodsActivity;
import com.pelvovex.app.activity.store.CatalogChooseActivity;
import com.pelvovex.app.bean.ParentCatalogBO;

import java.util.List;

public class RVGoodsClassAdapter extends RecyclerView.Adapter<RVGoodsClassAdapter.HolderView> {

    private Context context;       //上下文
    private LayoutInflater mInflater; //通过LayoutInflater来引用布局文件
    private List<ParentCatalogBO> list;
    /**
     * Value of flag that selects the store-list path; it is checked first, so it wins even when
     * isChoose is true.
     */
    private final int merchantFragment_flag = 7;
    /**
     * Defaults to 0, so unless setFlag passes 7 the click falls through to the isChoose check.
     */
    private int flag;
    /**
     * Choose mode; false by default, which leads to the sub-category screen.
     */
    private boolean isChoose;


    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public RVGoodsClassAdapter(Context context, List<ParentCatalogBO> list) {
        mInflater = LayoutInflater.from(context); //引用上下文
        this.context=context;
        this.list=list;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {			//填充onCreateViewHolder方法返回的holder中的控件
        View view = mInflater.inflate(R.layout.item_class,parent,false);  //引用item的布局文件
        HolderView viewHolder = new HolderView(view);
        viewHolder.mTextView = (TextView) view.findViewById(R.id.mTextView);  //引用对象
        viewHolder.mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);  //引用对象
       return viewHolder;
    }

    @Override   //数据的绑定
    public void onBindViewHolder(HolderView holder, final int position) {
        final ParentCatalogBO bean = list.get(position);
        holder.mTextView.setText(bean.getName());
        holder.mSimpleDraweeView.setImageURI(bean.getImgUrl());
        holder.mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: flag 7 with isChoose true still opens the store list; flag 0 with
                // isChoose true returns the catalog.
                if(merchantFragment_flag == flag) {
                    Intent i = new Intent(context, CatalogStoreListActivity.class);
                    i.putExtra("id", list.get(position).getId());
                    i.putExtra("name", list.get(position).getName());
                    context.startActivity(i);
                }else if(isChoose){
                    // In choose mode the context must be a CatalogChooseActivity, since it is cast
                    // to set result code 1 and finish; any other context throws
                    // ClassCastException. The intent is not started, only handed back as the
                    // result data.
                    Intent i = new Intent(context, AddGoodsActivity.class);
                    // The whole bean goes into the intent, so ParentCatalogBO has to match one of
                    // Intent's putExtra types, such as Serializable or Parcelable.
                    i.putExtra("catalog", bean);
                    ((CatalogChooseActivity)context).setResult(1, i);
                    ((CatalogChooseActivity)context).finish();
                }else {
                    Intent i = new Intent(context, GoodsParentCatalogActivity.class);
                    i.putExtra("catalogId", list.get(position).getId());
                    i.putExtra("name", list.get(position).getName());
                    // The id is stored in a static field before the screen starts, so
                    // MainActivity.catalog holds the last catalog opened this way.
                    MainActivity.catalog = list.get(position).getId();
                    context.startActivity(i);
                }
            }
        });
    }

    @Override  //得到item的总数
    public int getItemCount() {
        return list.size();
    }

    public class HolderView extends RecyclerView.ViewHolder {

        TextView mTextView;
        SimpleDraweeView mSimpleDraweeView;
        public HolderView(View itemView) {
            super(itemView);
        }
    }
}
