/*
 * Resets a forgotten password by phone number. It reuses the registration layout with the name row
 * hidden, requests an SMS code for the entered number, then submits the number, new password and
 * code. getVerfiCode validates the number, fires the code request and starts a background
 * countdown that posts one message per second to defaultHandler. That handler swaps the code
 * control for a seconds label until the count reaches 0. setNewPassword runs validateForm, which
 * starts with validateMobile, before sending, and in the reply handlers status "1" means a
 * refusal.
 */
package com.zalrivan.watches.a8955.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.main.LoginBean;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class ForgotPasswordActivity extends BaseActivity {

    @BindView(id = R.id.password_ET)
    private EditText passwordET;

    @BindView(id = R.id.confirm_password_ET)
    private EditText confirmpasswordET;

    @BindView(id = R.id.mobile_ET)
    private EditText mobileET;

    @BindView(id = R.id.nikename_ET)
    private EditText nikename_ET;


    @BindView(id = R.id.verification_ET)
    private EditText verificationET;


    @BindView(click = true, id = R.id.register_BT)
    private Button registerBT;


    @BindView(click = true, id = R.id.verification_TV)
    private TextView verificationTV;


    @BindView(id = R.id.timer_TV)
    private TextView timerTV;

    @BindView(id = R.id.title_name_tab)
    private TextView titleName;

    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;

    /**
     * Countdown length in seconds. The timer task counts down from it, and defaultHandler uses it
     * as the upper bound for showing the seconds label.
     */
    private int totalTime = 60;

    private LoginBean.DataBean dataBean = new LoginBean.DataBean();


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initWidget() {
        titleName.setText("重置密码");
        // The layout is activity_register; hiding the name row and its divider leaves only the
        // number, password and code fields.
        findViewById(R.id.name_RL).setVisibility(View.GONE);
        findViewById(R.id.nikenameLine).setVisibility(View.GONE);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.verification_TV:
                getVerfiCode();
                break;
            case R.id.register_BT:
                setNewPassword();
                break;
            default:
                break;
        }

    }

    /**
     * Sends confirmpassword as the new password; validateForm has already made it equal to the
     * password field.
     */
    private void setNewPassword() {

        if (validateForm()) {

            String mobile = mobileET.getText().toString();
            String confirmpassword = confirmpasswordET.getText().toString();
            String verification = verificationET.getText().toString();
            loadingDialog.show();
            HttpCallBack hcb = new HttpCallBack() {
                @Override
                public void onSuccess(String json) {
                    loadingDialog.dismiss();
                    OnOkSerNewPassword(json);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    loadingDialog.dismiss();
                    showToast("网络异常,请检查网络状况");
                }
            };
            HttpHandle.setNewPasswd(mobile, confirmpassword, verification, hcb);
        }


    }

    private void OnOkSerNewPassword(String json) {
        // Drops anything before the first '{' so the parser starts at the JSON object; a reply
        // without one is parsed whole and fails as malformed.
        String s = json.substring(Math.max(json.indexOf("{"), 0), json.length());
        try {
            JSONObject jo = new JSONObject(s);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            // As in the other replies here, status "1" shows the server's msg. Any other value is
            // taken as success and closes this screen.
            if (status.equals("1")) {
                showToast(msg);
            } else {
                showToastLong("修改密码成功,请使用新密码登陆!");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("网络异常,请检查网络状况");
        }
    }


    /**
     * Errors are reported one at a time in this order: phone number, empty password, empty
     * confirmation, mismatch, empty code. The method returns true only when all of them pass.
     */
    private boolean validateForm() {

        boolean validation = false;

        String verficode = verificationET.getText().toString();
        String password = passwordET.getText().toString();
        String confirmpassword = confirmpasswordET.getText().toString();

        if (validateMobile()) {

            if (StringUtils.isEmpty(password)) {
                passwordET.setError(LoongSystemTools.getSpannableErrorString("密码不能为空 "));
            } else if (StringUtils.isEmpty(confirmpassword)) {
                confirmpasswordET.setError(LoongSystemTools.getSpannableErrorString("确认密码不能为空 "));
            } else if (!confirmpassword.equals(password)) {
                confirmpasswordET.setError(LoongSystemTools.getSpannableErrorString("两次密码不一致 "));
            } else if (StringUtils.isEmpty(verficode)) {
                verificationET.setError(LoongSystemTools.getSpannableErrorString("验证码不能为空"));
            } else {
                validation = true;
            }
        }

        return validation;
    }

    private void getVerfiCode() {

        // The countdown starts right after the request is sent, not when the reply arrives, so it
        // runs even if the request fails.
        if (validateMobile()) {

            excuSendMsg();
            // Each accepted tap makes its own Timer. While a countdown runs the code control is
            // hidden (GONE), so it cannot be tapped again until the count reaches 0.
            final Timer timer = new Timer();
            TimerTask smsTask = new TimerTask() {
                @Override
                public void run() {
                    // one message per second counting down to 0, while the screen is open
                    for (int count = totalTime; count >= 0 && !isFinishing(); count--) {
                        // The message carries the remaining seconds in what. For example, 60 shows
                        // "60" plus the seconds suffix, and the final 0 brings the code control
                        // back.
                        Message msg = new Message();
                        msg.what = count;
                        // The sleep runs on the Timer's thread, so the UI thread is not blocked;
                        // the views are changed only inside defaultHandler.
                        defaultHandler.sendMessage(msg);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // the countdown is over: the Timer's thread ends with it
                    timer.cancel();
                }
            };
            timer.schedule(smsTask, 0);
        }
    }

    private boolean validateMobile() {

        boolean validation = false;

        String mobile = mobileET.getText().toString();

        if (StringUtils.isEmpty(mobile)) {
            mobileET.setError(LoongSystemTools.getSpannableErrorString("手机号码不能为空"));
        } else if (!com.zalrivan.watches.a8955.project_tools.StringUtils.isPhone(mobile)) {
            mobileET.setError(LoongSystemTools.getSpannableErrorString("不是合法手机号码"));
        } else {
            validation = true;
        }
        return validation;
    }


    private void excuSendMsg() {

        loadingDialog.show();

        String mobile = mobileET.getText().toString();

        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                onOkForGetVerificationCode(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };

        HttpHandle.GetVerification(mobile, hcb);

    }


    private void onOkForGetVerificationCode(String json) {
        // Example: for the reply ok{"status":"0","msg":"x"}, indexOf finds '{' at 2 and parsing
        // starts there. With no '{', indexOf gives -1, max turns it into 0, and the whole text is
        // parsed.
        String s = json.substring(Math.max(json.indexOf("{"), 0), json.length());
        try {
            JSONObject jo = new JSONObject(s);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            // Status "1" shows the server's msg, and any other value shows a sent notice. The
            // countdown has already started in either case.
            if (status.equals("1")) {
                showToast(msg);
            } else {
                showToast("验证码已发送,请您注意查收!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("网络异常,请检查网络状况");
        }
    }

    /**
     * The handler is created while the activity object is constructed, which Android does on the
     * main thread. Its callback therefore runs there and may safely touch the views.
     */
    private Handler defaultHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Values from 1 to totalTime show the seconds label in place of the code control. The
            // last message, 0, or any value outside that range brings the control back.
            if (msg.what > 0 && msg.what <= totalTime) {
                verificationTV.setVisibility(View.GONE);
                timerTV.setVisibility(View.VISIBLE);
                timerTV.setText(String.valueOf(msg.what) + "秒");
            } else {
                verificationTV.setVisibility(View.VISIBLE);
                timerTV.setVisibility(View.GONE);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
