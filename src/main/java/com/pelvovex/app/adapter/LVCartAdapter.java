/*
 * Shows the cart as one row per store, each row holding a nested ListView of that store's goods
 * driven by an LVCartGoodsAdapter. The store's check mark is derived from its goods' selection
 * flags on every bind. Clicking the check mark pushes one state down to all goods and posts a
 * ShopCartChangeMSG. The edit label switches the goods adapter between detail and edit views, and
 * sends pending quantities when editing ends. deleteEmptyItem drops a store whose goods list has
 * become empty.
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
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.StoreActivity;
import com.pelvovex.app.bean.CartGoodsBO;
import com.pelvovex.app.bean.CartStoreBO;
import com.pelvovex.app.entity.ShopCartChangeMSG;
import com.pelvovex.app.util.CommonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LVCartAdapter extends BaseAdapter {
    /**
     * Store beans shared with the caller; each store's goods list is handed to a child adapter, so
     * goods removed there shrink this data too.
     */
    private List<CartStoreBO> list;
    private Context context;

    public LVCartAdapter(Context context, List<CartStoreBO> list) {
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
        final LayoutInflater mInflater = LayoutInflater.from(context);
        final ViewHold viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout params are not applied.
            convertView = mInflater.inflate(R.layout.item_cart, null);
            viewHolder = new ViewHold();
            viewHolder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
            viewHolder.mListView = (ListView) convertView.findViewById(R.id.mListView);
            viewHolder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }

        final CartStoreBO bean=list.get(position);
        viewHolder.tv_storeName.setText(bean.getName());
        // A fresh goods adapter is built on every bind over the store's own goods list, so its
        // edit mode and pending quantities start over each time the row is redrawn.
        final LVCartGoodsAdapter adapter = new LVCartGoodsAdapter(context, bean.getDateList());
        viewHolder.mListView.setAdapter(adapter);
        // The store is marked selected only if every goods item is: for [selected, unselected,
        // selected] the mark is set true, then false, and the loop stops at the second item.
        for(CartGoodsBO bo:bean.getDateList()){
            if(!bo.getIsSelected()){
                setSelectImage(viewHolder.iv_check, false,position);
                break;
            }else{
                setSelectImage(viewHolder.iv_check, true,position);
            }
        }

        viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text holds the edit state: the edit label turns edit mode on, and any
                // other text ends it.
                if("编辑".equalsIgnoreCase(viewHolder.tv_edit.getText().toString())){
                    adapter.showItem(true);
                    viewHolder.tv_edit.setText("完成");
                }else{
                    adapter.showItem(false);
                    viewHolder.tv_edit.setText("编辑");
                    // Runs after the edit view is hidden; it sends only the quantities that differ
                    // from the saved ones.
                    adapter.finishEdit();
                }
            }
        });
        viewHolder.tv_storeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, StoreActivity.class);
                i.putExtra("shopId",bean.getId());
                context.startActivity(i);
            }
        });
        viewHolder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the store flag that the goods loop set during this bind, so the click
                // flips the whole store from its current derived state.
                if(bean.getIsSelected()){//全部反选
                    setSelectImage(viewHolder.iv_check,false,position);
                    adapter.setAllItemSelectedStatus(false);
                    EventBus.getDefault().post(new ShopCartChangeMSG("计算预订单"));//刷新主界面数量
                }else{//全部选中
                    setSelectImage(viewHolder.iv_check,true,position);
                    adapter.setAllItemSelectedStatus(true);
                    EventBus.getDefault().post(new ShopCartChangeMSG("计算预订单"));//刷新主界面数量
                }

            }
        });

        // The nested ListView sits inside a list row, so its height is set from its children for
        // all goods to show.
        CommonUtil.setListViewHeightBasedOnChildren(viewHolder.mListView);
        return convertView;
    }

    public void setSelectImage(ImageView checkView, boolean flag,int position) {
        checkView.setSelected(flag);
        // Writes the flag into the store bean too, which the check mark's click handler reads next
        // time.
        list.get(position).setIsSelected(flag);
    }

    /**
     * 删除第一个空的项
     */
    public void deleteEmptyItem() {
        // Removes only the first store with a null or empty goods list; the break right after the
        // removal stops the for-each before the modified list is iterated again.
        for (CartStoreBO bo : list) {
            if (bo.getDateList() == null||bo.getDateList().size()==0) {
                list.remove(bo);
                notifyDataSetChanged();
                break;
            }
        }
    }


    class ViewHold {
        TextView tv_storeName;
        ListView mListView;
        TextView tv_edit;
        ImageView iv_check;
    }

}
