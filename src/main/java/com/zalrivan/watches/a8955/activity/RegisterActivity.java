/*
 * Runs parent sign-up: the form is checked field by field, a verification code is requested for
 * the phone number, and a registration request is submitted. A code request starts a 60-second
 * countdown on a Timer thread. That thread posts one message per second to defaultHandler, which
 * swaps the send link for a seconds label on the UI thread and restores it at the end. Both
 * network replies are JSON with "status" and "msg". A status of "1" only shows the server's
 * message; any other status moves on, to the login screen after registration or to a "code sent"
 * toast after a code request.
 */
package com.zalrivan.watches.a8955.activity;

import android.content.Intent;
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

public class RegisterActivity extends BaseActivity {

    @BindView(id = R.id.title_name_tab, click = false)
    private TextView titleName;

    @BindView(id = R.id.back, click = true)
    private RelativeLayout back;

    @BindView(id = R.id.mobile_ET, click = false)
    private EditText mobileET;

    @BindView(id = R.id.verification_ET, click = false)
    private EditText verificationET;

    @BindView(id = R.id.password_ET, click = false)
    private EditText passwordET;

    @BindView(id = R.id.confirm_password_ET, click = false)
    private EditText confirmpasswordET;

    /**
     * Shown in place of verificationTV while the countdown runs; defaultHandler flips the two
     * views' visibility together.
     */
    @BindView(id = R.id.timer_TV, click = false)
    private TextView timerTV;

    @BindView(id = R.id.verification_TV, click = true)
    private TextView verificationTV;

    @BindView(id = R.id.register_BT, click = true)
    private Button registerBT;

    @BindView(id = R.id.nikename_ET, click = false)
    private EditText nikename_ET;

    /**
     * Also the upper bound that defaultHandler accepts, so the loop's first message, equal to
     * totalTime, still shows as a countdown value.
     */
    private int totalTime = 60; //验证码倒计时间的总秒数,单位：秒设为变量

    private LoginBean.DataBean dataBean = new LoginBean.DataBean();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initWidget() {
        titleName.setText("家长注册");
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;

            case R.id.verification_TV: {
                getVerfiCode();
            }
            break;

            case R.id.register_BT: {
                register();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so only one error mark is set
     * per attempt; the mobile check comes first and sets its own error. Returns true only when
     * every check passes.
     */
    private boolean validateForm() {
        boolean bReslutCode = false;
        String verficode = verificationET.getText().toString();
        String password = passwordET.getText().toString();
        String confirmpassword = confirmpasswordET.getText().toString();
        String nikename = nikename_ET.getText().toString();
        if (!validateMobile()) {
            return bReslutCode;
        }

        if (StringUtils.isEmpty(nikename)) {
            nikename_ET.setError(LoongSystemTools.getSpannableErrorString("用户昵称不能为空"));
            return bReslutCode;
        }

        if (StringUtils.isEmpty(password)) {
            passwordET.setError(LoongSystemTools.getSpannableErrorString("密码不能为空 "));
            return bReslutCode;
        }


        if (StringUtils.isEmpty(confirmpassword)) {
            confirmpasswordET.setError(LoongSystemTools.getSpannableErrorString("确认密码不能为空 "));
            return bReslutCode;
        }


        // Reached only once both fields are non-empty, so this is exact text equality: "abc1" and
        // "abc1 " count as different.
        if (!confirmpassword.equals(password)) {
            confirmpasswordET.setError(LoongSystemTools.getSpannableErrorString("两次密码不一致 "));
            return bReslutCode;
        }

        if (StringUtils.isEmpty(verficode)) {
            verificationET.setError(LoongSystemTools.getSpannableErrorString("验证码不能为空"));
            return bReslutCode;
        }

        bReslutCode = true;
        return bReslutCode;
    }

    /**
     * The loading dialog is dismissed in both callbacks, so it stays up only while the request is
     * in flight.
     */
    private void register() {
        if (!validateForm()) {
            return;
        }
        String mobile = mobileET.getText().toString();
        // Validation has already made this equal to the password field, so this value is what gets
        // sent as the password.
        String confirmpassword = confirmpasswordET.getText().toString();
        String verification = verificationET.getText().toString();
        String nikename = nikename_ET.getText().toString();

        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();


                // This drops any text before the first '{' so JSONObject sees just the object; a
                // reply without one is parsed whole and fails as malformed.
                String s = json.substring(Math.max(json.indexOf("{"), 0), json.length());
                try {
                    JSONObject jo = new JSONObject(s);
                    String status = jo.getString("status");
                    String msg = jo.getString("msg");

                    // Status "1" keeps the user on this screen with the server's message. Any
                    // other value, including ones not listed, opens login and closes this screen,
                    // so Back does not return to the form.
                    if (status.equals("1")) {
                        showToast(msg);
                    } else {
                        Intent newIntent = new Intent();
                        newIntent.setClass(RegisterActivity.this, LoginActivity.class);
                        startActivity(newIntent);
                        finish();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks "status" or "msg", lands here and is
                    // reported with the same text as a network failure.
                    e.printStackTrace();
                    showToast("网络异常,请检查网络状况");
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");

            }
        };
        HttpHandle.Submitregister(mobile, confirmpassword, verification, nikename, hcb);
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper. That
     * lets the Timer thread post messages here and have the views changed on the UI thread.
     */
    private Handler defaultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Values 1 to totalTime show "N秒". A value of 0 (the loop's last message), or anything
            // outside that range, brings the send link back.
            if (msg.what > 0 && msg.what <= totalTime) {
                verificationTV.setVisibility(View.GONE);
                timerTV.setVisibility(View.VISIBLE);
                timerTV.setText(String.valueOf(msg.what) + "秒");
            } else {
                verificationTV.setVisibility(View.VISIBLE);
                timerTV.setVisibility(View.GONE);
            }
            return false;
        }
    });

    /**
     * The countdown starts right after the request is sent, without waiting for its reply, so it
     * runs for the full time even when the request fails.
     */
    private void getVerfiCode() {
        if (!validateMobile()) {
            return;
        }
        excuSendMsg();
        // Each tap makes a new Timer with its own thread. Once the first message arrives the link
        // is hidden, so further taps cannot reach here until the count ends.
        final Timer timer = new Timer();
        TimerTask smsTask = new TimerTask() {
            @Override
            public void run() {
                // This counts down inclusively: with totalTime 60 it sends 61 messages (60, 59 …
                // 0) one second apart, while the screen is open. The last one, 0, hits the
                // handler's else branch.
                for (int count = totalTime; count >= 0 && !isFinishing(); count--) {
                    Message msg = new Message();
                    msg.what = count;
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
        // With a delay of 0 the task starts at once on the Timer's thread, where the one-second
        // sleeps do not block the UI.
        timer.schedule(smsTask, 0);
    }

    /**
     * Empty input and a number rejected by the project's isPhone get different error texts. The
     * fully qualified name separates that helper from the imported kjframe StringUtils.
     */
    private boolean validateMobile() {
        String mobile = mobileET.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            mobileET.setError(LoongSystemTools.getSpannableErrorString("手机号码不能为空"));
        } else {
            if (com.zalrivan.watches.a8955.project_tools.StringUtils.isPhone(mobile)) {
                return true;
            }
            mobileET.setError(LoongSystemTools.getSpannableErrorString("不是合法手机号码"));
        }
        return false;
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

    /**
     * Trims text before '{' the same way as the registration reply. A status other than "1" is
     * taken to mean the code was sent.
     */
    private void onOkForGetVerificationCode(String json) {
        String s = json.substring(Math.max(json.indexOf("{"), 0), json.length());
        try {
            JSONObject jo = new JSONObject(s);
            String status = jo.getString("status");
            String msg = jo.getString("msg");

            if (status.equals("1")) {
                showToast(msg);
            } else {
                showToast("验证码已发送,1分钟内有效,请您注意查收!");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showToast("网络异常,请检查网络状况");
        }
    }
}
