/*
 * Builds a user hub screen whose tiles open mall, bills, spread, orders and recharge screens, with
 * a search box, a scanner and a chat link. The business tile changes by role: initBusiness reads
 * the cached user's role id and sets its label, icon and the type field, then doBusinessByType
 * either opens a role screen or asks the server whether a store exists. Network replies come back
 * through onSuccess or onError with the tag that was passed in. Scanning returns a string to
 * onActivityResult, which stores a pay type and requests that order's details before opening the
 * order screen.
 */
package com.pelvovex.app.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.home.BillsActivity;
import com.pelvovex.app.activity.home.RechargeActivity;
import com.pelvovex.app.activity.home.SpreadActivity;
import com.pelvovex.app.activity.mall.GoodsListActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.mall.MyOrderActivity;
import com.pelvovex.app.activity.mall.OrderDetailActivity;
import com.pelvovex.app.activity.role.AgencyActivity;
import com.pelvovex.app.activity.role.ApplyForActivity;
import com.pelvovex.app.activity.role.MyStoreActivity;
import com.pelvovex.app.activity.role.SaleManActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.HomeOrderDetailBO;
import com.pelvovex.app.bean.IsSellerBO;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.UserChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.PermissionUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.libzxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click handler for every tile and as the DataListener for both NetWork calls, so
 * onSuccess must tell the replies apart by event tag.
 */
public class ExtensionActivity extends BaseActivity implements View.OnClickListener, DataListener {
    private ImageView iv_button_back, iv_button_msg, iv_search, iv_scanner;
    private LinearLayout ll_mall;
    private LinearLayout ll_bill;
    private LinearLayout ll_spread;
    private LinearLayout ll_order;
    private LinearLayout ll_recharge;
    private LinearLayout ll_business;
    private TextView tv_business;
    private ImageView iv_business;
    private EditText et_search;

    private UserInfoBO mUserInfoBO;
    /**
     * SCANNER is the request code for startActivityForResult; isSeller and orderDetail are tags
     * passed to NetWork and matched in onSuccess, so the two tags must stay distinct.
     */
    private static final int SCANNER = 1, isSeller = 2, orderDetail = 200;

    /**
     * Holds one of the role constants below; initBusiness writes it and doBusinessByType reads it.
     */
    private int type;

    /**
     * COUNTY_AGENCY, CITY_AGENCY and PROVINCE_AGENCY are also sent as the "agency" extra to
     * AgencyActivity.
     */
    public static final int MEMBER = 0, MERCHANT = 1, SALESMAN = 2, COUNTY_AGENCY = 3, CITY_AGENCY = 4, PROVINCE_AGENCY = 5;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_extension);
        setStatusBar();
        setWindowStyle();
        getViews();
        // Registration is needed for the UserChangeMSG subscriber and is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getViews() {
        tv_business = getViewById(R.id.tv_business);
        iv_business = getViewById(R.id.iv_business);
        et_search = getViewById(R.id.et_search);
        iv_search = getViewById(R.id.iv_search);
        iv_scanner = getViewById(R.id.iv_scanner);
        iv_button_msg = getViewById(R.id.iv_button_msg);

        ll_mall = getViewById(R.id.ll_mall);
        ll_bill = getViewById(R.id.ll_bill);
        ll_spread = getViewById(R.id.ll_spread);
        ll_order = getViewById(R.id.ll_order);
        ll_recharge = getViewById(R.id.ll_recharge);
        ll_business = getViewById(R.id.ll_business);

        // The view with id iv_button_help is stored as iv_button_back; onClick matches that id and
        // finishes the screen.
        iv_button_back = getViewById(R.id.iv_button_help);
        iv_search.setOnClickListener(this);
        iv_scanner.setOnClickListener(this);

        ll_mall.setOnClickListener(this);
        ll_bill.setOnClickListener(this);
        ll_spread.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_business.setOnClickListener(this);
        iv_button_back.setOnClickListener(this);
        iv_button_msg.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The user object is read once here; initBusiness and later role refreshes use this same
        // reference.
        mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
        initBusiness();
    }

    /**
     * On a user-change event the business tile is rebuilt from mUserInfoBO, the object fetched in
     * processLogic.
     */
    @Subscribe
    public void onEventMainThread(UserChangeMSG event) {
        initBusiness();
    }

    /**
     * Role checks are substring tests, and the first match wins in the order seller, saler,
     * province, city, county, comer, member. For example, a role id containing both the seller and
     * the saler markers becomes MERCHANT.
     */
    private void initBusiness() {
        String roleId = mUserInfoBO.getUserRoleId();
        if (roleId.contains(App.USER_ROLE_SELLER)) {
            tv_business.setText("商家");
            iv_business.setBackgroundResource(R.mipmap.ic_store);
            type = MERCHANT;
        } else if (roleId.contains(App.USER_ROLE_SALER)) {
            tv_business.setText("业务员");
            iv_business.setBackgroundResource(R.mipmap.salesman);
            type = SALESMAN;
        } else if (roleId.contains(App.USER_ROLE_PRO)) {
            tv_business.setText("省级代理");
            iv_business.setBackgroundResource(R.mipmap.ic_agent);
            type = PROVINCE_AGENCY;
        } else if (roleId.contains(App.USER_ROLE_CITY)) {
            tv_business.setText("市级代理");
            iv_business.setBackgroundResource(R.mipmap.ic_agent);
            type = CITY_AGENCY;
        } else if (roleId.contains(App.USER_ROLE_COUNT)) {
            tv_business.setText("县级代理");
            iv_business.setBackgroundResource(R.mipmap.ic_agent);
            type = COUNTY_AGENCY;
        } else if (roleId.contains(App.USER_ROLE_COMER)) {
            tv_business.setText("申请开店");
            iv_business.setBackgroundResource(R.mipmap.ic_store);
            type = MEMBER;
        }else if (roleId.contains(App.USER_ROLE_MEMBER)) {
            tv_business.setText("申请开店");
            iv_business.setBackgroundResource(R.mipmap.ic_store);
            type = MEMBER;
        } else {
            tv_business.setText("申请开店");
            iv_business.setBackgroundResource(R.mipmap.ic_store);
            type = MEMBER;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // A search starts only when the box holds at least one character; an empty box
                // does nothing.
                if (et_search.getText() != null && et_search.getText().toString() != null && et_search.getText().toString().length() > 0) {
                    String keyword = et_search.getText().toString();
                    Intent intent = new Intent(this, GoodsListActivity.class);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }
                break;
            case R.id.iv_button_help:
                finish();
                break;
            case R.id.iv_button_msg:
                if (CommonUtil.isQQClientAvailable(this)) {
                    // Opens a custom-scheme chat URL that carries App.QQ; when CommonUtil reports
                    // that no client is installed, only a toast is shown.
                    String url = "mqq://im/chat?chat_type=wpa&uin=" + App.QQ + "&version=1&src_type=web";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else {
                    showToast("未安装QQ");
                }
                break;

            case R.id.iv_scanner:
                gotoScanner();
                break;
            case R.id.ll_bill:
                gotoBill();
                break;
            case R.id.ll_order:
                gotoOrder();
                break;
            case R.id.ll_business:
                doBusinessByType();
                break;
            case R.id.ll_recharge:
                gotoRecharge();
                break;
            case R.id.ll_spread:
                gotoSpread();
                break;
            case R.id.ll_mall:
                gotoMall();
                break;
        }

    }

    private void gotoApplyFor() {
        Intent i = new Intent(this, ApplyForActivity.class);
        startActivity(i);
    }

    private void doRequestBeforeApply() {
        // The spinner started here is dismissed by endLoading in either network callback.
        startLoading("正在加载...");
        NetWork.isSeller(isSeller, mUserInfoBO.getId(), this);
    }

    //根据身份来分
    private void doBusinessByType() {
        // MEMBER and MERCHANT both go through the server store check, because its reply code picks
        // the destination. The other roles open their screen directly.
        switch (type) {
            case MEMBER:
                doRequestBeforeApply();
                break;
            case MERCHANT:
                doRequestBeforeApply();
                break;
            case SALESMAN:
                Intent i = new Intent(this, SaleManActivity.class);
                startActivity(i);
                break;
            case COUNTY_AGENCY:
                Intent c = new Intent(this, AgencyActivity.class);
                c.putExtra("agency", COUNTY_AGENCY);
                startActivity(c);
                break;
            case CITY_AGENCY:
                Intent city = new Intent(this, AgencyActivity.class);
                city.putExtra("agency", CITY_AGENCY);
                startActivity(city);
                break;
            case PROVINCE_AGENCY:
                Intent p = new Intent(this, AgencyActivity.class);
                p.putExtra("agency", PROVINCE_AGENCY);
                startActivity(p);
                break;
        }
    }

    private void gotoRecharge() {
        Intent i = new Intent(this, RechargeActivity.class);
        startActivity(i);
    }

    private void gotoOrder() {
        Intent i = new Intent(this, MyOrderActivity.class);
        startActivity(i);
    }

    private void gotoSpread() {
        Intent i = new Intent(this, SpreadActivity.class);
        startActivity(i);
    }

    private void gotoBill() {
        Intent i = new Intent(this, BillsActivity.class);
        startActivity(i);
    }

    private void gotoMall() {
        Intent i = new Intent(this, MallActivity.class);
        startActivity(i);
    }

    private void gotoScanner() {
        PackageManager packageManager = getPackageManager();
        // The camera permission is checked for the name that CommonUtil.getAppProcessName returns,
        // and only PERMISSION_GRANTED opens the scanner.
        int permission = packageManager.checkPermission(Manifest.permission.CAMERA,
                CommonUtil.getAppProcessName(this));
        if (permission == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(this, CaptureActivity.class);
            startActivityForResult(i, SCANNER);
        } else {
            // Without permission a dialog is shown; confirming opens the permission settings, and
            // the scan does not restart afterwards, so the user must tap the scanner again.
            final CustomDialogPopWindow pop = new CustomDialogPopWindow(this, this, iv_scanner, "提示", "没有相机权限,是否去设置?");
            pop.showPopwindow();
            pop.setListener(new PopDialogListener() {
                @Override
                public void onEnsureClick() {
                    new PermissionUtil(ExtensionActivity.this).gotoPermissionSetting();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCANNER:
                // The result code is not checked; any returned intent that is not null is
                // inspected.
                if (data != null) {
                    String result = data.getStringExtra("result");
                    LUtil.e("" + result);
                    // Only scan strings containing "orderNum" are handled as orders, and the whole
                    // string is sent as the request parameter.
                    if(result!=null && result.contains("orderNum")){
                        // The last character becomes the pay type; for example, a string ending in
                        // "2" gives payType "2".
                        payType = result.substring(result.length() - 1);
                        doOrderRequest(result);
                    }else{
                        showToast("未识别出二维码");
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the scanned pay type from onActivityResult until the orderDetail reply forwards it to
     * OrderDetailActivity.
     */
    private String payType;
    private void doOrderRequest(String param){
        startLoading("正在加载...");
        NetWork.orderDetail(orderDetail,param,this);
    }

    @Override
    public void onSuccess(final int event_tag, Object object) {
        endLoading();
        switch (event_tag) {
            case isSeller:
                IsSellerBO mIsSellerBO = (IsSellerBO) object;
                // Reply codes 0, 1, 2 and 4 are handled; any other code only dismisses the
                // spinner.
                switch (mIsSellerBO.getCode()) {
                    case 0://审核提交但尚未处理
                        showToast("正在审核中...");
                        break;
                    case 1://已开店
                        // Code 1 caches the seller reply in UserInfoManager before the store
                        // screen opens with its shop.
                        UserInfoManager.getInstance().setIsSellerBO(mIsSellerBO);
                        Intent i = new Intent(this, MyStoreActivity.class);
                        i.putExtra("shop", mIsSellerBO.getShop());
                        startActivity(i);
                        break;
                    case 2://审核未通过
                        showToast("审核未通过");
                        // Code 2 reopens the application form and passes the rejected shop so it
                        // can be edited.
                        Intent intent = new Intent(this, ApplyForActivity.class);
                        intent.putExtra("shop", mIsSellerBO.getShop());
                        startActivity(intent);
                        break;
                    case 4://未开店
                        gotoApplyFor();
                        break;
                }
                break;
            case orderDetail:
                // The single order from the reply is wrapped in a one-item list inside a new
                // OrderBO whose total price is that order's total. This is the form
                // OrderDetailActivity receives under "OrderBO".
                HomeOrderDetailBO mHomeOrderDetailBO = (HomeOrderDetailBO) object;
                OrderBO mOrderBO = new OrderBO();
                List<OrderDetailBO> list = new ArrayList<>();
                list.add(mHomeOrderDetailBO.getOrder());
                mOrderBO.setTotalPrice(mHomeOrderDetailBO.getOrder().getTotalPrice());
                mOrderBO.setOrderList(list);
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("OrderBO", mOrderBO);
                intent.putExtra("payType",payType);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onError(final int event_tag, final String msg) {
        endLoading();
        showToast(msg);
    }

    /**
     * Shared by both callbacks, so the spinner ends whether a request succeeds or fails.
     */
    private void endLoading() {
        stopLoading();
        CommonUtil.emptyMethod(this);
    }
}
