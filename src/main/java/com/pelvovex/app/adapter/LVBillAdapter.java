/*
 * Shows gift and spending records. Each row gets its date and time from createTime, a goods name
 * and image when the record's detail holds them, and a signed amount built from givemoney. The
 * type code decides whether a row counts as a gift or a spend.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.bean.RecordListBO;

import java.util.List;

/**
 * 消费记录列表适配器
 */
public class LVBillAdapter extends BaseAdapter {
    private Context context;
    private List<RecordListBO> list;

    public LVBillAdapter(Context context, List<RecordListBO> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the given list itself and asks the list view to redraw.
     */
    public void setList(List<RecordListBO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHold viewHolder;
        if (view == null) {
            // Uses the same item_record layout as the all-records list, and caches the row views
            // in the tag.
            view = mInflater.inflate(R.layout.item_record, null);
            viewHolder = new ViewHold();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_month = (TextView) view.findViewById(R.id.tv_month);
            viewHolder.tv_record = (TextView) view.findViewById(R.id.tv_record);
            viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            viewHolder.iv_picture = (SimpleDraweeView) view.findViewById(R.id.iv_picture);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) view.getTag();
        }

        final RecordListBO bean = list.get(position);

        // The part of createTime before the first space fills the month view, and the next part
        // fills the time view.
        String[] split = bean.getCreateTime().split(" ");
        viewHolder.tv_month.setText(split[0]);
        viewHolder.tv_time.setText(split[1]);
        try {
            // Any failure while reaching the goods name, such as a missing detail or goods, falls
            // back to showing the order number.
            viewHolder.tv_name.setText(bean.getDetail().getGoods().getName());
        } catch (Exception e) {
            viewHolder.tv_name.setText("订单号:"+bean.getOrderNum());
        }

        String type = bean.getType();
        // Types "0", "1" and "11" show as 赠送 with a plus sign. Any other type, for example "2",
        // shows as 消费 with a full-width minus sign before the same givemoney value.
        if (type.equals("0") || type.equals("1")||type.equals("11")) {
            viewHolder.tv_type.setText("赠送");
            viewHolder.tv_record.setText("+" + bean.getGivemoney());
        } else {
            viewHolder.tv_type.setText("消费");
            viewHolder.tv_record.setText("－" + bean.getGivemoney());
        }
        // If the goods image cannot be reached, the image is cleared and the launcher icon is set
        // as the background instead.
        try {
            viewHolder.iv_picture.setImageURI(bean.getDetail().getGoods().getHeadImgUrl());
        } catch (Exception e) {
            viewHolder.iv_picture.setImageURI((String) null);
            viewHolder.iv_picture.setBackgroundResource(R.mipmap.ic_launcher);
        }
        return view;
    }


    /**
     * Cached row views, kept on each row as its tag.
     */
    class ViewHold {
        TextView tv_name;
        TextView tv_time;
        TextView tv_month;
        TextView tv_record;
        TextView tv_type;
        SimpleDraweeView iv_picture;
    }
}
