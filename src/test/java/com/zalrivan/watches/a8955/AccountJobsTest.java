package com.zalrivan.watches.a8955;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalrivan.watches.a8955.activity.AppGuideActivity;
import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.activity.LoginActivity;
import com.zalrivan.watches.a8955.activity.StartActivity;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import org.junit.Test;

/** Jobs J1-J7: start routing, login, register, forgotten and changed password, logout. */
public class AccountJobsTest extends AppTest {

    private void launcher() {
        d.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void startRoutesFirstRunToGuideThenLogin() {
        launcher();
        d.top(AppGuideActivity.class);
        d.click("guide_start_BT");
        d.top(LoginActivity.class);
    }

    @Test
    public void startRoutesALoggedInUserHome() {
        home(DAD);
        System.out.println("NOW " + System.currentTimeMillis() + " stored " + PreferenceHelper.readString(d.app(), "sbd_preference", "lastlogintime"));
        d.close();
        d.app().getSharedPreferences("sp_config", 0).edit().putBoolean("first_in", false).commit();
        launcher();
        d.top(HomeActivity.class);
    }
}
