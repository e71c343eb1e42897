/*
 * Edits one watch's baby name and number. initWidget fills the avatar and both fields from the
 * devices entry passed as the "babyInfo" extra. saveBaby then posts the edited text with that
 * entry's id through HttpHandle.editDevice, keeps the loading dialog up until the request ends,
 * and finishes the screen only when the reply counts as success.
 */
package com.zalrivan.watches.a8955.activity.watch_management;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.watch_management.BaseGetDevice;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 宝贝手表信息: 头像、昵称、手表号码; 昵称和号码可修改保存
 */
public class EditBabyWatch extends BaseActivity {
    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;
    @BindView(click = true, id = R.id.save_baby_TV)
    private TextView saveBabyTV;
    @BindView(id = R.id.baby_head_SDV)
    private SimpleDraweeView babyHeadSDV;
    @BindView(id = R.id.baby_name_ET)
    private EditText babyNameET;
    @BindView(id = R.id.baby_phone_ET)
    private EditText babyPhoneET;
    private BaseGetDevice.DataBean.DevicesBean babyInfo;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_edit_baby_watch);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The caller must put a BaseGetDevice devices entry under "babyInfo"; without that extra
        // this is null and the next line throws.
        babyInfo = (BaseGetDevice.DataBean.DevicesBean) getIntent().getSerializableExtra("babyInfo");
        // The image URI is set only when baby_img has text; otherwise the view keeps whatever the
        // layout gives it.
        if (!StringUtils.isEmpty(babyInfo.getBaby_img())) {
            babyHeadSDV.setImageURI(babyInfo.getBaby_img());
        }
        babyNameET.setText(babyInfo.getName());
        babyPhoneET.setText(babyInfo.getUserno());
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_baby_TV:
                saveBaby();
                break;
        }
    }

    /** Saves the name and the number; the screen closes when the platform accepts them. */
    private void saveBaby() {
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t);
                    // Status "1" counts as a refusal, so its msg is shown and the screen stays
                    // open; any other status counts as saved, for example "0" shows the success
                    // toast and closes.
                    if ("1".equals(json.getString("status"))) {
                        showToast(json.getString("msg"));
                    } else {
                        showToast("操作成功");
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks status, is only logged: no toast
                    // appears and the screen stays open.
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
                // The dialog shown at the start of saveBaby is closed here, once for the whole
                // request, instead of in each result branch.
                loadingDialog.dismiss();
            }
        };
        HttpHandle.editDevice(PreferenceHelper.getTokenId(this), babyInfo.getId(),
                babyNameET.getText().toString(), babyPhoneET.getText().toString(), hcb);
    }
}
