/*
 * Shows a toast; if the trimmed text contains a fixed failure phrase, it first removes the stored
 * token and last login time, finishes all activities on the KJActivityStack, and opens
 * LoginActivity.
 */
package com.zalrivan.watches.a8955.project_tools;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalrivan.watches.a8955.activity.LoginActivity;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import org.kymjs.kjframe.ui.KJActivityStack;

public class ToastUtils {

	public static void showToast(Context context, CharSequence text, int duration) {
		try{
			Toast toast = Toast.makeText(context, text, duration);
			if ( (text.toString().trim()).contains( "验证失败" ) ) {
				PreferenceHelper.remove(context, "sbd_preference", "tokenid");
				PreferenceHelper.remove(context, "sbd_preference", "lastlogintime");
				try {
					KJActivityStack kjaS = KJActivityStack.create();
					if ( kjaS.getCount() > 0 ) {
						kjaS.finishAllActivity();
					}

				} catch (NullPointerException e) {
					// This exception is caught by the outer catch and only printed, so neither the
					// login screen nor the toast appears.
					throw new NullPointerException( "Activity stack is Null,your Activity must extend KJActivity" );
				}
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
			}
			toast.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
