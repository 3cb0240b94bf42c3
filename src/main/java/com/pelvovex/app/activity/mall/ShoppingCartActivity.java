/*
 * Shows the shopping cart layout under a white full-screen status bar, with a toolbar whose back
 * icon closes the screen. initTitle uses mToolbar, so it needs initView to have run first.
 */
package com.pelvovex.app.activity.mall;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;

public class ShoppingCartActivity extends BaseActivity {

    private Toolbar mToolbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shopping_cart);
        setWhiteStatusFullStatus();
        mToolbar = getViewById(R.id.mToolbar);
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
        initTitle();
    }

    private void initTitle() {
        // The selector drawable gives the back icon its pressed state; a tap on it finishes the
        // activity.
        mToolbar.setNavigationIcon(R.drawable.selector_back_black);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
