/*
 * Guide menu screen: the back row closes it, and each of the two guide rows opens
 * GuideShowActivity with a "tag" extra naming which guide to show.
 */
package com.zalrivan.watches.a8955.activity.guide;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 使用引导界面
 */

public class GuideActivity extends BaseActivity {

    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;//返回键

    @BindView(click = true, id = R.id.app_guide_RL)
    private RelativeLayout app_guide_RL;//app使用引导

    @BindView(click = true, id = R.id.watch_guide_RL)
    private RelativeLayout watch_guide_RL;//手表使用引导

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_guide);

    }

    @Override
    public void widgetClick(View v) {

        // A fresh Intent is built on each click and carries only the extra; the target class is
        // passed separately to startToActivity.
        Intent intent= new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.watch_guide_RL://手表使用引导
                // "watch" here and "app" below are the only values this screen puts under "tag".
                startToActivity(GuideShowActivity.class, intent.putExtra("tag", "watch"));
                break;
            case R.id.app_guide_RL://app使用引导
                startToActivity(GuideShowActivity.class, intent.putExtra("tag", "app"));
                break;
        }

    }
}
