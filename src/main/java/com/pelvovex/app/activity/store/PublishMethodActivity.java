/*
 * Offers two ways to publish goods: the house row opens GoodsStorehouseActivity, and the scan row
 * starts the barcode CaptureActivity for a result. A returned scan string is sent with the current
 * user's id through NetWork.getGoodsByBarCode, with this activity as the DataListener that
 * receives the reply. On success the goods from the PublishGoodsBO are passed to
 * PublishGoodsActivity under the "goods" extra. On error the message is shown as a toast. The
 * loading indicator started before the request is stopped in both callbacks.
 */
package com.pelvovex.app.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.PublishGoodsBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.libzxing.activity.CaptureActivity;

/**
 * @Description 发布商品方式界面
 * 
 */
public class PublishMethodActivity extends BaseActivity implements View.OnClickListener, DataListener{

	private TitleBar mTitleBar;
	private LinearLayout ll_house;
	private LinearLayout ll_scan;
	/**
	 * Request code given to startActivityForResult and matched in onActivityResult.
	 */
	private final int SCANNER = 1;
	/**
	 * Event tag passed with the network request and checked in onSuccess. A reply carrying any
	 * other tag only stops the loading indicator.
	 */
	private final int getGoodsByBarCode = 2;
	private PublishGoodsBO mPublishGoodsBO; 
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish_method);
		setStatusBar();
		setWindowStyle();
		initTitle();
		ll_house = getViewById(R.id.ll_house);
		ll_scan = getViewById(R.id.ll_scan);
		ll_scan.setOnClickListener(this);
		ll_house.setOnClickListener(this);
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
		mTitleBar.tv_title.setText("发布商品");
		mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_scan://扫码发布
			gotoScanner();
			break;
		case R.id.ll_house://从仓库中选择
			gotoGoodsHouse();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳转到仓库选择界面
	 */
	private void gotoGoodsHouse() {
		Intent i = new Intent(this,GoodsStorehouseActivity.class);
		startActivity(i);
	}

	/**
	 * 跳转到扫描界面
	 */
	private void gotoScanner() {
		Intent i = new Intent(this, CaptureActivity.class);
		startActivityForResult(i, SCANNER);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNER:
			// A null Intent skips the lookup. resultCode is not consulted, so any returned Intent
			// leads to a request built from its "result" extra.
			if (data != null) {
				String result = data.getStringExtra("result");
				LUtil.e("结果:"+result);
				doGetGoodsByBarCodeRequest(result);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求根据扫码结果获取商品
	 * @param result 扫码结果
	 */
	private void doGetGoodsByBarCodeRequest(String result) {
		// Reads the logged-in user's id from the UserInfoManager singleton so it can be sent along
		// with the scanned code.
		String userId = UserInfoManager.getInstance().getUserInfoBO().getId();
		startLoading("正在处理...");
		NetWork.getGoodsByBarCode(getGoodsByBarCode, result, userId, this);
	}

	@Override
	public void onSuccess(int event_tag, Object object) {
		stopLoading();
		if (event_tag == getGoodsByBarCode) {
			// Stored in a field, although only its goods are forwarded.
			mPublishGoodsBO = (PublishGoodsBO) object;
			Intent i = new Intent(this,PublishGoodsActivity.class);
			i.putExtra("goods", mPublishGoodsBO.getGoods());
			startActivity(i);
		}
	}

	@Override
	public void onError(int event_tag, String msg) {
		stopLoading();
		showToast(msg);
	}
	
}
