/*
 * Shows why a payment to a merchant failed and lets the user either leave or go to the recharge
 * screen. initView wires the back icon and the action button to this listener. processLogic then
 * fills the reason text from the "reason" intent extra, so it relies on the views found in
 * initView.
 */
package com.pelvovex.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.home.RechargeActivity;
import com.pelvovex.app.base.BaseActivity;

public class PayFailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_button_back;

    private TextView tv_button;
    private TextView tv_reason;

    private String reason;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_fail);
        setStatusBar();
        setWindowStyle();

        iv_button_back = getViewById(R.id.iv_button_back);
        tv_button = getViewById(R.id.tv_button);
        tv_reason = getViewById(R.id.tv_reason);

        tv_button.setOnClickListener(this);
        iv_button_back.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // If the caller set no "reason" extra, this is null, and the concatenation below then
        // displays the text "null" after the label.
        this.reason = getIntent().getStringExtra("reason");

        tv_reason.setText("向商家付款失败原因:" + reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_button_back:
                finish();
                break;
            case R.id.tv_button:
                Intent i = new Intent(this, RechargeActivity.class);
                startActivity(i);
                finish();
                break;
        }
    }
}
