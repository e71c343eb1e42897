/*
 * Shows the first-run usage guide; its single start button opens LoginActivity and finishes this
 * activity, so Back from the login screen does not return to the guide.
 */
package com.zalrivan.watches.a8955.activity;

import android.view.View;
import android.widget.Button;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 首次启动的APP使用引导，看完进入登录
 */
public class AppGuideActivity extends BaseActivity {

    /**
     * click = true makes the framework send taps on this button to widgetClick below.
     */
    @BindView(click = true, id = R.id.guide_start_BT)
    private Button guideStartBT;//开始使用

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_app_guide);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.guide_start_BT:
                startToActivity(LoginActivity.class);
                finish();
                break;
        }
    }
}
