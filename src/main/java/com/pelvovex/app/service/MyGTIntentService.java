/*
 * Receives callbacks from the push SDK. Every transmitted message is acknowledged with
 * sendFeedbackMessage before its payload is read. A payload that splits on "=====" into three or
 * more parts opens WebViewActivity: the second part is the URL and the third is the title. Command
 * results are routed by action code to setTagResult or feedbackResult, and both of these only log.
 * The pid, client id and online-state callbacks also only log.
 */
package com.pelvovex.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.util.LUtil;

public class MyGTIntentService extends GTIntentService {

	/**
	 * Static counter that goes up once per test payload, shared by every instance for the life of
	 * the process.
	 */
	private static int code;

	public MyGTIntentService() {

	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		LUtil.e("onReceiveServicePid -> " + pid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		// 第三方回执调用接口
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		LUtil.e("call sendFeedbackMessage = " + (result ? "success" : "failed"));

		// The bytes are decoded with the platform's default charset.
		if (payload != null) {
			String data = new String(payload);
			LUtil.e("receiver payload = " + data);
			
			// Successive test payloads get the suffixes "-0", "-1" and so on.
			if(data.equals("收到一条透传测试消息")) {
				data +=  "-" + code;
				code++;
			}
			sendMessage(data, 0);
			// Example: "a=====u=====t" splits into three parts, giving URL "u" and title "t"; a
			// payload with fewer parts opens nothing.
			String[] messages = data.split("=====");
			if(messages.length>2) {
				Intent intent = new Intent(getBaseContext(),WebViewActivity.class);
				// Required because the activity is started from the application context, not from
				// an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", messages[2]);
				intent.putExtra("url", messages[1]);
				getApplication().startActivity(intent);
			}
		}
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		LUtil.e("onReceiveClientId -> " + "clientid = " + clientid);
		sendMessage(clientid, 1);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		LUtil.e("onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		LUtil.e("onReceiveCommandResult -> " + cmdMessage);

		int action = cmdMessage.getAction();

		// 10009: 设置标签结果, 10006: 第三方回执结果
		if (action == 10009) {
			// These casts depend on the action code matching the message's subtype.
			setTagResult((SetTagCmdMessage) cmdMessage);
		} else if ((action == 10006)) {
			feedbackResult((FeedbackCmdMessage) cmdMessage);
		}
	}

	/**
	 * Turns the result code into a text used only in the log; codes not listed keep the default
	 * text. The local code hides the static counter field.
	 */
	private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
		String sn = setTagCmdMsg.getSn();
		String code = setTagCmdMsg.getCode();

		String text = "设置标签失败, 未知异常";
		switch (Integer.valueOf(code)) {
		case 0:
			text = "设置标签成功";
			break;

		case 20001:
			text = "设置标签失败, tag数量过大, 最大不能超过200个";
			break;

		case 20002:
			text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
			break;

		case 20003:
			text = "设置标签失败, 标签重复";
			break;

		case 20004:
			text = "设置标签失败, 服务未初始化成功";
			break;

		case 20005:
			text = "设置标签失败, 未知异常";
			break;

		case 20006:
			text = "设置标签失败, tag 为空";
			break;

		case 20008:
			text = "还未登陆成功";
			break;

		case 20009:
			text = "该应用已经在黑名单中,请联系售后支持!";
			break;

		case 20010:
			text = "已存 tag 超过限制";
			break;

		default:
			break;
		}

		LUtil.e("settag result sn = " + sn + ", code = " + code + ", text = " + text);
	}

	private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
		String appid = feedbackCmdMsg.getAppid();
		String taskid = feedbackCmdMsg.getTaskId();
		String actionid = feedbackCmdMsg.getActionId();
		String result = feedbackCmdMsg.getResult();
		long timestamp = feedbackCmdMsg.getTimeStamp();
		String cid = feedbackCmdMsg.getClientId();

		LUtil.e("onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid
				+ "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
	}

	private void sendMessage(String data, int what) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = data;
	}
}
