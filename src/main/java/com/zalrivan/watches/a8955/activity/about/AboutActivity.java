/*
 * Shows the app's about screen: setRootView supplies the layout, initWidget fills the version
 * label, and widgetClick handles the back button and opens PrivacyPolicyActivity from the
 * privacy-policy row.
 */
package com.zalrivan.watches.a8955.activity.about;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;

import org.kymjs.kjframe.ui.BindView;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;
    @BindView(id = R.id.version_TV)
    private TextView versionTV;
    @BindView(click = true, id = R.id.privacy_policy_RL)
    private RelativeLayout privacy_policy_RL;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The label is "v " followed by the name from LoongSystemTools.getAppVersionName, so a
        // version name of 1.2.0 shows as "v 1.2.0".
        versionTV.setText("v "+ LoongSystemTools.getAppVersionName(this));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.privacy_policy_RL:
                startToActivity(PrivacyPolicyActivity.class);
                break;
        }
    }

}
