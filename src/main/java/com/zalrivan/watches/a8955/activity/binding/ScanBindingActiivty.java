/*
 * Binds a watch to the logged-in account by IMEI. The relation chosen on the previous screen
 * arrives in the "relation" extra. The IMEI is either typed into imeiET or filled in by scanning
 * through CaptureActivity with request code 1, and onActivityResult keeps a scan only if
 * AppTool.checkIMEI accepts it. Next validates the field, and bindDevice then sends the token,
 * login phone, relation and IMEI through HttpHandle.bindDevice. onBindDevice toasts the server
 * message when status is "1"; otherwise it closes this screen and opens HomeActivity.
 */
package com.zalrivan.watches.a8955.activity.binding;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.project_tools.AppTool;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 扫码 绑定  添加设备
 */
public class ScanBindingActiivty extends BaseActivity {
    @BindView(id = R.id.title_name_TV)
    private TextView titlenameTV;
    /**
     * Filled from the "relation" extra in initData and sent unchanged in the bind request. It
     * stays null when that extra is absent.
     */
    private String relation;
    @BindView(click = true, id = R.id.back_IV)
    private ImageView backIV;
    @BindView(click = true, id = R.id.next_BT)
    private Button nextBT;
    //手动输入IMEI输入框
    @BindView(id = R.id.imei_ET)
    private EditText imeiET;
    //扫一扫
    @BindView(click = true, id = R.id.scan_TV)
    private TextView scanTV;
    private String iccidStr = "";
    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_scan_binding_actiivty);
    }
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent!= null && intent.hasExtra("relation")) {
         relation = intent.getStringExtra("relation");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        titlenameTV.setText("绑定设备");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.back_IV:
                finish();
                break;
            case  R.id.next_BT:
                // An empty field and an IMEI that fails AppTool.checkIMEI each get their own error
                // shown on the field. Only a value that passes both checks reaches bindDevice.
                if (imeiET.getText().toString().equals(""))
                    imeiET.setError(LoongSystemTools.getSpannableErrorString("请输入IMEI"));
                else if (!AppTool.checkIMEI(imeiET.getText().toString())) {
                    imeiET.setError(LoongSystemTools.getSpannableErrorString("非法IMEI,请重试!"));
                } else
                    bindDevice();
                break;
            case R.id.scan_TV:
                Intent intent = new Intent();
                intent.setClass(this, CaptureActivity.class);
                // Request code 1 must match the case handled in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }

    }
    /**
     * 绑定设备
     */
    private void bindDevice(){
        String tokenid = PreferenceHelper.getTokenId( this);
        String mobile = PreferenceHelper.getLoginPhone( this);
        HttpCallBack hcb = new HttpCallBack(){
            // onSuccess does not dismiss the loading dialog itself. onBindDevice does that before
            // parsing.
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onBindDevice(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        loadingDialog.show();
        // The IMEI is read from the field again at send time. "2" and "0000" are passed as fixed
        // arguments.
        HttpHandle.bindDevice(tokenid,mobile,relation,"2",imeiET.getText().toString(),"0000",hcb);
    }

    /**
     * 设备绑定回调
     * @param t
     */
    private void onBindDevice(String t){
        try {
            loadingDialog.dismiss();
            JSONObject jo = new JSONObject(t);
            // A status of "1" is treated as failure: the server msg is toasted and the screen
            // stays open for another try. Any other status counts as bound. Input that is not JSON
            // only prints a stack trace.
            if (jo.getString("status").equals("1")) {
                String msg = jo.getString("msg");
                showToast(msg);
            } else {
                    // Finishing this screen means going back from HomeActivity does not return
                    // here.
                    finish();
                    startToActivity(HomeActivity.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 二维码扫描
                if (!(data == null || data.equals(""))){
                    try {
                        // The scanner's text comes in the "result" extra. It fills the field only
                        // when AppTool.checkIMEI accepts it, so the user still presses next to
                        // bind.
                        String result = data.getStringExtra("result");
                        // 验证IMEI格式的正确性
                        if (AppTool.checkIMEI(result)) {
                            imeiET.setText(result);
                        } else {
                            showToast("无可用的IMEI");
                        }
                    } catch (Exception e) {
                        // Any exception while reading or checking the result is only printed, and
                        // the field is left unchanged.
                        e.printStackTrace();
                    }
                } else {
                    showToast("无可用的IMEI");
                }

                break;
        }

    }

}
