/*
 * Adds a new delivery address, or edits one passed in the launching Intent under the "AddressBO"
 * extra. initView reads that extra first, so initTitle and initDataToView can pick add or edit
 * mode by whether mAddressBO is null. In add mode an empty AddressBO is created, so doRequest
 * always has an object to fill. MyAddressPicker writes the chosen region into tv_address_choose
 * through onAddressChange. The confirm button fills the bean from the fields and sends it with
 * NetWork.addAddr; onSuccess closes the screen, while onError keeps it open and shows the message.
 */
package com.pelvovex.app.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.AddressBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.widget.MyAddressPicker;
import com.pelvovex.app.widget.picker.address.ChooseAddressWheel;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener
        , ChooseAddressWheel.OnAddressChangeListener, DataListener {

    private Button btn_ensure;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address_detail;
    private TextView tv_address_choose;
    private TitleBar mTitleBar;

    private UserInfoBO mUserInfoBO;
    private AddressBO mAddressBO;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address_edit);
        setStatusBar();
        setWindowStyle();
        // Must run before initTitle and initDataToView, because both branch on whether mAddressBO
        // is null.
        initDataByIntent();
        initTitle();

        btn_ensure = getViewById(R.id.btn_ensure);
        et_name = getViewById(R.id.et_name);
        et_phone = getViewById(R.id.et_phone);
        et_address_detail = getViewById(R.id.et_address_detail);
        tv_address_choose = getViewById(R.id.tv_address_choose);

        tv_address_choose.setOnClickListener(this);
        btn_ensure.setOnClickListener(this);

        // Runs after the views are looked up, since in edit mode it writes into them.
        initDataToView();
        setEditTextInput();

    }

    /**********************************************************************************************
     * 限制电话号码输入框的字符个数
     */
    private int maxLen = 11;
    /**
     * Caps the phone field at maxLen (11) characters by cutting the text back inside the watcher,
     * keeping the cursor where it was when that position still exists.
     */
    private void setEditTextInput() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /** 得到输入框内容 */
                Editable editable = et_phone.getText();
                /** 得到输入框长度 */
                int len = editable.length();
                /** 如果超出最大值 */
                if (len > maxLen) {
                    /** 得到光标 */
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    /** 截取新字符串 */
                    String newStr = str.substring(0, maxLen);
                    // setText fires this watcher again, but the new length is 11, not above
                    // maxLen, so the second pass does nothing. Example: pasting 13 digits with the
                    // cursor at 13 keeps the first 11 and moves the cursor to 11.
                    et_phone.setText(newStr);
                    /** 获取截取后的输入框内容 */
                    editable = et_phone.getText();
                    /** 获取新字符串长度 */
                    int newLen = editable.length();
                    /** 光标位置超出新长度时 */
                    if (selEndIndex > newLen) {
                        // Clamps the cursor so setSelection never gets an index past the end of
                        // the shortened text.
                        selEndIndex = editable.length();
                    }
                    /** 设置光标 */
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //判断mAddressBO是否为空，若不为空，则显示其内容
    private void initDataToView() {
        if (mAddressBO == null) {
            mAddressBO = new AddressBO();
        } else {
            // The "" + prefix turns each getter's value into a String before setText.
            et_name.setText("" + mAddressBO.getName());
            et_phone.setText("" + mAddressBO.getPhone());
            // In edit mode the whole stored address goes into the region view. That address is
            // what doRequest built as region text plus detail. et_address_detail is left empty.
            tv_address_choose.setText("" + mAddressBO.getAddr());
            // The button label marks edit mode; the same doRequest path runs for both modes.
            btn_ensure.setText("保存修改");
        }
    }

    //获取intent传过来的数据
    private void initDataByIntent() {
        // Null when the screen is started without the extra, as AddressManageActivity's add button
        // does.
        mAddressBO = (AddressBO) getIntent().getSerializableExtra("AddressBO");
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        if (mAddressBO != null) {
            mTitleBar.tv_title.setText("修改地址");
        } else {
            mTitleBar.tv_title.setText("添加地址");
        }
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
        mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address_choose:
                // The picker gets the clicked view, and this activity is registered as its
                // listener, so the choice comes back through onAddressChange.
                MyAddressPicker picker = new MyAddressPicker(this, v);
                picker.addListener(this);
                picker.showPicker();
                break;
            case R.id.btn_ensure:
                doRequest();
                break;
            default:
                break;
        }
    }

    //提交请求
    private void doRequest() {
        // The region text still equals the placeholder only if no region was picked yet; the
        // request is then not sent.
        if ("请选择省市区".equalsIgnoreCase(tv_address_choose.getText().toString())) {
            showToast("请选择地区");
        } else {
            // The region text and the detail text are joined with no separator, e.g. "A,B,C" +
            // "Room 5" gives "A,B,CRoom 5".
            mAddressBO.setAddr(tv_address_choose.getText().toString() + et_address_detail.getText().toString());
            mAddressBO.setFlag("0");
            mAddressBO.setName(et_name.getText().toString());
            mAddressBO.setPhone(et_phone.getText().toString());
            // mUserInfoBO is filled in processLogic; this line reads it.
            mAddressBO.setUserId(mUserInfoBO.getId());
            startLoading("正在提交...");
            // addAddr (200) comes back as event_tag, but neither onSuccess nor onError here looks
            // at it.
            NetWork.addAddr(addAddr, mAddressBO, this);
        }
    }

    @Override
    public void onAddressChange(String province, String city, String district) {
        // Joins the three parts with commas. The text then no longer matches the placeholder
        // checked in doRequest.
        tv_address_choose.setText(province + "," + city + "," + district);
    }


    private final int addAddr = 200;

    @Override
    public void onSuccess(int event_tag, Object data) {
        stopLoading();
        showToast("提交成功");
        // The list screen reloads when it comes back to the front.
        finish();
    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        showToast(msg);
    }
}
