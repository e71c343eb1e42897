/*
 * Static wrappers over a private SharedPreferences file chosen by name, plus shortcuts that read
 * the login values from the settings file.
 */
package com.zalrivan.watches.a8955.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrivan.watches.a8955.static_const.SettingConstants;

/**
 * SharedPreferences access; callers pass the file name ("sbd_preference").
 */
public class PreferenceHelper {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String file, String key, String value) {
        // commit writes to disk before returning, so the value is stored by the time the call
        // ends, at the cost of blocking the calling thread.
        sp(context, file).edit().putString(key, value).commit();
    }

    public static void write(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).commit();
    }

    /**
     * Gives "" for a missing key.
     */
    public static String readString(Context context, String file, String key) {
        // A stored empty string and a missing key read the same.
        return sp(context, file).getString(key, "");
    }

    public static void remove(Context context, String file, String key) {
        // Removing a key that is not there changes nothing.
        sp(context, file).edit().remove(key).commit();
    }

    /** The token LoginActivity saved; every platform call sends it. */
    public static String getTokenId(Context context) {
        // Reads as empty after exitLogin removes the token.
        return readString(context, SettingConstants.SETTING_FILE, SettingConstants.TOKENID);
    }

    /** The phone number last typed at login. */
    public static String getLoginPhone(Context context) {
        return readString(context, SettingConstants.SETTING_FILE, SettingConstants.MOBILE);
    }

    public static String getRongTokenId(Context context) {
        return readString(context, SettingConstants.SETTING_FILE, SettingConstants.RONG_CLOUD_TOKEN);
    }
}
