/*
 * Backs the review form for an order, one row per ordered goods item, pairing each
 * OrderDetailDetail with the ReplyBO at the same index. Typing copies the comment text into that
 * ReplyBO, and star clicks set one of its two star counts and redraw the list. Each bind rebuilds
 * both star rows from those counts and derives the ReplyBO's star grade from their sum. The
 * ReplyBO list is therefore the form's result, filled in as the user edits.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.bean.OrderDetailDetail;
import com.pelvovex.app.bean.ReplyBO;

import java.util.List;

public class LVCommentsAdapter extends BaseAdapter {
    private List<OrderDetailDetail> list;
    /**
     * Index-aligned with list and at least as long, since each row reads replyList at its own
     * position.
     */
    private List<ReplyBO> replyList;
    private Context context;
    /**
     * Number of star icons built in each of the two star rows.
     */
    private final int  star_num=6;

    public LVCommentsAdapter(Context context, List<OrderDetailDetail> list, List<ReplyBO> replyList) {
        this.context = context;
        this.list = list;
        this.replyList=replyList;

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
            convertView = mInflater.inflate(R.layout.item_reply, null);
            viewHolder = new ViewHold();
            viewHolder.mSimpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.mSimpleDraweeView);
            viewHolder.et_comments = (EditText) convertView.findViewById(R.id.et_comments);
            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.ll_quality = (ViewGroup) convertView.findViewById(R.id.ll_quality);
            viewHolder.ll_service = (ViewGroup) convertView.findViewById(R.id.ll_service);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }

        final OrderDetailDetail bean = list.get(position);
        final ReplyBO bo=replyList.get(position);
        viewHolder.mSimpleDraweeView.setImageURI(bean.getGoods().getHeadImgUrl());
        viewHolder.tv_goodsName.setText(bean.getGoods().getName());

        // Lets the comment field wrap onto several lines instead of scrolling sideways.
        viewHolder.et_comments.setSingleLine(false);
        viewHolder.et_comments.setHorizontallyScrolling(false);
        // On every change the text is copied into the ReplyBO at this position. A recycled row
        // drops the watcher of the position it showed before and shows this position's text; the
        // same text is left alone so the cursor stays where it was.
        viewHolder.et_comments.removeTextChangedListener(viewHolder.watcher);
        if (!TextUtils.equals(viewHolder.et_comments.getText(), bo.getReply())) {
            viewHolder.et_comments.setText(bo.getReply());
        }
        viewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both callbacks store the same full text, so the ReplyBO holds the latest comment
                // after every change.
                replyList.get(position).setReply(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                replyList.get(position).setReply(s.toString());
            }
        };
        viewHolder.et_comments.addTextChangedListener(viewHolder.watcher);

        // The grade comes from the sum of both star counts: under 4 is bad, 4 to 7 is normal, 8
        // and up is good; e.g. 3 and 4 sum to 7, giving normal. It is recomputed on every bind,
        // and star clicks redraw, so it follows each change.
        if(bo.getStarNum_fw()+bo.getStarNum_zl()<4){
            bo.setStar("bad");
        }else if(bo.getStarNum_fw()+bo.getStarNum_zl()<8){
            bo.setStar("normal");
        }else{
            bo.setStar("good");
        }
        // Recycled rows still hold the star views of their last bind, so they are cleared before
        // six new ones are added.
        if(viewHolder.ll_quality!=null){
            viewHolder.ll_quality.removeAllViews();
        }
        if(viewHolder.ll_service!=null){
            viewHolder.ll_service.removeAllViews();
        }

        // One shared params object, 50 by 50 pixels with 8 pixel margins, is given to every star
        // view.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(50,50);
        lp.setMargins(8,8,8,8);
        for(int i=0;i<star_num;i++){
            ImageView v=new ImageView(context);
            // Stars below the count get the filled icon; with a count of 2, stars 0 and 1 are
            // filled and 2 to 5 are not.
            if(i<bo.getStarNum_zl()){
                v.setBackgroundResource(R.mipmap.ic_follow);
            }else{
                v.setBackgroundResource(R.mipmap.ic_collection);
            }
            v.setLayoutParams(new ViewGroup.LayoutParams(20,20));
            // This replaces the 20 by 20 params set just before, so each star is 50 by 50.
            v.setLayoutParams(lp);
            v.setTag(i);
            viewHolder.ll_quality.addView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the star's index, so clicking the third star (tag 2) sets the
                    // count to 3; any click sets a count of at least 1.
                    int num=(int)v.getTag();
                    num+=1;
                    replyList.get(position).setStarNum_zl(num);
                    notifyDataSetChanged();
                }
            });
        }

        // Same construction as the quality row, driven by the other star count.
        for(int i=0;i<star_num;i++){
            ImageView v=new ImageView(context);
            if(i<bo.getStarNum_fw()){
                v.setBackgroundResource(R.mipmap.ic_follow);
            }else{
                v.setBackgroundResource(R.mipmap.ic_collection);
            }
            v.setLayoutParams(new ViewGroup.LayoutParams(20,20));
            v.setLayoutParams(lp);
            v.setTag(i);
            viewHolder.ll_service.addView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index plus one becomes the new count, and the redraw refreshes the icons and
                    // the grade.
                    int num=(int)v.getTag();
                    num+=1;
                    replyList.get(position).setStarNum_fw(num);
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    class ViewHold {
        SimpleDraweeView mSimpleDraweeView;
        EditText et_comments;
        TextWatcher watcher;
        TextView tv_goodsName;
        ViewGroup ll_quality,ll_service;
    }

}
