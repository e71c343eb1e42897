package com.zalrivan.watches.a8955.project_tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.zalrivan.watches.a8955.activity.LoginActivity;
import com.zalrivan.watches.a8955.static_const.SettingConstants;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import org.kymjs.kjframe.ui.KJActivityStack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Logout, dates and times, screen size and the app version.
 */
public class LoongSystemTools {

    /**
     * Filled by getCalendarToday: 0 the time it was read, 1 year, 2 month (1-12), 3 weekday (Monday 1 ...
     * Sunday 7), 4 day of month.
     */
    public static String[] calendar = new String[5];

    /**
     * 退出登录 (RelationActivity.exit, settings, a password change): forget the token and login time, leave
     * RongIM and JPush, finish the activities and open login, in a task of its own so that no earlier screen
     * of the app stays under it (HomeActivity is not on the KJ stack).
     */
    public static void exitLogin(Context context) {
        PreferenceHelper.remove(context, SettingConstants.SETTING_FILE, SettingConstants.TOKENID);
        PreferenceHelper.remove(context, SettingConstants.SETTING_FILE, SettingConstants.LASTLOGINTIME);
        KJActivityStack.create().finishAllActivity();
        RongIM.getInstance().logout(); // rong云即时通讯断开连接
        JPushInterface.stopPush(context); // jpush服务停止
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** The error text in red, for EditText.setError. */
    public static CharSequence getSpannableErrorString(String error) {
        SpannableString ss = new SpannableString(error);
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, error.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Today, now; also fills {@link #calendar}.
     */
    public static Calendar getCalendarToday() {
        Calendar c = Calendar.getInstance();
        calendar[0] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        calendar[1] = String.valueOf(c.get(Calendar.YEAR));
        calendar[2] = String.valueOf(c.get(Calendar.MONTH) + 1);
        // Calendar counts Sunday 1 ... Saturday 7; this gives Monday 1 ... Sunday 7.
        calendar[3] = String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        calendar[4] = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        return c;
    }

    /** [0] screen width, [1] screen height, in px. */
    public static String[] getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new String[]{String.valueOf(dm.widthPixels), String.valueOf(dm.heightPixels)};
    }

    /** Now, in the given pattern, e.g. "yyyy-MM-dd". */
    public static String getDataTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" to unix seconds; "" when the text does not parse. */
    public static String timeForUnix(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            return String.valueOf(date.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Unix seconds to "yyyy-MM-dd HH:mm". */
    public static String unixConvertedTimestampM(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
    }

    /** Now, in unix seconds. */
    public static long getSystemUnix() {
        return System.currentTimeMillis() / 1000;
    }

    /** A duration in ms as text, e.g. "2天3小时5分"; leading zero units are left out. */
    public static String formatTime(long ms) {
        long minutes = ms / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes % 60).append("分");
        return sb.toString();
    }
}
