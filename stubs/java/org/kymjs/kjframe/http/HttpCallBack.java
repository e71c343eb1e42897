/*
 * Stand-in for KJFrameForAndroid's HttpCallBack (org.kymjs.kjframe.http). KJHttp calls these on the
 * main thread: onPreStart before the request, then onSuccess or onFailure, then onFinish.
 */
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

    public void onPreStart() {
    }

    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
