/*
 * Lists open group-buy entries, each with a countdown and a join button. On the first bind of a
 * position, a background thread starts that lowers the entry's stored time by delayTime every tick
 * and posts the remaining time to the UI thread. A thread ends once stopAllThread clears
 * shouldRun, or once setList replaces startedPositions. setList must run before the first bind,
 * because startedPositions and shouldRun are only set there. The context must be a
 * GoodsDetailActivity or a GoodsDetailByH5Activity for the button to open the join popup.
 */
package com.pelvovex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.activity.mall.GoodsDetailByH5Activity;
import com.pelvovex.app.bean.MergeBO;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;

import java.util.ArrayList;
import java.util.List;

public class LVPingAdapter extends BaseAdapter {
    private Context context;
    private List<MergeBO> list;
    /**
     * Tick length in milliseconds. It is both the sleep between updates and the amount subtracted
     * from the remaining time.
     */
    private final long delayTime = 10000;
    /**
     * Positions whose countdown thread has started. Threads compare this reference to learn that
     * setList replaced it.
     */
    private List<Integer> startedPositions;
    private boolean shouldRun;

    public LVPingAdapter(Context context, List<MergeBO> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Resets the started-position set and lets countdown loops run again. Loops of an earlier
     * list end at their next tick.
     */
    public void setList(List<MergeBO> list) {
        this.startedPositions = new ArrayList<>();
        this.list = list;
        shouldRun = true;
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

    /**
     * Counts the threads started by this adapter. It is used only in the log line.
     */
    private int count = 0;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHold viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_ping, null);
            viewHolder = new ViewHold();
            viewHolder.mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
            viewHolder.tv_tip_person = (TextView) view.findViewById(R.id.tv_tip_person);
            viewHolder.tv_tip_name = (TextView) view.findViewById(R.id.tv_tip_name);
            viewHolder.tv_button = (TextView) view.findViewById(R.id.tv_button);
            viewHolder.tv_tip_time = (TextView) view.findViewById(R.id.tv_tip_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) view.getTag();
        }
        final MergeBO bean = list.get(position);
        // Tags the row with its entry so that countdown threads write only into a row still
        // showing their own entry.
        viewHolder.bean = bean;
        viewHolder.mSimpleDraweeView.setImageURI(bean.getHeadImg());
        viewHolder.tv_tip_name.setText(bean.getUserName() + "正在拼单");
        viewHolder.tv_tip_person.setText("还差 " + bean.getNum() + " 人完成拼单");
        // Starts a countdown only on the first bind of this position and stores the parsed time on
        // the bean.
        setTimeToTextView(viewHolder, bean.getRemainTime(), position);
        // A recycled row may still show another entry's countdown, so it starts from this one's.
        if (startedPositions.contains(position)) {
            // Example: an entry whose time has reached 0 shows "00:00" and the finished label,
            // which also disables the click action below.
            viewHolder.tv_tip_time.setText("剩余:" + (bean.getTime() > 0 ? CommonUtil.getDateByTimeMillis("HH:mm", bean.getTime()) : "00:00"));
            viewHolder.tv_button.setText(bean.getTime() > 0 ? "拼单" : "已完成");
        }
        viewHolder.tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the button shows the join label. Any exception from the first
                // cast or call falls back to GoodsDetailByH5Activity.
                if ("拼单".equalsIgnoreCase(viewHolder.tv_button.getText().toString()))
                    try {
                        ((GoodsDetailActivity) context).showPingPopWindow(view, bean.getMergeNum());
                    } catch (Exception e) {
                        ((GoodsDetailByH5Activity) context).showPingPopWindow(view, bean.getMergeNum());
                    }
            }
        });
        return view;
    }

    private void setTimeToTextView(final ViewHold viewHolder, String remainTime, final int position) {
        // A position is only ever counted down by one thread.
        for (int i = 0; i < startedPositions.size(); i++) {
            if (position == startedPositions.get(i)) {
                return;
            }
        }
        long time = 0l;
        try {
            // remainTime is read as milliseconds. If it does not parse, the method returns before
            // recording the position, so a later bind tries again.
            time = Long.valueOf(remainTime);
        } catch (Exception e) {
            return;
        }
        final MergeBO bean = list.get(position);
        // The loop keeps this reference. When setList installs a new list, the comparison fails
        // and the thread stops.
        final List<Integer> started = startedPositions;
        bean.setTime(time);
        startedPositions.add(position);
        count++;
        LUtil.e(position + "执行次数:" + count);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Loops until stopAllThread or the next setList. After reaching zero it keeps
                // posting "00:00" every tick. Only a row that still shows this entry is written.
                while (shouldRun && started == startedPositions) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolder.bean == bean) {
                                String mergeTime = CommonUtil.getDateByTimeMillis("HH:mm", bean.getTime());
                                viewHolder.tv_tip_time.setText("剩余:" + mergeTime);
                            }
                        }
                    });
                    try {
                        // An interrupt only prints the trace, and the loop goes on.
                        Thread.sleep(delayTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Example: starting from 25000, the ticks leave 15000, then 5000. Then t is
                    // -5000, so the time is set to 0 and the row switches to "00:00" and the
                    // finished label.
                    long t = bean.getTime() - delayTime;
                    if (t > 0) {
                        bean.setTime(t);
                    } else {
                        bean.setTime(0);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (viewHolder.bean == bean) {
                                    viewHolder.tv_tip_time.setText("剩余:" + "00:00");
                                    viewHolder.tv_button.setText("已完成");
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Running threads see the flag only after their current sleep, so they can post once more for
     * up to one tick.
     */
    public void stopAllThread() {
        shouldRun = false;
    }

    class ViewHold {
        SimpleDraweeView mSimpleDraweeView;
        TextView tv_tip_person;
        TextView tv_tip_name;
        TextView tv_button;
        TextView tv_tip_time;
        MergeBO bean;
    }

}
