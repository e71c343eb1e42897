/*
 * Schedule screen that only installs the fragment_schedule layout as its content.
 */
package com.zalrivan.watches.a8955.activity.main;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;

//日程
public class ScheduleActivity extends BaseActivity {

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.fragment_schedule);

    }
}
