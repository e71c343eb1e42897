/*
 * Shows one of two fixed guide texts in a shared layout, choosing the watch guide or the app guide
 * from the intent's "tag" extra once the widgets are bound.
 */
package com.zalrivan.watches.a8955.activity.guide;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 使用引导内容: tag 为 "watch" 显示手表使用引导，否则显示APP使用引导
 */
public class GuideShowActivity extends BaseActivity {

    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;//返回键
    @BindView(id = R.id.title_name)
    private TextView titleName;
    @BindView(id = R.id.guide_content_TV)
    private TextView guideContentTV;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_guide_show);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Calling equals on the literal means a missing tag (a null extra) falls to the app guide
        // instead of throwing, and so does any value other than exactly "watch".
        if ("watch".equals(getIntent().getStringExtra("tag"))) {
            titleName.setText("手表使用引导");
            guideContentTV.setText(R.string.guide_watch);
        } else {
            titleName.setText("APP使用引导");
            guideContentTV.setText(R.string.guide_app);
        }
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
