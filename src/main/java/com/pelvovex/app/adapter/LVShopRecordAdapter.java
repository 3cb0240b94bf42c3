package com.pelvovex.app.adapter;

import android.content.Context;

import com.pelvovex.app.bean.RecordListBO;

import java.util.List;

/**
 * 商家业绩记录列表适配器: the rows of the records list, filled through setList by
 * ShopAchievementActivity.
 */
public class LVShopRecordAdapter extends LVAllRecordAdapter {

    public LVShopRecordAdapter(Context context, List<RecordListBO> list) {
        super(context, list);
    }
}
