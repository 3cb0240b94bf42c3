/*
 * Shows one mall goods item. The description body is a web page loaded into a WebView, shown next
 * to a picture carousel, price and shop text, a favourite toggle and an auto-scrolling list of
 * group-buy entries. processLogic reads the ids from the launching intent and then sends a detail
 * request and a favourite-status request. Every network reply comes back through onSuccess or
 * onError and is routed by its integer tag. The detail reply fills the views, starts the list
 * scroll thread and loads the page, and each finished page load opens the spec selector popup.
 * Order and cart actions run through GoodsSelectorPopWindow callbacks.
 */
package com.pelvovex.app.activity.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVPingAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.GoodsDetailBO;
import com.pelvovex.app.bean.GoodsParamItemBO;
import com.pelvovex.app.bean.ImageSet;
import com.pelvovex.app.bean.MergeBO;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.GoodsPingListener;
import com.pelvovex.app.listener.GoodsSpecListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.view.GoodsSelectorPopWindow;
import com.pelvovex.app.widget.ADGallery;

import java.util.ArrayList;
import java.util.List;

// h5版本商品详情
public class GoodsDetailByH5Activity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Request tags are passed to NetWork and handed back to onSuccess/onError, where they pick the
     * switch branch, so each value must stay distinct.
     */
    private final int getGoodsById = 1;
    private final int isStored = 2;
    private final int addStore = 3;
    private final int saveInCar = 4;
    private final int createOrder = 6;
    private LinearLayout mViewGroup;
    private ADGallery mADGallery;
    private ImageView iv_back, iv_collect;
    private LinearLayout ll_store, ll_contact, ll_collect;
    private String shopId;
    private String goodsId;
    private String userId;
    private boolean isCollected;
    private GoodsDetailBO mGoodsDetailBO;
    private GoodsParamItemBO mGoodsParamItemBO;
    private LVPingAdapter mLVPingAdapter;
    /**
     * Starts as the adapter's empty list and is replaced by the detail reply's merge list; the
     * scroll thread reads its size once.
     */
    private List<MergeBO> list;
    /**
     * Rebuilt on every order, cart or page-finished action, so it always refers to the most
     * recently created popup.
     */
    public GoodsSelectorPopWindow pop;
    private TextView tv_addressShop, tv_sellCount, tv_price, tv_name, tv_postPrice, tv_more, tv_price_employee, tv_collect;
    private WebView mWebView;
    private TextView tv_takeToCart, tv_takeOrderButton;
    /**
     * Read from the intent extra and handed to the popup after each page finishes loading; it
     * stays null when the intent carried none.
     */
    private String pinId;
    private ListView mListView;
    private ImageView iv_enter_cart;
    private RelativeLayout rl_ping;
    private String[] pictureUrls;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_detail);
        setStatusBar();
        setWindowStyle();
        initWebView();
        iv_back = getViewById(R.id.iv_back);
        mADGallery = getViewById(R.id.mADGallery);
        mViewGroup = getViewById(R.id.mViewGroup);
        ll_collect = getViewById(R.id.ll_collect);
        iv_collect = getViewById(R.id.iv_collect);
        tv_collect = getViewById(R.id.tv_collect);
        ll_contact = getViewById(R.id.ll_contact);
        rl_ping = getViewById(R.id.rl_ping);
        tv_takeToCart = getViewById(R.id.tv_takeToCart);
        ll_store = getViewById(R.id.ll_store);
        mListView = getViewById(R.id.mListView);
        tv_sellCount = getViewById(R.id.tv_sellCount);
        tv_name = getViewById(R.id.tv_name);
        tv_more = getViewById(R.id.tv_more);
        iv_enter_cart = getViewById(R.id.iv_enter_cart);
        tv_price = getViewById(R.id.tv_price);
        tv_price_employee = getViewById(R.id.tv_price_employee);
        tv_postPrice = getViewById(R.id.tv_postPrice);
        tv_addressShop = getViewById(R.id.tv_addressShop);
        tv_takeOrderButton = getViewById(R.id.tv_takeOrderButton);
        iv_back.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_store.setOnClickListener(this);
        ll_contact.setOnClickListener(this);
        tv_takeToCart.setOnClickListener(this);
        tv_takeOrderButton.setOnClickListener(this);
        iv_enter_cart.setOnClickListener(this);
        rl_ping.setOnClickListener(this);
    }

    /**
     * JavaScript and DOM storage are switched on because the goods body is an H5 page rather than
     * native views.
     */
    private void initWebView() {
        mWebView = getViewById(R.id.mWebView);
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);  //设置可以支持js
        wSet.setAllowFileAccess(true);   //设置webView 支持文件类型
        wSet.setBuiltInZoomControls(true);   //设置是否可缩放
        wSet.setDomStorageEnabled(true);  //设置适应Html5的一些方法
        wSet.setGeolocationEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Needs mGoodsDetailBO already set, so it is only called from the getGoodsById branch of
     * onSuccess.
     */
    private void setDataToViews() {
        // 设置拼商品的listview
        if (mGoodsDetailBO.getMergeList() != null && mGoodsDetailBO.getMergeList().size() > 0) {
            list = mGoodsDetailBO.getMergeList();
            mLVPingAdapter.setList(list);// 数据src放入
            setThreadScrollListView();
        } else {
            // With no group-buy entries the whole section is hidden and no scroll thread is
            // started.
            rl_ping.setVisibility(View.GONE);
        }

        // 图片广告栏
        initADGallery();
        // 商家地址
        String address = mGoodsDetailBO.getShop().getUserAddr();
        try {
            // Keeps the text before the first comma, e.g. "Hangzhou,Xihu" becomes "Hangzhou"; with
            // no comma indexOf gives -1, substring throws, and the catch shows the full address.
            tv_addressShop.setText(address.substring(0, address.indexOf(",")));//只显示城市
        } catch (Exception e) {
            tv_addressShop.setText(address);
        }
        tv_postPrice.setText("运费:" + mGoodsDetailBO.getGoods().getPostPrice());
        tv_name.setText(mGoodsDetailBO.getGoods().getName());
        tv_price.setText("¥" + mGoodsDetailBO.getGoods().getPrice());
        // The employee price comes from the first spec, so the spec list must be non-empty here.
        tv_price_employee.setText("¥" + mGoodsDetailBO.getSpecList().get(0).getComs());
        tv_sellCount.setText("销量:" + mGoodsDetailBO.getGoods().getSellCount());
        // Runs last, so the page-finished popup sees a fully loaded detail object.
        loadWebView();
    }

    /**
     * Shared row counter for the scroll loop; it is reset to 0 when the thread starts and wrapped
     * by size, e.g. with 3 rows the selections go 0,1,2,0.
     */
    private int position;
    // 拼团列表定时自动滚动
    private void setThreadScrollListView() {
        // Size is captured once, so rows added to the list later are not reached by the modulo.
        final int size = list.size();
        if (size != 0) {
            shouldRun = true;
            // The background thread only waits; each selection is posted to the UI thread because
            // views may only be touched there.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    position = 0;
                    // An interrupt is only logged and the loop keeps going; only clearing
                    // shouldRun ends it.
                    while (shouldRun) {// 必须要有参考变量,否则不能随意中断线程
                        try {
                            sleep(delayTime);
                        } catch (Exception e) {
                            LUtil.e("线程打断");
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {
                                mListView.setSelection(position % size);
                                position++;
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Reached from the back button and from onDestroy; it ends the scroll loop and asks the
     * adapter to stop its own threads.
     */
    private void stopPingListView() {
        shouldRun = false;
        mLVPingAdapter.stopAllThread();
    }

    /**
     * Volatile so that a false written on the UI thread is seen by the scroll thread's loop check.
     */
    private volatile boolean shouldRun;
    private final int delayTime = 10000;    // listview的自动滚动间隔时间10秒

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPingListView();
    }

    /**
     * The goods "content" field holds a URL rather than HTML.
     */
    private void loadWebView() {
        String url = mGoodsDetailBO.getGoods().getContent();
        url = url.replaceAll("\\\\", "");
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loaded here, so the WebView is told not to load it a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startLoading("正在加载...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                endLoading();

                // popup for choose ping item
                showPingPopWindow(mWebView, pinId);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // initData must come first because both requests send the ids it reads, and initListView
        // must come before the detail reply because setDataToViews uses mLVPingAdapter.
        initData();
        initListView();
        doGoodsDetailRequest();
        doGoodsCollectStatusRequest();
    }

    /**
     * Ids are read only when launched with ACTION_VIEW and a non-null data Uri; otherwise shopId,
     * goodsId and pinId stay null. userId is the current user's, or null for a guest.
     */
    private void initData() {
        Intent i = getIntent();
        String action = i.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = i.getData();
            if (uri != null) {
                // The ids come from intent extras, not from the Uri; the Uri only has to be
                // non-null.
                shopId = i.getStringExtra("shopId");
                goodsId = i.getStringExtra("goodsId");
                pinId = i.getStringExtra("pinId");
                LUtil.e("pinId=" + pinId + "&goodsId=" + goodsId + "&shopId=" + shopId);
            }
        }
        try {
            // Any exception while reading the current user leaves userId null.
            userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        } catch (Exception e) {
            userId = null;
        }
    }

    private void doGoodsDetailRequest() {
        startLoading("正在加载...");
        NetWork.getGoodsById(getGoodsById, shopId, goodsId, userId, this);
    }

    private void doGoodsCollectStatusRequest() {
        startLoading("正在加载...");
        NetWork.isStored(isStored, goodsId, userId, this);
    }

    /**
     * Always sends addStore, even when isCollected is already true; there is no un-collect request
     * here.
     */
    private void doGoodsCollect() {
        startLoading("正在加载...");
        NetWork.addStore(addStore, goodsId, userId, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For a normal purchase the chosen spec goes to createOrder(bean); for a group-buy
            // choice createOrder(bean, mergeNum) is called.
            case R.id.tv_takeOrderButton:
                pop = new GoodsSelectorPopWindow(this, this, v, mGoodsDetailBO);
                pop.setGoodsSpecListener(new GoodsSpecListener() {
                    @Override
                    public void onSpecChoose(GoodsParamItemBO bean) {
                        mGoodsParamItemBO = bean;
                        createOrder(bean);
                    }
                });
                pop.showPopwindow();
                try {
                    pop.setPingDiscount(mGoodsDetailBO.getGoods().getDiscount());
                    // The group-buy option is shown only when the goods type string equals "7",
                    // ignoring case.
                    pop.setShowPing("7".equalsIgnoreCase(mGoodsDetailBO.getGoods().getGoodsType()));
                    pop.setmGoodsPingListener(new GoodsPingListener() {
                        @Override
                        public void onClickToPing(GoodsParamItemBO bean, String mergeNum) {
                            mGoodsParamItemBO = bean;

                            createOrder(bean, mergeNum);
                        }
                    });
                } catch (Exception e) {
                    pop.setShowPing(false);
                }
                break;
            case R.id.tv_takeToCart:
                pop = new GoodsSelectorPopWindow(this, this, v, mGoodsDetailBO);
                pop.setGoodsSpecListener(new GoodsSpecListener() {
                    @Override
                    public void onSpecChoose(GoodsParamItemBO bean) {
                        mGoodsParamItemBO = bean;
                        addToCart(bean);
                    }
                });
                pop.showPopwindow();
                // Adding to the cart never offers group-buy.
                pop.setShowPing(false);
                break;
            case R.id.ll_contact:
                callSellers();
                break;
            case R.id.ll_store:
                Intent i = new Intent(this, StoreActivity.class);
                // If the intent gave no shop id, the shop from the detail reply is used and
                // written back to the field for later taps.
                if (shopId == null || shopId.length() == 0)
                    shopId = mGoodsDetailBO.getShop().getId();
                i.putExtra("shopId", shopId);
                startActivity(i);
                break;
            case R.id.ll_collect:
                doGoodsCollect();
                break;
            case R.id.rl_ping:
                showAllPingList();
                break;
            case R.id.iv_back:
                // finish() does not return early, so the scroll thread is still stopped right
                // after.
                finish();
                stopPingListView();
                break;
            case R.id.iv_enter_cart:
                gotoCart();
                break;
        }
    }

    /**
     * The label text is the only expand/collapse state: "查看更多" expands the list to the height of
     * all its rows, and any other text collapses it to one row.
     */
    private void showAllPingList() {
        String tip = tv_more.getText().toString();
        if ("查看更多".equalsIgnoreCase(tip)) {
            CommonUtil.setListViewHeightBasedOnChildren(mListView);
            tv_more.setText("收起列表");
        } else {
            setHeight();
            tv_more.setText("查看更多");
        }
    }

    /**
     * Measures row 0 with unspecified size specs and sizes the list to exactly that one row, so
     * the adapter must have at least one item.
     */
    public void setHeight() {
        int listViewHeight = 0;
        View temp = mLVPingAdapter.getView(0, null, mListView);
        temp.measure(0, 0);
        listViewHeight += temp.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = listViewHeight;
        mListView.setLayoutParams(layoutParams);
    }

    /**
     * Same setup as the order button, plus the group-buy id passed in, which may be null.
     */
    public void showPingPopWindow(View v, String id) {
        pop = new GoodsSelectorPopWindow(this, this, v, mGoodsDetailBO);
        pop.setGoodsSpecListener(new GoodsSpecListener() {
            @Override
            public void onSpecChoose(GoodsParamItemBO bean) {
                mGoodsParamItemBO = bean;
                createOrder(bean);
            }
        });
        pop.showPopwindow();
        try {
            pop.setPingID(id);
            pop.setPingDiscount(mGoodsDetailBO.getGoods().getDiscount());
            pop.setShowPing("7".equalsIgnoreCase(mGoodsDetailBO.getGoods().getGoodsType()));
            pop.setmGoodsPingListener(new GoodsPingListener() {
                @Override
                public void onClickToPing(GoodsParamItemBO bean, String mergeNum) {
                    mGoodsParamItemBO = bean;

                    createOrder(bean, mergeNum);
                }
            });
        } catch (Exception e) {
            pop.setShowPing(false);
        }
    }

    private void gotoCart() {
        Intent i = new Intent(this, ShoppingCartActivity.class);
        startActivity(i);
    }

    private void callSellers() {
        try {
            // A missing shop or phone, or a failing call, is caught and shown as a toast.
            String phone = mGoodsDetailBO.getShop().getPhone();
            CommonUtil.call(this, phone);
        } catch (Exception e) {
            TUtil.show("数据丢失,请联系后台");
        }
    }

    // 普通购买 下订单
    private void createOrder(GoodsParamItemBO bean) {
        startLoading("正在生成订单...");
        // The shop id is taken from the goods record rather than the shopId field, so it is set
        // even when the intent gave none.
        NetWork.createOrder(createOrder, goodsId, mGoodsDetailBO.getGoods().getShopId(), userId, bean.getId(), bean.getStock(), this);
    }

    // 拼团 下订单
    private void createOrder(GoodsParamItemBO bean, String mergeNum) {
        startLoading("正在生成订单...");
        NetWork.createOrder(createOrder, goodsId, mGoodsDetailBO.getGoods().getShopId(), userId, bean.getId(), bean.getStock(), mergeNum, this);
    }

    /**
     * Pairs with every startLoading; onSuccess and onError both call it before anything else.
     */
    private void endLoading() {
        stopLoading();
        CommonUtil.emptyMethod(this);
    }

    private void initListView() {
        list = new ArrayList<>();
        // The adapter starts with an empty list; setDataToViews later passes in the real merge
        // list through setList.
        mLVPingAdapter = new LVPingAdapter(this, list);
        mListView.setAdapter(mLVPingAdapter);
    }

    @Override
    public void onSuccess(int event_tag, Object result) {
        endLoading();
        switch (event_tag) {
            case getGoodsById:
                mGoodsDetailBO = (GoodsDetailBO) result;
                setDataToViews();
                break;
            case isStored:
                // Counts as collected when the reply's string form contains "1", e.g. "1" gives
                // true, "0" false and "10" true.
                isCollected = result.toString().contains("1");
                setCollectStatus();
                break;
            case addStore:
                // Marks the item collected locally without asking the server again.
                isCollected = true;
                setCollectStatus();
                showToast("收藏成功");
                break;
            case saveInCar:
                showToast("添加购物车成功");
                break;
            case createOrder:
                // start order detail activity
                OrderBO bean = (OrderBO) result;
                Intent i = new Intent(GoodsDetailByH5Activity.this, OrderDetailActivity.class);
                i.putExtra("OrderBO", bean);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private void addToCart(GoodsParamItemBO bean) {
        startLoading("正在提交...");
        NetWork.saveInCar(saveInCar, goodsId, bean.getId(), bean.getStock(), userId, this);
    }

    private void setCollectStatus() {
        if (isCollected) {
            tv_collect.setText("已收藏");
            tv_collect.setTextColor(getResources().getColor(R.color.red));
            iv_collect.setBackgroundResource(R.mipmap.ic_had_collected);
        } else {
            iv_collect.setBackgroundResource(R.mipmap.ic_followshop);
            tv_collect.setText("收藏");
            tv_collect.setTextColor(getResources().getColor(R.color.black_third));
        }
    }

    private void initADGallery() {
        final List<ImageSet> tempList = mGoodsDetailBO.getImgList();
        // 图片资源为空时不显示轮播
        if (null == tempList || tempList.size() == 0) {
            // With no images, neither the carousel nor its click handler is set up.
            return;
        }
        // 设置ADGailley的资源(URL)
        pictureUrls = new String[tempList.size()];
        for (int i = 0; i < tempList.size(); i++) {
            pictureUrls[i] = tempList.get(i).getImgUrl();
        }
        // 开始轮播效果
        mADGallery.start(this, pictureUrls, null, 3000, mViewGroup, R.drawable.oval_main_color, R.drawable.rectangle_grey);
        mADGallery.setMyOnItemClickListener(new ADGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                Intent i = new Intent(GoodsDetailByH5Activity.this, PictureWatcherActivity.class);
                i.putExtra("title", "图片");
                i.putExtra("isImage", true);
                // curIndex indexes the same list the URLs were copied from, so the clicked picture
                // opens in the viewer.
                i.putExtra("url", tempList.get(curIndex).getImgUrl());
                startActivity(i);
            }
        });
    }

    @Override
    public void onError(int event_tag, String msg) {
        // Any failed request only hides loading and shows the message; no view state is changed.
        endLoading();
        showToast(msg);
    }
}
