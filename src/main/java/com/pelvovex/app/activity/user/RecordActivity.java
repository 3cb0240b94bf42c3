/*
 * Lists the current user's records of one kind, fetched from the server, with a placeholder image
 * when none come back. processLogic reads the user and the "type" extra. getData then starts a
 * loading dialog and sends one request tagged myRecordListPage, with this activity as listener.
 * onSuccess matches that tag, closes the dialog and builds a fresh adapter from the result. The
 * date icon opens a picker that writes into tv_date.
 */
package com.pelvovex.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVRecordAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.RecordBeadBO;
import com.pelvovex.app.bean.RecordListBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.DateListener;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.widget.MyDatePicker;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity implements DataListener, View.OnClickListener {

    private TitleBar mTitleBar;
    private ListView mListView;
    private UserInfoBO mUserInfoBO;

    private SimpleDraweeView mSimpleDraweeView;
    private ImageView iv_date;
    private TextView tv_date;

    private String type;
    /**
     * Tag sent with the request and matched in onSuccess; as a final int initialised with a
     * constant, it can serve as a case label.
     */
    private final int myRecordListPage = 200;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record);
        setWindowStyle();
        setStatusBar();
        initTitle();
        iv_date = getViewById(R.id.iv_date);
        tv_date = getViewById(R.id.tv_date);
        mListView = getViewById(R.id.mListView);
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);

        iv_date.setOnClickListener(this);
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("我的积分");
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
        // getData reads the id from this object, so a logged-in user must be present before it
        // runs.
        mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
        type = getIntent().getStringExtra("type");

        getData();
    }

    private void getData() {
        startLoading("正在加载...");
        // A null or empty type falls back to "ye", so the request always carries a type value.
        if (type == null || type.length() == 0) {
            type = "ye";
        }
        NetWork.myRecordListPage(myRecordListPage,  mUserInfoBO.getId(), "1", type, this);
    }

    @Override
    public void onSuccess(int event_tag, Object obj) {
        closeLoading();

        switch (event_tag) {
            case myRecordListPage:
                RecordBeadBO bean = (RecordBeadBO) obj;
                initListView(bean);
                break;
        }
    }

    private void initListView(RecordBeadBO bean) {
        List<RecordListBO> list = bean.getRecordList();
        // A result with no list still installs an empty adapter. This clears any earlier rows and
        // lets setBackground show the placeholder.
        if (list == null){
            list = new ArrayList<>();
        }
        LVRecordAdapter lvRecordAdapter = new LVRecordAdapter(this, list);
        mListView.setAdapter(lvRecordAdapter);
        setBackground(list);
    }

    private void setBackground(List<RecordListBO> list) {
        // The placeholder is shown only for an empty list and hidden otherwise, so it never
        // overlaps rows.
        if (list == null || list.size() == 0) {
            mSimpleDraweeView.setVisibility(View.VISIBLE);
        } else {
            mSimpleDraweeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        // On failure only the loading dialog closes; the list keeps whatever adapter it had, and
        // no message is shown.
        closeLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_date:
                MyDatePicker mMyDatePicker = new MyDatePicker(this, tv_date, new DateListener() {
                    @Override
                    public void onDateChanged() {

                    }
                });
                mMyDatePicker.showDatePicker();
                break;
        }
    }
}
