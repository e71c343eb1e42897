/*
 * Chinese hint messages shown to users for network and server failures, unsupported OS or
 * Bluetooth versions, and actions blocked for guests or non-admins. ServerError ends with a colon
 * so that callers can append the detail.
 */
package com.zalrivan.watches.a8955.static_const;

/**
 * 各种提示信息
 */
public class HintConstants {
	
	public static final String noNetworkMsg = "网络异常,请检查网络状况";
	public static final String ServerError = "服务器异常:";
	public static final String notBle = "此功能需安卓4.3以上的系统!";
	public static final String noHisMsg = "该时段没有历史轨迹";
	public static final String netFailure = "验证失败";
	public static final String notBluetooth = "此功能需4.0以上蓝牙";
	public static final String tourists = "游客身份无法进行此操作";
	public static final String isAdmin = "只有管理员可进行此操作";
	public static final String notPhone = "儿童手机暂不支持此功能!";

}
