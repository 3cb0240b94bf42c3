/*
 * Callback that hands over the goods item and the id of its store.
 */
package com.pelvovex.app.listener;

import com.pelvovex.app.bean.GoodsParamItemBO;

/**
 * 宝贝评价监听
 */

public interface GoodsPingListener {
	public void onClickToPing(GoodsParamItemBO bo,String storeId);
}
