/*
 * Signs a user in with phone and password. initWidget pre-fills the stored phone, and the login
 * control validates the fields and posts them with the JPush registration ID through HttpHandle.
 * OnOkLogin parses the reply with Gson. On status "0", saveLoginStatus stores the token and
 * related values under "sbd_preference" and the app moves to HomeActivity. The other two links
 * open the register and forgotten-password screens.
 */
package com.zalrivan.watches.a8955.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.main.LoginBean;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.project_tools.StringUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u7f16u8f91u8f93u5165u6846.ClearableEditText;
import com.google.gson.Gson;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class LoginActivity extends BaseActivity {

    @BindView(id = R.id.account_CET)
    private ClearableEditText accountCET;

    @BindView(id = R.id.password_CET)
    private ClearableEditText passwordCET;

    @BindView(click = true, id = R.id.login_BT)
    private Button loginBT;

    @BindView(click = true, id = R.id.register_TV)
    private TextView registerTV;

    @BindView(click = true, id = R.id.forgetpwd_TV)
    private TextView forgetpwdTV;


    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_login);
    }


    @Override
    public void initWidget() {
        super.initWidget();
        // The field is filled only when the stored number is non-null and non-empty; otherwise it
        // stays as the layout set it.
        String phone = PreferenceHelper.getLoginPhone(this);
        if (null != phone && !"".equals(phone)) {
            accountCET.setText(phone);
        }
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.forgetpwd_TV:
                startToActivity(ForgotPasswordActivity.class);
                break;
            case R.id.register_TV:
                startToActivity(RegisterActivity.class);
                break;
            case R.id.login_BT:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {

        String accountStr = accountCET.getText().toString();
        String passwordStr = passwordCET.getText().toString();

        // Errors are shown one at a time: empty number, then number format, then empty password.
        // Nothing is sent until all three pass.
        if (StringUtils.isEmpty(accountStr)) {
            accountCET.setError(LoongSystemTools.getSpannableErrorString("请输入手机号码！"));
        } else if (!StringUtils.isPhone(accountStr)) {
            accountCET.setError(LoongSystemTools.getSpannableErrorString("不是合法手机号码"));
        } else if (StringUtils.isEmpty(passwordStr)) {
            passwordCET.setError(LoongSystemTools.getSpannableErrorString("密码不能为空"));
        } else {
            loadingDialog.show();
            // The registration ID is read when the button is tapped and sent together with the
            // credentials in HttpHandle.login.
            String registrationId = JPushInterface.getRegistrationID(this);

            HttpCallBack hcb = new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    loadingDialog.dismiss();
                    OnOkLogin(t);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    showToast("网络异常,请检查网络状况");
                    loadingDialog.dismiss();
                }
            };

            HttpHandle.login(accountStr, passwordStr, registrationId, hcb);

        }
    }

    private void OnOkLogin(String t) {

        Gson gson = new Gson();
        LoginBean jsonObj = gson.fromJson(t, LoginBean.class);
        // Here only status "0" is success; any other value shows the server's msg and the user
        // stays on this screen.
        if (!jsonObj.getStatus().equals("0")) {
            showToast(jsonObj.getMsg());
        } else {
            LoginBean.DataBean dataBean = jsonObj.getData();

            saveLoginStatus(dataBean);

            // Calling finish after starting HomeActivity removes this screen from the back stack,
            // so pressing back from home does not return here.
            startToActivity(HomeActivity.class);
            finish();
        }
    }

    private void saveLoginStatus(LoginBean.DataBean dataBean) {
        // The number is read from the field when the reply arrives, not taken from the value that
        // was sent. Any edit made during the request is what gets stored.
        PreferenceHelper.write(this, "sbd_preference", "mobile", accountCET.getText().toString());
        // tokenid is the key that ChangePasswordActivity reads and sends along with a password
        // change.
        PreferenceHelper.write(this, "sbd_preference", "tokenid", dataBean.getTokenid());
        PreferenceHelper.write(this, "sbd_preference", "lastlogintime", dataBean.getTimestamp());
        PreferenceHelper.write(this, "sbd_preference", "rongTokenId", dataBean.getIm_token());
        PreferenceHelper.write(this, "sbd_preference", "rongUserId", dataBean.getUserid());

    }
}
