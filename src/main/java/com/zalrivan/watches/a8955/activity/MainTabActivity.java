/*
 * Hosts the main screens as tabs of a TabActivity. initView builds one tab per screen activity,
 * tags each with that activity's class name, and wires four radio buttons to onCheckedChanged.
 * Checking a button switches the TabHost to the tab with the matching tag. The leave-word button
 * has neither a tab nor a case, so checking it leaves the current tab in place.
 */
package com.zalrivan.watches.a8955.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.activity.main.LocationActivity;
import com.zalrivan.watches.a8955.activity.main.ScheduleActivity;
import com.zalrivan.watches.a8955.activity.main.SettingActivity;

public class MainTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioButton scheduleRB, leaveWordRB, locationRB, settingRB;
    private Intent scheduleIntent, locationIntent, settingIntent;
    private TabHost tabHost;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // tabHost must be set before initView runs, because buildTabSpec and addTab both use it.
        tabHost = getTabHost();
        initView();
    }

    private void initView() {
        scheduleIntent = new Intent(this, ScheduleActivity.class);
        locationIntent = new Intent(this, LocationActivity.class);
        settingIntent = new Intent(this, SettingActivity.class);
        scheduleRB = (RadioButton) findViewById(R.id.schedule_RB);
        leaveWordRB = (RadioButton) findViewById(R.id.leave_word_RB);
        locationRB = (RadioButton) findViewById(R.id.location_RB);
        settingRB = (RadioButton) findViewById(R.id.setting_RB);
        scheduleRB.setOnCheckedChangeListener(this);
        leaveWordRB.setOnCheckedChangeListener(this);
        locationRB.setOnCheckedChangeListener(this);
        settingRB.setOnCheckedChangeListener(this);
        // The tag is the class name, the same string onCheckedChanged passes to
        // setCurrentTabByTag. Changing one without the other means that button can no longer reach
        // its tab.
        tabHost.addTab(buildTabSpec(ScheduleActivity.class.getName(), R.string.main_tab_schedule, R.drawable.home_tab_schedule_selector, scheduleIntent));
        tabHost.addTab(buildTabSpec(LocationActivity.class.getName(), R.string.main_tab_location, R.drawable.home_tab_loc_selector, locationIntent));
        tabHost.addTab(buildTabSpec(SettingActivity.class.getName(), R.string.main_tab_setting, R.drawable.home_tab_setting_selector, settingIntent));
        // Checking leave-word reaches no case in onCheckedChanged. The screen therefore starts on
        // the schedule tab, which TabHost selected when that first tab was added.
        leaveWordRB.setChecked(true);
    }


    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);

        tabSpec.setIndicator(getString(resLabel), ContextCompat.getDrawable(this, resIcon));
        tabSpec.setContent(content);
        return tabSpec;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener also fires for the button being unchecked. Skipping those calls means a
        // switch happens only for the newly checked button.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.schedule_RB:
                    tabHost.setCurrentTabByTag(ScheduleActivity.class.getName());
                    break;
                case R.id.location_RB:
                    tabHost.setCurrentTabByTag(LocationActivity.class.getName());
                    break;
                case R.id.setting_RB:
                    tabHost.setCurrentTabByTag(SettingActivity.class.getName());
                    break;
            }
        }
    }


}
