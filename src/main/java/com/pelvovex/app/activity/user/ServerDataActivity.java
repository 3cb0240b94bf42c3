/*
 * Fetches platform summary figures for the logged-in user and shows them in four text views.
 * processLogic issues a single request tagged mySysDate, with this activity as listener. onSuccess
 * stops the loading indicator, stores the returned ServerDataBO and copies its totals and counts
 * into the views. onError stops the indicator and shows the server message.
 */
package com.pelvovex.app.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.ServerDataBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;

public class ServerDataActivity extends BaseActivity implements DataListener {

    private Toolbar mToolbar;
    private TextView tv_ptzyye;
    private TextView tv_sjyye;
    private TextView tv_sjsl;
    private TextView tv_hysl;

    private final int mySysDate = 200;
    private ServerDataBO mServerDataBO;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_server_data);
        setWhiteStatusFullStatus();

        tv_ptzyye = getViewById(R.id.tv_ptzyye);
        tv_sjyye = getViewById(R.id.tv_sjyye);
        tv_sjsl = getViewById(R.id.tv_sjsl);
        tv_hysl = getViewById(R.id.tv_hysl);

        mToolbar = getViewById(R.id.mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mySysDate();
    }

    private void mySysDate() {
        startLoading("正在加载...");
        NetWork.mySysDate(mySysDate, UserInfoManager.getInstance().getUserInfoBO().getId(), this);
    }

    /**
     * The tag is not checked because this screen sends only one request; any success payload is
     * cast to ServerDataBO.
     */
    @Override
    public void onSuccess(int event_tag, Object obj) {
        stopLoading();
        mServerDataBO = (ServerDataBO) obj;

        setDataToView();
    }

    private void setDataToView() {
        // Requires a successful response first, since it reads mServerDataBO without a null check.
        tv_ptzyye.setText(mServerDataBO.getTotalPatment());
        tv_sjyye.setText(mServerDataBO.getDayPayment());
        tv_sjsl.setText(mServerDataBO.getSellerNum());
        tv_hysl.setText(mServerDataBO.getMemberNum());
    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        showToast(msg);
    }
}
