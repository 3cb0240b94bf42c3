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
 * 商家业绩记录列表适配器, filled through setList by ShopAchievementActivity.
 */
public class LVShopRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RecordListBO> list;

    public LVShopRecordAdapter(Context context, List<RecordListBO> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the caller's list itself, so later additions to it show after the next setList.
     */
    public void setList(List<RecordListBO> list) {
        this.list = list;
        notifyDataSetChanged();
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
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHold viewHolder;
        if (view == null) {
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
        // "date time" is shown as date in tv_month and time in tv_time.
        String[] split = bean.getCreateTime() == null ? new String[0] : bean.getCreateTime().split(" ");
        viewHolder.tv_month.setText(split.length > 0 ? split[0] : "");
        viewHolder.tv_time.setText(split.length > 1 ? split[1] : "");
        viewHolder.tv_record.setText(bean.getNums());
        // Amounts without "-" are income and shown in red; the others keep the default colour.
        if (bean.getNums() != null && !bean.getNums().contains("-")) {
            viewHolder.tv_record.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            viewHolder.tv_record.setTextColor(context.getResources().getColor(R.color.black));
        }
        viewHolder.tv_type.setText(bean.getTypeName() == null ? "其他" : bean.getTypeName());
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.iv_picture.setImageURI(bean.getImgUrl());
        return view;
    }

    class ViewHold {
        TextView tv_name;
        TextView tv_time;
        TextView tv_month;
        TextView tv_record;
        TextView tv_type;
        SimpleDraweeView iv_picture;
    }
}
