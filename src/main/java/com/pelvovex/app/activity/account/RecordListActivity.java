/*
 * Shows the signed-in user's account summary figures above a paged, pull-to-refresh list of record
 * entries, filtered by a spinner-chosen type and a start/end date range. processLogic runs setup
 * in order and fires two requests: the summary and the first record page. Every network reply
 * arrives in onSuccess or onError, keyed by an integer event tag. The shared field request records
 * which kind of list load is in flight, and that value is sent as the event tag for the list
 * request, which lets replies be told apart. The shared pages counter tracks the current page.
 * Tapping the summary blocks opens related screens.
 */
package com.pelvovex.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.PBCActivity;
import com.pelvovex.app.activity.role.MoneyConversionActivity;
import com.pelvovex.app.adapter.LVAllRecordAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.CountDetailBO;
import com.pelvovex.app.bean.RecordBeadBO;
import com.pelvovex.app.bean.RecordListBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.DateListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.widget.MyDatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordListActivity extends BaseActivity implements DataListener, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * One-based page number sent with the list request; refresh and search reset it to 1,
     * load-more increments it, and a failed load-more rolls it back.
     */
    private int pages = 1;
    private Toolbar mToolbar;
    private String userId;
    private TextView tv_zan;
    private TextView tv_hk;
    private TextView tv_ye;
    private TextView tv_xfj;
    private TextView tv_title;
    private ListView mListView;
    private TextView tv_xfj_dd;
    private TextView tv_zan_fhz;
    private TextView tv_zan_sjz;
    private TextView tv_zan_szz;
    private TextView tv_xfj_wtj;
    private String type;
    private LinearLayout ll_hk;
    private LinearLayout ll_ye;
    private LinearLayout ll_zan;
    private TextView tv_end_date;
    private TextView tv_start_date;
    private TextView tv_search;
    private Spinner mSpinner;
    private LVAllRecordAdapter adapter;
    private BGARefreshLayout mBGARefreshLayout;
    private SimpleDraweeView mSimpleDraweeView;

    /**
     * Backing list for the adapter; refresh and search replace it with the server's list, while
     * load-more appends to it.
     */
    private List<RecordListBO> mRecordList;
    private RecordBeadBO mRecordBeadBO;
    private CountDetailBO mCountDetailBO;
    /**
     * Maps the spinner's display names to the type codes sent to the server; filled by
     * initTypeList.
     */
    private Map typeMap;

    /**
     * Event tags for the network calls; the three list tags (refresh, loadMore, myRecordListPage)
     * must stay distinct from nowDateTime and countDetail so onSuccess can route replies.
     */
    private final int myRecordListPage = 3;
    private final int nowDateTime = 4;
    private final int countDetail = 200;

    private final int refresh = 1;
    private final int loadMore = 2;
    /**
     * Kind of list load in progress, used both as the request's event tag and by endLoading to
     * pick which indicator to stop; starts as the plain page load used by the initial fetch and by
     * search.
     */
    private int request = myRecordListPage;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record_list);
        setWhiteStatusFullStatus();
        setTitleBar();

        tv_xfj = getViewById(R.id.tv_xfj);
        tv_zan = getViewById(R.id.tv_zan);
        tv_hk = getViewById(R.id.tv_hk);
        tv_ye = getViewById(R.id.tv_ye);
        ll_hk = getViewById(R.id.ll_hk);
        ll_zan = getViewById(R.id.ll_zan);
        ll_ye = getViewById(R.id.ll_ye);
        tv_xfj_wtj = getViewById(R.id.tv_xfj_wtj);
        tv_xfj_dd = getViewById(R.id.tv_xfj_dd);
        tv_zan_fhz = getViewById(R.id.tv_zan_fhz);
        tv_zan_sjz = getViewById(R.id.tv_zan_sjz);
        tv_zan_szz = getViewById(R.id.tv_zan_szz);
        tv_start_date = getViewById(R.id.tv_start_date);
        tv_end_date = getViewById(R.id.tv_end_date);
        tv_search = getViewById(R.id.tv_search);
        mSpinner = getViewById(R.id.mSpinner);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
        mListView = getViewById(R.id.mListView);
        // Keeps the list from taking focus.
        mListView.setFocusable(false);

        tv_start_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        ll_hk.setOnClickListener(this);
        ll_ye.setOnClickListener(this);
        ll_zan.setOnClickListener(this);

        // Lets this activity receive the pull-to-refresh and load-more callbacks below.
        mBGARefreshLayout.setDelegate(this);
    }

    /**
     * 设置toolbar
     */
    private void setTitleBar() {
        String title = getIntent().getStringExtra("title");
        mToolbar = getViewById(R.id.mToolbar);
        tv_title = getViewById(R.id.tv_title);
        if (title != null) {
            tv_title.setText(title);
        } else {
            // Default title used when no "title" extra was passed.
            tv_title.setText("我的记录明细");
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Order matters: typeMap must exist before the list request reads the spinner, and userId
        // must be set by initDataByIntent before either request uses it.
        initListView();
        initTypeList();
        initDataByIntent();
        doCountDetailRequest();
        doRecordListPageRequest();
    }

    private void doCountDetailRequest() {
        NetWork.countDetail(countDetail, userId, this);
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        mRecordList = new ArrayList();
        adapter = new LVAllRecordAdapter(this, mRecordList);
        mListView.setAdapter(adapter);
        // Recomputes the ListView height from its rows; repeated after every list change.
        CommonUtil.setListViewHeightBasedOnChildren(mListView);
    }

    /**
     * 初始化类型名与类型代码的对应表
     */
    private void initTypeList() {
        typeMap = new HashMap();
        typeMap.put("请选择类型", "");
        typeMap.put("消费金", "xfq");
        typeMap.put("赞", "pbc");
        typeMap.put("货款", "hk");
        typeMap.put("余额", "ye");
        typeMap.put("提现", "tx");
        typeMap.put("充值", "cz");
    }

    /**
     * 通过下拉框选中的类型名得到类型代码
     */
    private void setTypeBySelectedName() {
        // Looks up the spinner's selected text in typeMap. A missing view, or a name that is not
        // in the map, throws on the chained call; the catch leaves newType null. Either case, or
        // the placeholder's empty code, falls back to the intent's "type". Example: "货款" gives
        // "hk", while "请选择类型" maps to "" and so uses the intent value.
        String newType = null;
        try {
            newType = typeMap.get(((TextView) mSpinner.getSelectedView()).getText().toString()).toString();
        } catch (Exception e) {
        }
        if (newType != null && newType.length() > 0) {
            type = newType;
        } else {
            type = getIntent().getStringExtra("type");
        }
    }

    /**
     * 初始化intent传递过来的数据
     */
    private void initDataByIntent() {
        type = getIntent().getStringExtra("type");
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
    }

    /**
     * 我的记录明细网络请求
     */
    private void doRecordListPageRequest() {
        if (request == refresh) {
            // Only a pull-to-refresh resets the page here and shows the blocking loader; search
            // resets pages in onClick itself.
            pages = 1;
            startLoading("正在加载...");
        }
        setTypeBySelectedName();
        // Dates are read as whatever text the date pickers wrote into the two views, so empty
        // views send empty bounds.
        NetWork.myRecordListPage(request, userId, pages + "", type, tv_start_date.getText().toString(), tv_end_date.getText().toString(), this);
    }

    /**
     * 结束各种刷新
     */
    private void endLoading() {
        // Chooses by the current request field, not by the reply's tag, so replies to the summary
        // and server-time calls also end whichever list indicator is active. Every branch stops
        // the blocking loader.
        switch (request) {
            case refresh:
                stopLoading();
                mBGARefreshLayout.endRefreshing();
                break;
            case loadMore:
                stopLoading();
                mBGARefreshLayout.endLoadingMore();
                break;
            case myRecordListPage:
                stopLoading();
                break;
        }
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        // Replies that are not the summary or the server time are treated as record pages and cast
        // to RecordBeadBO.
        endLoading();
        if (event_tag == countDetail) {
            mCountDetailBO = (CountDetailBO) object;
            initCountDetailData();
        } else if (event_tag == nowDateTime) {
            String time = (String) object;
            gotoPBC(time);
        } else {
            mRecordBeadBO = (RecordBeadBO) object;
            if (mRecordList == null) {
                mRecordList = new ArrayList();
            }
            switch (event_tag) {
                // Refresh and plain page loads replace the list with the server's; only load-more
                // appends.
                case refresh://刷新
                    mRecordList = mRecordBeadBO.getRecordList();
                    adapter.setList(mRecordList);
                    CommonUtil.setListViewHeightBasedOnChildren(mListView);
                    break;
                case loadMore://加载
                    mRecordList.addAll(mRecordBeadBO.getRecordList());
                    adapter.setList(mRecordList);
                    CommonUtil.setListViewHeightBasedOnChildren(mListView);
                    break;
                case myRecordListPage:
                    mRecordList = mRecordBeadBO.getRecordList();
                    adapter.setList(mRecordList);
                    CommonUtil.setListViewHeightBasedOnChildren(mListView);
                    break;
            }
            // Shows the empty-state image when the list ends up null or empty.
            setBackground();
        }

    }

    /**
     * 跳转到PBC页面
     */
    private void gotoPBC(String time) {
        String phone = UserInfoManager.getInstance().getUserInfoBO().getPhone();
        // Signs the request with md5_base64 of phone + "#" + server time, so the time must come
        // from the nowDateTime reply that triggered this.
        String url = App.pbcServer + "zan?phone=" + phone + "&datetime=" + time + "&sign=" + CommonUtil.md5_base64(phone + "#" + time);
        Intent i = new Intent(this, PBCActivity.class);
        i.putExtra("url", url);
        startActivity(i);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * 初始化统计详情
     */
    private void initCountDetailData() {
        tv_xfj.setText(mCountDetailBO.getTotalRecharge());
        tv_zan.setText(mCountDetailBO.getTotalPbc());
        tv_hk.setText(mCountDetailBO.getPayment());
        tv_ye.setText(mCountDetailBO.getBalance());
        tv_xfj_wtj.setText(mCountDetailBO.getRechargeNum());
        tv_xfj_dd.setText(mCountDetailBO.getRechargeBlock());
        tv_zan_fhz.setText(mCountDetailBO.getPbcUser());
        tv_zan_sjz.setText(mCountDetailBO.getPbcSeller());
        tv_zan_szz.setText(mCountDetailBO.getPbcBlock());
    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        if (event_tag == loadMore) {
            // Rolls back the increment from onBGARefreshLayoutBeginLoadingMore, so the next
            // load-more asks for the same page again. Example: a page-3 failure sets pages to 2,
            // and the next pull-up requests 3 again.
            pages--;
        }
        showToast(msg);
    }

    private void setBackground() {
        if (mRecordList == null || mRecordList.size() == 0) {
            mSimpleDraweeView.setVisibility(View.VISIBLE);
        } else {
            mSimpleDraweeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search://搜索按钮
                // Search is a fresh first-page load, so the result replaces the current list.
                request = myRecordListPage;
                pages = 1;
                doRecordListPageRequest();
                break;
            case R.id.ll_zan://赞
                getServiceTime();
                break;
            case R.id.ll_hk://货款
                gotoHuoKuan();
                break;
            case R.id.ll_ye://余额
                gotoWithdrawal();
                break;
            case R.id.tv_start_date://开始日期
                setDateToTextView(tv_start_date);
                break;
            case R.id.tv_end_date://结束日期
                setDateToTextView(tv_end_date);
                break;
        }
    }

    private void getServiceTime() {
        // The server time is fetched first; the PBC page only opens in onSuccess once the time
        // arrives.
        startLoading("正在加载...");
        NetWork.nowDateTime(nowDateTime, this);
    }

    /**
     * 跳转到提现
     */
    private void gotoWithdrawal() {
        Intent i = new Intent(this, WithdrawalBalanceActivity.class);
        // Passes the balance as a string; a null balance would become "null".
        i.putExtra(WithdrawalActivity.BALANCE, UserInfoManager.getInstance().getUserInfoBO().getBalance() + "");
        startActivity(i);
    }

    /**
     * 跳转到货款去
     */
    private void gotoHuoKuan() {
        //判断用户角色
        if (UserInfoManager.getInstance().getUserInfoBO().getUserRoleId().contains(App.USER_ROLE_SELLER)) {
            Intent i = new Intent(this, MoneyConversionActivity.class);
            startActivity(i);
        }
    }

    /**
     * 选择日期并显示到指定的TextView
     */
    private void setDateToTextView(TextView mTextView) {
        // The picker writes the chosen date into the given view as year-month-day joined by "-".
        // That text is later sent as the range bound, so the empty change callback needs no work.
        MyDatePicker mMyDatePicker = new MyDatePicker(this, mTextView, new DateListener() {
            @Override
            public void onDateChanged() {

            }
        });
        mMyDatePicker.setSplit("-");
        mMyDatePicker.setShowDay(true);
        mMyDatePicker.showDatePicker();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        request = refresh;
        pages = 1;
        doRecordListPageRequest();
        // Pull-to-refresh also reloads the summary figures.
        doCountDetailRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        request = loadMore;
        // Advances to the next page before requesting it; onError undoes this on failure.
        pages++;
        doRecordListPageRequest();
        // Returning true tells the layout a load has started; endLoading later closes it through
        // endLoadingMore.
        return true;
    }
}
