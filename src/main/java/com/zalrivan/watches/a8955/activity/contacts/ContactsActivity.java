/*
 * Lists the contacts bound to the current device. Each onResume fetches the list again via
 * HttpHandle.getContactList with the stored token and the current device id, so coming back from
 * the add or edit screens refreshes it. A successful response, parsed with Gson into GetContacts,
 * replaces contactList; the inner adapter and the row-click listener read that list directly. The
 * add-contact row is only shown when the current device reports admin rights. Each contact with
 * both an id and a nickname is pushed into the RongIM user-info cache.
 */
package com.zalrivan.watches.a8955.activity.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.contacts.GetContacts;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class ContactsActivity extends BaseActivity {
    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;
    @BindView(id = R.id.contacts_LV)
    private ListView contactstLV;
    @BindView(click = true, id = R.id.newFriends_LL)
    private LinearLayout newFriendsLL;

    private ContactsAdapter contactsAdapter;
    /**
     * This list is replaced, not refilled, by each successful response. The adapter and the click
     * listener always read the current reference.
     */
    private List<GetContacts.DataBean> contactList = new ArrayList<>();

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_contacts);
    }

    @Override
    public void initWidget() {
        contactsAdapter = new ContactsAdapter();
        contactstLV.setAdapter(contactsAdapter);
        contactstLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row's bean is passed under "Contact". Indexing contactList by position matches
                // the adapter, which reads the same list.
                bundle.putSerializable("Contact",contactList.get(position));
                startToActivity(EditContactActivity.class,new Intent().putExtras(bundle));
            }
        });
        // Returns false, so long presses are not consumed.
        contactstLV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // The base handler runs first; only back and the add-contact row are handled here.
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.newFriends_LL:
                startToActivity(AddContactActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getContactList();
    }

    private void getContactList() {
        String tokenid = PreferenceHelper.getTokenId(this);
        String device_id = LoongApplication.nowDevice.getId();
        // With an empty device id a toast is shown, no request is made, and the list keeps its
        // previous contents.
        if(StringUtils.isEmpty(device_id)){
            showToast("\u8bbe\u5907ID\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        }else{
            loadingDialog.show();
            HttpCallBack httpCallBack = new HttpCallBack(){
                @Override
                public void onSuccess(String t) {
                    loadingDialog.dismiss();
                    OnOkGetContactList(t);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    loadingDialog.dismiss();
                    showToast("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u51b5");
                }
            };
            HttpHandle.getContactList(tokenid,device_id,httpCallBack);
        }
    }
    private void OnOkGetContactList(String json) {
        GetContacts jsonObj = gson.fromJson(json, GetContacts.class);
        // Status "1" shows the server message and leaves the list unchanged. Any other status
        // replaces the list, updates the add-row visibility, refreshes the adapter and updates the
        // RongIM cache.
        if (jsonObj.getStatus().equals("1")) {
            showToast(jsonObj.getMsg());
        } else {
            contactList.clear();
            contactList = jsonObj.getData();
            // Only is_admin "1" shows the add-contact row; any other value hides it.
            if(LoongApplication.nowDevice.getIs_admin().equals("1")){//如果是管理员，显示添加人的布局
                newFriendsLL.setVisibility(View.VISIBLE);
            }else{//不是管理员，隐藏
                newFriendsLL.setVisibility(View.GONE);
            }
            contactsAdapter.notifyDataSetChanged();
            for(int i = 0;i<contactList.size();i++){
                GetContacts.DataBean contact = contactList.get(i);
                String rongID = contact.getUser_id();
                String rongName = contact.getNickname();
                // Contacts without an id or a nickname are skipped. A null avatar gives a null
                // portrait Uri.
                if(rongID!=null&&rongName!=null){
                    RongIM.getInstance().refreshUserInfoCache(
                            new UserInfo(rongID,rongName
                                    , contact.getAvatar() == null ? null : Uri.parse(contact.getAvatar())));//刷新本地融云用户信息缓存
                }
            }

        }
    }

    private class ContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public Object getItem(int i) {
            return contactList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated for every call; the recycled view passed in is not
            // reused.
            View itemView = LayoutInflater.from(ContactsActivity.this).inflate(R.layout.item_contacts, null);
            SimpleDraweeView headerSDV = (SimpleDraweeView) itemView.findViewById(R.id.header_CIV);
            TextView nickName = (TextView) itemView.findViewById(R.id.nickName_TV);
            TextView phoneTV = (TextView) itemView.findViewById(R.id.phone_TV);
            TextView adminTV = (TextView) itemView.findViewById(R.id.admin_TV);
            TextView isMeTV = (TextView) itemView.findViewById(R.id.isMe_TV);
            TextView extraPhoneTV =(TextView)itemView.findViewById(R.id.extra_phone_TV);
            GetContacts.DataBean dataBean = contactList.get(i);

            List<String> extraPhones = dataBean.getExtra_phone();
            // Only the first extra phone is shown. With none, the text view keeps its layout
            // default.
            if(extraPhones!=null&&extraPhones.size()>0){
                extraPhoneTV.setText(extraPhones.get(0));
            }

            String nameStr = dataBean.getNickname();
            nickName.setText(nameStr);
            String thumbAvatar = dataBean.getThumb_avatar();

            boolean isDefault = false;
            // An avatar counts as default only when its thumbnail URL contains "/default_avatar".
            // A null thumbnail takes the setImageURI branch.
            if(thumbAvatar!=null){
                isDefault = thumbAvatar.contains("/default_avatar");
            }
            if(isDefault){//如果是默认头像
                // Default avatars get a fixed icon chosen by exact nickname match, falling back to
                // R.drawable.icon, also for a contact without a nickname. It is set as the
                // placeholder and no URL is loaded.
                int icon = R.drawable.icon;
                if("\u7238\u7238".equals(nameStr)){
                    icon = R.drawable.icon_ba;
                }else if("\u5988\u5988".equals(nameStr)){
                    icon = R.drawable.icon_ma;
                }else if("\u7237\u7237".equals(nameStr)){
                    icon = R.drawable.icon_ye;
                }else if("\u5976\u5976".equals(nameStr)){
                    icon = R.drawable.icon_nai;
                }
                headerSDV.getHierarchy().setPlaceholderImage(icon);
            }else{
                headerSDV.setImageURI(thumbAvatar);
            }

            phoneTV.setText(dataBean.getPhone());

            // For type "4" the admin label is hidden and the is-me label keeps its layout default.
            // For other types, is_me "0" and is_admin "0" hide their labels, and any other value
            // shows them.
            if(dataBean.getType().equals("4")){//类型为4时不显示管理员标识
                adminTV.setVisibility(View.GONE);
            }else{

                if(dataBean.getIs_me().equals("0")){
                    isMeTV.setVisibility(View.GONE);
                }else{
                    isMeTV.setVisibility(View.VISIBLE);
                }
                if(dataBean.getIs_admin().equals("0")){
                    adminTV.setVisibility(View.GONE);
                }else{
                    adminTV.setVisibility(View.VISIBLE);
                }
            }
            return itemView;
        }
    }

}
