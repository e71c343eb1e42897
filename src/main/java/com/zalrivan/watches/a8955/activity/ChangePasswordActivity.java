/*
 * Lets a signed-in user change the password. The back control closes the screen, and the confirm
 * control runs setModifyPasswd, which checks the three fields in order, reads the stored token and
 * sends the request through HttpHandle. The reply goes to OnOkModifyPasswd, which either shows the
 * server's message or, on success, calls LoongSystemTools.exitLogin. The loading dialog opens
 * before the request and is dismissed in both callbacks, so it closes whether the call succeeds or
 * fails.
 */
package com.zalrivan.watches.a8955.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.project_tools.StringUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class ChangePasswordActivity extends BaseActivity {

    @BindView(id = R.id.now_password_ET)
    private EditText nowPasswordET;

    @BindView(id = R.id.new_password_ET)
    private EditText newPasswordET;

    @BindView(id = R.id.confirm_password_ET)
    private EditText confirmPasswordET;


    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;

    @BindView(click = true, id = R.id.modify_ok_BT)
    private RelativeLayout modify_ok_BT;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_change_password);
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.modify_ok_BT:
                setModifyPasswd();
                break;
            default:
                break;
        }
    }

    /**
     * Checks stop at the first problem. An empty current, new or repeat field, or a repeat that
     * differs from the new one, puts an error on that one field and sends nothing.
     */
    private void setModifyPasswd() {

        String oldpasswd = nowPasswordET.getText().toString();

        if (StringUtils.isEmpty(oldpasswd)) {
            nowPasswordET.setError(LoongSystemTools.getSpannableErrorString("当前密码不能为空"));
        } else {
            String newpasswd = newPasswordET.getText().toString();
            if (StringUtils.isEmpty(newpasswd)) {
                newPasswordET.setError(LoongSystemTools.getSpannableErrorString("新密码不能为空"));
            } else {
                String renewpasswd = confirmPasswordET.getText().toString();
                if (StringUtils.isEmpty(renewpasswd)) {
                    confirmPasswordET.setError(LoongSystemTools.getSpannableErrorString("重复密码不能为空"));
                } else {
                    if (!newpasswd.equals(renewpasswd)) {
                        confirmPasswordET.setError(LoongSystemTools.getSpannableErrorString("两次密码不一致"));
                    } else {

                        // The token comes from the "sbd_preference" store under "tokenid", which
                        // is the key LoginActivity.saveLoginStatus writes after a successful
                        // login.
                        String tokenid = PreferenceHelper.readString(this, "sbd_preference", "tokenid");

                        loadingDialog.show();

                        HttpCallBack hcb = new HttpCallBack() {
                            @Override
                            public void onSuccess(String json) {
                                loadingDialog.dismiss();
                                OnOkModifyPasswd(json);
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                loadingDialog.dismiss();
                                showToast("网络异常,请检查网络状况");
                            }
                        };

                        // Both the new and the repeated password are sent, although they are known
                        // to be equal by this point.
                        HttpHandle.setModifyPasswd(oldpasswd, newpasswd, renewpasswd, tokenid, hcb);


                    }
                }

            }
        }
    }


    private void OnOkModifyPasswd(String json) {
        // Drops anything before the first '{' so the parser starts at the JSON object; a reply
        // without one is parsed whole and fails as malformed.
        String s = json.substring(Math.max(json.indexOf("{"), 0), json.length());
        try {
            JSONObject jo = new JSONObject(s);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            // Only status "1" is read as a refusal, and the server's msg is shown. Any other
            // status value counts as success, so the user gets the success notice and exitLogin is
            // called with this activity.
            if (status.equals("1")) {
                showToast(msg);
            } else {
                showToastLong("密码修改成功,请使用新密码登陆!");
                LoongSystemTools.exitLogin(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("网络异常,请检查网络状况");
        }

    }
}
