/*
 * Keeps one xUtils DbUtils handle, opened from the application context inside a lazily built
 * singleton, and offers save, query and delete calls for GoodsReadHistory rows. Every method
 * catches DbException and prints it, so callers never see a failure: writes do nothing and reads
 * return null.
 */
package com.pelvovex.app.util;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.pelvovex.app.common.App;
import com.pelvovex.app.entity.GoodsReadHistory;

import java.util.List;

public class DataBaseUtil {
    private static DataBaseUtil instance;
    /**
     * Opened when the singleton is first built, so App.context must already be set before the
     * first getInstance call.
     */
    private DbUtils dbUtils = DbUtils.create(App.context);

    public static DataBaseUtil getInstance() {
        if (instance == null) {
            synchronized (DataBaseUtil.class) {
                if (instance == null) {
                    instance = new DataBaseUtil();
                }
            }
        }
        return instance;
    }

    private DataBaseUtil() {
    }

    public void insertGoodsReadHistoryList(List<GoodsReadHistory> goodsReadHistories) {
        try {
            // saveOrUpdateAll inserts new rows and updates rows whose id already exists, so a
            // duplicate id overwrites instead of adding a row.
            dbUtils.saveOrUpdateAll(goodsReadHistories);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void insertGoodsReadHistory(GoodsReadHistory goodsReadHistories) {
        try {
            dbUtils.saveOrUpdate(goodsReadHistories);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<GoodsReadHistory> selectGoodsReadHistoryList() {
        List<GoodsReadHistory> list = null;
        try {
            list = dbUtils.findAll(GoodsReadHistory.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public GoodsReadHistory selectGoodsReadHistoryById(String id) {
        GoodsReadHistory list = null;
        try {
            // Gives null both when no row has this id and when the lookup threw.
            list = dbUtils.findById(GoodsReadHistory.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteGoodsReadHistoryById(String id) {
        try {
            dbUtils.deleteById(GoodsReadHistory.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
