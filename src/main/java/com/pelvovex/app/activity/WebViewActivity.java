/*
 * Hosts a WebView under a title bar. initView first reads the intent extras into fields, then sets
 * up the title bar and the WebView settings; processLogic then installs the clients and loads the
 * url. initData has to run before initTitle and initWebView, because both read the fields it
 * fills. The chrome client drives the progress bar and, when no title extra was given, the title
 * text. The back key walks the WebView history before leaving the screen.
 */
package com.pelvovex.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.view.TitleBar;

/**
 * Shows the page from the "url" extra under a title bar with the "title" extra. Without a title
 * the page's own title is shown. "isImage" marks a single picture, fitted to the screen width.
 */
public class WebViewActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    /**
     * Both come from the intent and are null when the extra is absent. A null title is what lets
     * onReceivedTitle take over the title bar.
     */
    private String url, title;
    private boolean isImage;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        setMainStyle();
        mTitleBar = getViewById(R.id.mTitleBar);
        mProgressBar = getViewById(R.id.mProgressBar);
        mWebView = getViewById(R.id.mWebView);
        // initData must come first, because initTitle shows title and initWebView reads isImage.
        initData();
        initTitle();
        initWebView();
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        isImage = getIntent().getBooleanExtra("isImage", false);
    }

    private void initTitle() {
        mTitleBar.tv_title.setText(title);
        // INVISIBLE rather than GONE, so the right button still keeps its space in the bar layout.
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);  //设置JS可用
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Only image pages get overview mode and zoom. setDisplayZoomControls(false) hides the
        // on-screen zoom buttons while pinch zoom stays on.
        if (isImage) {
            // 图片按屏幕宽度显示,可缩放
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
            ws.setSupportZoom(true);
            ws.setBuiltInZoomControls(true);
            ws.setDisplayZoomControls(false);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //点击网页里的链接仍在当前webview里跳转
                view.loadUrl(url);
                // Returning true tells the WebView the loadUrl above already handled the
                // navigation, so links keep loading in this view.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // At 100 the bar hides, and any lower value shows it again, so a later navigation
                // brings the bar back.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // A title extra always wins. The page title is used only when the extra was null,
                // as with PBCActivity.
                if (title == null) {
                    mTitleBar.tv_title.setText(pageTitle);
                }
            }
        });
        // Both clients are set before loadUrl so that the first page's progress and title reach
        // them.
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first, then closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // With no history, or for any other key, handling falls through to BaseActivity.
        return super.onKeyDown(keyCode, event);
    }
}
