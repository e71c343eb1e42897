/*
 * Lets the user read and change the current device's location mode over HTTP. Each time the screen
 * resumes, getMode fetches the mode and checks the smart or non-smart radio button to match.
 * Clicking either button calls setMode with that button's tag as the new mode. Both requests show
 * the shared loading dialog and dismiss it in onFinish. Both need a login token and
 * LoongApplication.nowDevice to be set before they run.
 */
package com.zalrivan.watches.a8955.activity.mode;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

//定位模式
public class LocPatternActivity extends BaseActivity {

    @BindView(click = true, id = R.id.back)
    RelativeLayout back;//返回键

    @BindView(click = true, id = R.id.no_smart_RB)
    RadioButton noSmartRB;//非智能定位

    @BindView(click = true, id = R.id.smart_RB)
    RadioButton smartRB;//智能定位

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_pattern);
    }


    @Override
    protected void onResume() {
        // Fetching on every resume, not just on create, brings the buttons back in line with the
        // server after returning from another screen.
        super.onResume();
        getMode();

    }

    private void getMode() {
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                try {
                    JSONObject json = new JSONObject(t);

                    String status = json.getString("status");
                    // Status "1" marks a refused request whose reason is in "msg"; any other
                    // status is read as success, with the mode in data.value.
                    if ("1".equals(status)) {
                        showToast(json.getString("msg"));

                    } else {
                        JSONObject dataObj = json.getJSONObject("data");
                        // The mode arrives as a string and is parsed to int. 0 checks smart and 10
                        // checks non-smart; any other number leaves both buttons as they were.
                        int mode_int = Integer.valueOf(dataObj.getString("value"));
                        if (0 == mode_int) { //智能定位
                            smartRB.setChecked(true);
                        } else if (10 == mode_int) { //非智能定位
                            noSmartRB.setChecked(true);
                        }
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
                // onFinish follows both success and failure, so the dialog is dismissed either
                // way.
                loadingDialog.dismiss();
            }
        };
        // The device id comes from the app-wide current device, so nowDevice must be set when this
        // screen resumes.
        HttpHandle.GetMode(PreferenceHelper.getTokenId(this), LoongApplication.nowDevice.getId(), hcb);
    }

    /**
     * Sends the mode for the current device and only toasts the outcome; the buttons are not
     * re-read from the server afterwards.
     */
    private void setMode(final String mode) {
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t);

                    String status = json.getString("status");
                    if ("1".equals(status)) {
                        showToast(json.getString("msg"));

                    } else {
                        showToast("操作成功");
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

        HttpHandle.SetMode(PreferenceHelper.getTokenId(this), LoongApplication.nowDevice.getId(), mode, hcb);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.smart_RB:
                // The button's tag is turned into a string by concatenation and sent as the mode;
                // the tag values come from the layout.
                setMode(smartRB.getTag() + "");
                break;
            case R.id.no_smart_RB:
                setMode(noSmartRB.getTag() + "");
                break;

        }
    }


}
