/*
 * Shows the merchant's store home page, filling its figures from two sources: the ShopBO passed in
 * the launching Intent under "shop" and the logged-in user from UserInfoManager. The shop supplies
 * the logo, name and money totals, and the user supplies the commission figures. initView looks up
 * the views and sends every tile to onClick, and processLogic then fills them. Each tile opens a
 * store or account screen. The two add-goods tiles start a scanner with request code SCANNER, and
 * onActivityResult forwards the scanned text to AddGoodsActivity.
 */
package com.pelvovex.app.activity.role;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.account.RecordListActivity;
import com.pelvovex.app.activity.account.WithdrawalMerchantActivity;
import com.pelvovex.app.activity.home.RechargeActivity;
import com.pelvovex.app.activity.store.AddGoodsActivity;
import com.pelvovex.app.activity.store.GoodsManageActivity;
import com.pelvovex.app.activity.store.GoodsStorehouseActivity;
import com.pelvovex.app.activity.store.OfflineReportActivity;
import com.pelvovex.app.activity.store.PublishMethodActivity;
import com.pelvovex.app.activity.store.ReportRecordActivity;
import com.pelvovex.app.activity.store.SellerOrderActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.ShopBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.libzxing.activity.CaptureActivity;

public class MyStoreActivity extends BaseActivity implements View.OnClickListener, DataListener {
    private ImageView iv_button_back;
    private SimpleDraweeView iv_head;
    private TextView tv_storeName, tv_balance, tv_balanceMonth, tv_employeeToGetOut, tv_employeeMonth;
    private LinearLayout ll_money_change, ll_recharge, ll_getMoney, ll_addGoods, ll_zyj;
    private RelativeLayout rl_reportCase, rl_report_record, rl_onlineOrder, rl_goodsManage, rl_addGoods, rl_publishGoods, rl_goodsHouse;
    /**
     * Both objects are set once in processLogic and are then read by the display code and by
     * onClick.
     */
    private ShopBO mShopBO;
    private UserInfoBO mUserInfoBO;
    private String userId;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The content view must be set before any getViewById call, since each lookup searches
        // this layout.
        setContentView(R.layout.activity_my_store);
        setWindowStyle();
        setStatusBar();
        iv_button_back = getViewById(R.id.iv_button_back);
        iv_head = getViewById(R.id.iv_head);
        tv_storeName = getViewById(R.id.tv_storeName);
        tv_balance = getViewById(R.id.tv_balance);
        tv_balanceMonth = getViewById(R.id.tv_balanceMonth);
        tv_employeeMonth = getViewById(R.id.tv_employeeMonth);
        ll_money_change = getViewById(R.id.ll_money_change);
        tv_employeeToGetOut = getViewById(R.id.tv_employeeToGetOut);
        rl_reportCase = getViewById(R.id.rl_reportCase);
        rl_report_record = getViewById(R.id.rl_report_record);
        rl_onlineOrder = getViewById(R.id.rl_onlineOrder);
        rl_addGoods = getViewById(R.id.rl_addGoods);
        rl_goodsHouse = getViewById(R.id.rl_goodsHouse);
        rl_goodsManage = getViewById(R.id.rl_goodsManage);
        rl_publishGoods = getViewById(R.id.rl_publishGoods);
        ll_addGoods = getViewById(R.id.ll_addGoods);
        ll_recharge = getViewById(R.id.ll_recharge);
        ll_getMoney = getViewById(R.id.ll_getMoney);
        ll_zyj = getViewById(R.id.ll_zyj);

        // Every tile routes to the single onClick below, which switches on the view id. The tv_
        // fields are only displayed and get no listener.
        iv_button_back.setOnClickListener(this);
        rl_reportCase.setOnClickListener(this);
        rl_report_record.setOnClickListener(this);
        rl_onlineOrder.setOnClickListener(this);
        ll_addGoods.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_getMoney.setOnClickListener(this);
        ll_money_change.setOnClickListener(this);
        rl_addGoods.setOnClickListener(this);
        rl_goodsManage.setOnClickListener(this);
        rl_publishGoods.setOnClickListener(this);
        rl_goodsHouse.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        ll_zyj.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Expects a ShopBO under the key "shop" in the launching Intent. The user comes from the
        // shared UserInfoManager, not from the Intent.
        mShopBO = (ShopBO) getIntent().getSerializableExtra("shop");
        mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
        userId = mUserInfoBO.getId();
        // The shop logo is used only when it is non-null and contains "http". For example, a logo
        // of "/img/logo.png" has no "http", so the user's head image is shown instead.
        if (mShopBO.getLogoUrl() != null && mShopBO.getLogoUrl().contains("http")) {
            iv_head.setImageURI("" + mShopBO.getLogoUrl());
        } else {
            iv_head.setImageURI("" + mUserInfoBO.getHeadImgUrl());
        }
        tv_storeName.setText(mShopBO.getName());
        // Shop totals come from mShopBO, while the two commission fields come from the user.
        tv_balance.setText(mShopBO.getTotalMoney());
        tv_balanceMonth.setText(mShopBO.getMonthMoney());
        tv_employeeToGetOut.setText(mUserInfoBO.getComsYes());
        tv_employeeMonth.setText(mUserInfoBO.getMonthComs());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_button_back:
                finish();
                break;
            case R.id.iv_head:
                // i is declared in this case and reassigned in later cases. That compiles because
                // the whole switch body is one scope and each case assigns i before using it. The
                // shop is sent under the key "ShopBO", not the "shop" key this activity reads.
                Intent i = new Intent(this, ShopInfoActivity.class);
                i.putExtra("ShopBO", mShopBO);
                startActivity(i);
                break;
            case R.id.ll_recharge:
                i = new Intent(this, RechargeActivity.class);
                startActivity(i);
                break;
            case R.id.ll_zyj:
                i = new Intent(this, RecordListActivity.class);
                i.putExtra("type", "payment");
                startActivity(i);
                break;
            // ll_addGoods and rl_addGoods both start the same scan-then-add flow.
            case R.id.ll_addGoods:
                gotoScanner();
                break;
            case R.id.ll_money_change:
                i = new Intent(this, MoneyConversionActivity.class);
                startActivity(i);
                break;
            case R.id.ll_getMoney:
                i = new Intent(this, WithdrawalMerchantActivity.class);
                startActivity(i);
                break;
            case R.id.rl_addGoods:
                gotoScanner();
                break;
            case R.id.rl_goodsHouse:
                i = new Intent(this, GoodsStorehouseActivity.class);
                i.putExtra("isOnlyWatch", true);
                startActivity(i);
                break;
            case R.id.rl_publishGoods:
                i = new Intent(this, PublishMethodActivity.class);
                startActivity(i);
                break;
            case R.id.rl_goodsManage:
                i = new Intent(this, GoodsManageActivity.class);
                startActivity(i);
                break;
            case R.id.rl_onlineOrder:
                i = new Intent(this, SellerOrderActivity.class);
                startActivity(i);
                break;
            case R.id.rl_reportCase:
                i = new Intent(this, OfflineReportActivity.class);
                startActivity(i);
                break;
            case R.id.rl_report_record:
                i = new Intent(this, ReportRecordActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Request code that ties the launch in gotoScanner to the matching case in onActivityResult.
     */
    private final int SCANNER = 1;

    /**
     * Started for a result rather than plainly, so the scanned text comes back through
     * onActivityResult.
     */
    private void gotoScanner() {
        Intent i = new Intent(MyStoreActivity.this, CaptureActivity.class);
        startActivityForResult(i, SCANNER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCANNER:
                // A null data Intent skips the add-goods screen. Otherwise the "result" extra is
                // forwarded as "code", even when that extra is null.
                if (data != null) {
                    String result = data.getStringExtra("result");
                    Intent i = new Intent(this, AddGoodsActivity.class);
                    i.putExtra("code", result);
                    startActivity(i);
                }
                break;
            default:
                break;
        }
        // The super call runs after the local handling for every request code, so codes this
        // activity does not own still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        // Closes loading for any event tag; the result object is not examined.
        endLoading();
    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        showToast(msg);
    }

    /**
     * Shared by both callbacks so that success and failure end loading the same way.
     */
    private void endLoading() {
        stopLoading();
        CommonUtil.emptyMethod(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(this);
    }
}
