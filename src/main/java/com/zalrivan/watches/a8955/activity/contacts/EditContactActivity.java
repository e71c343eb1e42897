/*
 * Shows one watch contact's details and lets the user change them, depending on whether the
 * current device's user is its super admin and whether the contact is that user. initData fills
 * the views from the serialized "Contact" extra, decides which rows react to taps, and inflates
 * three reusable pop-ups. widgetClick handles those taps. The confirm buttons lead to editContact,
 * deleteMember, transferAdmin or unbindDevice, each of which shows loadingDialog and passes the
 * JSON reply to a matching OnOk handler that treats status "1" as failure. An avatar change runs
 * camera or album, then a crop, then onActivityResult, which uploads the result through
 * editContact.
 */
package com.zalrivan.watches.a8955.activity.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.activity.binding.RelationActivity;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.contacts.GetContacts;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.FileUtil;
import com.zalrivan.watches.a8955.project_tools.ImageUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongPopupWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class EditContactActivity extends BaseActivity {
    @BindView(id = R.id.back, click = true)
    private RelativeLayout back;
    @BindView(id = R.id.title_name)
    private TextView titleName;
    @BindView(id = R.id.header_SDV)
    private SimpleDraweeView headerSDV;
    @BindView(id = R.id.nickName_RL)
    private RelativeLayout nickNameRL;
    @BindView(id = R.id.nickName_TV)
    private TextView nickNameTV;
    @BindView(id = R.id.phone_TV)
    private TextView phoneTV;
    @BindView(id = R.id.brevity_TV)
    private TextView brevityTV;
    @BindView(id = R.id.remove_all_TV)
    private TextView removeAllTV;
    @BindView(id = R.id.transfer_admin_TV)
    private TextView transferAdminTV;
    @BindView(id = R.id.delete_members_TV)
    private TextView deleteMembersTV;
    @BindView(id = R.id.admin_into_isme_LL)
    private LinearLayout adminIntoIsmeLL;    //超管进入自己的详情
    @BindView(id = R.id.admin_into_other_LL)
    private LinearLayout adminIntoOtherLL;    //超管进入他人的详情
    private TextView popTitleTV;        //温馨提示弹框标题
    private TextView popContentTV;        //温馨提示弹框内容
    private LinearLayout popSetLL;        //温馨提示弹框内容区
    /**
     * Set to the pop-up title just before the reminder pop-up opens. pop_ok_TV compares it to
     * choose between delete and unbind, so both strings must match exactly.
     */
    private String whoAreYouPop;        //当前弹窗名称
    private LinearLayout layoutInflaterPicture;    //修改头像弹框内容区
    private LinearLayout layoutInflaterEdit;    //简短号码弹框
    private AlertDialog editDialog;            //简短号码弹框
    private EditText editPopET;            //简短号码弹框中内容框
    private PopupWindow headerPop;        //修改头像
    private PopupWindow remindPop;        //温馨提示弹框
    /**
     * Non-null only between a finished crop and a successful edit reply. OnOkEditContact takes it
     * as the sign that a new avatar was uploaded.
     */
    private Bitmap protraitBitmap;            //头像缩略图
    /**
     * Set by getUploadTempFile and sent with every editContact call, so once a crop target exists,
     * later short-number saves send it again.
     */
    private File protraitFile;                //头像
    private String protraitPath;            //头像资源地址
    private Uri cropUri;                    //编辑头像时回传的头像地址
    private GetContacts.DataBean contactBean;
    /**
     * Comma-joined text of the short numbers, shown in brevityTV and prefilled into the edit
     * dialog. It stays an empty string when the contact has none.
     */
    private String extraPhone = "";
    /**
     * Replaced by the contact's list in initData and rewritten by the dialog's OK button. This
     * list is what editContact sends.
     */
    private List<String> extraPhoneList = new ArrayList<>();

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_edit_contact);
    }

    @Override
    public void initData() {
        // Without a "Contact" extra no views are filled and no rows become clickable, but the
        // pop-ups below are still inflated.
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra("Contact")) {
                contactBean = (GetContacts.DataBean) intent.getSerializableExtra("Contact");
                String nickName = contactBean.getNickname();
                nickNameTV.setText(nickName);
                String thumbAvatar = contactBean.getThumb_avatar();
                // A thumbnail address containing /default_avatar means there is no uploaded photo,
                // so a local icon is chosen by nickname. 爸爸, 妈妈, 爷爷 and 奶奶 each get their own
                // drawable, and any other name gets the generic icon.
                if (thumbAvatar != null && thumbAvatar.contains("/default_avatar")) {
                    int icon = R.drawable.icon;
                    if (nickName.equals("爸爸")) {
                        icon = R.drawable.icon_ba;
                    } else if (nickName.equals("妈妈")) {
                        icon = R.drawable.icon_ma;
                    } else if (nickName.equals("爷爷")) {
                        icon = R.drawable.icon_ye;
                    } else if (nickName.equals("奶奶")) {
                        icon = R.drawable.icon_nai;
                    }
                    headerSDV.getHierarchy().setPlaceholderImage(icon);
                } else {
                    headerSDV.setImageURI(thumbAvatar);
                }

                String phone = contactBean.getPhone();
                phoneTV.setText(phone);
                extraPhoneList = contactBean.getExtra_phone();
                // The numbers are joined with commas and the trailing comma is cut off. For
                // example ["123", "456"] becomes "123,456," and then "123,456". An empty or null
                // list leaves extraPhone at its initial empty string.
                if (contactBean.getExtra_phone() != null && contactBean.getExtra_phone().size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < extraPhoneList.size(); i++) {
                        sb.append(contactBean.getExtra_phone().get(i) + ",");
                    }
                    String extraPhoneStr = sb.toString();
                    extraPhone = extraPhoneStr.substring(0, extraPhoneStr.length() - 1);
                    brevityTV.setText(extraPhone);
                }
                boolean isAdmin;
                // Only the exact string "1" on the current device marks the viewer as super admin.
                if (LoongApplication.nowDevice.getIs_admin().equals("1")) {
                    isAdmin = true;//该设备是超级管理员
                } else {
                    isAdmin = false;
                }
                boolean isMe;
                // A missing is_me value counts as viewing someone else.
                if (contactBean.getIs_me() == null || !contactBean.getIs_me().equals("1")) {
                    isMe = false;
                } else {
                    isMe = true;
                }
                // Branch order matters. Admin-on-self is tested first, so every later admin branch
                // only sees other contacts. A type "4" contact reaches its branch only when the
                // type "2" test has failed. An admin viewing a type other than "2", "3" or "4"
                // matches no branch, and every row stays inert.
                if (isAdmin && isMe) {
                    //超管进入自己的详情
                    titleName.setText("我的信息");
                    // Only this branch attaches the unbind-all listener. Transfer and delete stay
                    // inert here.
                    adminIntoIsmeLL.setVisibility(View.VISIBLE);
                    headerSDV.setOnClickListener(this);
                    nickNameRL.setOnClickListener(this);
                    removeAllTV.setOnClickListener(this);
                    findViewById(R.id.brevity_RL).setOnClickListener(this);
                } else if (isAdmin && !isMe && contactBean.getType().equals("2")) {
                    //超管进入其他设备管理员详情
                    titleName.setText(nickName + "的信息");
                    // A type "2" contact gets every action except unbind, including transfer.
                    adminIntoOtherLL.setVisibility(View.VISIBLE);
                    headerSDV.setOnClickListener(this);
                    nickNameRL.setOnClickListener(this);
                    findViewById(R.id.brevity_RL).setOnClickListener(this);
                    transferAdminTV.setOnClickListener(this);
                    deleteMembersTV.setOnClickListener(this);
                } else if (!isAdmin && isMe) {
                    //非超管进入自己的详情
                    titleName.setText("我的信息");
                    // A non-admin may change only their own avatar, nickname and short number.
                    headerSDV.setOnClickListener(this);
                    nickNameRL.setOnClickListener(this);
                    findViewById(R.id.brevity_RL).setOnClickListener(this);
                } else if (!isAdmin && !isMe) {
                    //非超管进入他人详情
                    titleName.setText(nickName + "的信息");
                } else if (isAdmin && contactBean.getType().equals("4")) {
                    //超管进入普通成员的详情
                    adminIntoOtherLL.setVisibility(View.VISIBLE);
                    // A type "4" member cannot receive admin rights, so the transfer row is
                    // hidden, and only the nickname and delete rows respond. The avatar and
                    // short-number rows stay inert.
                    transferAdminTV.setVisibility(View.GONE);
                    titleName.setText(nickName + "的信息");
                    nickNameRL.setOnClickListener(this);
                    deleteMembersTV.setOnClickListener(this);
                } else if (isAdmin && !isMe && contactBean.getType().equals("3")) {
                    // Type "3" contacts also get a transfer listener. widgetClick rejects transfer
                    // for any type above 2, so that tap only shows a toast.
                    adminIntoOtherLL.setVisibility(View.VISIBLE);
                    headerSDV.setOnClickListener(this);
                    titleName.setText(nickName + "的信息");
                    nickNameRL.setOnClickListener(this);
                    deleteMembersTV.setOnClickListener(this);
                    transferAdminTV.setOnClickListener(this);
                    findViewById(R.id.brevity_RL).setOnClickListener(this);
                }

            }
        }
        //下方选择简短号码的弹框;
        layoutInflaterEdit = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        // Each pop-up's content view is inflated once here and reused every time it is shown. Its
        // buttons report to widgetClick just like the screen's rows.
        layoutInflaterEdit.findViewById(R.id.dialog_ok_BT).setOnClickListener(this);
        layoutInflaterEdit.findViewById(R.id.dialog_cancel_BT).setOnClickListener(this);
        editPopET = (EditText) layoutInflaterEdit.findViewById(R.id.dialog_content_ET);
        //温馨提示弹框;
        popSetLL = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_set, null);
        popTitleTV = (TextView) popSetLL.findViewById(R.id.pop_title_TV);
        popContentTV = (TextView) popSetLL.findViewById(R.id.pop_content_TV);
        popSetLL.findViewById(R.id.pop_cancel_TV).setOnClickListener(this);
        popSetLL.findViewById(R.id.pop_ok_TV).setOnClickListener(this);
        //修改头像弹框
        layoutInflaterPicture = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_header_edit, null);
        layoutInflaterPicture.findViewById(R.id.cancel_LL).setOnClickListener(this);
        layoutInflaterPicture.findViewById(R.id.big_head_LL).setOnClickListener(this);
        layoutInflaterPicture.findViewById(R.id.photo_album_LL).setOnClickListener(this);
        layoutInflaterPicture.findViewById(R.id.taking_pictures_LL).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // A fresh intent and bundle are built on each tap, but only the nickname and big-avatar
        // cases use them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The avatar pop-up keeps its handle in headerPop, which the camera, album, big-avatar
            // and cancel buttons dismiss.
            case R.id.header_SDV:
                //修改头像
                headerPop = LoongPopupWindow.showPopAsLocation(layoutInflaterPicture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, this, Gravity.CENTER, false);
                break;
            case R.id.nickName_RL:
                //修改成员信息
                bundle.putSerializable("Contact", contactBean);
                intent.putExtra("tag", "编辑联系人");
                intent.putExtras(bundle);
                intent.setClass(this, RelationActivity.class);
                // Request code 11 comes back to onActivityResult, which copies the returned
                // "nickName" into the label.
                startActivityForResult(intent, 11);
                break;
            case R.id.brevity_RL:
                //简短号码
                editPopET.setText(extraPhone);
                editDialog = LoongDialog.showDialog(this, layoutInflaterEdit);
                break;
            case R.id.delete_members_TV:
                //删除成员
                whoAreYouPop = "删除成员";
                popTitleTV.setText(whoAreYouPop);
                popContentTV.setText("您确定要删除此成员么?");
                remindPop = LoongPopupWindow.showPopAsLocation(popSetLL, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, this, Gravity.CENTER, false);
                break;
            case R.id.transfer_admin_TV:
                //转让管理员权限
                String type = contactBean.getType();
                // Only types 1 and 2 pass. For example, type "4" gives 4 > 2 and stops with a
                // toast before any request is made.
                if (Integer.valueOf(type) > 2) {
                    showToast(contactBean.getNickname() + "不是App用户!");
                    return;
                }
                transferAdmin();
                break;
            case R.id.remove_all_TV:
                //解除绑定
                whoAreYouPop = "解除所有绑定";
                popTitleTV.setText(whoAreYouPop);
                popContentTV.setText("您和设备解除绑定后,您将无法再查看宝贝的信息,也不能再和宝贝进行通话, 是否解除?");
                remindPop = LoongPopupWindow.showPopAsLocation(popSetLL, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, this, Gravity.CENTER, false);
                break;

            // Both dialog buttons detach layoutInflaterEdit from its parent before cancelling. An
            // Android View can have only one parent, and the next showDialog call reuses the same
            // view.
            case R.id.dialog_cancel_BT:
                //取消输入简短号码
                ((ViewGroup) layoutInflaterEdit.getParent()).removeView(layoutInflaterEdit);
                editDialog.cancel();
                editPopET.setText("");
                break;
            case R.id.dialog_ok_BT:
                //确定输入简短号码
                extraPhone = editPopET.getText().toString();
                if (extraPhoneList == null) {
                    extraPhoneList = new ArrayList<>();
                }
                // Clearing first means the list holds at most the one entered value, so an empty
                // input sends an empty list.
                extraPhoneList.clear();
                if (!"".equals(extraPhone)) {//当输入为空则不执行添加默认才能删除
                    extraPhoneList.add(extraPhone);
                }
                ((ViewGroup) layoutInflaterEdit.getParent()).removeView(layoutInflaterEdit);
                editDialog.cancel();
                editPopET.setText("");
                // editContact also sends protraitFile and the current nickname and phone labels
                // along with the new list.
                editContact();
                break;
            case R.id.taking_pictures_LL:
                //修改头像拍照功能
                ImageUtils.pickImageFromCamera(this);
                // The pop-up closes as soon as the picker starts. The picked image comes back
                // through onActivityResult.
                headerPop.dismiss();
                break;
            case R.id.photo_album_LL:
                //修改头像从相册中选择
                ImageUtils.pickImageFromAlbum(this);
                headerPop.dismiss();
                break;
            case R.id.big_head_LL:
                //查看大头像
                bundle.putSerializable("Contact", contactBean);
                intent.putExtra("tag", contactBean.getAvatar());
                intent.setClass(this, LookBigHeadActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                headerPop.dismiss();
                break;
            case R.id.cancel_LL:
                //退出修改头像
                headerPop.dismiss();
                break;
            case R.id.pop_cancel_TV:
                //取消解除绑定或删除成员
                remindPop.dismiss();
                break;
            case R.id.pop_ok_TV:
                //确定解除绑定或删除成员
                remindPop.dismiss();
                // The action depends on whichever title was set last. Any other value does nothing
                // beyond closing the pop-up.
                if (whoAreYouPop.equals("删除成员")) {
                    deleteMember();
                } else if (whoAreYouPop.equals("解除所有绑定")) {
                    unbindDevice(v);
                }
                break;
        }
    }

    /**
     * 编辑联系人
     */
    private void editContact() {
        // Phone and nickname are read back from the labels, so a name already updated from
        // RelationActivity's result is the one sent.
        String tokenid = PreferenceHelper.getTokenId(this);    //访问令牌
        String phone = phoneTV.getText().toString();
        String nickName = nickNameTV.getText().toString();
        loadingDialog.show();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                OnOkEditContact(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        // protraitFile stays null until getUploadTempFile has run, so short-number edits made
        // before any avatar change send no file.
        HttpHandle.editContact(protraitFile, phone, nickName, contactBean.getContact_id(), tokenid, extraPhoneList, httpCallBack);
    }

    private void OnOkEditContact(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            // Status "1" is the failure case: its msg is shown and nothing on screen changes. Any
            // other status applies the change locally.
            if (jo.getString("status").equals("1")) {
                String msg = jo.getString("msg");
                showToast(msg);
            } else {
                brevityTV.setText(extraPhone);
                if (protraitBitmap != null) {//修改成功，则保存头像至相册
                    // insertImage stores the thumbnail in the system image store and returns its
                    // content address, which is then displayed. The bitmap is cleared so that a
                    // later short-number save does not store it again.
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
                            getContentResolver(), protraitBitmap, null, null));
                    headerSDV.setImageURI(uri);
                    protraitBitmap = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除绑定
     */
    private void unbindDevice(View v) {
        final String tokenid = PreferenceHelper.getTokenId(this);    //访问令牌
        // Only the current device id is identified, not any id from the contact.
        String device_id = LoongApplication.nowDevice.getId();//当前设备id
        String del_type = "2";
        loadingDialog.show();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                OnOkUnbindDevice(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        HttpHandle.UnbindDevice(tokenid, device_id, del_type, "", httpCallBack);
    }

    private void OnOkUnbindDevice(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.getString("status").equals("1")) {
                showToast(jo.getString("msg"));
            } else {
                // On success the user is sent to HomeActivity. This activity is not finished here.
                showToast("已解除绑定所有设备");
                Intent intent = new Intent();
                intent.setClass(this, HomeActivity.class);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除成员
     */
    private void deleteMember() {
        final String tokenid = PreferenceHelper.getTokenId(this);    //访问令牌
        String device_id = LoongApplication.nowDevice.getId();    //当前设备id
        String contact_id = contactBean.getContact_id();
        // Besides the contact id, the contact's otherdevice_id and type are sent as they arrived
        // in the extra.
        String otherdevice_id = contactBean.getOtherdevice_id();
        String type = contactBean.getType();
        loadingDialog.show();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                OnOkDelContact(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        HttpHandle.delContact(tokenid, device_id, contact_id, otherdevice_id, type, httpCallBack);
    }

    private void OnOkDelContact(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            // As in the other handlers, status "1" means failure. Otherwise the screen closes
            // after the toast.
            if (status.equals("1")) {
                showToast(msg);
            } else {
                showToast("删除成功");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转让管理员
     */
    private void transferAdmin() {
        final String tokenid = PreferenceHelper.getTokenId(this);    //访问令牌
        String device_id = LoongApplication.nowDevice.getId();    //当前设备id
        String contact_id = contactBean.getContact_id();
        loadingDialog.show();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                OnOkChangePermission(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        // Only the contact id is sent. widgetClick has already stopped contacts whose type is
        // above 2.
        HttpHandle.changePermission(tokenid, device_id, contact_id, httpCallBack);
    }

    private void OnOkChangePermission(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            if (status.equals("1")) {
                showToast(msg);
            } else {
                LoongApplication.nowDevice.setIs_admin("0");//转让后自己变为普通成员
                showToast("权限转让成功");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startActionCrop(Uri data) {
        //编辑头像
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // getUploadTempFile must run before the crop starts because it sets protraitPath and
        // protraitFile, which the 5003 result checks. It returns null as the output when storage
        // is not mounted.
        intent.putExtra("output", getUploadTempFile(data));//输出文件
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 5003);
    }

    private Uri getUploadTempFile(Uri uri) {
        //编辑头像 提供功能
        Uri imgUri;
        // Nothing is prepared unless external storage is mounted. Otherwise the user is told, null
        // is returned, and the avatar fields keep their previous values.
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(ImageUtils.FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The source path is looked up first as a non-standard address and then through the
            // standard image lookup, only to borrow its file extension.
            String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

            //如果是标准Uri
            if (StringUtils.isEmpty(thePath)) {
                thePath = ImageUtils.getAbsoluteImagePath(this, uri);
            }
            String ext = FileUtil.getFileFormat(thePath);
            // When no extension is found, jpg is used. This gives names of the form xl_crop_ plus
            // the yyyyMMddHHmmss time plus .jpg.
            ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
            // 照片命名
            String cropFileName = "xl_crop_" + timeStamp + "." + ext;
            // 裁剪头像的绝对路径
            protraitPath = ImageUtils.FILE_SAVEPATH + cropFileName;
            protraitFile = new File(protraitPath);
            // Only the path is prepared here. The crop activity writes the file itself, which is
            // why the 5003 branch checks exists().
            cropUri = Uri.fromFile(protraitFile);
            imgUri = this.cropUri;
        } else {
            Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
            imgUri = null;
        }
        return imgUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data Intent is ignored, but for the camera (5001) and the crop
        // (5003), which write to the file they were given and may hand back no data.
        if (data != null || requestCode == 5001 || requestCode == 5003) {
            switch (requestCode) {
                case 5001:
                    //从相机回传
                    if (resultCode == Activity.RESULT_CANCELED) {
                        // A cancelled camera shot deletes the entry prepared at
                        // ImageUtils.imageUriFromCamera. Any other result crops that same address.
                        ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                    } else {
                        Uri imageUriCamera = ImageUtils.imageUriFromCamera;
                        startActionCrop(imageUriCamera);// 选图后裁剪
                    }
                    break;
                case 5003:
                    //裁剪完成的回传
                    if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
                        protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 200, 200);
                        editContact();
                    } else {
                        Toast.makeText(this, "图像不存在", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5002:
                    //从相册回传
                    if (resultCode != Activity.RESULT_CANCELED) {
                        // This branch reads data directly, which the outer test guarantees because
                        // 5002 is not exempted there.
                        Uri imageUri = data.getData();
                        startActionCrop(imageUri);// 选图后裁剪
                    }
                    break;
                case 11:
                    //修改名称后的回传
                    if (resultCode == Activity.RESULT_OK) {
                        String nickName = data.getStringExtra("nickName");
                        nickNameTV.setText(nickName);
                    }
                    break;
            }
        }
    }

    /**
     * Asks the crop activity for a square 150×150 image returned inside the result data rather
     * than a file, under request code 3.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
}
