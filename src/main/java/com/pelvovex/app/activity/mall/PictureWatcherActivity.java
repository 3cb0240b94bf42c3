/*
 * Shows the page at the intent's "url" extra in a full-screen WebView with pinch zoom, JavaScript
 * and DOM storage on. initView reads the extras, wires the back arrow and sets up the WebView;
 * processLogic loads the url and installs a client that keeps link clicks inside this WebView and
 * shows a loading indicator for each page. The back key steps through the WebView's history before
 * it closes the screen.
 */
package com.pelvovex.app.activity.mall;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.util.LUtil;

public class PictureWatcherActivity extends BaseActivity {
    private WebView mWebView;
    private String url, title;
    private boolean isImage;
    private ImageView iv_back;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_picture_watcher);
        setStatusBar();
        setWindowStyle();
        iv_back = getViewById(R.id.iv_back);
        mWebView = getViewById(R.id.mWebView);
        initData();
        initTitle();
        initWebView();
    }

    /**
     * Reads the "isImage", "url" and "title" extras; a missing url leaves null.
     */
    private void initData() {
        isImage = getIntent().getBooleanExtra("isImage", false);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    private void initWebView() {
        WebSettings ws = mWebView.getSettings();
        ws.setLoadWithOverviewMode(false);
        ws.setSaveFormData(true);
        ws.setSupportZoom(true);          //支持缩放  
        ws.setBuiltInZoomControls(true);  //启用内置缩放装置
        ws.setDisplayZoomControls(false); //隐藏原生的缩放控件
        ws.setAppCacheEnabled(true);
        //加载缓存
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setUseWideViewPort(true);    //自适应大小
        // WebView raises an initial scale of 1 percent to the smallest it allows, so with the wide
        // viewport the page opens zoomed out to its full width.
        mWebView.setInitialScale(1);	//与上面 配合使用  
        ws.setJavaScriptEnabled(true);  //设置JS可用
        ws.setBlockNetworkImage(false);
        ws.setDomStorageEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportMultipleWindows(true);
        // setMixedContentMode exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        ws.setTextZoom(100);
    }

    private void initTitle() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureWatcherActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean key = false;
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // While there is history, back only goes back a page and returns false; the screen
            // closes only at the first page.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                key = false;
            } else {
                PictureWatcherActivity.this.finish();
                key = true;
            }
        } else {
            key = super.onKeyDown(keyCode, event);
        }
        return key;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        // Fully transparent, so the layout background shows behind the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                view.loadUrl(url);
                // Loading the url in this view and returning true keeps every clicked link inside
                // this WebView.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start, including every link followed, shows the indicator, and
                // onPageFinished hides it again.
                PictureWatcherActivity.this.startLoading("正在加载...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PictureWatcherActivity.this.stopLoading();
                // The content height is measured and read only for logging.
                view.measure(0, 0);
                int height = view.getContentHeight();
                LUtil.e("内容高度:" + height);
            }
        });
    }
}
