/*
 * Collects the documents and address needed to apply for one of five roles, then submits the
 * application and pays for it by account balance or Alipay. The "type" intent extra picks the
 * role, which decides the visible sections, the fields submit requires and the address format.
 * Each image slot opens a gallery picker keyed by its view id, uploads the picked file, and stores
 * the returned URL in mUpgradeRoleBO. Every network reply reaches onSuccess or onError, told apart
 * by its tag, and the submit reply leads to either a balance confirm-and-password flow or an
 * Alipay PayTask whose outcome comes back through mHandler.
 */
package com.pelvovex.app.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alipay.sdk.app.PayTask;
import com.amap.api.services.core.PoiItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.ImageBean;
import com.pelvovex.app.bean.PayBO;
import com.pelvovex.app.bean.UpgradeRoleBO;
import com.pelvovex.app.bean.ZFBBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.PayResult;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PasswordPopListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.app.view.PasswordInputPopWindow;
import com.pelvovex.app.widget.MyAddressPicker;
import com.pelvovex.app.widget.picker.address.ChooseAddressWheel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请升级角色（代理、商家、推荐商）
 */
public class UpgradeRoleActivity extends BaseActivity implements View.OnClickListener, DataListener, PopDialogListener, PasswordPopListener, ChooseAddressWheel.OnAddressChangeListener {
    /**
     * setPayType and setViewByType use these views without null checks, so they must be bound
     * before either runs.
     */
    private Toolbar mToolbar;
    private TextView tv_title, tv_submit, tv_address, tv_location;
    private EditText et_address;
    private TextView tv_tip1, tv_tip2, tv_tip3;
    /**
     * Each slot's view id also serves as its gallery request code, its permission request code and
     * its upload tag, so onSuccess and the gallery callback switch on the same ids.
     */
    private SimpleDraweeView mSimpleDraweeView_1, mSimpleDraweeView_2, mSimpleDraweeView_3;
    private SimpleDraweeView mSimpleDraweeView_4, mSimpleDraweeView_5;
    /**
     * Which sections are hidden depends on the role: setViewByType hides mLinearLayout4 only for
     * merchants, sections 1-2 for agents, and sections 1-3 for tjs.
     */
    private LinearLayout mLinearLayout1, mLinearLayout2, mLinearLayout3, mLinearLayout4;
    private ImageView iv_check_ye, iv_check_zfb, iv_location;
    private TextView tv_check_zfb, tv_check_ye;
    private RelativeLayout rl_zfb, rl_ye;

    /**
     * Builds up the application: image URLs arrive one at a time from upload replies, while the
     * address and detail are copied in at submit time.
     */
    private UpgradeRoleBO mUpgradeRoleBO;
    private String userId;
    /**
     * Holds the balance-payment order from the upgrade reply; submitPassword reads its id, and
     * only the balance branch of onSuccess sets it and opens the flow that leads there.
     */
    private PayBO mPayBO;
    /**
     * Holds the Alipay reply whose order string goes to PayTask.
     */
    private ZFBBO mZFBBO;
    /**
     * Rebuilt on every tap of tv_address.
     */
    private MyAddressPicker picker;
    private ImageView iv_rule_dl, iv_rule_tjs;

    //支付方式: 1 余额支付  2 支付宝支付
    private int pay = 2;


    //申请的类型: 1 省代理 2 市代理 3 区代理 4 商家 5 推荐商
    private final int xfs = 4;

    private final int tjs = 5;

    /**
     * Agent levels; for dl_city the district wheel is dropped and the address is stored as
     * "province,city" only.
     */
    private final int dl_province = 1;
    private final int dl_city = 2;
    private final int dl_area = 3;
    /**
     * Replaced in processLogic by the "type" extra, with merchant (4) as the default. A value
     * outside 1-5 leaves every section visible and skips submit validation.
     */
    private int type = xfs;


    //网络请求标识
    private final int upgradeRole = 200;

    /**
     * Event tags share onSuccess's switch with the image view ids, so they must not equal any of
     * those ids.
     */
    private final int completeReplyUser = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upgrade_role);

        setWhiteStatusFullStatus();

        mToolbar = getViewById(R.id.mToolbar);
        tv_title = getViewById(R.id.tv_title);
        tv_submit = getViewById(R.id.tv_submit);
        tv_address = getViewById(R.id.tv_address);
        tv_location = getViewById(R.id.tv_location);
        iv_location = getViewById(R.id.iv_location);
        et_address = getViewById(R.id.et_address);
        tv_tip1 = getViewById(R.id.tv_tip1);
        tv_tip2 = getViewById(R.id.tv_tip2);
        tv_tip3 = getViewById(R.id.tv_tip3);
        iv_check_ye = getViewById(R.id.iv_check_ye);
        iv_rule_dl = getViewById(R.id.iv_rule_dl);
        iv_rule_tjs = getViewById(R.id.iv_rule_tjs);
        iv_check_zfb = getViewById(R.id.iv_check_zfb);
        tv_check_zfb = getViewById(R.id.tv_check_zfb);
        tv_check_ye = getViewById(R.id.tv_check_ye);
        rl_zfb = getViewById(R.id.rl_zfb);
        rl_ye = getViewById(R.id.rl_ye);
        mLinearLayout4 = getViewById(R.id.mLinearLayout4);
        mLinearLayout3 = getViewById(R.id.mLinearLayout3);
        mLinearLayout2 = getViewById(R.id.mLinearLayout2);
        mLinearLayout1 = getViewById(R.id.mLinearLayout1);
        mSimpleDraweeView_1 = getViewById(R.id.mSimpleDraweeView_1);
        mSimpleDraweeView_2 = getViewById(R.id.mSimpleDraweeView_2);
        mSimpleDraweeView_3 = getViewById(R.id.mSimpleDraweeView_3);
        mSimpleDraweeView_4 = getViewById(R.id.mSimpleDraweeView_4);
        mSimpleDraweeView_5 = getViewById(R.id.mSimpleDraweeView_5);

        mSimpleDraweeView_1.setOnClickListener(this);
        mSimpleDraweeView_2.setOnClickListener(this);
        mSimpleDraweeView_3.setOnClickListener(this);
        mSimpleDraweeView_4.setOnClickListener(this);
        mSimpleDraweeView_5.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rl_ye.setOnClickListener(this);
        // The back arrow closes the screen without submitting anything.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Registration lets onEventMainThread receive PoiItem posts; onDestroy undoes it.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", xfs);
        // Read once here and sent with the application.
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        mUpgradeRoleBO = new UpgradeRoleBO();
        // Alipay is preselected so the check marks match the initial value of pay.
        setPayType(2);
        setViewByType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Agents show the agent rule image and hide the location shortcut, tips 1-2, sections 1-2 and
     * the detail box; merchants hide only section 4; tjs shows its rule image and hides tips 1-3
     * and sections 1-3. Nothing is made visible again, so this relies on the layout's starting
     * visibility.
     */
    private void setViewByType() {
        switch (type) {
            case dl_province:
                iv_rule_dl.setVisibility(View.VISIBLE);
                tv_location.setVisibility(View.GONE);
                iv_location.setVisibility(View.GONE);
                tv_title.setText("申请成为省级代理");
                tv_tip2.setVisibility(View.GONE);
                tv_tip1.setVisibility(View.GONE);
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                et_address.setVisibility(View.GONE);
                break;
            case dl_city:
                iv_rule_dl.setVisibility(View.VISIBLE);
                tv_title.setText("申请成为市级代理");
                tv_location.setVisibility(View.GONE);
                iv_location.setVisibility(View.GONE);
                tv_tip2.setVisibility(View.GONE);
                tv_tip1.setVisibility(View.GONE);
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                et_address.setVisibility(View.GONE);
                break;
            case dl_area:
                iv_rule_dl.setVisibility(View.VISIBLE);
                tv_title.setText("申请成为区级代理");
                tv_location.setVisibility(View.GONE);
                iv_location.setVisibility(View.GONE);
                tv_tip2.setVisibility(View.GONE);
                tv_tip1.setVisibility(View.GONE);
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                et_address.setVisibility(View.GONE);
                break;
            case xfs:
                tv_title.setText("申请成为商家");
                mLinearLayout4.setVisibility(View.GONE);
                break;
            case tjs:
                iv_rule_tjs.setVisibility(View.VISIBLE);
                tv_title.setText("申请成为推荐商");
                tv_tip3.setVisibility(View.GONE);
                tv_tip2.setVisibility(View.GONE);
                tv_tip1.setVisibility(View.GONE);
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                // A new picker on each tap; for city agents the district wheel is removed, so
                // onAddressChange produces only two parts.
                picker = new MyAddressPicker(this, v);
                if (type == dl_city) {
                    picker.setDistrictWheelGone();
                }
                picker.addListener(this);
                picker.showPicker();
                break;
            case R.id.rl_ye:
                setPayType(1);
                break;
            case R.id.rl_zfb:
                setPayType(2);
                break;
            case R.id.tv_submit:
                doSubmitRequest();
                break;
            // All five slots share one path, and the tapped id travels as the request code through
            // permission, gallery and upload so the result returns to the right slot.
            case R.id.mSimpleDraweeView_1:
            case R.id.mSimpleDraweeView_2:
            case R.id.mSimpleDraweeView_3:
            case R.id.mSimpleDraweeView_4:
            case R.id.mSimpleDraweeView_5:
                //点击图片
                autoObtainCameraPermission(v.getId());
                break;
            case R.id.tv_location:
                // No activity result is read here; the address changes only if a PoiItem is later
                // posted on the event bus.
                Intent i = new Intent(this, LocateAddressActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Stores the mode and flips the selected state of both icon and label pairs; any flag other
     * than 2 selects balance.
     */
    private void setPayType(int flag) {
        pay = flag;
        if (flag == 2) {
            iv_check_zfb.setSelected(true);
            tv_check_zfb.setSelected(true);
            iv_check_ye.setSelected(false);
            tv_check_ye.setSelected(false);
        } else {
            iv_check_zfb.setSelected(false);
            tv_check_zfb.setSelected(false);
            iv_check_ye.setSelected(true);
            tv_check_ye.setSelected(true);
        }
    }

    /**
     * Every reply passes through here, and stopLoading runs first so each one, upload replies
     * included, ends the current spinner. Each cast relies on NetWork returning the type that
     * matches the tag.
     */
    @Override
    public void onSuccess(int event_tag, Object obj) {
        stopLoading();
        switch (event_tag) {
            case completeReplyUser:
                //完成支付的回调
                showToast("支付成功!等待后台审核");
                finish();
                break;
            case upgradeRole:
                //余额
                if (pay == 1) {
                    mPayBO = (PayBO) obj;
                    // Shows the fee; confirming the dialog calls onEnsureClick.
                    CustomDialogPopWindow mCustomDialogPopWindow = new CustomDialogPopWindow(this, this, mToolbar, "提示", "申请需要缴纳费用" + mPayBO.getTotalPrice() + "元,是否继续?");
                    mCustomDialogPopWindow.setListener(this);
                    mCustomDialogPopWindow.showPopwindow();
                } else {
                    //支付宝
                    mZFBBO = (ZFBBO) obj;
                    doZFBPay(mZFBBO.getZfbResult());
                }
                break;
            case R.id.mSimpleDraweeView_1:
                // The server URL replaces the local preview and becomes cardImg1; slots 2-5 below
                // follow the same pattern.
                ImageBean bean = (ImageBean) obj;
                mSimpleDraweeView_1.setImageURI(bean.getImgUrl());
                mUpgradeRoleBO.setCardImg1(bean.getImgUrl());
                break;
            case R.id.mSimpleDraweeView_2:
                ImageBean bean2 = (ImageBean) obj;
                mSimpleDraweeView_2.setImageURI(bean2.getImgUrl());
                mUpgradeRoleBO.setCardImg2(bean2.getImgUrl());
                break;
            case R.id.mSimpleDraweeView_3:
                ImageBean bean3 = (ImageBean) obj;
                mSimpleDraweeView_3.setImageURI(bean3.getImgUrl());
                mUpgradeRoleBO.setCardImg3(bean3.getImgUrl());
                break;
            case R.id.mSimpleDraweeView_4:
                ImageBean bean4 = (ImageBean) obj;
                mSimpleDraweeView_4.setImageURI(bean4.getImgUrl());
                mUpgradeRoleBO.setCardImg4(bean4.getImgUrl());
                break;
            case R.id.mSimpleDraweeView_5:
                ImageBean bean5 = (ImageBean) obj;
                mSimpleDraweeView_5.setImageURI(bean5.getImgUrl());
                mUpgradeRoleBO.setCardImg5(bean5.getImgUrl());
                break;
        }
    }

    private void doSubmitRequest() {
        // Only text containing a comma counts as a chosen address; text without one, such as an
        // untouched label, is ignored, leaving addr unset or at its previous value.
        if (tv_address.getText().toString().contains(",")) {
            mUpgradeRoleBO.setAddr(tv_address.getText().toString());
        }

        // The detail text is copied even when it is empty or its box is hidden.
        if (et_address.getText() != null) {
            mUpgradeRoleBO.setAddrDetail(et_address.getText().toString());
        }

        // Agents need cards 1-2 and addr, merchants need cards 1-5 and addr, and tjs needs only
        // cards 1-2; any other type passes unchecked.
        switch (type) {
            case dl_province:
            case dl_city:
            case dl_area:
                if (mUpgradeRoleBO == null || checkNull(mUpgradeRoleBO.getCardImg1()) || checkNull(mUpgradeRoleBO.getCardImg2())
                        || checkNull(mUpgradeRoleBO.getAddr())) {
                    showToast("请完善信息");
                    return;
                }
                break;
            case xfs:
                if (mUpgradeRoleBO == null || checkNull(mUpgradeRoleBO.getCardImg1()) || checkNull(mUpgradeRoleBO.getCardImg2())
                        || checkNull(mUpgradeRoleBO.getCardImg3()) || checkNull(mUpgradeRoleBO.getCardImg4())
                        || checkNull(mUpgradeRoleBO.getCardImg5()) || checkNull(mUpgradeRoleBO.getAddr())) {
                    showToast("请完善信息");
                    return;
                }
                break;
            case tjs:
                if (mUpgradeRoleBO == null || checkNull(mUpgradeRoleBO.getCardImg1()) || checkNull(mUpgradeRoleBO.getCardImg2())
                        ) {
                    showToast("请完善信息");
                    return;
                }
                break;
        }

        // All five card fields and both address fields are sent for every role, and JSONObject
        // omits a key whose value is null. payWay and type are sent as strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("cardImg1", mUpgradeRoleBO.getCardImg1());
            jsonObject.put("cardImg2", mUpgradeRoleBO.getCardImg2());
            jsonObject.put("cardImg3", mUpgradeRoleBO.getCardImg3());
            jsonObject.put("cardImg4", mUpgradeRoleBO.getCardImg4());
            jsonObject.put("cardImg5", mUpgradeRoleBO.getCardImg5());
            jsonObject.put("addr", mUpgradeRoleBO.getAddr());
            jsonObject.put("addrDetail", mUpgradeRoleBO.getAddrDetail());
            jsonObject.put("payWay", pay + "");
            jsonObject.put("type", type + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startLoading("正在提交...");
        // pay is passed to NetWork on its own as well as inside the JSON.
        NetWork.upgradeRole(upgradeRole, jsonObject.toString(), pay, this);
    }

    /**
     * True only for null or ""; a string of spaces counts as filled.
     */
    private boolean checkNull(String value) {
        if (value == null || value.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used for every tag, so a failed upload leaves the slot's earlier URL, if any, in place.
     */
    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        showToast(msg);
    }


    /***
     * 判断相机权限
     */

    private void autoObtainCameraPermission(int res) {
        // Both CAMERA and READ_EXTERNAL_STORAGE must already be granted to skip the request. The
        // view id is reused as the gallery request code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // The picked photo arrives in mOnHanlderResultCallback, with res as its request code.
            GalleryFinal.openGallerySingle(res, App.getFunctionConfig(), mOnHanlderResultCallback);

        } else {
            //检测权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showToast("您已经拒绝过一次");
            }
            try {
                // If requestPermissions throws, the fallback permission dialog is shown instead.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, res);
            } catch (Exception e) {
                showPermissionDialog(mToolbar);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the CAMERA result, in the order requested; when it is granted, the
        // gallery opens with requestCode, which is the slot's view id.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            GalleryFinal.openGallerySingle(requestCode, App.getFunctionConfig(), mOnHanlderResultCallback);
        } else {
            showToast("请允许打开相机！！");
        }
    }

    /**
     * Shows the picked file as a local preview in the matching slot, then reads it into a string
     * and uploads it with the same request code, so onSuccess later swaps in the server URL. Any
     * exception, such as an empty list failing at get(0), is only printed, and no upload starts.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            try {
                if (resultList != null) {
                    switch (reqeustCode) {
                        case R.id.mSimpleDraweeView_1:
                            ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), mSimpleDraweeView_1);
                            break;
                        case R.id.mSimpleDraweeView_2:
                            ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), mSimpleDraweeView_2);
                            break;
                        case R.id.mSimpleDraweeView_3:
                            ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), mSimpleDraweeView_3);
                            break;
                        case R.id.mSimpleDraweeView_4:
                            ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), mSimpleDraweeView_4);
                            break;
                        case R.id.mSimpleDraweeView_5:
                            ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), mSimpleDraweeView_5);
                            break;
                    }
                    saveImg(reqeustCode, CommonUtil.readStream(resultList.get(0).getPhotoPath()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            showToast(errorMsg);
        }
    };

    /**
     * The request code becomes the upload's event tag, which routes the reply to the matching case
     * in onSuccess.
     */
    private void saveImg(int requestCode, String base) {
        startLoading("正在上传图片...");
        NetWork.saveImg(requestCode, base, this);
    }

    /**
     * Runs when the fee dialog is confirmed; the entered password arrives in submitPassword.
     */
    @Override
    public void onEnsureClick() {
        //确认支付
        PasswordInputPopWindow mPasswordInputPopWindow = new PasswordInputPopWindow(this, this, mToolbar);
        mPasswordInputPopWindow.setListener(this);
        mPasswordInputPopWindow.showPopwindow();
    }

    @Override
    public void submitPassword(String pwd) {
        startLoading("正在提交....");
        // Completes the balance payment for mPayBO's order; the reply arrives as
        // completeReplyUser, which shows a toast and closes the screen.
        NetWork.completeReplyUser(completeReplyUser, mPayBO.getId(), pwd, this);
    }




    /**
     * PayTask.pay waits until the Alipay flow ends, so it runs on a new thread and posts the raw
     * result string to mHandler with what = 1.
     */
    private void doZFBPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(UpgradeRoleActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may update
     * the UI and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    LUtil.e("支付宝返回:" + payResult);
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only status 9000 closes the screen; 8000 gets its own toast, and every other
                    // status shows a failure toast, with the screen left open in both cases.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        TUtil.show("支付成功,等待后台审核");
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            TUtil.show("支付结果确认中");
                        } else {
                            TUtil.show("支付失败");
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    public void onAddressChange(String province, String city, String district) {
        if (type == dl_city) {
            tv_address.setText(province + "," + city);
        } else {
            tv_address.setText(province + "," + city + "," + district);
        }
    }


    @Subscribe
    public void onEventMainThread(PoiItem item) {
        tv_address.setText(item.getProvinceName() + "," + item.getCityName() + "," + item.getAdName());
        et_address.setText(item.getSnippet());
    }

}
