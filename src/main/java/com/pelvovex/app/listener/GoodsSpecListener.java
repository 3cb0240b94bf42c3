/*
 * Callback that hands over the GoodsParamItemBO chosen as the spec.
 */
package com.pelvovex.app.listener;

import com.pelvovex.app.bean.GoodsParamItemBO;

/**
 * 宝贝规格选定监听
 */

public interface GoodsSpecListener {
	public void onSpecChoose(GoodsParamItemBO bo);
}
