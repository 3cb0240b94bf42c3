/*
 * Lets a logged-in user recommend a new member. It shows a QR code of a registration link built
 * from the user's id and submits a form of phone, name, password and region. The region comes only
 * from the address picker, whose callback fills addr, and doRequest refuses to submit until addr
 * and all three text fields are set. The server reply returns through the DataListener callbacks
 * under tag referMember.
 */
package com.pelvovex.app.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.common.Api;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.widget.MyAddressPicker;
import com.pelvovex.app.widget.QrCodeView;
import com.pelvovex.app.widget.picker.address.ChooseAddressWheel;

public class SpreadActivity extends BaseActivity implements View.OnClickListener,
        DataListener, ChooseAddressWheel.OnAddressChangeListener {

    private SimpleDraweeView mImageView;
    private String code;
    private String name;
    private String pwd;
    private String addr;
    private String useId;
    private String qrcodeUrl;
    private TextView tv_button_ensure;
    private EditText et_pwd, et_name, et_phone;
    private TextView tv_button_area;
    private ImageView iv_back;
    /**
     * Event tag passed to NetWork.referMember and matched in onSuccess; a success under any other
     * tag only hides the loading indicator.
     */
    private final int referMember = 200;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_spread);
        setStatusBar();
        setWindowStyle();
        mImageView = getViewById(R.id.mImageView);
        tv_button_ensure = getViewById(R.id.tv_button_ensure);
        tv_button_area = getViewById(R.id.tv_button_area);
        et_pwd = getViewById(R.id.et_pwd);
        et_name = getViewById(R.id.et_name);
        et_phone = getViewById(R.id.et_phone);
        iv_back = getViewById(R.id.iv_back);
        // Both values are read once from the cached user when the view is built; the QR code in
        // processLogic is built from useId, not from qrcodeUrl.
        qrcodeUrl = UserInfoManager.getInstance().getUserInfoBO().getQrcodeUrl();
        useId = UserInfoManager.getInstance().getUserInfoBO().getId();

        tv_button_ensure.setOnClickListener(this);
        tv_button_area.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The user id is appended directly to Api.appRegister, with no separator or encoding added
        // here.
        String url = Api.appRegister+useId;
        new QrCodeView(this, mImageView, url).createView();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button_ensure:
                doRequest();
                break;
            case R.id.tv_button_area:
                MyAddressPicker picker = new MyAddressPicker(this, v);
                picker.addListener(this);
                picker.showPicker();
                break;
        }
    }

    private void doRequest() {
        // addr stays null until the picker reports a choice, so an untouched region blocks
        // submission just like an empty text field.
        if (TextUtils.isEmpty(et_phone.getText()) || addr == null ||
                TextUtils.isEmpty(et_pwd.getText()) || TextUtils.isEmpty(et_name.getText())) {
            showToast("请完善表单");
            return;
        }
        startLoading("正在加载...");
        NetWork.referMember(referMember, useId, et_phone.getText().toString(),
                et_name.getText().toString(), et_pwd.getText().toString(), addr, this);
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        stopLoading();
        switch (event_tag) {
            case referMember:
                // The form is not cleared here, so tapping the button again resends the same data.
                showToast("推荐会员成功");
                break;
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        showToast(msg);
    }

    @Override
    public void onAddressChange(String province, String city, String district) {
        // The label and the request value use the same comma-joined form; a province, city and
        // district of A, B and C give "A,B,C".
        tv_button_area.setText(province + "," + city + "," + district);
        addr = province + "," + city + "," + district;
    }
}
