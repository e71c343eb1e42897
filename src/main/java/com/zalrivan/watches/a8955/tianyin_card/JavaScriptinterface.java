/*
 * Bridge exposed to WebView JavaScript. The scan, camera and returnApp methods each store the
 * page's success and failure function names in static LoongApplication fields. Each then starts an
 * activity for result with its own request code: 15, 112 or 113.
 */
package com.zalrivan.watches.a8955.tianyin_card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.zxing.activity.CaptureActivity;

public class JavaScriptinterface {
	Activity activity;
	private String param;
	private LoongApplication application;
	private Context context;

	public JavaScriptinterface(Context c,LoongApplication application) {
		this.context = c;
		this.application = application;
		// The context must be an Activity, because startActivityForResult is called on it; any
		// other context fails this cast with a ClassCastException.
		activity = (Activity) c;
	}

	/**
	 * 记录回调函数名，并回调网页的成功函数，提示获取地址信息失败
	 */
	public void getResult(String result, String succfun, String failfun){
		LoongApplication.success = succfun;
		LoongApplication.fail = failfun;
		System.out.println("result = " + result);
		LoongApplication.webView.loadUrl("javascript:" + LoongApplication.success + "('获取地址信息失败');");
	}

	/**
	 * 扫描身份证
	 */
	@JavascriptInterface
	public void scan(String param, String successFun, String failFun) {
		LoongApplication.success = successFun;
		LoongApplication.fail = failFun;
		Intent intent = new Intent(activity, CaptureActivity.class);
		activity.startActivityForResult(intent, 15);
	}

	/**
	 * 拍摄身份证
	 */
	@JavascriptInterface
	public void camera(String param, String successFun, String failFun) {
		LoongApplication.success = successFun;
		LoongApplication.fail = failFun;
		Intent intent = new Intent(activity, Popwindows.class);
		// The page's param is passed to Popwindows as the identityCard extra.
		intent.putExtra("identityCard",param);
		activity.startActivityForResult(intent, 112);
	}

	/**
	 * 返回本地APP
	 */
	@JavascriptInterface
	public void returnApp(String param, String successFun, String failFun) {
		LoongApplication.success = successFun;
		LoongApplication.fail = failFun;
		Intent intent = new Intent(activity, CardHintActivity.class);
		activity.startActivityForResult(intent, 113);
	}

}
