/*
 * Shows an ad page in a WebView at launch, then moves on to MallActivity. The move happens after
 * three seconds, when the skip button is tapped, or when back is pressed once the page has loaded.
 * The URL comes from the "adUrl" intent extra, and page progress drives the progress bar and
 * reveals the page and the skip button. isJumping is the shared guard: gotoMain sets it, and the
 * timer, skip and back paths all check it, so the next screen opens once.
 */
package com.pelvovex.app.activity.launch;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.base.BaseActivity;

public class AdActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar mProgressBar;
    private WebView mWebView;
    private String adUrl;
    private TextView tv_jump;
    /**
     * Milliseconds the timer thread waits before leaving the ad, whether or not the page has
     * loaded by then.
     */
    private final long delayTime = 3000;
    /**
     * Set once the page has loaded, by onPageFinished or by progress reaching 100, whichever comes
     * first; only the back key waits for it.
     */
    private boolean canShowMain;
    private boolean isJumping = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad);
        setMainStyle();

        setWebView();
        mProgressBar = getViewById(R.id.mProgressBar);
        tv_jump = getViewById(R.id.tv_jump);

        tv_jump.setOnClickListener(this);
    }

    private void setWebView() {
        mWebView = getViewById(R.id.mWebView);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        initDataByIntent();

        loadUrlByWebView();
        delayIntentThread();
    }

    private void delayIntentThread() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // An interrupt ends the wait early, but the code still goes on to the jump
                    // below.
                    sleep(delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked on the main thread, as skip and back are, so only one of them goes on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isJumping) {
                            gotoMain();
                        }
                    }
                });

            }
        }.start();
    }

    private void loadUrlByWebView() {
        mWebView.loadUrl(adUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding, so the ad page is
                // not shown over such a connection.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both this and onProgressChanged set the same state, so it does not matter which
                // of them fires first or whether both do.
                mWebView.setVisibility(View.VISIBLE);
                tv_jump.setVisibility(View.VISIBLE);
                canShowMain = true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mWebView.setVisibility(View.VISIBLE);
                    tv_jump.setVisibility(View.VISIBLE);
                    canShowMain = true;
                }
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void initDataByIntent() {
        adUrl = getIntent().getStringExtra("adUrl");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back is always consumed: before the page loads it does nothing, and afterwards it
            // leaves the ad unless a jump has already begun.
            if(canShowMain && !isJumping)
                gotoMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jump:
                if(!isJumping)
                gotoMain();
                break;
        }
    }

    private void gotoMain() {
        // Set before the activity starts, so a timer callback queued behind a skip or back press
        // finds it true and returns.
        isJumping = true;
        Intent intent = new Intent(AdActivity.this, MallActivity.class);
        startActivity(intent);
        finish();
        // Replaces the default transition with a fade between the ad and the next screen.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

}
