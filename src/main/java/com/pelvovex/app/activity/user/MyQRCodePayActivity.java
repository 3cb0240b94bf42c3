/*
 * Shows the signed-in user's QR code with a back button. processLogic reads the code's URL string
 * from UserInfoManager, and QrCodeView renders it into the ImageView.
 */
package com.pelvovex.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.widget.QrCodeView;

public class MyQRCodePayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_qr_code;

    private ImageView iv_button_back;

    private String code;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_qrcode_pay);
        setStatusBar();
        setWindowStyle();
        iv_qr_code = getViewById(R.id.iv_qr_code);
        iv_button_back = getViewById(R.id.iv_button_back);
        iv_button_back.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // processLogic runs after initView here, so iv_qr_code is already bound when QrCodeView
        // receives it.
        code =UserInfoManager.getInstance().getUserInfoBO().getQrcodeUrl();
        new QrCodeView(this, iv_qr_code, code).createView();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_button_back:
                finish();
                break;
        }
    }

}
