/*
 * Handles JPush SDK broadcasts by their intent action. Registration, custom-message, rich-push and
 * connection events are only logged. Received and opened notifications are first parsed by
 * getData, and then acted on by comparing contentType with the tag constants. A received
 * notification sets new-message flags in the sbd_preference file and, depending on its tag, opens
 * HomeActivity or broadcasts a bind update. An opened friend-related notification opens
 * HomeActivity.
 */
package com.zalrivan.watches.a8955.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.static_const.SettingConstants;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushReceiver";
	private Bundle bundle;
	private String title;
	private String content;
	private String json;
	private int notificationId;
	private String type;
	private String msgId;
	private String pKey, pValue;
	private Intent mpIntent;
	private String contentType;
	/**
	 * Each tag value is compared with the content_type of a pushed notification, and each match
	 * drives its own branch in onReceive.
	 */
	private final String zddw = "zddw";//立即定位tag
	private final String sos = "sos";//sos tag
	private final String call = "call";//拨打电话 tag
	private final String shenhe = "shenhe";//审核tag
	private final String shake = "shake";//摇一摇 tag
	private final String tongguo = "gongguo";//绑定更新 tag
	private final String contactlist = "contactlist";//有好友新添加了亲情号码 tag；

	private JSONObject jo = new JSONObject();
	private final String status = "status";//状态改变

	@Override
	public void onReceive(Context context, Intent intent) {
		// The extras are kept in a field because getData reads them from there.
		bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
           
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			getData();
			// This flag is set for every received notification, whatever its content type, so it
			// is raised even when content_type cannot be read.
			PreferenceHelper.write(context, SettingConstants.SETTING_FILE, SettingConstants.NewMessage, true);//有新消息
			// Review, shake and contact-list notifications also raise the friend-related flag.
			if (shenhe.equals(contentType) || shake.equals(contentType) || contactlist.equals(contentType)) {
				PreferenceHelper.write(context, SettingConstants.SETTING_FILE, SettingConstants.NewFriendsMessage, true);//有好友相关新消息
			}
			//收到的推送中含有“立即定位”时，启动程序，使地图显示特定设备位置
			if (zddw.equals(contentType)) {
				
				Intent zzdwIntent = new Intent();
				zzdwIntent.putExtra("tag", "zzdw");

				zzdwIntent.setClass(context, HomeActivity.class);
				// NEW_TASK is required because a receiver's context is not an activity, and
				// CLEAR_TOP brings an existing HomeActivity to the front.
				zzdwIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
				context.startActivity(zzdwIntent);
			}
			if (tongguo.equals(contentType)) {
				Intent updateBindIntent = new Intent(
						"android.intent.action.UpdateBind");
				updateBindIntent.setAction("android.intent.action.UpdateBind");
				// The action string equals SettingConstants.UpdateBind, so receivers registered
				// for that constant get this broadcast.
				context.sendBroadcast(updateBindIntent);
			}
			// HomeActivity is only launched here when LoongApplication.nowDevice holds a selected
			// device.
			if ( (sos.equals(contentType) || call.equals(contentType) || status.equals(contentType)) && LoongApplication.nowDevice != null ) {
				Intent sosIntent = new Intent();
				sosIntent.putExtra("tag", "0");
				sosIntent.setClass(context, HomeActivity.class);
				sosIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(sosIntent);
			}
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			getData();
			if (shenhe.equals(contentType) || shake.equals(contentType) || contactlist.equals(contentType)) {
				Intent shenheIntent = new Intent();
				shenheIntent.putExtra("tag", "shenhe");
				shenheIntent.setClass(context, HomeActivity.class);
				// Unlike the received branch, CLEAR_TOP is not set, so activities above
				// HomeActivity stay on the stack.
				shenheIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(shenheIntent);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * This must run before contentType is compared, because it fills contentType and the other
	 * fields from the stored bundle. If the JSON lacks content_type, the JSONException is only
	 * printed and contentType keeps its previous value, which is null on a fresh receiver, so no
	 * tag branch runs.
	 */
	public void getData() {

		title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		content = bundle.getString(JPushInterface.EXTRA_ALERT);

		json = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			jo = new JSONObject(json);
			contentType = jo.getString("content_type");
			Log.d(TAG, "[MyReceiver] contentType: "+ contentType);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
	}
}
