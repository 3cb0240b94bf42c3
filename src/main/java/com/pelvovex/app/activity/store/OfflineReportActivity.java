/*
 * Collects an offline order for a buyer (phone number, goods name, unit price, quantity and
 * payment type) and sends it with NetWork.lineOrder. Typing an 11-character phone number looks the
 * buyer up and shows their nickname and hxf balance. The price and quantity watchers, and picking
 * a payment type, recompute the total and a service fee at feeRate. A payment type can only be
 * picked once canSubmit passes, and submitting needs both a type and a second pass of canSubmit.
 * Replies come back to onSuccess or onError keyed by the request's event tag.
 */
package com.pelvovex.app.activity.store;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.BaseInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.view.TitleBar;

import java.text.DecimalFormat;

/**
 * Offline order declaration: buyer phone, goods name, unit price, quantity and payment type. Total
 * and service fee are shown using feeRate.
 */
public class OfflineReportActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private TitleBar mTitleBar;

    private EditText et_phone, et_goodsName,et_goodsPrice,et_goodsNum;     //手机号,商品名称,商品单价,商品数量
    private TextView tv_service,tv_total,tv_hxf,tv_nickName;   //服务费用,金额合计,hxf余额,用户昵称
    private ImageView iv_check_hxf ,iv_check_xj;               //hxf选择，现金选择
    private Button btn_submit;                      //提交

    /**
     * Also sent to the server as text, so cash goes out as "2" and hxf as "4"; 0 blocks
     * submission.
     */
    private int type = 0;                           //0:无选择  2:现金  4:hxf

    private final int type_xj = 0x2;
    private final int type_hxf = 0x4;

    /**
     * Event tags that route replies in onSuccess and onError.
     */
    private final int lineOrder = 200;              //线下订单申报
    private final int getUserByPhone = 2;           //获取用户hxf余额

    private String userId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_offline_report);
        setStatusBar();
        setWindowStyle();
        initTitle();
        et_phone = getViewById(R.id.et_phone);
        et_goodsName = getViewById(R.id.et_goodsName);
        et_goodsPrice = getViewById(R.id.et_goodsPrice);
        et_goodsNum = getViewById(R.id.et_goodsNum);
        et_phone = getViewById(R.id.et_phone);
        tv_service = getViewById(R.id.tv_service);
        tv_total = getViewById(R.id.tv_total);
        tv_hxf= getViewById(R.id.tv_hxf);
        tv_nickName = getViewById(R.id.tv_nickName);
        iv_check_hxf = getViewById(R.id.iv_check_hxf);
        iv_check_xj = getViewById(R.id.iv_check_xj);
        btn_submit = getViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        iv_check_hxf.setOnClickListener(this);
        iv_check_xj.setOnClickListener(this);


        addTextWatchers();
        setImageCheck();

    }

    private void addTextWatchers() {

        // Fires a lookup each time an edit leaves exactly 11 characters; shorter or longer text
        // sends nothing.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null && s.toString().length() != 0){
                    String phone = s.toString();
                    if(phone.length() == 11){
                        //查询用户信息
                        doBaseInfoRequest();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_goodsPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is ignored, so goodsPrice keeps its last non-empty value after the
                // field is cleared. Nothing is shown until a quantity has also been typed.
                if(s != null && s.toString().length() != 0){
                    goodsPrice = s.toString();
                    if(goodsNum!= null){
                        LUtil.e("goodsPrice:"+goodsPrice+"*"+"goodsNum:"+goodsNum);
                        String total;
                        String service = "数值不合法";
                        // service keeps its invalid-value text if parsing fails, matching total.
                        try{
                            double num = Double.valueOf(goodsNum);
                            double price = Double.valueOf(goodsPrice);
                            // Both values are rounded to two decimals; for example, price 10 and
                            // quantity 3 give total 30.00 and service 2.40.
                            total = fnum.format(num*price);
                            service = fnum.format(num*price*feeRate);
                        }catch (Exception e){
                            total = "数值不合法";
                        }

                        tv_total.setText(total);

                        // A fee that rounds to 0.00 is shown as less than one cent: price 0.05
                        // with quantity 1 gives 0.004, which formats as 0.00.
                        if((service.contains("E") && service.contains("-") || "0.00".equalsIgnoreCase(service))){
                            tv_service.setText("小于一分钱");
                        }else{
                            tv_service.setText(service);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_goodsNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the price watcher but is keyed on quantity, and the values are printed
                // unformatted through Double.toString, so price 10 and quantity 3 show total 30.0.
                if(s != null && s.toString().length() != 0){
                    goodsNum = s.toString();
                    if(goodsPrice != null){
                        LUtil.e("goodsPrice:"+goodsPrice+"*"+"goodsNum:"+goodsNum);
                        try{
                            double num = Double.valueOf(goodsNum);
                            double price = Double.valueOf(goodsPrice);
                            double total = num*price;
                            tv_total.setText(total+"");
                            tv_service.setText(feeRate*total+"");
                        }catch (NumberFormatException e){
                            tv_total.setText("数值不合法");
                            tv_service.setText("数值不合法");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Last non-empty texts of the price and quantity fields. The two watchers share them, so each
     * can compute once the other has a value.
     */
    private String goodsPrice;
    private String goodsNum;
    /**
     * Looks the buyer up by the phone field's current text. The reply fills the nickname and hxf
     * balance in onSuccess, or the not-registered text in onError.
     */
    private void doBaseInfoRequest() {
        startLoading("正在加载...");
        NetWork.getUserByPhone(getUserByPhone,et_phone.getText().toString(),this);
    }

    /**
     * Keeps the two payment images in step with type: at most one is selected, and none while type
     * is 0.
     */
    private void setImageCheck() {
        switch (type){
            case type_xj:
                iv_check_xj.setSelected(true);
                iv_check_hxf.setSelected(false);
                break;
            case type_hxf:
                iv_check_xj.setSelected(false);
                iv_check_hxf.setSelected(true);
                break;
            default:
                iv_check_xj.setSelected(false);
                iv_check_hxf.setSelected(false);
                break;
        }
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.tv_title.setText("线下订单申报");
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
    }

    /**
     * Empty fields are checked before the phone format, so an empty phone shows the fill-in
     * message rather than the invalid-number one.
     */
    private boolean canSubmit(){
        if(isEditTextNull(et_phone) || isEditTextNull(et_goodsName) || isEditTextNull(et_goodsPrice) || isEditTextNull(et_goodsNum)){
            showToast("请先完善表单信息");
            return false;
        }

        if(!CommonUtil.isMobile(et_phone.getText().toString())){
            showToast("输入手机号不合法");
            return false;
        }
        return true;
    }

    /**
     * Only an empty string counts as empty; text made of spaces passes.
     */
    private boolean isEditTextNull(EditText mEditText){
        return (mEditText.getText() == null || mEditText.getText().toString() == null || "".equalsIgnoreCase(mEditText.getText().toString()));

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // A payment type can only have been picked after canSubmit passed. The form may
                // have changed since, so it is checked again here.
                if(type ==0){
                    showToast("请选择报单方式");
                }else if(canSubmit()){
                    doReportRequest();
                }

                break;
            // Choosing a type first needs a complete, valid form; it then shows the fee and marks
            // the chosen image.
            case R.id.iv_check_xj:
                if(canSubmit()){
                    type = type_xj;
                    //计算价格
                    showTotalAndServiceFee();

                    setImageCheck();
                }

                break;
            case R.id.iv_check_hxf:
                if(canSubmit()){
                    type = type_hxf;
                    //计算价格
                    showTotalAndServiceFee();
                    setImageCheck();
                }

                break;
        }
    }

    /**
     * Formats to at least one integer digit and exactly two decimals; for example, 0.004 becomes
     * 0.00.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    /**
     * Service fee as a share of the total, 8 percent.
     */
    private double feeRate = 0.08;
    /**
     * Reads the fields directly rather than goodsPrice and goodsNum, and prints unformatted
     * doubles. Price 10 and quantity 3 give total 30.0 and a service value near 2.4 that may carry
     * extra digits.
     */
    private void showTotalAndServiceFee() {
        try{
            double price = Double.valueOf(et_goodsPrice.getText().toString());
            double num = Double.valueOf(et_goodsNum.getText().toString());
            double total = price*num;
            double service = total*feeRate;
            tv_total.setText(total+"");
            tv_service.setText(service+"");
        }catch (NumberFormatException e){
            tv_total.setText("数值不合法");
            tv_service.setText("数值不合法");
        }
    }

    /**
     * Sends the user id, buyer phone, goods name, type code, price and quantity, using the fields'
     * raw texts.
     */
    private void doReportRequest() {
        startLoading("正在提交...");
        NetWork.lineOrder(lineOrder,userId,et_phone.getText().toString(),et_goodsName.getText().toString(),type+"",et_goodsPrice.getText().toString(),et_goodsNum.getText().toString(),this);
    }


    @Override
    public void onSuccess(int event_tag, Object object) {
        stopLoading();
        switch (event_tag){
            // A successful declaration closes the screen.
            case lineOrder:
                showToast("报单成功");
                finish();
                break;
            case getUserByPhone:
                BaseInfoBO bean = (BaseInfoBO) object;
                tv_nickName.setText(bean.getUserName()+"");
                tv_hxf.setText(bean.getHxf()+"");
                break;
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        showToast(msg);
        // Only a failed buyer lookup changes the form, marking the phone as unregistered and the
        // balance as -.
        switch (event_tag){
            case getUserByPhone:
                tv_nickName.setText("该手机号尚未注册");
                tv_hxf.setText("-");
                break;
        }
    }

}
