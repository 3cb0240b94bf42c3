/*
 * Confirms a completed payment and offers a button that leads to the order list. It shows the
 * current time, the amount and store name passed in the intent, and a label for the payment
 * method. initView finds the views and wires the title bar and the button. processLogic fills
 * those views, so it depends on those lookups having run first.
 */
package com.pelvovex.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.MyOrderActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private Button btn_check_order;
    private TextView tv_time;
    private TextView tv_money;
    private TextView tv_storeName;
    private TextView tv_payWay;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_success);
        setStatusBar();
        setWindowStyle();
        initTitle();

        btn_check_order = getViewById(R.id.btn_check_order);
        tv_time = getViewById(R.id.tv_time);
        tv_money = getViewById(R.id.tv_money);
        tv_storeName = getViewById(R.id.tv_storeName);
        tv_payWay = getViewById(R.id.tv_payWay);

        btn_check_order.setOnClickListener(this);
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("支付成功");
        // The right title icon is hidden with INVISIBLE rather than GONE, so it still keeps its
        // space in the bar.
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);

        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        // The time shown is when this screen fills its views, not a time sent by the caller; the
        // epoch milliseconds are passed in as a string.
        tv_time.setText(CommonUtil.times(System.currentTimeMillis() + ""));
        tv_money.setText(getIntent().getStringExtra("money"));
        tv_storeName.setText(getIntent().getStringExtra("storeName"));

        // A missing "type" extra defaults to 3 and so shows the third label. Codes 1, 2, 3 and 5
        // each have their own label, and any other value, such as 4, falls through to the default.
        switch (getIntent().getIntExtra("type", 3)) {
            case 1: tv_payWay.setText("微信支付"); break;
            case 2: tv_payWay.setText("现金支付"); break;
            case 3: tv_payWay.setText("余额支付"); break;
            case 5: tv_payWay.setText("支付宝"); break;
            default: tv_payWay.setText("其他方式支付"); break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_order:
                Intent i = new Intent(this, MyOrderActivity.class);
                i.putExtra("type", 505);
                startActivity(i);
                finish();
                break;
        }
    }
}
