/*
 * Shows the privacy policy layout as a static page; the only interaction is the back bar, which
 * finishes the activity and returns to the screen that opened it.
 */
package com.zalrivan.watches.a8955.activity.about;

import android.view.View;
import android.widget.RelativeLayout;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends BaseActivity {
    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_privacy_policy);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
