/*
 * Shows the current device's volume on a discrete seek bar and saves a new value to the server.
 * Each resume fetches the volume for LoongApplication.nowDevice, and the save tap sends the bar's
 * progress. Both requests show loadingDialog and dismiss it in onFinish. In either reply a
 * "status" of "1" shows the server's "msg" as a toast, and any other status counts as success.
 */
package com.zalrivan.watches.a8955.activity.volume;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/** 
 * 音量设置界面
 */
public class VolumeActivity extends BaseActivity {
    
    /**
     * The click flag routes taps on this view to widgetClick, which starts the save request.
     */
    @BindView(id = R.id.save_volume_TV, click = true)TextView saveVolumeTV;
    @BindView(id = R.id.seekbar_DSB) DiscreteSeekBar seekbarDSB;
    @BindView(id = R.id.back, click = true)RelativeLayout back;
    
    
    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_volume);
        
    }

    @Override
    protected void onResume() {
       // The volume is fetched again on every resume, so the bar shows the device's value after
       // returning to this screen.
       super.onResume();
        getSoundVolume();
    }

    /**
     * Loads the volume for the device held in LoongApplication.nowDevice and moves the seek bar to
     * it.
     */
    private void getSoundVolume() {
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t);
                    // Status "1" marks an error; the server's message is shown and the bar keeps
                    // its current position.
                    if ("1".equals(json.getString("status"))){
                        showToast(json.getString("msg"));
                    }else {
                        // The "volume" field is read as a string and parsed to an int before it
                        // sets the bar's progress.
                        int volume  = Integer.valueOf(json.getString("volume"));
                        seekbarDSB.setProgress(volume);
                    }
                } catch (JSONException e) {
                    // If the reply cannot be parsed, the error is only logged and the bar is left
                    // unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                showToast("网络异常,请检查网络状况");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the loading dialog closes in both
                // cases.
                loadingDialog.dismiss();
            }
        };
        HttpHandle.GetSoundVolume(PreferenceHelper.getTokenId(this),
                LoongApplication.nowDevice.getId(),
                LoongApplication.nowDevice.getImei(),hcb);

    }


    @Override
    public void widgetClick(View v) {
        if (R.id.save_volume_TV == v.getId()){
            setSoundVolume();
        }else if (R.id.back == v.getId()){
            finish();
        }
    }

    /**
     * Sends the seek bar's current progress as the new volume for the current device.
     */
    private void setSoundVolume() {
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t);
                    if ("1".equals(json.getString("status"))){
                        showToast(json.getString("msg"));
                    }else {
                        showToast("操作成功");
                        // The screen closes only on success; an error status or network failure
                        // leaves it open so the user can try again.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                showToast("网络异常,请检查网络状况");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }
        };
        // The value sent is whatever the bar shows when save is tapped, whether it was loaded from
        // the server or moved by the user.
        HttpHandle.SetSoundVolume(PreferenceHelper.getTokenId(this),
                LoongApplication.nowDevice.getId(),
                LoongApplication.nowDevice.getImei(),
                seekbarDSB.getProgress(), hcb);


    }

}
