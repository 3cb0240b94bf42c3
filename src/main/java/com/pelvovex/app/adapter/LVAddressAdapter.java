/*
 * Binds address records to list rows that show name, address, phone and a default marker, and
 * offers edit, delete and set-default actions. Edit opens AddressEditActivity with the record.
 * Delete and set-default first ask for confirmation in a pop-up, then call NetWork.editAddr with
 * the action word. The adapter expects its Context to be an AddressManageActivity, and drives that
 * activity's loading state, isRefresh flag and getData to reload the list after a change.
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
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.user.AddressEditActivity;
import com.pelvovex.app.activity.user.AddressManageActivity;
import com.pelvovex.app.bean.AddressBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;

import java.util.List;

/**
 * 地址管理列表适配器
 */
public class LVAddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressBO> list;

    public LVAddressAdapter(Context context, List<AddressBO> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHold viewHolder;
        // A new row is inflated and its views are cached in a ViewHold stored as the tag; recycled
        // rows reuse the cached views instead of searching for them again.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_address, null);
            viewHolder = new ViewHold();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            viewHolder.btn_delete = (TextView) view.findViewById(R.id.btn_delete);
            viewHolder.btn_edit = (TextView) view.findViewById(R.id.btn_edit);
            viewHolder.iv_checked = (ImageView) view.findViewById(R.id.iv_checked);
            viewHolder.tv_default = (TextView) view.findViewById(R.id.tv_default);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) view.getTag();
        }

        final AddressBO bean = list.get(position);

        viewHolder.tv_name.setText("" + bean.getName());
        viewHolder.tv_address.setText("" + bean.getAddr());
        viewHolder.tv_phone.setText("" + bean.getPhone());

        // Flag "1" marks the default address. Setting the selected state in both branches clears
        // any state left over from a recycled row.
        if ("1".equalsIgnoreCase(bean.getFlag())) {
            viewHolder.iv_checked.setSelected(true);
        } else {
            viewHolder.iv_checked.setSelected(false);
        }

        // Listeners are set again on every bind so that they capture this row's bean rather than
        // the bean of a recycled row.
        viewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEdit(bean);
            }
        });

        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTipBeforeRequest(bean, "del", v);
            }
        });

        viewHolder.iv_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the marker on the address that is already the default does nothing.
                if (!"1".equalsIgnoreCase(bean.getFlag()))
                doTipBeforeRequest(bean, "default", v);
            }
        });

        viewHolder.tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label behaves the same as tapping the marker.
                if (!"1".equalsIgnoreCase(bean.getFlag()))
                doTipBeforeRequest(bean, "default", v);
            }
        });

        return view;
    }

    /**
     * 跳转至编辑界面
     *
     * @param bean
     */
    private void gotoEdit(AddressBO bean) {
        Intent i = new Intent(context, AddressEditActivity.class);
        i.putExtra("AddressBO", bean);
        context.startActivity(i);
    }

    /**
     * 操作前提示，提示是否执行上述操作
     *
     * @param bean 地址bean
     * @param type "del" 删除 或 "default" 设为默认
     */
    private void doTipBeforeRequest(final AddressBO bean, final String type, View view) {
        String tip = "";
        if ("del".equalsIgnoreCase(type)) {
            tip = "确定删除此地址吗?";
        } else if ("default".equalsIgnoreCase(type)) {
            tip = "确定设置此地址为默认地址吗?";
        } else {
            tip = "是否确认此操作?";
        }

        // The context is cast to Activity for the pop-up, so the adapter has to be built with an
        // Activity context.
        CustomDialogPopWindow pop = new CustomDialogPopWindow(context, (Activity) context, view, "提示", tip + "");
        pop.setListener(new PopDialogListener() {
            @Override
            public void onEnsureClick() {
                doWorkNet(bean, type);
            }
        });
        pop.showPopwindow();
    }

    /**
     * 执行网络请求，传递参数应该明确哪一个地址以及对这个地址的操作
     */
    private void doWorkNet(AddressBO bean, final String type) {
        ((AddressManageActivity) context).startLoading("正在加载...");
        // The event tag 200 is passed along but never read by the listener below.
        NetWork.editAddr(200, bean.getId(), type, new DataListener() {
            // On success, isRefresh is set before getData so that the activity reloads the list.
            @Override
            public void onSuccess(int event_tag, Object object) {
                ((AddressManageActivity) context).stopLoading();
                ((AddressManageActivity) context).isRefresh = true;
                ((AddressManageActivity) context).getData();
            }

            @Override
            public void onError(int event_tag, String msg) {
                ((AddressManageActivity) context).stopLoading();
                // Any action other than "default" is reported as a failed delete.
                if ("default".equalsIgnoreCase(type)) {
                    TUtil.show("设置默认地址失败:" + msg);
                } else {
                    TUtil.show("删除地址失败:" + msg);
                }
            }
        });
    }


    /**
     * Cached row views, kept on each row as its tag.
     */
    class ViewHold {
        TextView tv_name;
        TextView tv_address;
        TextView tv_phone;
        TextView btn_edit;
        TextView btn_delete;
        ImageView iv_checked;
        TextView tv_default;
    }
}
