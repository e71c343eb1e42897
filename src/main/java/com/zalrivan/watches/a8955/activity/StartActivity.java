/*
 * Launch screen that asks for runtime permissions and then routes the user two seconds after the
 * permission result arrives. The first run goes to the app guide and records that the guide was
 * shown. Later runs go to the home screen when a cached token and a recent login time are found,
 * and to login otherwise. Permission results are handed to PermissionUtils, which reports granted
 * request codes back through mPermissionGrant.
 */
package com.zalrivan.watches.a8955.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.project_tools.PermissionUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import org.kymjs.kjframe.utils.StringUtils;

public class StartActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Holds only the first-run flag; login data is read from a separate "sbd_preference" store.
     */
    public String SP_NAME="sp_config";

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_start);

        // When this activity is not the first in its task and was started from the launcher, the
        // app is already running underneath. Finishing here returns the user to it instead of
        // showing the start screen and permission prompt again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // No routing happens here; it waits for onRequestPermissionsResult.
        PermissionUtils.requestMultiPermissions(this, mPermissionGrant);

    }

    /***
     * 根据token和最后登录时间判断是否处于登录状态
     */
    private boolean checkLoginBySettingsCache() {
        boolean isLogined = false;

        /**
         * token不为空,并且距离最后登录时间小于7天,这里认为是已经登录了的...
         */
        String tokenid = PreferenceHelper.readString(this, "sbd_preference", "tokenid");
        if (!StringUtils.isEmpty(tokenid)) {
            String lastLoginTime = PreferenceHelper.readString(this, "sbd_preference", "lastlogintime");
            if (!StringUtils.isEmpty(lastLoginTime)) {
                long lastLoginTimeLong = StringUtils.toLong(lastLoginTime);
                // The current time is cut to as many digits as the stored value so both have the
                // same length; a 13-digit millisecond value is left unchanged. Example: stored
                // 1000000000000 and now 1000691199999 give 691199999 / 86400000 = 7 by integer
                // division, so a gap just under 8 days still counts as logged in.
                long currentLong = Long.valueOf(String.valueOf(System.currentTimeMillis()).substring(0, lastLoginTime.length()));
                long days = (currentLong - lastLoginTimeLong) / (86400000);
                if (days <= 7)
                    isLogined = true;
            }


        }
        return isLogined;
    }

    /**
     * Maps each request code the helper reports to a hint toast; codes not listed are ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 0:
                    Toast.makeText(StartActivity.this, R.string.permission_recode_audio_hint, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(StartActivity.this, R.string.permission_get_accounts_hint, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(StartActivity.this, R.string.permission_read_phone_hint, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(StartActivity.this, R.string.permission_call_phone_hint, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(StartActivity.this, R.string.permission_camera_hint, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(StartActivity.this, R.string.permission_access_fine_location_hint, Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(StartActivity.this, R.string.permission_access_coarse_location_hint, Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(StartActivity.this, R.string.permission_read_external_hint, Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(StartActivity.this, R.string.permission_white_external_hint, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    Toast.makeText(StartActivity.this, "所有许可授予结果", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);

        // new Handler() here binds to the main thread, so the routing below runs on the UI thread
        // after a fixed 2000 ms, whichever permissions were granted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);//存储用户配置信息
                boolean isFirstIn = sp.getBoolean("first_in", true);//默认为true，首次启动后置为false


                Intent intent;
                if(isFirstIn){
                    SharedPreferences.Editor speditor = sp.edit();
                    speditor.putBoolean("first_in", false);
                    // commit writes synchronously, so the flag is stored before the guide opens.
                    // From then on only the login check decides the route.
                    speditor.commit();
                    intent = new Intent(StartActivity.this, AppGuideActivity.class);
                }else{
                    if(checkLoginBySettingsCache())//如果已经登录
                    {
                        intent = new Intent(StartActivity.this, HomeActivity.class);
                    }else{
                        intent = new Intent(StartActivity.this, LoginActivity.class);
                    }
                }

                startActivity(intent);
                // Finishing removes the start screen so Back from the next screen does not return
                // to it.
                StartActivity.this.finish();
            }
        }, 2000);
    }
}
