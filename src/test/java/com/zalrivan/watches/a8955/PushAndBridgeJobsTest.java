/*
 * Checks how the app reacts to JPush broadcasts and to calls on its ID-card JavaScript bridge,
 * each test starting from a launched LoginActivity. The push tests send broadcasts limited to the
 * app's package, then check the activity on top, the flags in the sbd_preference file and the
 * broadcasts the app sent. The bridge test calls JavaScriptinterface methods directly and checks
 * each activity the page asks for, its request code and the callback names left in
 * LoongApplication's static success and fail fields.
 */
package com.zalrivan.watches.a8955;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.zalrivan.watches.a8955.activity.ChangePasswordActivity;
import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.activity.LoginActivity;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.tianyin_card.CardHintActivity;
import com.zalrivan.watches.a8955.tianyin_card.JavaScriptinterface;
import com.zalrivan.watches.a8955.tianyin_card.Popwindows;
import com.zalrivan.watches.a8955.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Push notifications and the ID-card web bridge. */
public class PushAndBridgeJobsTest extends AppTest {

    /** A JPush broadcast as the push service delivers it, content_type in its extra JSON. */
    private void push(String action, String contentType) {
        // setPackage keeps the broadcast inside the app; EXTRA_EXTRA carries JSON such as
        // {"content_type":"sos"}, built by plain string concatenation.
        d.app().sendBroadcast(new Intent(action).setPackage(d.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"content_type\":\"" + contentType + "\"}"));
        d.settle();
    }

    private boolean flag(String key) {
        // Mode 0 is Context.MODE_PRIVATE, and a key that was never written reads as false.
        return d.app().getSharedPreferences("sbd_preference", 0).getBoolean(key, false);
    }

    /** The next activity the page asked for, before the host starts it. */
    private Intent asked(Activity page, Class<?> cls, int requestCode) {
        // peek does not remove the entry from Robolectric's record of started activities, so
        // reading it here leaves that record as it was.
        IntentForResult next = shadowOf(page).peekNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        d.settle();
        // asSubclass turns Class<?> into Class<? extends Activity> and throws ClassCastException
        // for a class that is not an Activity.
        d.top(cls.asSubclass(Activity.class));
        return next.intent;
    }

    /**
     * Takes one content type at a time: on the login screen sos only raises NewMessage; after
     * login shenhe raises NewFriendsMessage, gongguo sends UpdateBind, and a received sos brings
     * Home forward, while an opened sos does not.
     */
    @Test
    public void pushTypesMarkNewsAndBringHomeForward() {
        d.launch(LoginActivity.class, new Intent());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "sos");
        d.top(LoginActivity.class); // no current watch yet
        assertTrue(flag("NewMessage"));
        home(DAD);
        d.click("setting_RB").click("change_password_RL");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "shenhe");
        assertTrue(flag("NewFriendsMessage"));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "gongguo");
        // Only the newest broadcast is checked, because gongguo's UpdateBind is the last one sent.
        List<Intent> sent = shadowOf(d.app()).getBroadcastIntents();
        assertEquals("android.intent.action.UpdateBind", sent.get(sent.size() - 1).getAction());
        d.top(ChangePasswordActivity.class);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "sos");
        d.top(HomeActivity.class);
        d.click("setting_RB").click("change_password_RL");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "sos");
        d.top(ChangePasswordActivity.class);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "shenhe");
        d.top(HomeActivity.class);
    }

    @Test
    public void otherJPushActionsAreOnlyLogged() {
        d.launch(LoginActivity.class, new Intent());
        // Cleared first, so log lines left from login cannot satisfy the searches below.
        ShadowLog.clear();
        d.app().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(d.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        d.app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(d.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "hello"));
        push(JPushInterface.ACTION_RICHPUSH_CALLBACK, "rich");
        d.app().sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).setPackage(d.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        d.settle();
        // All messages are joined so one assertion can search them, and the whole log becomes the
        // failure message.
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushReceiver")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.indexOf("接收Registration Id : reg-1") >= 0 && log.indexOf("自定义消息: hello") >= 0
                && log.indexOf("RICH PUSH CALLBACK: {\"content_type\":\"rich\"}") >= 0
                && log.indexOf("connected state change to true") >= 0);
        assertFalse(flag("NewMessage"));
        d.top(LoginActivity.class);
    }

    /**
     * The request codes are 15 for scan, 112 for camera and 113 for returnApp, and the callback
     * names passed to each call end up in LoongApplication.success and fail.
     */
    @Test
    public void theIdCardPageScansPhotographsAndReturns() {
        Activity page = d.launch(LoginActivity.class, new Intent());
        JavaScriptinterface bridge = new JavaScriptinterface(page, (LoongApplication) d.app());
        bridge.scan("", "onScan", "onScanFail");
        asked(page, CaptureActivity.class, 15);
        assertEquals("onScan", LoongApplication.success);
        assertEquals("onScanFail", LoongApplication.fail);
        d.back();
        bridge.camera("front", "onPhoto", "onPhotoFail");
        assertEquals("front", asked(page, Popwindows.class, 112).getStringExtra("identityCard"));
        assertEquals("onPhoto", LoongApplication.success);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, d.external.get(d.external.size() - 1).intent.getAction());
        // A RESULT_OK answer with an empty intent to the image-capture request must leave the page
        // on top.
        d.answer(Activity.RESULT_OK, new Intent());
        assertEquals(page, d.top());
        bridge.returnApp("", "onBack", "onBackFail");
        asked(page, CardHintActivity.class, 113);
        assertEquals("onBackFail", LoongApplication.fail);
        d.click("yes_BT");
        assertEquals(page, d.top());
        bridge.returnApp("", "onBack", "onBackFail");
        asked(page, CardHintActivity.class, 113);
        d.click("back_IV");
        assertEquals(page, d.top());
    }
}
