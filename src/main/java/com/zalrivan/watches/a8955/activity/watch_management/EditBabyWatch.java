package com.zalrivan.watches.a8955.activity.watch_management;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.watch_management.BaseGetDevice;
import com.facebook.drawee.view.SimpleDraweeView;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 宝贝手表信息: 头像、昵称、手表号码 (平台没有修改它们的接口，只显示)
 */
public class EditBabyWatch extends BaseActivity {
    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;
    @BindView(id = R.id.baby_head_SDV)
    private SimpleDraweeView babyHeadSDV;
    @BindView(id = R.id.baby_name_TV)
    private TextView babyNameTV;
    @BindView(id = R.id.baby_phone_TV)
    private TextView babyPhoneTV;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_edit_baby_watch);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        BaseGetDevice.DataBean.DevicesBean babyInfo =
                (BaseGetDevice.DataBean.DevicesBean) getIntent().getSerializableExtra("babyInfo");
        if (!StringUtils.isEmpty(babyInfo.getBaby_img())) {
            babyHeadSDV.setImageURI(babyInfo.getBaby_img());
        }
        babyNameTV.setText(babyInfo.getName());
        babyPhoneTV.setText(babyInfo.getUserno());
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
