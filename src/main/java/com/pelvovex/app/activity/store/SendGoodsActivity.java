/*
 * Lets a seller record the shipment of an order. The order arrives as a serialized OrderDetailBO
 * Intent extra, and its totals, buyer address and goods list are shown. The seller picks a courier
 * in a spinner and types a tracking number. On submit, the spinner's displayed name is mapped
 * through emsMap to the courier code the server expects, both inputs are checked, and
 * NetWork.postGoods is called with this activity as its DataListener. onSuccess and onError only
 * end the loading indicator and show a toast, so the screen stays open either way.
 */
package com.pelvovex.app.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVPostGoodsAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家发货界面
 */
public class SendGoodsActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Event tag handed to NetWork.postGoods. onSuccess and onError receive it back but do not
     * inspect it, since this is the only request the screen sends.
     */
    private final int postGoods = 200;
    private OrderDetailBO mOrderDetailBO;
    private TextView tv_total, tv_goodsNum, tv_orderNum, tv_orderTime, tv_payTime;
    private TextView tv_receiver, tv_address, tv_phone, tv_emsPrice;
    private Spinner mSpinner;
    private ListView mListView;
    private Button btn_submit;
    private EditText mEditText;
    /**
     * Raw map from the courier name shown in the spinner to the code sent to the server. Values
     * are Strings and are read back with toString(). Keys must match the spinner's item text
     * exactly, or the lookup in getPostCompanyCodeByName finds nothing.
     */
    private Map emsMap;
    /**
     * Recomputed on every submit by getPostCompanyCodeByName. Null or zero length means no usable
     * courier was chosen.
     */
    private String companyCode;
    private TitleBar mTitleBar;
    private boolean hideOrderDetail;
    private LinearLayout ll_orderDetail;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_goods);
        setStatusBar();
        setWindowStyle();
        initTitle();
        initEMSList();
        tv_orderNum = getViewById(R.id.tv_orderNum);
        tv_orderTime = getViewById(R.id.tv_orderTime);
        tv_payTime = getViewById(R.id.tv_payTime);
        tv_receiver = getViewById(R.id.tv_receiver);
        tv_address = getViewById(R.id.tv_address);
        tv_phone = getViewById(R.id.tv_phone);
        tv_emsPrice = getViewById(R.id.tv_emsPrice);

        tv_total = getViewById(R.id.tv_total);
        tv_goodsNum = getViewById(R.id.tv_goodsNum);
        mSpinner = getViewById(R.id.mSpinner);
        mListView = getViewById(R.id.mListView);
        mEditText = getViewById(R.id.mEditText);
        btn_submit = getViewById(R.id.btn_submit);
        ll_orderDetail = getViewById(R.id.ll_orderDetail);
        // ll_orderDetail must be bound before initData() may hide it
        initData();
        btn_submit.setOnClickListener(this);
    }

    /**
     * 将数据设置到布局上
     */
    private void setDataToViews() {
        // Concatenating with an empty string turns the value into text. setText then takes it as a
        // CharSequence rather than as an int resource id when the getter returns a number.
        tv_total.setText("" + mOrderDetailBO.getTotalPrice());
        tv_goodsNum.setText("" + mOrderDetailBO.getTotalStock());
        tv_orderNum.setText("订单编号:" + mOrderDetailBO.getOrderNum());
        tv_orderTime.setText("下单时间:" + mOrderDetailBO.getCreateTime());
        tv_payTime.setText("付款时间:" + mOrderDetailBO.getCreateTime());
        // A missing address only warns, and the three recipient TextViews keep their layout text.
        if (mOrderDetailBO.getAddr() == null) {
            showToast("地址信息丢失");
        } else {
            tv_receiver.setText("收件人:" + mOrderDetailBO.getAddr().getName());
            tv_address.setText("联系电话:" + mOrderDetailBO.getAddr().getPhone());
            tv_phone.setText("收件地址:" + mOrderDetailBO.getAddr().getAddr());
        }
    }

    /**
     * Intent传过来的数据
     */
    private void initData() {
        // processLogic's setDataToViews and initListView both dereference mOrderDetailBO, so the
        // Intent must carry this extra; a missing one leaves it null and those reads throw.
        mOrderDetailBO = (OrderDetailBO) getIntent().getSerializableExtra("OrderDetailBO");
        // The key read is "hintOrderDetail". When it is absent it defaults to false and the order
        // detail block stays visible.
        hideOrderDetail = getIntent().getBooleanExtra("hintOrderDetail", false);
        if (hideOrderDetail) {
            ll_orderDetail.setVisibility(View.GONE);
        }
    }

    /**
     * 将常用物流公司与它们在接口里面对应的值放到Map里面去
     */
    private void initEMSList() {
        emsMap = new HashMap<>();
        emsMap.put("请选择物流公司", "");
        emsMap.put("顺丰速运", "shunfeng");
        emsMap.put("申通快递", "shentong");
        emsMap.put("圆通快递", "yuantong");
        emsMap.put("中通快递", "zhongtong");
        emsMap.put("韵达快递", "yunda");
        emsMap.put("宅急送快递", "zhaijisong");
        emsMap.put("天天快递", "tiantian");
        emsMap.put("EMS快递", "ems");
        emsMap.put("百世汇通", "huitongkuaidi");
        emsMap.put("优速", "youshuwuliu");
        emsMap.put("全峰", "quanfengkuaidi");
        emsMap.put("德邦", "debangwuliu");
        emsMap.put("国通", "guotongkuaidi");
        emsMap.put("京东冷链", "jdll");
        emsMap.put("快捷", "kuaijiesudi");
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("填写物流信息");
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
        setDataToViews();
        initListView();
    }

    private void initListView() {
        // The goods list is built straight from the order's detail list.
        LVPostGoodsAdapter mLVPostGoodsAdapter = new LVPostGoodsAdapter(this, mOrderDetailBO.getDetailList());
        mListView.setAdapter(mLVPostGoodsAdapter);
        CommonUtil.setListViewHeightBasedOnChildren(mListView);
    }

    /**
     * 根据用户选择的快递公司来获取它们在接口中对应的值,方便提交给服务器
     */
    private void getPostCompanyCodeByName() {
        try {
            // The spinner's selected view is cast to TextView and its text looked up. Text not in
            // emsMap gives null, whose toString() throws. A null selected view or a non-TextView
            // also throws. The catch turns all of these into a null code.
            companyCode = emsMap.get(((TextView) mSpinner.getSelectedView()).getText().toString()).toString();
        } catch (Exception e) {
            companyCode = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                doPostGoodsRequest();
                break;
            default:
                break;
        }

    }

    private void doPostGoodsRequest() {
        getPostCompanyCodeByName();
        // The courier is checked before the tracking number, so only the first missing input is
        // reported.
        if (companyCode == null || companyCode.length() == 0) {
            showToast("请选择物流公司");
        } else if (mEditText.getText() == null || mEditText.getText().length() == 0) {
            showToast("请输入物流单号");
        } else {
            startLoading("正在提交信息...");
            // The order number comes from the Intent's order, and the tracking number is sent
            // exactly as typed, without trimming.
            NetWork.postGoods(postGoods, mOrderDetailBO.getOrderNum(), companyCode, mEditText.getText().toString(), this);
        }
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        stopLoading();
        showToast("发货成功");
    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        showToast("发货失败,错误信息:" + msg);
    }

}
