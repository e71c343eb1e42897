/*
 * Asks the user for their relationship to the child, either before binding a watch or when editing
 * an existing family contact. Each radio button stores a fixed relation string and swaps the
 * picture. "其他" instead opens a reusable input dialog, whose text becomes the relation only when
 * OK is pressed. On next, the "tag" extra read in initData picks the path. "编辑联系人" sends the
 * relation through HttpHandle.editContact and hands it back to the caller as "nickName". Any other
 * tag forwards the relation to ScanBindingActiivty and finishes. The logout button is shown only
 * when LoongApplication.devicesList is null or empty.
 */
package com.zalrivan.watches.a8955.activity.binding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.contacts.GetContacts;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 填写关系信息
 */
public class RelationActivity extends BaseActivity {
    @BindView(id = R.id.title_name_TV)
    private TextView titleName;
    //爸爸
    @BindView(click = true,id = R.id.RB_baba)
    private RadioButton babaRB;
    //妈妈
    @BindView(click = true, id = R.id.RB_mama)
    private RadioButton mamaRB;
    //爷爷
    @BindView(click = true, id = R.id.RB_yeye)
    private RadioButton yeyeRB;
    //奶奶
    @BindView(click = true, id = R.id.RB_nainai)
    private RadioButton nainaiRB;
    //其他
    @BindView(click = true, id = R.id.RB_other)
    private RadioButton otherRB;
    @BindView(click = true, id = R.id.back_IV)
    private ImageView backIV;
    @BindView(click = true, id = R.id.next_BT)
    private Button nextBT;
    /**
     * Defaults to "爸爸", so pressing next without touching any radio button proceeds with that
     * relation.
     */
    private String relation = "爸爸";
    @BindView(id = R.id.IV_relation)
    private ImageView relationIV;
    //退出登录按钮  已有设备的用户不显示该按钮
    @BindView(click = true, id = R.id.out_BT)
    private Button outBT;
    //来源标志，为"编辑联系人"时编辑联系人，否则进入绑定设备
    private String  tag = "";
    //编辑联系人时所用到的联系人Bean类
    private GetContacts.DataBean contactBean;
    /**
     * The dialog view and the widgets below are inflated once in initWidget and reused every time
     * the "其他" dialog is opened.
     */
    private LinearLayout dialogVG;
    private Button dialogOkBT;
    private Button dialogCancelBT;
    //自定义关系Dialog
    private android.app.AlertDialog dialogSet;
    private TextView dialogTitleTV;
    private EditText dialogContentET;
    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_relation);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        //若已经有设备 则不显示 退出登录按钮
        if (LoongApplication.devicesList != null  && LoongApplication.devicesList.size() >= 1) {
            outBT.setVisibility(View.GONE);
        }else {
            outBT.setVisibility(View.VISIBLE);
        }
        titleName.setText("填写关系信息");
        //设置自定义关系dialog弹出界面
        dialogVG = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        //设置对话框中的控件
        dialogOkBT = (Button) dialogVG.findViewById(R.id.dialog_ok_BT);
        // Both dialog buttons use this activity as their listener, so their clicks arrive in
        // widgetClick's dialog cases beside the bound views.
        dialogOkBT.setOnClickListener(this);
        dialogCancelBT = (Button) dialogVG.findViewById(R.id.dialog_cancel_BT);
        dialogCancelBT.setOnClickListener(this);
        dialogTitleTV = (TextView) dialogVG.findViewById(R.id.dialog_title_TV);
        dialogContentET = (EditText) dialogVG.findViewById(R.id.dialog_content_ET);
    }



    @Override
    public void initData() {
        super.initData();
        // contactBean is read only when a "tag" extra is present. editContact depends on it being
        // set here.
        if (getIntent()!= null && getIntent().hasExtra("tag")) {
            contactBean = (GetContacts.DataBean) (getIntent().getSerializableExtra("Contact"));
            tag = getIntent().getStringExtra("tag");
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_IV:
                finish();
                break;
            case R.id.RB_baba:
                relation = "爸爸";
                relationIV.setBackgroundResource(R.drawable.relation_ba);
                break;
            case R.id.RB_mama:
                relation = "妈妈";
                relationIV.setBackgroundResource(R.drawable.relation_ma);
                break;
            case R.id.RB_yeye:
                relation = "爷爷";
                relationIV.setBackgroundResource(R.drawable.relation_ye);
                break;
            case R.id.RB_nainai:
                relation = "奶奶";
                relationIV.setBackgroundResource(R.drawable.relation_nai);
                break;
            case R.id.RB_other:
                // Choosing "其他" does not change relation yet. It changes only on the dialog's OK
                // with non-empty text, so cancelling keeps the previous choice.
                relationIV.setBackgroundResource(R.drawable.relation_other);
                dialogTitleTV.setText("其它");
                dialogContentET.setHint("请填写您与宝贝的关系");
                dialogSet = LoongDialog.showDialog(this, dialogVG);
                break;
            case R.id.out_BT:
                exit();
                break;
            case R.id.next_BT:
                if (relation != null && !"".equals(relation)) {
                    // Only an exact match on "编辑联系人" chooses editing. Any other tag, including the
                    // default empty string, starts binding with the relation passed as the
                    // "relation" extra.
                    if (tag.equals("编辑联系人")) {
                        editContact();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("relation", relation);
                        intent.setClass(RelationActivity.this,
                                ScanBindingActiivty.class);
                        startActivity(intent);
                        // Finishing here means going back from the scan screen does not return to
                        // this one.
                        finish();
                    }
                } else {
                    showToast("请选择您和宝贝的关系");
                }

                break;
            case R.id.dialog_cancel_BT:
                ((ViewGroup) dialogVG.getParent()).removeView(dialogVG);
                dialogSet.cancel();
                break;
            case R.id.dialog_ok_BT:
                String dialogContentStr = dialogContentET.getText().toString();
                // Only an exactly empty string is rejected. Text made only of spaces is accepted
                // and stored.
                if (dialogContentStr.equals("")) {
                    showToast("请输入您和宝贝的关系");
                } else {
                    // The custom text replaces the "其他" button label, so the screen shows the
                    // value that next will send.
                    otherRB.setText(dialogContentStr);
                    relation = dialogContentStr;
                    ((ViewGroup) dialogVG.getParent()).removeView(dialogVG);
                    dialogSet.cancel();
                }
                break;
        }
    }
    /**
     * 编辑联系人  家庭成员
     */
    private void editContact() {
        // The request carries an empty extra-phone list and null as its first argument. Only the
        // contact's phone and id, the current relation and the stored token come from here.
        List<String> extraPhoneList = new ArrayList<>();
        String tokenid = PreferenceHelper.getTokenId(this);
        final String phone = contactBean.getPhone();
        final String contact_id = contactBean.getContact_id();
        // The loading dialog opened here is dismissed in both callbacks before anything else is
        // done.
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            public void onSuccess(String t) {
                loadingDialog.dismiss();
                OnOkEditContact(t);
            }

            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        HttpHandle.editContact(null, phone, relation, contact_id, tokenid, extraPhoneList, hcb);
    }
    /**
     * Parses the edit reply. A status of "1" is treated as failure: its msg is toasted and the
     * screen stays open. Any other status returns relation as "nickName" with RESULT_OK and
     * closes. A reply that is not JSON, or that lacks status or msg, only prints a stack trace.
     */
    private void OnOkEditContact(String response) {
        JSONObject jo;
        try {
            jo = new JSONObject(response);
            if (jo.getString("status").equals("1")) {
                String msg = jo.getString("msg");
                showToast(msg);
            } else {
                Intent intent = new Intent();
                intent.putExtra("nickName", relation);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     */
    public void exit() {
        // Asks for confirmation first. Only the positive button calls LoongSystemTools.exitLogin;
        // the negative one just closes the dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("您确定退出登录吗？");
        builder.setTitle("注销");
        builder.setPositiveButton("退出登录", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // RelationActivity.this is needed because inside the anonymous listener, this
                // refers to the listener.
                LoongSystemTools.exitLogin(RelationActivity.this);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
}
