package com.zalrivan.watches.a8955;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrivan.watches.a8955.activity.ChangePasswordActivity;
import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.activity.LoginActivity;
import com.zalrivan.watches.a8955.activity.MainTabActivity;
import com.zalrivan.watches.a8955.activity.MianActivity;
import com.zalrivan.watches.a8955.activity.main.LocationActivity;
import com.zalrivan.watches.a8955.activity.main.ScheduleActivity;
import com.zalrivan.watches.a8955.activity.main.SettingActivity;
import com.zalrivan.watches.a8955.activity.photograph.LookBigPhotoActivity;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.fragment.IMConversationFragment;
import com.zalrivan.watches.a8955.fragment.TimetableFragment;
import com.zalrivan.watches.a8955.tianyin_card.CardHintActivity;
import com.zalrivan.watches.a8955.tianyin_card.JavaScriptinterface;
import com.zalrivan.watches.a8955.tianyin_card.Popwindows;
import com.zalrivan.watches.a8955.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Jobs J48-J51: push notifications, the ID-card web bridge, and the screens nothing in the app opens. */
public class PushAndBridgeJobsTest extends AppTest {

    /** A JPush broadcast as the push service delivers it, content_type in its extra JSON. */
    private void push(String action, String contentType) {
        d.app().sendBroadcast(new Intent(action).setPackage(d.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"content_type\":\"" + contentType + "\"}"));
        d.settle();
    }

    private boolean flag(String key) {
        return d.app().getSharedPreferences("sbd_preference", 0).getBoolean(key, false);
    }

    /** The next activity the page asked for, before the host starts it. */
    private Intent asked(Activity page, Class<?> cls, int requestCode) {
        IntentForResult next = shadowOf(page).peekNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        d.settle();
        d.top(cls.asSubclass(Activity.class));
        return next.intent;
    }

    @Test
    public void anActiveLocationPushShowsTheMapAgain() {
        home(DAD);
        d.click("setting_RB");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "zddw");
        assertEquals("主动定位成功!", Driver.toast());
        assertTrue(((CompoundButton) d.view("location_RB")).isChecked());
        assertTrue(d.view("map_model_CB").isShown());
        assertTrue(flag("NewMessage"));
        assertFalse(flag("NewFriendsMessage"));
    }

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
        List<Intent> sent = shadowOf(d.app()).getBroadcastIntents();
        assertEquals("android.intent.action.UpdateBind", sent.get(sent.size() - 1).getAction());
        d.top(ChangePasswordActivity.class);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "sos");
        d.top(HomeActivity.class);
        d.click("change_password_RL");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "sos");
        d.top(ChangePasswordActivity.class);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "shenhe");
        d.top(HomeActivity.class);
    }

    @Test
    public void otherJPushActionsAreOnlyLogged() {
        d.launch(LoginActivity.class, new Intent());
        ShadowLog.clear();
        d.app().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(d.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        d.app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(d.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "hello"));
        push(JPushInterface.ACTION_RICHPUSH_CALLBACK, "rich");
        d.app().sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).setPackage(d.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        d.settle();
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
        Activity pop = d.top();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, d.external.get(d.external.size() - 1).intent.getAction());
        d.answer(Activity.RESULT_OK, new Intent());
        assertEquals("front", shadowOf(pop).getResultIntent().getStringExtra("identityCard"));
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

    /**
     * Host: SDK 35's ActivityThread asks the package manager about SDK-sandbox activities when a tab
     * starts its activity, which Robolectric's package manager cannot answer; that check's flag is off here.
     */
    private static Object sandboxActivityCheck(final Object flags) throws Exception {
        Class<?> api = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        return Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                return "sandboxActivitySdkBasedContext".equals(m.getName()) ? Boolean.FALSE : m.invoke(flags, args);
            }
        });
    }

    /** A radio button with no click listener: the tap only checks it. */
    private void tap(String id) {
        d.view(id).performClick();
        d.settle();
    }

    /** A view of the tab's own activity, whose window the tab host holds. */
    private static View tab(TabHost host, int id) {
        View v = host.getCurrentView().findViewById(id);
        assertTrue(v != null && v.isShown());
        return v;
    }

    @Test
    public void mainTabSwitchesItsTabsOnTheRadioButtons() throws Exception {
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        Object real = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
        ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", sandboxActivityCheck(real));
        try {
            home(DAD);
            TabHost host = ((MainTabActivity) d.launch(MainTabActivity.class, new Intent())).getTabHost();
            assertEquals(ScheduleActivity.class.getName(), host.getCurrentTabTag());
            tap("location_RB");
            assertEquals(LocationActivity.class.getName(), host.getCurrentTabTag());
            assertTrue(tab(host, R.id.location_MV) instanceof MapView);
            tap("setting_RB");
            assertEquals(SettingActivity.class.getName(), host.getCurrentTabTag());
            tab(host, R.id.exit_BT);
            tap("schedule_RB");
            assertEquals(ScheduleActivity.class.getName(), host.getCurrentTabTag());
            tab(host, R.id.schedule_LV);
        } finally {
            ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", real);
        }
    }

    @Test
    public void screensNothingOpensShowWhatTheirCodeSetsUp() {
        JPushInterface.stopPush(d.app());
        d.launch(MianActivity.class, new Intent());
        assertTrue(d.view("main_MV") instanceof MapView && d.view("main_MV").isShown());
        assertFalse(JPushInterface.isPushStopped(d.app()));
        d.launch(LookBigPhotoActivity.class, new Intent());
        ViewGroup content = (ViewGroup) d.top().findViewById(android.R.id.content);
        ViewPager pager = (ViewPager) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertNull(pager.getAdapter());
        d.launch(ScheduleActivity.class, new Intent());
        assertTrue(d.view("schedule_LV").isShown());
    }

    /** Attached to Home's fragment container, shown by its setting tab. */
    private void attach(Fragment fragment) {
        HomeActivity home = home(DAD);
        d.click("setting_RB");
        home.getSupportFragmentManager().beginTransaction().add(R.id.content_FL, fragment).commit();
        d.settle();
    }

    @Test
    public void theTimetableFragmentShowsTheStoredTimetable() {
        JsonArray week = new JsonArray();
        for (int day = 0; day < 7; day++) {
            JsonArray periods = new JsonArray();
            for (int p = 0; p < 10; p++) {
                JsonObject period = new JsonObject();
                period.addProperty("course_name", day == 0 && p < 2 ? (p == 0 ? "语文" : "数学") : "");
                period.addProperty("start_time", p == 0 ? "08:00" : "09:00");
                period.addProperty("end_time", "08:45");
                periods.add(period);
            }
            week.add(periods);
        }
        platform.watch("1").timetable = week;
        attach(new TimetableFragment());
        GridView grid = (GridView) d.view("course_GV");
        assertEquals(70, grid.getAdapter().getCount());
        // the flat list in stored order: Monday's periods come first
        assertEquals("语文", ((TextView) d.row(grid, 0).findViewById(R.id.course_TV)).getText().toString());
        assertEquals("08:00", ((TextView) d.row(grid, 0).findViewById(R.id.start_time_TV)).getText().toString());
        assertEquals("数学", ((TextView) d.row(grid, 1).findViewById(R.id.course_TV)).getText().toString());
        assertEquals("", ((TextView) d.row(grid, 2).findViewById(R.id.start_time_TV)).getText().toString());
        d.row(grid, 15).findViewById(R.id.card_LL).performClick();
        assertEquals("2_3", Driver.toast());
    }

    @Test
    public void theImConversationFragmentShowsItsConversationView() {
        attach(new IMConversationFragment());
        assertTrue(d.view("rc_extension").isShown());
    }
}
