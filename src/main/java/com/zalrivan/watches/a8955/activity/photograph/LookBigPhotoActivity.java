/*
 * Big-photo viewing screen that, in the code here, only sets the activity_look_big_photo layout as
 * its content.
 */
package com.zalrivan.watches.a8955.activity.photograph;

import android.support.v4.view.ViewPager;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;

//查看大图

public class LookBigPhotoActivity extends BaseActivity {
    private ViewPager bigVP;

    @Override
    public void setRootView() {
        super.setRootView();

        setContentView(R.layout.activity_look_big_photo);

    }
}
