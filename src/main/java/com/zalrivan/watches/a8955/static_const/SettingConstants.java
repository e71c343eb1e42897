/*
 * Holds the preference file name and the keys stored in it: login token, last terminal, remembered
 * account, new-message flags, update and download markers, vibration and voice switches, plus Rong
 * Cloud keys.
 */
package com.zalrivan.watches.a8955.static_const;

public class SettingConstants {

	//rong_cloud
	public static final String RONG_CLOUD_TOKEN = "rongTokenId";
	public static final String RONG_CLOUD_USER_ID = "rongUserId";

	/********sbd_preference start***********/
	public static final String SETTING_FILE = "sbd_preference";
	public static final String TOKENID = "tokenid";// 设备识别号Tag名
	public static final String DEFAULT_TERMINAL = "defaultterminal";//上个状态 下的终端ID
	public static final String MOBILE  = "mobile";//记住上次登陆的账号；
	public static final String NewMessage = "NewMessage";//是否有新消息
	public static final String NewFriendsMessage = "NewFriendsMessage";//是否有好友相关新消息
	public static final String LastUpdateShow = "LastUpdateShow";//应用升级，弹窗，只弹出一次；
	public static final String DownliadRefernece = "DownliadRefernece";//版本升级，标记下载ID；
	public static final String LASTLOGINTIME = "lastlogintime"; //上次登录时间
	public static final String vibration = "vibration";
	public static final String voice = "voice";
	/**
	 * This is not a preference key but the broadcast action that JpushReceiver sends when a bind
	 * update arrives.
	 */
	public static final String UpdateBind = "android.intent.action.UpdateBind";
	
	//登陆有效时间--天
	public static final int LOGIN_EFFECTIVE_TIME = 7;
	


	/********sbd_preference end***********/

}
