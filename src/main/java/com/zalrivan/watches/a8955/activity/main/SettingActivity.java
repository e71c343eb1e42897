/*
 * Hosts SettingFragment in the tab_content_FL container of its layout; the fragment is created
 * once, and the fragment manager keeps it after that.
 */
package com.zalrivan.watches.a8955.activity.main;

import android.os.Bundle;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.fragment.SettingFragment;

//设置: 承载 SettingFragment
public class SettingActivity extends BaseActivity {

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_setting_tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated and the old fragment comes back
        // on its own, so adding one here would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tab_content_FL, new SettingFragment()).commit();
        }
    }
}
