/*
 * Engineering-mode screen that lets a user replace a stored URL. A non-empty entry opens a
 * confirmation popup. Confirming writes the text under the key url in the private preferences file
 * named by App.signature, then kills the app's own process.
 */
package com.pelvovex.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.common.App;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.app.view.TitleBar;

public class RootActivity extends BaseActivity  implements View.OnClickListener {
    private EditText et_url;
    private Button btn_change;

    private TitleBar mTitleBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_root);
        setStatusBar();
        setWindowStyle();
        initTitle();
        et_url =getViewById(R.id.et_url);
        btn_change =getViewById(R.id.btn_change);
        btn_change.setOnClickListener(this);
    }
    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("工程模式");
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_change:
                // Only emptiness is checked, so any non-empty text goes on to the confirmation
                // step, whether it is a well-formed URL or not.
                if (TextUtils.isEmpty(et_url.getText())){
                    showToast("请输入url");
                    break;
                }
                showChangeDialog(v);
                break;
            default:
                break;
        }

    }

    private void showChangeDialog(View view) {
        CustomDialogPopWindow pop =new CustomDialogPopWindow(this,this,view,"提示","是否确认修改链接?\n点击确认后应用程序将关闭");
        pop.showPopwindow();
        // The listener is attached right after the popup is shown, and only the confirm action
        // writes the URL.
        pop.setListener(new PopDialogListener() {
            @Override
            public void onEnsureClick() {
                setUrl();
                // Ends the app's own process; the popup text warns the user of this before they
                // confirm.
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        });
    }

    private void setUrl() {
        SharedPreferences mSharedPreferences = getSharedPreferences(App.signature, MODE_PRIVATE);
        SharedPreferences.Editor editor =  mSharedPreferences.edit();
        editor.putString("url", et_url.getText().toString());
        // commit writes synchronously, unlike apply. That matters because the process is killed as
        // soon as this returns, and an asynchronous write could be lost.
        editor.commit();
    }
}
