package com.zalrivan.watches.a8955;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.activity.about.AboutActivity;
import com.zalrivan.watches.a8955.activity.about.PrivacyPolicyActivity;
import com.zalrivan.watches.a8955.activity.ble_company.BleCompanyActivity;
import com.zalrivan.watches.a8955.activity.guide.GuideActivity;
import com.zalrivan.watches.a8955.activity.guide.GuideShowActivity;
import com.zalrivan.watches.a8955.activity.mode.LocPatternActivity;
import com.zalrivan.watches.a8955.activity.volume.VolumeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformState.Watch;

/** The watch's settings and remote commands, the BLE companion, guide, hotline, about. */
public class SettingsJobsTest extends AppTest {
    private static final String NOT_ADMIN = "只有管理员可进行此操作";

    private Watch w(String id) {
        return platform.watch(id);
    }

    /** Home, then the setting tab, as after login or after coming back to Home. */
    private void settings() {
        d.click("setting_RB");
    }

    private boolean checked(String id) {
        return ((CompoundButton) d.view(id)).isChecked();
    }

    @Test
    public void volumeShowsThePlatformsValueAndSavesTheSlider() {
        w("1").volume = "7";
        home(DAD);
        settings();
        d.click("volume_RL");
        SeekBar bar = (SeekBar) d.view("seekbar_DSB");
        assertEquals(7, bar.getProgress());
        bar.setProgress(9);
        d.back(); // moved, not saved
        assertEquals("7", w("1").volume);
        settings();
        d.click("volume_RL");
        bar = (SeekBar) d.view("seekbar_DSB");
        assertEquals(7, bar.getProgress());
        bar.setProgress(3);
        d.click("save_volume_TV");
        assertEquals("操作成功", Driver.toast());
        d.top(HomeActivity.class);
        assertEquals("3", w("1").volume);
    }

    @Test
    public void locationModeShowsThePlatformsModeAndSwitches() {
        w("1").mode = "10";
        home(DAD);
        settings();
        d.click("loc_pattern_RL");
        d.top(LocPatternActivity.class);
        assertTrue(checked("no_smart_RB"));
        assertFalse(checked("smart_RB"));
        d.click("smart_RB");
        assertEquals("操作成功", Driver.toast());
        assertEquals("0", w("1").mode);
        d.back();
        settings();
        d.click("loc_pattern_RL");
        assertTrue(checked("smart_RB"));
        d.click("no_smart_RB");
        assertEquals("10", w("1").mode);
    }

    @Test
    public void findRebootAndShutDownAskFirstAndReachTheWatch() {
        home(DAD);
        settings();
        d.click("find_watch_RL");
        assertEquals("寻找手表", shadowOf(d.openDialog()).getTitle());
        d.dialog(false);
        assertTrue(platform.commands.isEmpty());
        d.click("find_watch_RL").dialog(true);
        assertEquals("操作成功", Driver.toast());
        assertEquals(1, platform.commands("1", "findWatch").size());

        d.click("reboot_RL");
        assertEquals("远程重启", shadowOf(d.openDialog()).getTitle());
        d.dialog(true);
        assertEquals("操作成功", Driver.toast());
        assertEquals(1, platform.commands("1", "rebootDevice").size());

        d.click("remote_RL");
        assertEquals("远程关闭设备,将无法收到设备的监护信息。", shadowOf(d.openDialog()).getMessage());
        d.dialog(true);
        assertEquals("操作成功", Driver.toast());
        assertEquals(1, platform.commands("1", "remoteShutdown").size());
        assertEquals("0", w("1").online);

        // the watch is off now: the platform refuses and its reason is shown
        d.click("find_watch_RL").dialog(true);
        assertEquals("手表不在线,请稍后再试", Driver.toast());
        assertEquals(1, platform.commands("1", "findWatch").size());
    }

    @Test
    public void onlyTheAdminCommandsTheWatchOrChangesTheWearReminder() {
        home(MUM); // W1, administered by Dad
        settings();
        assertFalse(checked("wear_CB"));
        d.click("wear_CB");
        assertEquals(NOT_ADMIN, Driver.toast());
        assertFalse(checked("wear_CB"));
        assertEquals("0", w("1").adorn_switch);
        for (String row : new String[]{"find_watch_RL", "reboot_RL", "remote_RL"}) {
            d.click(row);
            assertEquals(row, NOT_ADMIN, Driver.toast());
            assertNull(row, d.openDialog());
        }
        assertTrue(platform.commands.isEmpty());
    }

    @Test
    public void dialingSwitchShowsAndChangesThePlatformsSwitch() {
        w("1").dialing_switch = 1; // 1 = off
        home(DAD);
        settings();
        assertFalse(checked("call_switch"));
        d.click("call_switch");
        assertTrue(checked("call_switch"));
        assertEquals(0, w("1").dialing_switch);
        d.click("call_switch");
        assertFalse(checked("call_switch"));
        assertEquals(1, w("1").dialing_switch);
    }

    @Test
    public void aRefusedReadShowsWhyAndTurnsNeitherSwitch() {
        home(MUM);
        w("1").contacts.remove(w("1").binding(MUM)); // Dad took her off W1 meanwhile
        settings();
        assertEquals("您未绑定该设备", Driver.toast());
        assertFalse(checked("call_switch"));
        assertFalse(checked("wear_CB"));
    }

    @Test
    public void wearReminderShowsAndChangesThePlatformsSwitch() {
        w("1").adorn_switch = "1";
        home(DAD);
        settings();
        assertTrue(checked("wear_CB"));
        d.click("wear_CB");
        assertFalse(checked("wear_CB"));
        assertEquals("0", w("1").adorn_switch);
        d.click("wear_CB");
        assertTrue(checked("wear_CB"));
        assertEquals("1", w("1").adorn_switch);
    }

    @Test
    public void simBalanceOfAProject15WatchArrivesAsAMessage() {
        home(MUM);
        d.click("default_name_TV").item("device_LV", 1); // W2, project 15
        settings();
        assertEquals(View.GONE, d.anyView("wear_RL").getVisibility());
        assertEquals(View.GONE, d.anyView("ble_company_RL").getVisibility());
        d.click("query_bill_RL");
        assertEquals("查询成功!", Driver.toast());
        AlertDialog dialog = d.openDialog();
        assertEquals("话费查询", shadowOf(dialog).getTitle());
        assertEquals("话费查询请求已经发出,请稍后在历史消息内查看具体的话费余额!", shadowOf(dialog).getMessage());
        d.dialog(true);
    }

    // ---- BLE companion: Robolectric's Bluetooth plays the phone's radio and the watch

    /** A BLE phone with Bluetooth on; coarse location was granted at the start (StartActivity asks for it). */
    private void blePhone() {
        BleWatch.phone(true);
        shadowOf(d.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void bleCompanionConnectsToTheWatchAndAlarmsOnDisconnect() {
        blePhone();
        BleWatch watch = new BleWatch("AirBird-W1", "C8:0F:10:A1:B2:01");
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        home(DAD);
        settings();
        d.click("ble_company_RL");
        d.top(BleCompanyActivity.class);
        assertTrue(w("1").following);
        d.waitSeconds(10); // the scan
        watch.connect();
        d.settle();
        assertArrayEquals(("\0\0\u000c\0" + DAD).getBytes(), watch.written());
        watch.reply(0x00);
        d.settle();
        assertEquals("蓝牙连接成功", Driver.toast());
        assertEquals("退出随行", d.text("stop_ble_TV"));
        assertTrue(d.view("stop_ble_TV").isShown());

        watch.leave();
        d.settle();
        assertFalse(w("1").following);
        d.top(HomeActivity.class);
        AlertDialog dialog = d.openDialog();
        assertEquals("断开连接", shadowOf(dialog).getTitle());
        assertEquals("手表与手机已经断开连接!", shadowOf(dialog).getMessage());
        MediaPlayer alarm = players.get(players.size() - 1);
        assertEquals(R.raw.birds_intro_01, shadowOf(alarm).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(alarm).getState());
        Vibrator vibrator = (Vibrator) d.app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(10000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void bleCompanionNeedsABlePhoneWithBluetoothOnAndSearchesAgainWhenNoWatchIsFound() {
        home(DAD);
        settings();
        d.click("ble_company_RL"); // the host's phone has no BLE
        assertEquals("您的手机不支持此功能!", Driver.toast());
        d.top(HomeActivity.class);
        blePhone();
        BleWatch.phone(false);
        d.click("ble_company_RL");
        assertEquals("请开启手机蓝牙后重试!", Driver.toast());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, d.external.get(d.external.size() - 1).intent.getAction());
        d.back();
        d.top(HomeActivity.class);
        assertFalse(w("1").following);
        settings();

        BleWatch.phone(true);
        new BleWatch("AirBird-W3", "C8:0F:10:A1:B2:03"); // another watch
        new BleWatch("Phone", "C8:0F:10:A1:B2:01"); // not a watch's name
        d.click("ble_company_RL");
        d.waitSeconds(10);
        assertEquals("没有发现设备!", Driver.toast());
        assertEquals("继续搜索", d.text("stop_ble_TV"));

        BleWatch watch = new BleWatch("AirBird", "C8:0F:10:A1:B2:01");
        w("1").following = false;
        d.click("stop_ble_TV");
        assertTrue(w("1").following);
        d.waitSeconds(10);
        watch.connect();
        d.settle();
        // the watch refuses this account: the phone's Bluetooth is switched off
        watch.reply(0x02);
        d.settle();
        assertEquals("APP账户非法", Driver.toast());
        assertFalse(BleWatch.adapter().isEnabled());
    }

    @Test
    public void bleCompanionSearchesOnceLocationIsGrantedAndNotAfterItIsLeft() {
        BleWatch.phone(true); // coarse location not granted yet: the screen asks, the person grants it
        BleWatch watch = new BleWatch("AirBird", "C8:0F:10:A1:B2:01");
        home(DAD);
        settings();
        d.click("ble_company_RL");
        d.waitSeconds(10);
        assertEquals(1, shadowOf(watch.device).getBluetoothGatts().size());
        d.back();
        settings();
        d.click("ble_company_RL");
        d.waitSeconds(1);
        d.back(); // left during the search: it ends there
        d.waitSeconds(10);
        assertEquals(1, shadowOf(watch.device).getBluetoothGatts().size());
    }

    // ---- guide, hotline, about

    @Test
    public void usageGuideShowsTheAppAndTheWatchGuide() {
        home(DAD);
        settings();
        d.click("guide_RL");
        d.top(GuideActivity.class);
        d.click("app_guide_RL");
        d.top(GuideShowActivity.class);
        assertEquals("APP使用引导", d.text("title_name"));
        assertTrue(d.text("guide_content_TV").startsWith("一、注册与登录"));
        d.back().click("watch_guide_RL");
        assertEquals("手表使用引导", d.text("title_name"));
        assertTrue(d.text("guide_content_TV").startsWith("一、绑定"));
    }

    @Test
    public void hotlineOpensTheDialerWithTheNumber() {
        home(DAD);
        settings();
        d.click("hotline_RL");
        Intent dial = d.external.get(d.external.size() - 1).intent;
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        d.back();
        d.top(HomeActivity.class);
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() {
        home(DAD);
        settings();
        d.click("about_RL");
        d.top(AboutActivity.class);
        assertEquals("v 1.0", d.text("version_TV"));
        d.click("privacy_policy_RL");
        d.top(PrivacyPolicyActivity.class);
        assertEquals("隐私政策", d.text("title_name"));
    }
}
