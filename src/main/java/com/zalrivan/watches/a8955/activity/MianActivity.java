/*
 * Shows a Baidu map view with several action rows. After creation it takes the map from the view,
 * resumes JPush and builds its own loading dialog.
 */
package com.zalrivan.watches.a8955.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.kymjs.kjframe.ui.BindView;

public class MianActivity extends BaseActivity {

    private BaiduMap baiduMap;

    /**
     * Because it is declared here, this field hides the loadingDialog inherited from BaseActivity
     * within this class, so code in this class uses this field instead.
     */
    private Dialog loadingDialog;


    @BindView(id = R.id.main_MV)
    private MapView mainMV;

    @BindView(id = R.id.small_RL)
    private RelativeLayout smallRL;
    @BindView(id = R.id.trajectory_RL)
    private RelativeLayout trajectoryRL;

    @BindView(id = R.id.call_RL)
    private RelativeLayout callRL;

    @BindView(id = R.id.remind_RL)
    private RelativeLayout remindRL;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        baiduMap = mainMV.getMap();
        JPushInterface.resumePush(this);
        loadingDialog = LoongDialog.gifLoadingForDialog(this, "");
        setViewAndListener();
        initDeviceListDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets the same resume, pause and destroy calls as the activity, each made
        // after the activity's own super call, as Baidu's MapView expects.
        mainMV.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainMV.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainMV.onDestroy();
    }

    private void initDeviceListDialog() {
    }

    private void setViewAndListener() {
    }
}
