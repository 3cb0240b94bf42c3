/*
 * Shows a paged list of records for one user, filtered by a type flag chosen in a spinner and by a
 * start and end date, under a header with that user's totals, name, avatar and phone. The user
 * comes from the intent's UserInfoBO extra, or else from the logged-in user. All loads go through
 * doRecordListPageRequest, and the field request holds the mode of the latest load: full load or
 * search (200), pull-to-refresh (1) or load-more (2). NetWork calls back onSuccess or onError with
 * that mode as the event tag. A full load or refresh replaces the adapter's list, and load-more
 * appends to it. Because the current mode is kept in a shared field, endLoading closes whichever
 * indicator belongs to the latest request.
 */
package com.pelvovex.app.activity.role;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVShopRecordAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.RecordBeadBO;
import com.pelvovex.app.bean.RecordListBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.DateListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.widget.MyDatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 商家业绩
public class ShopAchievementActivity extends BaseActivity
        implements DataListener, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView mListView;

    /**
     * Maps the text shown for the spinner's selection to the flag code sent with the request. The
     * placeholder label maps to an empty string, which keeps the current flag.
     */
    private Map typeMap;
    private Spinner mSpinner;
    private RecordBeadBO mRecordBeadBO;
    private List<RecordListBO> mRecordList;
    private ImageView iv_button_back;
    private LVShopRecordAdapter adapter;

    private TextView tv_title, tv_start_date, tv_end_date;
    private SimpleDraweeView mSimpleDraweeView;
    private BGARefreshLayout mBGARefreshLayout;
    /**
     * pages is the 1-based page asked for next. request starts at myRecordListPage, so the first
     * load resets to page 1 and shows the loading dialog.
     */
    private int pages = 1, request = 200;
    /**
     * These mode values double as the event tags passed to NetWork and matched in onSuccess and
     * onError.
     */
    private final int myRecordListPage = 200, refresh = 1, loadMore = 2;
    private UserInfoBO user;
    private String flag, userId, type;
    private TextView tv_byyj, tv_byjj, tv_zyj, tv_ktjj, tv_phone;
    private SimpleDraweeView iv_head;
    private TextView tv_name;
    private TextView tv_search;


    private TextView tv_vip;//vip等级

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_achievement);
        setStatusBar();
        setWindowStyle();
        setTitleBar();
        tv_start_date = getViewById(R.id.tv_start_date);
        tv_end_date = getViewById(R.id.tv_end_date);
        tv_search = getViewById(R.id.tv_search);
        mSpinner = getViewById(R.id.mSpinner);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
        mListView = getViewById(R.id.mListView);
        tv_start_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        mBGARefreshLayout.setDelegate(this);
    }

    private void setTitleBar() {
        flag = getIntent().getStringExtra("flag");
        type = getIntent().getStringExtra("type");
        user = (UserInfoBO) getIntent().getSerializableExtra("UserInfoBO");
        // When no user is passed in, the logged-in user's own records are shown and the id comes
        // from getId; a passed user supplies getUserId instead.
        if (user == null) {
            user = UserInfoManager.getInstance().getUserInfoBO();
            userId = user.getId();
        } else {
            userId = user.getUserId();
        }

        tv_byyj = getViewById(R.id.tv_byyj);
        tv_byjj = getViewById(R.id.tv_byjj);
        tv_zyj = getViewById(R.id.tv_zyj);
        tv_ktjj = getViewById(R.id.tv_ktjj);

        tv_phone = getViewById(R.id.tv_phone);
        tv_vip = getViewById(R.id.tv_vip);
        iv_head = getViewById(R.id.iv_head);
        tv_name = getViewById(R.id.tv_name);


        tv_title = getViewById(R.id.tv_title);
        iv_button_back = getViewById(R.id.iv_button_back);


        String title = "商家业绩";
        if (type != null) {
            // The type is inserted before the last two characters of the title, so type "X" gives
            // "商家X业绩".
            title = title.replaceAll("业绩", type + "业绩");
        }


        // Each missing amount is shown as "-" rather than left blank.
        tv_zyj.setText(user.getTotalMoney() == null ? "-" : user.getTotalMoney());
        tv_byyj.setText(user.getMonthMoney() == null ? "-" : user.getMonthMoney());
        tv_byjj.setText(user.getOnlineMoney() == null ? "-" : user.getOnlineMoney());
        tv_ktjj.setText(user.getLineMoney() == null ? "-" : user.getLineMoney());

        // The login name stands in when no phone is stored; the tap handler below dials the same
        // value.
        tv_phone.setText("" + (user.getPhone() == null ? user.getLoginName() : user.getPhone()));
        iv_head.setImageURI(user.getHeadImgUrl());


        tv_title.setText(title);
        tv_name.setText(user.getRealName() == null ? user.getNickName() : user.getRealName());
        iv_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String phone = user.getPhone() == null ? user.getLoginName() : user.getPhone();
                    CommonUtil.call(ShopAchievementActivity.this, phone);
                } catch (Exception e) {
                    TUtil.show("数据丢失,请联系后台");
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // The adapter and typeMap must exist before the first request. setFlagFromSpinner
        // reads typeMap and onSuccess calls adapter.setList.
        initListView();
        initTypeList();
        doRecordListPageRequest();
    }

    private void initListView() {
        mRecordList = new ArrayList<>();
        adapter = new LVShopRecordAdapter(this, mRecordList);
        mListView.setAdapter(adapter);
    }

    private void initTypeList() {
        typeMap = new HashMap<>();
        typeMap.put("请选择类型", "");
        typeMap.put("消费金", "xfq");
        typeMap.put("赞", "pbc");
        typeMap.put("货款", "hk");
        typeMap.put("余额", "ye");
    }

    /**
     * The label text of the selected view is looked up in typeMap. Any exception (no selected
     * view, or a label missing from the map) leaves newType null, so flag is kept. The
     * placeholder's empty value is kept out by the length check. For example, if the intent gave
     * flag "hk" and the spinner shows the placeholder, "hk" is still sent.
     */
    private void setFlagFromSpinner() {
        String newType = null;
        try {
            newType = typeMap.get(((TextView) mSpinner.getSelectedView()).getText().toString()).toString();
        } catch (Exception e) {
        }
        if (newType != null && newType.length() > 0) {
            flag = newType;
        }

    }

    private void doRecordListPageRequest() {
        // Only a full load or search resets to page 1 and shows the dialog. Refresh sets pages
        // itself, and load-more has already increased it.
        if (request == myRecordListPage) {
            pages = 1;
            startLoading("正在加载...");
        }
        setFlagFromSpinner();
        // The dates are sent as the current text of the two date views, as written by the date
        // picker.
        NetWork.myRecordListPage(request, userId, "" + pages, flag, tv_start_date.getText().toString(),
                tv_end_date.getText().toString(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(this);
    }

    private void endLoading() {
        // The switch is on the field request rather than an event tag, so it closes the indicator
        // of whichever mode was started most recently.
        switch (request) {
            case refresh:
                mBGARefreshLayout.endRefreshing();
                break;
            case loadMore:
                mBGARefreshLayout.endLoadingMore();
                break;
            case myRecordListPage:
                stopLoading();
            default:

                break;

        }
        CommonUtil.emptyMethod(this);
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        endLoading();
        mRecordBeadBO = (RecordBeadBO) object;
        // This guard keeps addAll in the load-more branch from meeting a null list.
        if (mRecordList == null) {
            mRecordList = new ArrayList<>();
        }
        switch (event_tag) {
            case myRecordListPage:
                // A full load and a refresh both replace the list with the new page. Load-more
                // adds its page to the rows already held.
                mRecordList = mRecordBeadBO.getRecordList();
                adapter.setList(mRecordList);
                break;
            case refresh:
                mRecordList = mRecordBeadBO.getRecordList();
                adapter.setList(mRecordList);
                break;
            case loadMore:
                mRecordList.addAll(mRecordBeadBO.getRecordList());
                adapter.setList(mRecordList);
            default:
                break;

        }

        // Runs after every successful reply, so the empty-state image follows the list's current
        // size.
        setBackground();
    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        // A failed load-more gives its page back, so the next one asks for it again.
        if (event_tag == loadMore) {
            pages--;
        }
        showToast(msg);
    }

    private void setBackground() {
        // The empty-state image hides the list area only when there are no rows, including when
        // the reply's list was null.
        if (mRecordList != null && mRecordList.size() != 0) {
            mSimpleDraweeView.setVisibility(View.GONE);
        } else {
            mSimpleDraweeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Search switches back to the full-load mode, so it restarts at page 1 with the
                // current spinner and dates.
                request = myRecordListPage;
                doRecordListPageRequest();
                break;
            case R.id.tv_start_date:
                setDateToTextView(tv_start_date);
                break;
            case R.id.tv_end_date:
                setDateToTextView(tv_end_date);
                break;
        }
    }

    private void setDateToTextView(TextView textView) {
        // The picker writes the chosen date into the given view as a dash-separated date with the
        // day. The listener does nothing, so the new date only takes effect on the next request.
        MyDatePicker datePicker = new MyDatePicker(this, textView, new DateListener() {
            @Override
            public void onDateChanged() {
            }
        });
        datePicker.setSplit("-");
        datePicker.setShowDay(true);
        datePicker.showDatePicker();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        request = refresh;
        pages = 1;
        // Refresh keeps the current filters and reloads page 1, ending through endRefreshing.
        doRecordListPageRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        request = loadMore;
        pages++;
        doRecordListPageRequest();
        // Returning true lets the layout stay in its load-more state until endLoading calls
        // endLoadingMore.
        return true;
    }
}
