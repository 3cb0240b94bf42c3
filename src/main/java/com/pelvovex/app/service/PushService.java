package com.pelvovex.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务: the service class handed to PushManager.initialize and declared in the manifest.
 * Messages reach the app through MyGTIntentService.
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
