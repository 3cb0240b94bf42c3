/*
 * Shows a spinning splash screen while asking the server for version information, then forwards
 * the user to an ad page or the mall. The very first launch skips all of that: it clears the
 * first-open flag and goes to the guide instead. The version request's start time and the 2000 ms
 * delay together make the splash last at least two seconds. A success or a failure leads to the
 * same timed jump, and a failure leaves mVersionBO null.
 */
package com.pelvovex.app.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.VersionBO;
import com.pelvovex.app.bean.VersonParseBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;

public class SplashActivity extends BaseActivity implements DataListener
{
	/**
	 * Event tag passed with the version request, so onSuccess can tell which request answered.
	 */
	private final int getVersion = 1 ; 

	private VersionBO mVersionBO ; 
	private long startTime ; 
	private long endTime ; 
	private long realTime ; 
	/**
	 * Minimum time in ms the splash stays visible; also sets how long one full turn of the loading
	 * icon takes.
	 */
	private final long delayTime = 2000 ; 
	
	private ImageView iv_loading ;
	private SharedPreferences mSharedPreferences ; 

	
	private void doGetVersionRequest() {
		// Recorded here so doAfterGetResponse can subtract the request's duration from the minimum
		// splash time.
		startTime = System.currentTimeMillis();
		NetWork.getVersion(getVersion, this);
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// isFirstOpen also assigns mSharedPreferences, which setFirstOpen and later setUrl depend
		// on, so it must run before either of them.
		if (isFirstOpen()) {
			setFirstOpen();
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			// The splash layout is never set on this branch, so no version request is made on the
			// first launch.
			finish();
		} else {
			setContentView(R.layout.activity_splash);
			setWindowStyle() ;
			setStatusBar() ; 
			setAnimotion();
			doGetVersionRequest();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		
	}
	
	private void setAnimotion() {
		iv_loading = getViewById(R.id.iv_loading);
		// Pivot at 0.5 of the view's own width and height, so the icon turns around its centre
		// rather than its corner.
		Animation rotateAnimation = new RotateAnimation(0,360,  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The loader spins until the activity finishes.
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(delayTime);
		iv_loading.startAnimation(rotateAnimation);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState)
	{
		

	}
	
	private void gotoMall()
	{
		Intent intent = new Intent(this, MallActivity.class);
		intent.putExtra("VersionBO", mVersionBO) ; 
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.activity_fade_in,
				R.anim.activity_fade_out);
	}
	
	private boolean isFirstOpen()
	{
		// The preferences file is named by App.signature, and the setup flag and server url are
		// written to it.
		mSharedPreferences = getSharedPreferences(App.signature,
				Context.MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install counts as a first open.
		return mSharedPreferences.getBoolean("isFirstOpen", true);
	}

	private void setFirstOpen()
	{
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("isFirstOpen", false);
		// commit writes synchronously, so the flag is saved before the guide activity starts.
		editor.commit();
	}

	@Override
	public void onSuccess(int event_tag, Object object)
	{
		switch (event_tag)
		{
		case getVersion:
			VersonParseBO versonParseBO = (VersonParseBO) object ; 
			// Takes only the first entry of the returned list. It is also stored in
			// UserInfoManager so other screens can read it without this activity.
			mVersionBO = versonParseBO.getList().get(0) ; 
			UserInfoManager.getInstance().setVersionBO(mVersionBO);
			doAfterGetResponse() ; 
			break;
		}

	}
	
	private void doAfterGetResponse()
	{
		endTime = System.currentTimeMillis();
		realTime = endTime - startTime;
		// Waits only for whatever is left of the minimum. A 500 ms response waits 1500 ms more,
		// while a 2500 ms response gives -500, which is clamped to 0 so the jump happens at once.
		long sleepTime = delayTime - realTime;
		if (sleepTime < 0)
		{
			sleepTime = 0;
		}
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				jump();
			}
		}, sleepTime);
	}

	@Override
	public void onError(int event_tag, String msg)
	{
		// The toast says that the latest version information could not be fetched; the app still
		// carries on to the next screen.
		showToast("没有获取到最新版本信息");
		useTestServer();
		doAfterGetResponse() ; 
		
	}
	
	private void useTestServer()
	{
		// The server is switched only when the app name contains the marker text and App.isDebug
		// is set; both conditions must hold.
		if (getResources().getString(R.string.app_name).contains("测试")
				&& App.isDebug)
		{
			App.role = "user";
			App.server = "http://203.0.113.10:8010/YPH/";
			setUrl();
		}
	}

	private void setUrl()
	{
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Saves the chosen server so it is in the same preferences file that isFirstOpen opened.
		editor.putString("url", App.server);
		editor.putString("role", "user");
		editor.commit();

	}
	
	private void jump()
	{
		Intent intent = null ; 
		// The ad page is used only when a version was received and its ad URL contains "http".
		// Otherwise, including after onError, the mall opens, and the VersionBO extra may be null.
		if(mVersionBO != null && mVersionBO.getAdUrl() != null && mVersionBO.getAdUrl().contains("http"))
		{
			intent = new Intent(this, AdActivity.class);
			intent.putExtra("adUrl", mVersionBO.getAdUrl());
			
		}else
		{
			intent = new Intent(this, MallActivity.class);
			intent.putExtra("VersionBO", mVersionBO) ; 
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.activity_fade_in,
				R.anim.activity_fade_out);
	}

}
