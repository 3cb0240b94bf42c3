/*
 * Shows the current nickname from UserInfoManager and sends the text from et_nickname through
 * NetWork.updateNickName. On success it posts a UserChangeMSG on the default EventBus so
 * subscribers can reload user info. The screen stays open after either result.
 */
package com.pelvovex.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.UserChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.view.TitleBar;

import org.greenrobot.eventbus.EventBus;

public class ChangeNicknameActivity extends BaseActivity implements View.OnClickListener,
        DataListener {

    private TitleBar mTitleBar;
    private TextView tv_nickName;
    private EditText et_nickname;
    private Button btn_ensure;

    private String userId;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_change_nickname);
        setStatusBar();
        setWindowStyle();

        initTitle();

        tv_nickName = getViewById(R.id.tv_nickName);
        et_nickname = getViewById(R.id.et_nickname);
        btn_ensure = getViewById(R.id.btn_ensure);
        btn_ensure.setOnClickListener(this);

    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("修改昵称");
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
        String name = UserInfoManager.getInstance().getUserInfoBO().getNickName();
        // Cached here and sent with each update request.
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        tv_nickName.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ensure:
                beforeRequest();
                break;
            default:
                break;
        }
    }

    private void beforeRequest() {
        String nick;
        // An empty field is not caught here; the empty string is sent as the nickname.
        try {
            nick = et_nickname.getText().toString();
        } catch (Exception e) {
            showToast("请输入正确的昵称");
            return;
        }
        startLoading("正在加载...");
        // updateNickName (200) returns as event_tag; neither callback here looks at it.
        NetWork.updateNickName(updateNickName, userId, nick, this);
    }

    private final int updateNickName = 200;
    @Override
    public void onSuccess(int event_tag, Object data) {
        stopLoading();
        showToast("修改成功");
        // tv_nickName is not updated and the screen is not closed, so the old name stays shown
        // here.
        EventBus.getDefault().post(new UserChangeMSG("请更新用户信息"));
    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        // The server's message is not shown; every failure gets the same fixed text.
        showToast("修改失败");
    }
}
