/*
 * Screen for inviting a new contact to bind the current device. It checks the nickname and the
 * device IMEI, then sends the nickname, main phone number and stored token through
 * HttpHandle.InviteToBindDevice, shows a message for the server's result and closes. The phone
 * field can be filled from the system contacts picker, which returns under request code 1. Tapping
 * the avatar opens a popup offering camera or album. Either result goes to the system crop
 * activity, which writes to a timestamped file kept in protraitPath/protraitFile, so the crop
 * result (5003) can load a 200x200 thumbnail into the avatar view.
 */
package com.zalrivan.watches.a8955.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.FileUtil;
import com.zalrivan.watches.a8955.project_tools.ImageUtils;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.project_tools.StringUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongPopupWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 添加联系人
 */
public class AddContactActivity extends BaseActivity {
    @BindView(id = R.id.phone_ET)
    private EditText phoneET;
    @BindView(id = R.id.nickName_ET)
    private EditText nickNameET;
    @BindView(id = R.id.extra_phone_ET)
    private EditText extraPhoneET;
    @BindView(click = true, id = R.id.header_CIV)
    private SimpleDraweeView headerCIV;
    @BindView(click=true,id = R.id.cancel_BT)
    private Button cancelBT;
    @BindView(click = true,id = R.id.ok_add_friend_BT)
    private Button ok_add_friendsBT;
    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;
    @BindView(click = true, id = R.id.add_friends_list_IV)
    private ImageView add_friends_listIV;

    /**
     * Thumbnail of the cropped avatar shown in headerCIV. It is only assigned when a crop result
     * finds its output file.
     */
    private Bitmap protraitBitmap;
    /**
     * File for protraitPath. It is always replaced together with the path in getUploadTempFile,
     * and its existence is checked when the crop returns.
     */
    private File protraitFile;
    /**
     * File Uri handed to the crop activity as its "output" extra.
     */
    private Uri cropUri;
    private List<String> extraPhoneList = new ArrayList<>();//联系人的备选号码列表


    private LinearLayout layoutInflaterPicture;//编辑头像的浮动布局
    private PopupWindow headerPop;//编辑头像的浮窗

    /**
     * Set to a fixed marker once a cropped avatar has been shown.
     */
    private String tag = "";
    private Gson gson = new Gson();

    private String protraitPath;//头像文件的缓存路径

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_add_contact);
    }

    @Override
    public void initWidget() {
        // The popup layout is inflated once and reused each time the avatar is tapped. The
        // big-head option is hidden, and the other three options route their clicks back to
        // widgetClick.
        layoutInflaterPicture = (LinearLayout)LayoutInflater.from(AddContactActivity.this).inflate(R.layout.pop_header_edit,null);
        layoutInflaterPicture .findViewById(R.id.cancel_LL).setOnClickListener(this);
        layoutInflaterPicture.findViewById(R.id.big_head_LL).setVisibility(View.GONE);
        layoutInflaterPicture .findViewById(R.id.photo_album_LL).setOnClickListener(this);
        layoutInflaterPicture .findViewById(R.id.taking_pictures_LL).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.header_CIV:
                // headerPop is only assigned here. The three popup options dismiss it, so they
                // depend on this popup having been shown first.
                headerPop = LoongPopupWindow.showPopAsLocation(layoutInflaterPicture,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT
                        , AddContactActivity.this, Gravity.CENTER,false);
                break;
            case R.id.add_friends_list_IV:
                startFriendsList();
                break;
            case R.id.cancel_BT:
                finish();
                break;
            case R.id.ok_add_friend_BT:
                addContact();
                break;
            case R.id.taking_pictures_LL:
                // The pick helper starts another activity. Its result arrives in onActivityResult,
                // after the popup has been dismissed.
                ImageUtils.pickImageFromCamera(this);
                headerPop.dismiss();
                break;
            case R.id.photo_album_LL:
                ImageUtils.pickImageFromAlbum(this);
                headerPop.dismiss();
                break;
            case R.id.cancel_LL:
                headerPop.dismiss();
                break;
            default:
                break;
        }
    }

    //添加联系人
    private void addContact(){
        String phone = phoneET.getText().toString();//主号码
        String tokenid = PreferenceHelper.getTokenId(this);
        String nickName = nickNameET.getText().toString();
        String miei = LoongApplication.nowDevice.getImei();
        // Checks run in order: empty nickname, nickname longer than 10 characters, then empty
        // IMEI. The first failing check shows its error and no request is sent.
        if(nickName.equals("")||nickName==null){
            nickNameET.setError(LoongSystemTools.getSpannableErrorString("\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a"));
        }else if(nickName.length()>10){
            nickNameET.setError(LoongSystemTools.getSpannableErrorString("\u6635\u79f0\u4e0d\u80fd\u591a\u4e8e10\u4e2a\u5b57\u7b26"));
        }else if(StringUtils.isEmpty(miei)){
            showToast("\u8bbe\u5907\u7684MIEI\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        }else{
            // The loading dialog is shown before the request and dismissed in both the success and
            // the failure callback.
            loadingDialog.show();
            HttpCallBack httpCallBack = new HttpCallBack(){
                @Override
                public void onSuccess(String t) {
                    loadingDialog.dismiss();
                    OnOkAddContact(t);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    loadingDialog.dismiss();
                    showToast("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u51b5");
                }
            };

            // Argument order is token, nickname, main phone, IMEI.
            HttpHandle.InviteToBindDevice(tokenid,nickName,phone,miei,httpCallBack);
        }


    }
    //邀请绑定新手机好友接口回调
    private void OnOkAddContact(String response)
    {

        // The response must be JSON with string fields status, msg and result. A missing field
        // throws JSONException, which is only printed, so no message appears and the screen stays
        // open. Status "1" shows the server's msg and keeps the screen open. Any other status
        // shows the toast for result "0", "1" or "2" (other values show nothing) and then
        // finishes; for example status "0" with result "2" shows the success toast and closes.
        try {
            JSONObject  jo =new JSONObject(response);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            String result = jo.getString("result");
            if(status.equals("1")){
                    //如果邀请失败
                    showToast(msg);
                }else{
                    if(!StringUtils.isEmpty(result)){
                        //0 短信邀请，1 已在通讯录中，2 添加成功
                        if("0".equals(result)){
                            showToast("TA\u8fd8\u4e0d\u662fAPP\u7528\u6237\uff0c\u6211\u4eec\u5df2\u7ecf\u77ed\u4fe1\u9080\u8bf7TA");
                        }
                        if("1".equals(result)){
                            showToast("\u6b64\u53f7\u7801\u5df2\u7ecf\u5728\u901a\u8baf\u5f55\u4e2d\uff0c\u8bf7\u68c0\u67e5\uff01");
                        }
                        if("2".equals(result)){
                            showToast("\u6dfb\u52a0\u6210\u529f");
                        }
                    }
                    finish();
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    //从系统通讯录选择联系人
    private void startFriendsList() {
        Intent intent=new Intent();
        // ACTION_PICK on the contacts URI; request code 1 is handled by case 1 in
        // onActivityResult.
        intent.setAction("android.intent.action.PICK");
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                String strNumber = "";
                if(data!=null){
                    Uri uri = data.getData();
                    // Each row of the picked contact gives a raw contact ID. That ID is used to
                    // query the contacts data table for rows with mimetype_id 5, and the first
                    // such row's data1 column is taken as the number.
                    Cursor cursor = getContentResolver().query(uri,null,null,null,null);
                    while (cursor.moveToNext()){
                        String strID = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NAME_RAW_CONTACT_ID));
                        Cursor cursor2 = getContentResolver().query(Uri.parse("content://com.android.contacts/data"),null,
                                "raw_contact_id = "+strID+" and mimetype_id = 5",
                                null,null);
                        if(cursor2.moveToFirst()){
                            strNumber = cursor2.getString(cursor2.getColumnIndex("data1"));
                            // Spaces, dashes and the "+86" prefix are stripped; for example "+86
                            // 138-0000-0000" becomes "13800000000".
                            strNumber = strNumber.replace(" ","");
                            strNumber = strNumber.replace("-","");
                            strNumber = strNumber.replace("+86","");
                        }
                        cursor2.close();
                    }
                    cursor.close();

                    // strNumber is only overwritten when a data row is found, so with several raw
                    // contacts the last one that has a number wins. If none match, the field is
                    // set to an empty string.
                    phoneET.setText(strNumber);
                }
                break;

            case 5002://相册返回
                // A non-cancelled album result sends the chosen image's Uri straight to cropping.
                if(resultCode!=Activity.RESULT_CANCELED){
                    Uri originalUri = data.getData();
                    startActionCrop(originalUri);
                }
                break;
            case 5001://拍照返回
                // For a cancelled camera shot, the image Uri prepared by ImageUtils is deleted.
                // Otherwise that same Uri is cropped.
                if(resultCode == Activity.RESULT_CANCELED){
                    ImageUtils.deleteImageUri(AddContactActivity.this,ImageUtils.imageUriFromCamera);
                }else{
                    Uri uri = ImageUtils.imageUriFromCamera;
                    startActionCrop(uri);
                }
                break;
            case 5003://裁剪返回
                //判断裁剪后的图片是否存在
                if(!StringUtils.isEmpty(protraitPath)&&protraitFile.exists()){
                    protraitBitmap =ImageUtils.loadImgThumbnail(protraitPath, 200, 200);

                    tag="\u5934\u50cf";//标记是头像上传
                    headerCIV.setImageBitmap(protraitBitmap);
                }else{
                    Toast.makeText(this,"\u56fe\u50cf\u4e0d\u5b58\u5728",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    //开启系统的裁剪
    private void startActionCrop(Uri data) {// 构造 Intent,打开图片裁剪页面
        // Requests a square (1:1) crop scaled to 200x200, written to the Uri from
        // getUploadTempFile. The result returns under request code 5003.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("output",getUploadTempFile(data));// 设定输出文件
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// X方向上的比例
        intent.putExtra("aspectY", 1);// Y方向上的比例
        intent.putExtra("outputX", 200);// 裁剪区的宽
        intent.putExtra("outputY", 200);// 裁剪区的高
        intent.putExtra("scale", true);// 是否保留比例
        intent.putExtra("scaleUpIfNeeded", true);// 是否允许放大
        startActivityForResult(intent, 5003);
    }
    //获取头像上传裁剪图片文件
    private Uri getUploadTempFile(Uri uri){

        // When external storage is mounted, the save directory is created if needed. Otherwise a
        // toast is shown and null is returned, so the crop intent gets a null output extra and
        // protraitPath keeps its earlier value.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {//如果SD卡已经装载
            File savedir = new File(ImageUtils.FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toast.makeText(AddContactActivity.this, "\u65e0\u6cd5\u4fdd\u5b58\u4e0a\u4f20\u7684\u5934\u50cf\uff0c\u8bf7\u68c0\u67e5SD\u5361\u662f\u5426\u6302\u8f7d"
                    , Toast.LENGTH_SHORT).show();
            return null;
        }

        // The name uses a timestamp down to the second, so two crops started in the same second
        // share a file name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        //照片的命名，目标文件夹下，以"xl_crop_"+年月日时分秒为名称
        String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

        //如果是标准Uri
        if (StringUtils.isEmpty(thePath)) {
            thePath = ImageUtils.getAbsoluteImagePath(AddContactActivity.this, uri);

        }

        // The extension is taken from the source image path and defaults to "jpg" when none is
        // found; a source ending in ".png" gives "xl_crop_<timestamp>.png".
        String ext = FileUtil.getFileFormat(thePath);
        ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
        // 照片命名

        String cropFileName = "xl_crop_" + timeStamp + "." + ext;
        // 裁剪头像的绝对路径
        protraitPath = ImageUtils.FILE_SAVEPATH + cropFileName;
        // Path and file are replaced on every crop start, so the 5003 result always checks the
        // most recently requested output.
        protraitFile = new File(protraitPath);

        cropUri = Uri.fromFile(protraitFile);
        return this.cropUri;
    }


}
