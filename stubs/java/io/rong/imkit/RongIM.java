/*
 * Stand-in for RongCloud IMKit's RongIM. No chat server: it keeps the connection state (a
 * non-empty token connects, as the user id the token's text before its first ':', or the whole
 * token) and the user-info cache. Connect results reach the callback on the main thread, after
 * the call returns. init starts from a fresh, disconnected state.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static RongIM instance = new RongIM();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private String currentUserId;

    public static void init(Context context) {
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = instance;
        im.status = ConnectionStatus.CONNECTING;
        im.main.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    im.status = ConnectionStatus.TOKEN_INCORRECT;
                    callback.onTokenIncorrect();
                } else {
                    int colon = token.indexOf(':');
                    im.currentUserId = colon < 0 ? token : token.substring(0, colon);
                    im.status = ConnectionStatus.CONNECTED;
                    callback.onSuccess(im.currentUserId);
                }
            }
        });
    }

    public void logout() {
        status = ConnectionStatus.DISCONNECTED;
        currentUserId = null;
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void setMaxVoiceDurationg(int seconds) {
    }

    // Getters for reading the state back.

    public Map<String, UserInfo> getUserInfoCache() {
        return Collections.unmodifiableMap(userInfoCache);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }
}
