/*
 * Shows records as rows with the goods picture and name, the creation time split into a date part
 * and a time part, and an amount. The record type picks both the row's label and the amount's
 * sign. Views are cached per row in a ViewHold tag and refilled on each bind.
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

public class LVRecordAdapter extends BaseAdapter {

    private Context context;
    private List<RecordListBO> list;

    public LVRecordAdapter(Context context, List<RecordListBO> list) {
        this.context = context;
        this.list = list;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHold viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_record, null);
            viewHolder = new ViewHold();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.tv_record = (TextView) convertView.findViewById(R.id.tv_record);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.iv_picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        final RecordListBO bean = list.get(position);
        // Split on spaces: a createTime of "A B" shows A in tv_month and B in tv_time. The value
        // must hold at least one space, otherwise times[1] is out of range.
        String times[]=bean.getCreateTime().split(" ");
        viewHolder.tv_month.setText(times[0]);
        viewHolder.tv_time.setText(times[1]);
        viewHolder.tv_name.setText(bean.getDetail().getGoods().getName());
        String type=bean.getType();
        // Types 0, 1 and 11 show 赠送 with a plus sign, and every other type shows 消费 with a
        // full-width minus. type must be non-null because equals is called on it.
        if(type.equals("0")||type.equals("1")||type.equals("11")){
            viewHolder.tv_type.setText("赠送");
            viewHolder.tv_record.setText("+"+bean.getGivemoney());
        }else{
            viewHolder.tv_type.setText("消费");
            viewHolder.tv_record.setText("－"+bean.getGivemoney());
        }
        // The URL goes to the image view as it is, with no check on its scheme.
        viewHolder.iv_picture.setImageURI(bean.getDetail().getGoods().getHeadImgUrl());
        return convertView;
    }

    class ViewHold {
        TextView tv_name, tv_time, tv_month,tv_record,tv_type;
        SimpleDraweeView iv_picture;
    }
}
