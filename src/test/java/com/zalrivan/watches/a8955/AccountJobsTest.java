/*
 * Drives the account screens from start to logout against the platform state inherited from
 * AppTest. Each test checks what the user sees (toasts, field errors, the top screen) and what was
 * stored: the "sbd_preference" token, login time and number, and the platform's accounts and
 * tokens. restart marks the first run as done before relaunching, so the start screen routes on
 * the stored session alone. Toast checks go through ShadowToast, and reported() resets it between
 * failures so each check sees only its own toast.
 */
package com.zalrivan.watches.a8955;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.zalrivan.watches.a8955.activity.AppGuideActivity;
import com.zalrivan.watches.a8955.activity.ChangePasswordActivity;
import com.zalrivan.watches.a8955.activity.ForgotPasswordActivity;
import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.activity.LoginActivity;
import com.zalrivan.watches.a8955.activity.RegisterActivity;
import com.zalrivan.watches.a8955.activity.StartActivity;
import com.zalrivan.watches.a8955.activity.binding.RelationActivity;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import platform.PlatformState.Account;

/** Start routing, login, register, forgotten and changed password, logout, expired session. */
public class AccountJobsTest extends AppTest {
    /**
     * A number for accounts the tests create. It is absent from the platform until registration or
     * a test adds it, which registerAndResetRefuseMistakes relies on with assertNull.
     */
    private static final String NEW = "13700000001";

    /**
     * Uses the MAIN plus LAUNCHER intent, the same one a home screen tap sends to the start
     * screen.
     */
    private void launcher() {
        d.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The app ends and is started again from the launcher, past its first run. */
    private void restart() {
        d.close();
        // commit writes synchronously, so the flag is stored before the relaunch reads it.
        d.app().getSharedPreferences("sp_config", 0).edit().putBoolean("first_in", false).commit();
        launcher();
    }

    private String pref(String key) {
        // Logged-out states are checked as "" through this helper, not as null.
        return PreferenceHelper.readString(d.app(), "sbd_preference", key);
    }

    private void login(String phone, String password) {
        d.type("account_CET", phone).type("password_CET", password).click("login_BT");
    }

    /**
     * Compares the field's error as a String, so null means no error is shown. Expected texts must
     * match exactly, including the trailing space in the register repeat check.
     */
    private void assertError(String id, String error) {
        CharSequence shown = ((TextView) d.view(id)).getError();
        assertEquals(error, shown == null ? null : shown.toString());
    }

    /**
     * On the first start, permissions are requested and none is refused, leaving exactly one
     * toast. The guide is shown, and first_in is already cleared while it is up, before its button
     * is pressed. The second start skips the guide and, with no token, lands on login.
     */
    @Test
    public void startShowsTheGuideOnceThenLogin() {
        launcher();
        assertEquals("所有许可授予结果", Driver.toast());
        assertEquals(1, ShadowToast.shownToastCount()); // no permission was refused
        d.top(AppGuideActivity.class);
        assertFalse(d.app().getSharedPreferences("sp_config", 0).getBoolean("first_in", true));
        d.click("guide_start_BT");
        d.top(LoginActivity.class);
        d.close();
        launcher();
        d.top(LoginActivity.class);
    }

    @Test
    public void aRefusedPermissionIsNamedAtTheStart() {
        // Only the camera permission is refused, so only its name appears in a toast, and the
        // guide still follows.
        d.deny(Manifest.permission.CAMERA);
        launcher();
        assertTrue(ShadowToast.showedToast("未获得相机权限"));
        assertFalse(ShadowToast.showedToast("未获得录音权限"));
        d.top(AppGuideActivity.class);
    }

    @Test
    public void startGoesHomeOnlyWithATokenUnderSevenDaysOld() {
        home(DAD);
        restart();
        d.top(HomeActivity.class);
        // 8 * 86400000 ms is eight days, beyond the seven days within which a stored token still
        // leads home.
        PreferenceHelper.write(d.app(), "sbd_preference", "lastlogintime",
                String.valueOf(System.currentTimeMillis() - 8 * 86400000L));
        restart();
        d.top(LoginActivity.class);
    }

    @Test
    public void logInKeepsTheSessionAndTheNumber() {
        launcher();
        d.click("guide_start_BT");
        login(DAD, "123456");
        d.top(HomeActivity.class);
        assertEquals(DAD, platform.tokens.get(pref("tokenid")));
        // The stored time is milliseconds since the epoch and must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(pref("lastlogintime"))) < 60000);
        assertEquals(DAD, pref("mobile"));
        // Login also sends the push registration id to the platform account.
        assertEquals(JPushInterface.getRegistrationID(d.app()), platform.account(DAD).registration_id);
        d.close();
        // A fresh login screen fills in the last number from "mobile".
        d.launch(LoginActivity.class, new Intent());
        assertEquals(DAD, d.text("account_CET"));
    }

    @Test
    public void logInRefusesABadNumberAndAWrongPassword() {
        d.launch(LoginActivity.class, new Intent());
        // A five-digit number is refused on the field, and the wrong password is refused by the
        // platform. Neither leaves a token on either side.
        login("12345", "123456");
        assertError("account_CET", "不是合法手机号码");
        login(DAD, "654321");
        assertEquals("密码错误", Driver.toast());
        d.top(LoginActivity.class);
        assertTrue(platform.tokens.isEmpty());
        assertEquals("", pref("tokenid"));
    }

    @Test
    public void registerANewParentWhoCanThenLogIn() {
        d.launch(LoginActivity.class, new Intent());
        d.click("register_TV");
        d.top(RegisterActivity.class);
        assertEquals("家长注册", d.text("title_name_tab"));
        d.type("mobile_ET", NEW).click("verification_TV");
        assertEquals("验证码已发送,1分钟内有效,请您注意查收!", Driver.toast());
        d.type("nikename_ET", "小明爸爸").type("password_ET", "abc123").type("confirm_password_ET", "abc123");
        // The code is the last one the platform issued to NEW, so registration succeeds only with
        // a code it really sent.
        d.type("verification_ET", platform.lastCode(NEW)).click("register_BT");
        d.top(LoginActivity.class);
        assertEquals("小明爸爸", platform.account(NEW).nickname);
        login(NEW, "abc123");
        assertEquals(NEW, platform.tokens.get(pref("tokenid")));
        // a parent with no watch is sent on to bind one
        d.top(RelationActivity.class);
    }

    @Test
    public void registerAndResetRefuseMistakes() {
        d.launch(LoginActivity.class, new Intent());
        d.click("register_TV");
        d.type("mobile_ET", NEW).type("nikename_ET", "小明爸爸").type("password_ET", "abc123");
        // Each submit fails at a different check: first the mismatched repeat, then the code
        // "000000", which was never issued. No account is created.
        d.type("confirm_password_ET", "abc124").type("verification_ET", "000000").click("register_BT");
        assertError("confirm_password_ET", "两次密码不一致 ");
        d.type("confirm_password_ET", "abc123").click("register_BT");
        assertEquals("验证码错误", Driver.toast());
        d.top(RegisterActivity.class);
        assertNull(platform.account(NEW));
        // The reset screen uses the same field ids and submit button as register. An empty code is
        // caught on the field, a wrong one by the platform, and DAD keeps "123456".
        d.click("back").click("forgetpwd_TV");
        d.type("mobile_ET", DAD).type("password_ET", "111111").type("confirm_password_ET", "111111");
        d.click("register_BT");
        assertError("verification_ET", "验证码不能为空");
        d.type("verification_ET", "000000").click("register_BT");
        assertEquals("验证码错误", Driver.toast());
        d.top(ForgotPasswordActivity.class);
        assertEquals("123456", platform.account(DAD).password);
    }

    @Test
    public void resetAForgottenPasswordWithAnSmsCode() {
        d.launch(LoginActivity.class, new Intent());
        d.click("forgetpwd_TV");
        assertEquals("重置密码", d.text("title_name_tab"));
        assertFalse(d.anyView("nikename_ET").isShown());
        d.type("mobile_ET", DAD).click("verification_TV");
        assertEquals("验证码已发送,请您注意查收!", Driver.toast());
        d.type("password_ET", "111111").type("confirm_password_ET", "111111");
        d.type("verification_ET", platform.lastCode(DAD)).click("register_BT");
        assertEquals("修改密码成功,请使用新密码登陆!", Driver.toast());
        d.top(LoginActivity.class);
        assertEquals("111111", platform.account(DAD).password);
        login(DAD, "111111");
        d.top(HomeActivity.class);
    }

    @Test
    public void changePasswordLogsOut() {
        home(DAD);
        d.click("setting_RB").click("change_password_RL");
        d.type("now_password_ET", "123456").type("new_password_ET", "654321").type("confirm_password_ET", "654321");
        d.click("modify_ok_BT");
        assertEquals("密码修改成功,请使用新密码登陆!", Driver.toast());
        d.top(LoginActivity.class);
        assertEquals("", pref("tokenid"));
        assertEquals("654321", platform.account(DAD).password);
        d.back(); // nothing of the app is left under the login screen
        assertNull(d.top());
        // The success toast is still the latest after Back, so leaving login raised no other
        // toast.
        assertEquals("密码修改成功,请使用新密码登陆!", Driver.toast());
        restart();
        login(DAD, "654321");
        d.top(HomeActivity.class);
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndADifferentRepeat() {
        home(DAD);
        d.click("setting_RB").click("change_password_RL");
        d.type("now_password_ET", "999999").type("new_password_ET", "654321").type("confirm_password_ET", "654321");
        d.click("modify_ok_BT");
        assertEquals("当前密码错误", Driver.toast());
        // new_password_ET keeps "654321", so the second failure comes from the repeat alone, and
        // the stored password is untouched.
        d.type("now_password_ET", "123456").type("confirm_password_ET", "654320").click("modify_ok_BT");
        assertError("confirm_password_ET", "两次密码不一致");
        d.top(ChangePasswordActivity.class);
        assertEquals("123456", platform.account(DAD).password);
    }

    /** The last call's reply held no JSON: the screen says so and stays. */
    private void reported() {
        assertEquals("网络异常,请检查网络状况", Driver.toast());
        // Clears the toast record so the next reported() cannot pass on an earlier toast.
        ShadowToast.reset();
    }

    @Test
    public void passwordAndCodeRepliesWithoutJsonAreReported() {
        // Each of these calls is set to answer with status 200 and an empty body, which holds no
        // JSON.
        for (String call : new String[]{"setModifyPasswd", "GetVerification", "setNewPasswd"}) {
            reply(call, 200, "");
        }
        home(DAD);
        d.click("setting_RB").click("change_password_RL");
        d.type("now_password_ET", "123456").type("new_password_ET", "654321").type("confirm_password_ET", "654321");
        d.click("modify_ok_BT");
        reported();
        d.top(ChangePasswordActivity.class);
        // The reset and register screens are reached from a fresh login screen, so the change
        // screen is closed first.
        d.close();
        d.launch(LoginActivity.class, new Intent());
        d.click("forgetpwd_TV").type("mobile_ET", DAD).click("verification_TV");
        reported();
        d.type("password_ET", "111111").type("confirm_password_ET", "111111").type("verification_ET", "000000");
        d.click("register_BT");
        reported();
        d.top(ForgotPasswordActivity.class);
        // Register's code request meets the same failing GetVerification reply as reset.
        d.click("back").click("register_TV").type("mobile_ET", NEW).click("verification_TV");
        reported();
        d.top(RegisterActivity.class);
    }

    @Test
    public void logOutFromSettings() {
        home(DAD);
        d.click("setting_RB").click("exit_BT");
        assertEquals("您确定退出登录当前用户么？", d.text("dialog_msg_TV"));
        d.click("dialog_cancel_BT");
        d.top(HomeActivity.class);
        assertFalse(pref("tokenid").isEmpty());
        // exit_BT is clicked directly because cancelling left Home on the settings tab.
        d.click("exit_BT").click("dialog_ok_BT");
        d.top(LoginActivity.class);
        assertEquals("", pref("tokenid"));
        // Logout also stops push delivery.
        assertTrue(JPushInterface.isPushStopped(d.app()));
        restart();
        d.top(LoginActivity.class);
    }

    @Test
    public void logOutFromTheBindingScreenOfAParentWithoutWatches() {
        // An account with no watch, added straight to the platform. Its userid is "u" plus the
        // number, for example "u13700000001".
        Account a = new Account();
        a.mobile = NEW;
        a.password = "123456";
        a.nickname = "奶奶";
        a.userid = "u" + NEW;
        platform.accounts.add(a);
        d.launch(LoginActivity.class, new Intent());
        login(NEW, "123456");
        d.top(RelationActivity.class);
        d.click("out_BT");
        // This screen asks through a platform AlertDialog rather than the dialog_* views used in
        // settings.
        assertEquals("您确定退出登录吗？", shadowOf(d.openDialog()).getMessage().toString());
        d.dialog(false);
        d.top(RelationActivity.class);
        d.click("out_BT").dialog(true);
        d.top(LoginActivity.class);
        assertEquals("", pref("tokenid"));
        // This logout clears lastlogintime as well as the token.
        assertEquals("", pref("lastlogintime"));
        d.back(); // Home, which opened this screen, is gone too
        assertNull(d.top());
    }

    @Test
    public void aStoredTokenThePlatformNoLongerKnowsLeadsToLogin() {
        home(DAD);
        // With the platform's tokens cleared, the stored token is unknown while still under seven
        // days old. Only the platform's refusal can then send the start screen to login.
        platform.tokens.clear();
        restart();
        d.top(LoginActivity.class);
        assertTrue(Driver.toast().contains("验证失败"));
        assertEquals("", pref("tokenid"));
    }

    @Test
    public void aScreenRefusedForItsTokenLogsOut() {
        home(DAD);
        d.click("setting_RB").click("change_password_RL");
        // Tokens are cleared after the screen has opened, so only the change call meets the
        // refusal. That refusal sends the app to login, clears the token and leaves the password
        // unchanged.
        platform.tokens.clear();
        d.type("now_password_ET", "123456").type("new_password_ET", "654321").type("confirm_password_ET", "654321");
        d.click("modify_ok_BT");
        d.top(LoginActivity.class);
        assertEquals("", pref("tokenid"));
        assertEquals("123456", platform.account(DAD).password);
    }
}
