/*
 * Backs the nested goods list inside one cart store row, letting the user select items, change
 * quantities and delete items. Selection clicks and deletes act at once: selection writes to the
 * goods bean and posts a ShopCartChangeMSG, and delete calls the server and removes the item on
 * success. Quantity buttons only change pendingStocks and the edit field, and finishEdit later
 * sends one save request per changed row. The owning LVCartAdapter drives edit mode through
 * showItem and finishEdit and bulk selection through setAllItemSelectedStatus.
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
import com.pelvovex.app.bean.CartGoodsBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.ShopCartChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.TUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Goods of one store. Each row switches between a detail view and an edit view with quantity
 * buttons and delete. Quantity changes wait in pendingStocks until finishEdit sends them.
 */
public class LVCartGoodsAdapter extends BaseAdapter {
    /**
     * The store's goods list from LVCartAdapter; removals here change that store's data directly.
     */
    private List<CartGoodsBO> list;
    private Context context;
    /**
     * Chooses which of the two row layouts is visible; changed only through showItem.
     */
    private boolean showEdit;
    private String userId;
    private ListView listView;//用于删除后重新计算列表高度
    private String[] pendingStocks;//存放用户修改的临时数据


    public LVCartGoodsAdapter(Context context, List<CartGoodsBO> list) {
        this.context = context;
        this.list = list;
        // Read once at construction, so a user info object must exist before the adapter is built.
        userId= UserInfoManager.getInstance().getUserInfoBO().getId();
        //初始化tempList 默认是初始状态资料
        initStockArray();
    }

    /**
     * pendingStocks is index-aligned with list and starts as a copy of each saved stock, e.g.
     * ["2","5"]. Rebuild it whenever list changes length, as after a delete.
     */
    private void initStockArray(){
        pendingStocks=new String[list.size()];
        //原始数据放入
        for(int i=0;i<list.size();i++){
            pendingStocks[i]=list.get(i).getStock();
        }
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
        // Keeps the last parent seen so the delete callback can recompute the nested list's
        // height; the parent must be a ListView.
        listView=(ListView) parent;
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

        final CartGoodsBO bean = list.get(position);
        viewHolder.tv_goodsName.setText(bean.getGoods().getName());
        viewHolder.tv_cost.setText(bean.getGoods().getPrice());
        // The detail field shows the saved stock, the edit field the pending value held in pendingStocks.
        viewHolder.tv_num.setText("x"+bean.getStock());//库存
        viewHolder.tv_spec.setText(bean.getSpec().getSpecValue());//规格
        // Relies on pendingStocks having one entry per list item; initStockArray rebuilds it after
        // a delete.
        viewHolder.tv_num_edit.setText(pendingStocks[position]);
        viewHolder.tv_spec_edit.setText(bean.getSpec().getSpecValue());

        //加载图片
        viewHolder.mSimpleDraweeView.setImageURI(bean.getGoods().getHeadImgUrl());

        //设置是否选中状态
        setSelectImage(viewHolder.iv_check, bean.getIsSelected(), position);
        //控制可编辑状态状态
        if (showEdit) {
            viewHolder.rl_edit.setVisibility(View.VISIBLE);
            viewHolder.rl_detail.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rl_edit.setVisibility(View.INVISIBLE);
            viewHolder.rl_detail.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so they capture this position and bean rather than
        // those of the row's previous use.
        viewHolder.tv_button_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts from the text on screen, so the field must hold a plain integer. For
                // example "3" becomes "4" in both the field and pendingStocks.
                int num = Integer.valueOf(viewHolder.tv_num_edit.getText().toString());
                num += 1;
                viewHolder.tv_num_edit.setText("" + num);
                pendingStocks[position]=""+num;
            }
        });
        viewHolder.tv_button_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.valueOf(viewHolder.tv_num_edit.getText().toString());
                // Quantity has a floor of 1: at "1" a toast is shown and neither the field nor
                // pendingStocks changes.
                if (num == 1) {
                    TUtil.show("数量不能小于1");
                } else {
                    num -= 1;
                    viewHolder.tv_num_edit.setText("" + num);
                    pendingStocks[position]=""+num;
                }
            }
        });
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes on the server at once, without waiting for finishEdit.
                doDeleteRequest(bean);
            }
        });
        viewHolder.tv_goodsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGoodsDetail(bean);
            }
        });
        viewHolder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the bean's flag rather than the view state, then posts a change
                // message so the totals are recalculated.
                if(bean.getIsSelected()){
                    setSelectImage(viewHolder.iv_check,false,position);
                    EventBus.getDefault().post(new ShopCartChangeMSG("计算预订单"));//刷新主界面数量
                }else{
                    setSelectImage(viewHolder.iv_check,true,position);
                    EventBus.getDefault().post(new ShopCartChangeMSG("计算预订单"));//刷新主界面数量
                }
            }
        });
        return convertView;
    }

    public void setSelectImage(ImageView checkView, boolean flag,int position) {
        checkView.setSelected(flag);
        list.get(position).setIsSelected(flag);
    }

    /**
     * Used by the store-level check mark; the redraw lets each row's check view pick up the new
     * flag.
     */
    public void setAllItemSelectedStatus(boolean flag){
        for(int i=0;i<list.size();i++){
            list.get(i).setIsSelected(flag);
        }
        notifyDataSetChanged();
    }
    /**
     * 跳转至商品详情
     * @param bean
     */
    private void gotoGoodsDetail(CartGoodsBO bean){
        // Logs the ids that are passed to the detail screen.
        LUtil.e("goodsId="+bean.getGoods().getId()+"&shopId="+bean.getShopId());
        Intent i=new Intent(context, GoodsDetailActivity.class);
        i.putExtra("goodsId",bean.getGoods().getId());
        i.putExtra("shopId",bean.getShopId());
        context.startActivity(i);
    }

    /**
     * 完成编辑,刷新界面，发起数据修改操作
     */
    public void finishEdit() {
        if(list!=null&&list.size()!=0){
            for(int i=0;i<list.size();i++){
                // Only rows whose pending value differs from the saved stock are sent, e.g. saved
                // "2" and pending "3" sends "3"; unchanged rows make no request.
                if(!list.get(i).getStock().equalsIgnoreCase(pendingStocks[i])){
                    doEditCartRequest(list.get(i), pendingStocks[i], i);
                }
            }
        }
    }

    /**
     * 更新购物车内容
     * @param bean 购物车中的商品数据
     * @param stock 库存数量
     */
    private void doEditCartRequest(final CartGoodsBO bean,final String stock,final int position){
        // Each changed row gets its own asynchronous request, so successes and failures are
        // handled row by row.
        NetWork.saveInCar(2, stock, userId, bean.getId(), new DataListener() {
            @Override
            public void onSuccess(int event_tag, Object object) {
                // The saved stock changes only on success, so the item and its pending value agree
                // again. The item is the one sent, since a delete may have shifted the positions.
                bean.setStock(stock);
                notifyDataSetChanged();
                EventBus.getDefault().post(new ShopCartChangeMSG("计算预订单"));//刷新主界面数量
            }

            @Override
            public void onError(int event_tag, String msg) {
                // Restores the pending value from the saved stock; there is no redraw here, so the
                // edit field shows the restored value only at the next bind.
                pendingStocks[position]=list.get(position).getStock();//数据重置到原始状态
                LUtil.e(msg);
                TUtil.show(msg);
            }
        });
    }

    /**
     * 删除购物车内容
     *
     * @param bean
     */
    private void doDeleteRequest(final CartGoodsBO bean) {
        NetWork.delCar(1, bean.getId(), userId, new DataListener() {
            @Override
            public void onSuccess(int event_tag, Object object) {
                // Removes the deleted item itself, as an earlier delete may have shifted the
                // positions, then rebuilds pendingStocks so its indexes line up again.
                list.remove(bean);
                initStockArray();
                //如果没有数据 则需要删除整个商铺的数据
                if(list==null||list.size()==0){
                    EventBus.getDefault().post(new ShopCartChangeMSG("删除商铺"));
                }else{
                    notifyDataSetChanged();
                    // Needed because the nested list is sized to its children, so the row would
                    // keep its old height after the delete.
                    CommonUtil.setListViewHeightBasedOnChildren(listView);
                    EventBus.getDefault().post(new ShopCartChangeMSG("计算预订单"));//刷新主界面数量

                }
            }

            @Override
            public void onError(int event_tag, String msg) {
                TUtil.show(msg);
            }
        });
    }

    /**
     * 显示是否可编辑
     *
     * @param showEdit true为可编辑 false 不可编辑
     */
    public void showItem(boolean showEdit) {
        // Only the visible layout changes; pending quantities are kept until finishEdit or a
        // rebuild.
        this.showEdit = showEdit;
        notifyDataSetChanged();
    }

    class ViewHold {
        SimpleDraweeView mSimpleDraweeView;
        TextView tv_goodsName, tv_cost, tv_num;
        TextView tv_num_edit,tv_spec_edit;
        RelativeLayout rl_detail, rl_edit;
        TextView tv_spec;
        ImageView iv_check;
        TextView tv_button_jia, tv_button_jian, tv_delete;
    }

}
