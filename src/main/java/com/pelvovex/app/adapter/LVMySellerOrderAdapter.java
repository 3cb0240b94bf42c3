/*
 * Lists a seller's orders, one row per order, with the shop name, a nested goods list from
 * LVOrderGoodsAdapter, the totals and action buttons chosen by the order status. The three buttons
 * all pass their current label to onButtonClick, which calls the buyer, opens SendGoodsActivity,
 * or asks for confirmation and then sends the return acceptance through NetWork.updateReturn. A
 * successful acceptance removes the order from the shared list and refreshes the rows. The context
 * must be an Activity and a BaseActivity, because the popup and the loading indicator cast it.
 */
package com.pelvovex.app.adapter;

import android.app.Activity;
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

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.StoreActivity;
import com.pelvovex.app.activity.store.SellerOrderDetailActivity;
import com.pelvovex.app.activity.store.SendGoodsActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LVMySellerOrderAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDetailBO> list;
    /**
     * Status used when an order's status is null or the text "null". It matches none of the cases
     * 1, 2 or 5, so such a row takes the default branch and hides its buttons.
     */
    private final int defaultStatus=505;
    /**
     * When true, tapping the totals row does nothing instead of opening SellerOrderDetailActivity.
     */
    private boolean isOrderDetail;
    public LVMySellerOrderAdapter(Context context, List<OrderDetailBO> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * The click listener reads the flag at click time, so a change also applies to rows already
     * bound.
     */
    public void setOrderDetail(boolean orderDetail) {
        isOrderDetail = orderDetail;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still index the list directly.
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
        LayoutInflater mInflater = LayoutInflater.from(context);
        final ViewHold viewHolder;
        if (convertView == null) {
            // Runs only for a new row. Recycled rows reuse the views cached in the ViewHold tag.
            convertView = mInflater.inflate(R.layout.item_order, null);
            viewHolder = new ViewHold();
            viewHolder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
            viewHolder.mListView = (ListView) convertView.findViewById(R.id.mListView);
            viewHolder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            viewHolder.rl_total = (RelativeLayout) convertView.findViewById(R.id.rl_total);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_button1 = (TextView) convertView.findViewById(R.id.tv_button1);
            viewHolder.tv_button2 = (TextView) convertView.findViewById(R.id.tv_button2);
            viewHolder.tv_button3 = (TextView) convertView.findViewById(R.id.tv_button3);
            viewHolder.rl_button = (RelativeLayout) convertView.findViewById(R.id.rl_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        final OrderDetailBO bean = list.get(position);
        // A new goods adapter is built on every bind, so a recycled row never shows a previous
        // order's goods.
        LVOrderGoodsAdapter adapter = new LVOrderGoodsAdapter(context, bean.getDetailList());
        viewHolder.mListView.setAdapter(adapter);
        // Runs after setAdapter so it sizes the nested list for this order's goods.
        CommonUtil.setListViewHeightBasedOnChildren(viewHolder.mListView);
        viewHolder.tv_price.setText("¥" + bean.getTotalPrice());
        viewHolder.tv_num.setText("共计" + bean.getTotalStock() + "件商品");
        String shopName = "";
        if (bean.getShop() == null)
            shopName = "未获取到店铺";
        else
            shopName = bean.getShop().getName();
        viewHolder.tv_storeName.setText(shopName);
        // For example, a null status becomes "505" and then 505, and "2" becomes 2. A status that
        // is not numeric makes Integer.valueOf throw.
        int status = Integer.valueOf((bean.getStatus()==null||"null".equalsIgnoreCase(bean.getStatus()))?defaultStatus+"":bean.getStatus());
        // recycled rows may have had these hidden by an earlier status
        viewHolder.rl_button.setVisibility(View.VISIBLE);
        viewHolder.tv_button3.setVisibility(View.VISIBLE);
        // The labels set here are what onButtonClick matches on. A label with no branch there,
        // such as the second button for status 2 or 5, shows the unsupported-feature notice.
        switch (status) {
            case 1:
                viewHolder.tv_edit.setText("待发货");
                viewHolder.tv_button1.setText("联系买家");
                viewHolder.tv_button2.setText("去发货");
                viewHolder.tv_button3.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.tv_edit.setText("已发货");
                viewHolder.tv_button1.setText("联系买家");
                viewHolder.tv_button2.setText("查看物流");
                viewHolder.tv_button3.setVisibility(View.GONE);
                break;
            case 5:
                viewHolder.tv_edit.setText("退换货");
                viewHolder.tv_button1.setText("联系买家");
                viewHolder.tv_button2.setText("查看详情");
                viewHolder.tv_button3.setText("同意退货申请");
                break;
            default:
                viewHolder.tv_edit.setText("其他订单");
                viewHolder.rl_button.setVisibility(View.GONE);
                break;
        }
        viewHolder.rl_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOrderDetail) {
                    // The detail screen takes a list extra, so the single order is wrapped in an
                    // ArrayList, which is Serializable.
                    List<OrderDetailBO> orderList = new ArrayList<>();
                    orderList.add(list.get(position));
                    Intent i = new Intent(context, SellerOrderDetailActivity.class);
                    i.putExtra("list", (Serializable) (orderList));
                    context.startActivity(i);
                }
            }
        });
        // Each button dispatches on its current text, not on the status, so the strings here and
        // in onButtonClick must stay identical.
        viewHolder.tv_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(viewHolder.tv_button1.getText().toString(),position,v);
            }
        });
        viewHolder.tv_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(viewHolder.tv_button2.getText().toString(),position,v);
            }
        });
        viewHolder.tv_button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(viewHolder.tv_button3.getText().toString(),position,v);
            }
        });
        viewHolder.tv_storeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, StoreActivity.class);
                i.putExtra("shopId", bean.getShopId());
                context.startActivity(i);
            }
        });
        return convertView;
    }

    /**
     * Labels are compared with equalsIgnoreCase in a fixed order. The first match wins, and
     * anything unmatched falls through to a toast.
     */
    private void onButtonClick(String label,int position,View view) {
        if ("联系买家".equalsIgnoreCase(label)) {
            try {
                // A missing address, a missing phone or a failed call is caught, and the same
                // data-lost toast is shown.
                String phone=list.get(position).getAddr().getPhone();
                CommonUtil.call(context,phone);
            }catch (Exception e){
                TUtil.show("数据丢失,请联系后台");
            }
        } else if ("去发货".equalsIgnoreCase(label)) {
            goToSendGoods(position);
        } else if ("同意退货申请".equalsIgnoreCase(label)) {
            showAcceptReturnDialog(view,position);
        } else {
            TUtil.show("暂不支持此功能");
        }
    }

    /**
     * Casting the context to Activity throws if the adapter was built with another kind of
     * Context. Only the confirm button triggers the request.
     */
    private void showAcceptReturnDialog(View view,final int position) {
            CustomDialogPopWindow pop = new CustomDialogPopWindow(context, (Activity) context, view, "提示", "是否同意退换?");
        pop.setListener(new PopDialogListener() {
            @Override
            public void onEnsureClick() {
                acceptReturnGoods(position);
            }
        });
            pop.showPopwindow();
    }

    /**
     * The loading indicator starts before the request, and both callbacks close it, so it cannot
     * stay up after either result. The bean is read before the request is sent.
     */
    private void acceptReturnGoods(final int position) {
        startLoading();
        final OrderDetailBO bean = list.get(position);
        NetWork.updateReturn(1, bean.getOrderNum(), "1", new DataListener(){
                @Override
                public void onSuccess(int event_tag, Object data) {
                    stopLoading();
                   // The order is removed by object, not by position. If the list shifted while
                   // the request was running, the first element equal to this order is still the
                   // one removed.
                   list.remove(bean);
                    notifyDataSetChanged();
                    TUtil.show("同意退换成功");
                }

                @Override
                public void onError(int event_tag, String msg) {
                    stopLoading();
                    TUtil.show(msg);
                }
            });
    }

    private void goToSendGoods(int position) {
        Intent i=new Intent(context, SendGoodsActivity.class);
        // The whole order object is passed as the extra, not just its number.
        i.putExtra("OrderDetailBO",list.get(position));
        context.startActivity(i);
    }

    /**
     * Holds a row's child views in its tag so that rebinding skips findViewById.
     */
    class ViewHold {

        TextView tv_storeName;
        ListView mListView;
        TextView tv_edit;
        ImageView iv_check;
        RelativeLayout rl_total;
        TextView tv_price;
        TextView tv_num;
        TextView tv_button1;
        TextView tv_button2;
        TextView tv_button3;
        RelativeLayout rl_button;
    }

    /**
     * Both loading helpers cast the context to BaseActivity.
     */
    private void startLoading() {
        ((BaseActivity) context).startLoading("正在提交...");
    }

    private void stopLoading() {
        ((BaseActivity) context).closeLoading();
    }
}
