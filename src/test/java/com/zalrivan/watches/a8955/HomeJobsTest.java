/*
 * Drives the home screen under Robolectric against the shared platform server, checking the map
 * marker and its info window, watch switching and the default kept in preferences, active
 * positioning ended by a push broadcast, the call and listen commands, family chat, paged message
 * history, family numbers, the update download and exit on back. Helpers read the map's first
 * marker and views inside its info window, get background resource ids through Robolectric
 * shadows, send a JPush notification broadcast and read the app's preferences. Some tests stop the
 * server and start a new one on the same port, copying tokens so the logged-in session still
 * works.
 */
package com.zalrivan.watches.a8955;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.project_tools.BaiduMapUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import platform.PlatformServer;
import platform.PlatformState;

/** The home screen (map, switching, positioning, calls, chat, messages, numbers, update, exit). */
public class HomeJobsTest extends AppTest {

    private BaiduMap map() {
        // anyView is used because the map stays in the tree while hidden for a watch that has no
        // map tab.
        return ((MapView) d.anyView("baidu_MV")).getMap();
    }

    private LatLng marker() {
        // Returns the first Marker among the overlays, or null when there is none; tests compare
        // it through LatLng's toString.
        for (Overlay o : map().getOverlays()) {
            if (o instanceof Marker) {
                return ((Marker) o).getPosition();
            }
        }
        return null;
    }

    /** A text or image of the map's info window. */
    private View info(String idName) {
        // The info window is drawn from a view held by its bitmap descriptor, so its texts and
        // icons are found in that view by id name.
        View pop = map().getInfoWindow().getBitmapDescriptor().getView();
        return pop.findViewById(d.app().getResources().getIdentifier(idName, "id", d.app().getPackageName()));
    }

    private int background(String infoIdName) {
        // getCreatedFromResId gives the drawable resource the background came from, which tests
        // compare with R.drawable constants.
        return shadowOf(info(infoIdName).getBackground()).getCreatedFromResId();
    }

    /** The shown view with that id (Home and its fragments reuse ids, hidden ones stay in the tree). */
    private ListView list() {
        return (ListView) d.view("his_LV");
    }

    private String row(int position) {
        // Reads the content_TV text of the row the driver builds for that position.
        return ((TextView) d.row(list(), position).findViewById(R.id.content_TV)).getText().toString();
    }

    private void switchTo(int position) {
        d.click("default_name_TV").item("device_LV", position);
    }

    private void push(String contentType) {
        // The broadcast is limited to the app's package, and its extra JSON carries the
        // content_type that selects the handling; the positioning test sends "zddw".
        d.app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(d.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"content_type\":\"" + contentType + "\"}"));
        d.settle();
    }

    private String pref(String key) {
        return PreferenceHelper.readString(d.app(), "sbd_preference", key);
    }

    // the map, and no update at the same version
    @Test
    public void homeShowsTheFirstWatchOnTheMapWithItsStatus() {
        home(DAD);
        assertNull("same version: no update dialog", d.openDialog());
        assertEquals("小宝", d.text("default_name_TV"));
        assertEquals("1", pref("defaultterminal"));
        assertEquals("累计在线:1天2小时0分", d.text("online_time_TV"));
        // The fixture coordinates show unchanged, while the next test shows a GPS position being
        // converted.
        assertEquals(new LatLng(22.543099, 114.057868).toString(), String.valueOf(marker()));
        assertEquals("广东省深圳市福田区福中三路市民中心", ((TextView) info("loc_pop_address_TV")).getText().toString());
        assertEquals(platform.watch("1").loc_time, ((TextView) info("loc_pop_time_TV")).getText().toString());
        assertEquals("开机", ((TextView) info("online_TV")).getText().toString());
        // Across the tests: the fixture gives the loc_pop_gps icon, electricity_4 and no charging
        // icon; model "2" gives loc_pop_wifi, vtg 3.50 gives electricity_1, 4.20 gives
        // electricity_6, and charging "1" shows the charging icon.
        assertEquals(R.drawable.loc_pop_gps, background("loc_pop_monitor_IV"));
        assertEquals(R.drawable.electricity_4, background("electricity_IV"));
        assertEquals(View.GONE, info("charging_IV").getVisibility());
    }

    // the rules of the position - no "b" means GPS, converted; status icons follow the watch
    @Test
    public void aGpsPositionIsConvertedAndTheStatusIconsFollowTheWatch() {
        PlatformState.Watch w = platform.watch("1");
        w.lat = "22.536700";
        w.lng = "114.044900";
        w.model = "2";
        w.online = "0";
        w.vtg = "3.50";
        w.charging = "1";
        home(DAD);
        // The expected point comes from the app's own converter applied to the same numbers, and
        // assertNotEquals with a delta of 0.001 proves that the conversion moved the latitude by
        // more than 0.001 degrees.
        LatLng baidu = BaiduMapUtils.gpsToBaiduCoordinate(new LatLng(22.5367, 114.0449));
        assertEquals(baidu.toString(), String.valueOf(marker()));
        assertNotEquals(22.5367, marker().latitude, 0.001);
        assertEquals("关机", ((TextView) info("online_TV")).getText().toString());
        assertEquals(R.drawable.loc_pop_wifi, background("loc_pop_monitor_IV"));
        assertEquals(R.drawable.electricity_1, background("electricity_IV"));
        assertEquals(View.VISIBLE, info("charging_IV").getVisibility());
    }

    // the watches' status did not come; switching still works
    @Test
    public void switchingTheWatchWithoutItsStatus() {
        // getDeviceStatus fails, so the network toast shows, yet the list still switches to watch
        // 2 and nowDevice follows.
        reply("getDeviceStatus", 500, "");
        home(DAD);
        assertEquals("网络异常,请检查网络状况", Driver.toast());
        switchTo(1);
        assertEquals("小贝", d.text("default_name_TV"));
        assertEquals("2", LoongApplication.nowDevice.getId());
    }

    // the platform out of reach, then back
    @Test
    public void anUnreachableServerOffersRetryThatLoadsOnceItIsBack() {
        home(DAD);
        // The port comes from the app's server_address string, so the restarted server listens
        // where the app connects.
        int port = Uri.parse(d.app().getString(R.string.server_address)).getPort();
        server.stop();
        // Going to another tab and back makes the home screen reload; with the server stopped this
        // opens a retry dialog that cannot be cancelled.
        d.click("leave_word_RB").click("location_RB");
        AlertDialog retry = d.openDialog();
        assertEquals("温馨提醒", shadowOf(retry).getTitle().toString());
        assertEquals("无法链接服务器,请重新尝试!", shadowOf(retry).getMessage().toString());
        assertFalse(shadowOf(retry).isCancelable());
        // The map is cleared, so the marker asserted later can only come from the reload after
        // retry.
        map().clear();
        PlatformServer old = server;
        server = PlatformServer.start(port);
        server.state().tokens.putAll(old.state().tokens); // the stand-in restarts empty; the login stays valid
        // The new name proves that the data shown after retry came from the restarted server.
        server.state().watch("1").name = "小宝贝";
        d.dialog(true);
        assertNull(d.openDialog());
        assertEquals("小宝贝", d.text("default_name_TV"));
        assertEquals(new LatLng(22.543099, 114.057868).toString(), String.valueOf(marker()));
    }

    // a battery between 4.15 and 4.30 V, on a phone that writes a decimal comma
    @Test
    public void aNearlyFullBatteryShowsOnAPhoneWritingDecimalCommas() {
        platform.watch("1").vtg = "4.20";
        Locale locale = Locale.getDefault();
        // A German locale writes decimals with a comma; it is set only while the home screen loads
        // and is restored in finally so other tests keep the old locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            home(DAD);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(R.drawable.electricity_6, background("electricity_IV"));
    }

    @Test
    public void switchingTheWatchMakesItTheDefaultAndTheTabsFollowItsProject() {
        home(DAD);
        d.click("default_name_TV");
        ListView watches = (ListView) d.view("device_LV");
        // The second watch becomes the current device and the stored default; its project shows
        // the news and number tabs and hides the chat tab and the map.
        assertEquals(2, watches.getCount());
        d.item("device_LV", 1);
        assertEquals("小贝", d.text("default_name_TV"));
        assertEquals("2", LoongApplication.nowDevice.getId());
        assertEquals("2", pref("defaultterminal"));
        assertTrue(d.view("news_RB").isShown() && ((CompoundButton) d.view("news_RB")).isChecked());
        assertTrue(d.view("number_RB").isShown());
        assertFalse(d.anyView("leave_word_RB").isShown());
        assertFalse(d.anyView("baidu_MV").isShown());
        assertEquals("手表电量低, 请及时充电", row(0));
        // kept for the next visit
        d.close();
        home(DAD);
        assertEquals("小贝", d.text("default_name_TV"));
        assertTrue(d.view("number_RB").isShown());
        // back to the project-16 watch: its tabs and the map again
        switchTo(0);
        assertTrue(d.view("schedule_RB").isShown() && d.view("leave_word_RB").isShown());
        assertFalse(d.anyView("number_RB").isShown());
        assertTrue(d.view("baidu_MV").isShown());
    }

    @Test
    public void activePositioningTurnsUntilThePushSaysItIsDone() {
        HomeActivity home = home(DAD);
        // Offline, positioning is refused and the spinner stays hidden; online, it starts with a
        // spinner.
        platform.watch("1").online = "0";
        d.click("initiative_loc_RL");
        assertEquals("手表不在线,请稍后再试", Driver.toast());
        assertFalse(d.anyView("avl_loading_IV").isShown());
        platform.watch("1").online = "1";
        d.click("initiative_loc_RL");
        assertEquals("正在定位...", Driver.toast());
        assertTrue(d.view("avl_loading_IV").isShown());
        int toasts = ShadowToast.shownToastCount();
        // A click while positioning runs only repeats the toast (one more shown) and sends no
        // second command, so activePosition was sent once.
        d.click("initiative_loc_RL");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("正在定位...", Driver.toast());
        assertEquals(1, platform.commands("1", "activePosition").size());
        d.click("leave_word_RB");
        // The push arrives while the chat tab is shown, and the same HomeActivity comes back with
        // the map visible, the spinner gone and the new location time in the info window.
        push("zddw");
        assertEquals(home, d.top(HomeActivity.class));
        assertEquals("主动定位成功!", Driver.toast());
        assertFalse(d.anyView("avl_loading_IV").isShown());
        assertTrue(d.view("baidu_MV").isShown());
        assertEquals(platform.watch("1").loc_time, ((TextView) info("loc_pop_time_TV")).getText().toString());
    }

    @Test
    public void theMapButtonSwitchesSatelliteAndNormal() {
        home(DAD);
        // Each click toggles between satellite and normal map type.
        d.click("map_model_CB");
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map().getMapType());
        d.click("map_model_CB");
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map().getMapType());
    }

    @Test
    public void callingTheWatchDialsItsNumberIfItHasOne() {
        home(DAD);
        d.click("call_TV");
        // The driver records intents sent outside the app; the last one dials the watch's userno.
        Intent dial = d.external.get(d.external.size() - 1).intent;
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13612340001", dial.getDataString());
        d.back();
        platform.watch("1").userno = "";
        // Switching tabs reloads the watch without a number, so the call is refused and no second
        // intent is recorded.
        d.click("leave_word_RB").click("location_RB");
        d.click("call_TV");
        assertEquals("未识别到手表卡号，请稍后再试!", Driver.toast());
        assertEquals(1, d.external.size());
    }

    @Test
    public void listeningAsksFirstThenTheWatchIsToldToCall() {
        home(DAD);
        d.click("jianting_TV");
        assertEquals("监听", d.text("pop_title_TV"));
        // Cancel sends nothing; OK sends monitorDevice with DAD's number as mobile, and an offline
        // watch is refused with the count still at 1.
        d.click("pop_cancel_TV");
        assertTrue(platform.commands("1", "monitorDevice").isEmpty());
        d.click("jianting_TV").click("pop_ok_TV");
        assertEquals("监听成功,请等待电话呼入!", Driver.toast());
        assertEquals(DAD, platform.commands("1", "monitorDevice").get(0).args.get("mobile"));
        platform.watch("1").online = "0";
        d.click("jianting_TV").click("pop_ok_TV");
        assertEquals("手表不在线,请稍后再试", Driver.toast());
        assertEquals(1, platform.commands("1", "monitorDevice").size());
    }

    @Test
    public void familyChatShowsTheWatchGroupConnectedWithTheStoredToken() {
        home(DAD);
        d.click("leave_word_RB");
        assertEquals("会话: group group-1", d.text("rc_conversation_info"));
        // The current chat user equals the stored token pref, and the user cache holds names keyed
        // by each watch's imei and by the other parent's id.
        assertEquals(pref("rongTokenId"), RongIM.getInstance().getCurrentUserId());
        assertFalse(pref("rongTokenId").isEmpty());
        assertEquals("小宝", RongIM.getInstance().getUserInfoCache().get(platform.watch("1").imei).getName());
        assertEquals("小贝", RongIM.getInstance().getUserInfoCache().get(platform.watch("2").imei).getName());
        assertEquals("妈妈", RongIM.getInstance().getUserInfoCache().get("u13900139000").getName());
    }

    @Test
    public void historyMessagesPageNewestFirstAndReload() {
        home(DAD);
        d.click("leave_word_RB").click("his_RB");
        // The first page holds 13 rows, newest first; a pull up adds the last 4 (17), and a
        // further pull only shows the no-more toast.
        assertEquals(13, list().getCount());
        assertEquals("小宝进入了安全区域: 学校", row(0));
        d.pull("msg_SRL", false);
        assertEquals(17, list().getCount());
        assertEquals("小宝的手表已开机", row(16));
        d.pull("msg_SRL", false);
        assertEquals("亲,没有更多了哦!", Driver.toast());
        assertEquals(17, list().getCount());
        // another tab and back: the first page again
        d.click("leave_RB").click("his_RB");
        assertEquals(13, list().getCount());
        assertEquals("小宝进入了安全区域: 学校", row(0));
        platform.watch("1").messages.add(new PlatformState.Message(PlatformState.now(), "小宝发出了SOS求救", "3"));
        d.pull("msg_SRL", true);
        assertEquals(13, list().getCount());
        assertEquals("小宝发出了SOS求救", row(0));
    }

    // history: none at all
    @Test
    public void historyWithoutMessagesShowsTheEmptyView() {
        // With no messages, the list is empty and the noMessage view shows.
        platform.watch("1").messages.clear();
        home(DAD);
        d.click("leave_word_RB").click("his_RB");
        assertEquals(0, list().getCount());
        assertTrue(d.view("noMessage").isShown());
    }

    /** The platform is out of reach for one pull up that list, then back with the same watches. */
    private void lostLoadMore(String watchId) {
        // The load-more fails while the server is stopped; the new server gets the old tokens and
        // this watch's message list, so the second pull pages through the same messages.
        server.stop();
        d.pull("msg_SRL", false);
        assertEquals("网络异常,请检查网络状况", Driver.toast());
        PlatformServer old = server;
        server = PlatformServer.start(Uri.parse(d.app().getString(R.string.server_address)).getPort());
        server.state().tokens.putAll(old.state().tokens);
        server.state().watch(watchId).messages = old.state().watch(watchId).messages;
        d.pull("msg_SRL", false);
    }

    // history and news: a page lost to the network is asked for again
    @Test
    public void aLoadMoreLostToTheNetworkAsksForThatPageAgain() {
        // Watch 2 has 3 + 11 = 14 messages: 13 on the first page and 1 on the next, so 14 rows
        // after the retry mean the lost page itself was fetched again; watch 1 likewise reaches
        // 17.
        for (int i = 0; i < 11; i++) {
            platform.watch("2").messages.add(new PlatformState.Message(PlatformState.now(), "小贝的手表已开机", "1"));
        }
        home(DAD);
        switchTo(1);
        assertEquals(13, list().getCount());
        lostLoadMore("2");
        assertEquals(14, list().getCount());
        switchTo(0);
        d.click("leave_word_RB").click("his_RB");
        lostLoadMore("1");
        assertEquals(17, list().getCount());
    }

    @Test
    public void newsTabListsTheProject15WatchMessages() {
        home(DAD);
        switchTo(1);
        d.click("number_RB").click("news_RB");
        // The 3 messages fit on one page, so a pull up finds no more; after clearing them a
        // refresh shows the empty view.
        assertEquals(3, list().getCount());
        assertEquals("手表电量低, 请及时充电", row(0));
        assertEquals("小贝离开了安全区域: 学校", row(2));
        d.pull("msg_SRL", false);
        assertEquals("亲,没有更多了哦!", Driver.toast());
        platform.watch("2").messages.clear();
        d.pull("msg_SRL", true);
        assertEquals(0, list().getCount());
        assertTrue(d.view("noMessage").isShown());
    }

    @Test
    public void familyNumbersAreEditedOnThePlatform() {
        home(DAD);
        switchTo(1);
        d.click("number_RB");
        ListView numbers = (ListView) d.view("fn_LV");
        assertEquals(4, numbers.getCount());
        assertEquals("爷爷", ((TextView) d.row(numbers, 2).findViewById(R.id.name_TV)).getText().toString());
        d.row(numbers, 2).performClick();
        d.settle();
        // Row 2 is the third number, so the title ends in 3.
        assertEquals("编辑亲情号码3", d.text("dialog_title_TV"));
        EditText phone = (EditText) d.view("dialog_content_ET");
        assertEquals("", phone.getText().toString());
        // Keys 1, A and 3 are sent as real key events, and the field drops the letter, leaving
        // "13".
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_3}) {
            phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("letters cannot be typed", "13", phone.getText().toString());
        d.type("dialog_content_ET", "13712345678").click("dialog_ok_BT");
        assertEquals("爷爷设置成功", Driver.toast());
        // OK saves the number into shortcut index 2 and the row shows it; cancel on row 3 leaves
        // its number empty.
        assertEquals("13712345678", platform.watch("2").shortcuts.get(2).phone);
        assertEquals("13712345678", ((TextView) d.row(numbers, 2).findViewById(R.id.phone_TV)).getText().toString());
        d.row(numbers, 3).performClick();
        d.settle();
        d.type("dialog_content_ET", "13600000000").click("dialog_cancel_BT");
        assertEquals("", platform.watch("2").shortcuts.get(3).phone);
    }

    @Test
    public void aHigherVersionOffersTheUpdateDownload() {
        // version_code 2 is above the app's version, so the update dialog opens on login.
        platform.update.version_code = 2;
        home(DAD);
        AlertDialog update = d.openDialog();
        assertEquals("版本升级", shadowOf(update).getTitle().toString());
        assertEquals("建议在WiFi环境下升级!", shadowOf(update).getMessage().toString());
        d.dialog(true);
        DownloadManager dm = (DownloadManager) d.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming enqueues a download whose id the app keeps in this pref, spelled as the app
        // spells it; the queued request's URI is the platform's update url.
        long id = Long.parseLong(pref("DownliadRefernece"));
        assertEquals(platform.update.url, shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
    }

    @Test
    public void backClosesTheWatchListThenTwiceWithin2sExits() throws InterruptedException {
        HomeActivity home = home(DAD);
        d.click("default_name_TV");
        int toasts = ShadowToast.shownToastCount();
        // The first back only closes the watch-list popup, with no toast.
        d.back();
        assertFalse(shadowOf(d.app()).getLatestPopupWindow().isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        d.back();
        assertEquals("再次点击退出宝贝手表", Driver.toast());
        // After more than 2 s, the next back shows the toast again (two toasts in all) and does
        // not finish; the back that follows within 2 s finishes the activity.
        Thread.sleep(2100); // the app measures the 2 s on the wall clock
        d.back();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        d.back();
        assertTrue(home.isFinishing());
    }
}
