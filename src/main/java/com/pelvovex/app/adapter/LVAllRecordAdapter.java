/*
 * Fills record rows from RecordListBO items with the date, time, amount, type, name and image,
 * reusing row views through a cached ViewHold tag. setList swaps in a new list and redraws the
 * rows.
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
 * 所有记录列表适配器
 */
public class LVAllRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RecordListBO> list;
    private final int DEFAULT = 999;

    public LVAllRecordAdapter(Context context, List<RecordListBO> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the given list itself, not a copy, and asks the list view to redraw.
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
            // A new row is inflated and its views are cached in the tag; recycled rows skip these
            // lookups.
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
        // createTime is split on spaces: the part before the first space goes to the month view
        // and the next part goes to the time view.
        String[] split = bean.getCreateTime().split(" ");
        viewHolder.tv_month.setText(split[0]);
        viewHolder.tv_time.setText(split[1]);
        viewHolder.tv_record.setText(bean.getNums());
        // Amounts without "-" are treated as income and turn red, the rest stay black.
        if (bean.getNums() != null && !bean.getNums().contains("-")) {
            viewHolder.tv_record.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            viewHolder.tv_record.setTextColor(context.getResources().getColor(R.color.black));
        }
        // A record with no type name shows 其他.
        viewHolder.tv_type.setText(bean.getTypeName() == null ? "其他" : bean.getTypeName());
        viewHolder.tv_name.setText(bean.getName());
        // The image is loaded straight from the record's URL.
        viewHolder.iv_picture.setImageURI(bean.getImgUrl());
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
