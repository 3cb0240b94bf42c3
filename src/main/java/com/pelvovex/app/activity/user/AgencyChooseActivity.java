/*
 * Offers two choice rows; each opens UpgradeRoleActivity with an int "type" extra, 2 for rl_sj and
 * 3 for rl_qj. The toolbar's navigation icon closes the screen.
 */
package com.pelvovex.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;

public class AgencyChooseActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private RelativeLayout rl_sj;
    private RelativeLayout rl_qj;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_agency_choose);
        setWhiteStatusFullStatus();

        mToolbar = getViewById(R.id.mToolbar);
        rl_sj = getViewById(R.id.rl_sj);
        rl_qj = getViewById(R.id.rl_qj);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        // The click listeners are attached in processLogic, after initView has looked up the rows.
        rl_sj.setOnClickListener(this);
        rl_qj.setOnClickListener(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sj:
                applyToBeBusinessMan(role_sj);
                break;
            case R.id.rl_qj:
                applyToBeBusinessMan(role_qj);
                break;
            default:
                break;
        }
    }

    /**
     * These values travel as the "type" extra; the two rows differ only in which value is sent.
     */
    private final int role_sj = 2;
    private final int role_qj = 3;
    private void applyToBeBusinessMan(int type) {
        Intent i = new Intent(this, UpgradeRoleActivity.class);
        i.putExtra("type", type);
        // Started without a result request, and this screen is not finished, so back returns here.
        startActivity(i);
    }

}
