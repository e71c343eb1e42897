/*
 * Lists the account's bound watches and lets the user open one for editing or unbind it. Each time
 * the screen resumes, getWatchList fetches the device list and swaps it into babyListInfos, which
 * the inner adapter reads directly. A tap opens EditBabyWatch with the chosen device. A long press
 * either refuses, for an admin entry, or fills a reusable confirmation view and shows it in a
 * dialog; its OK button then calls unbindDevice, which reloads the list when the unbind succeeds.
 */
package com.zalrivan.watches.a8955.activity.watch_management;

import android.app.Dialog;
import android.content.Intent;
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
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.watch_management.BaseGetDevice;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 手表设置
 */

public class WatchManagementActivity extends BaseActivity {
    /**
     * click = true sends taps to widgetClick, where the back case finishes the activity.
     */
    @BindView(click = true,id = R.id.back)
    private RelativeLayout back;

    @BindView(id = R.id.watch_set_LV)
    private ListView watchSetLV;

    /**
     * Replaced wholesale on each successful load, so the adapter and both list listeners always
     * index the current list.
     */
    private List<BaseGetDevice.DataBean.DevicesBean> babyListInfos = new ArrayList<>();
    private WatchSetAdapter watchSetAdapter;

    /**
     * Inflated once and shown again for every unbind confirmation.
     */
    private LinearLayout dialogInflater;
    private TextView dialogTitleTV;
    private TextView dialogMsgTV;
    private Dialog appDoalog;
    /**
     * Row index saved by the long press and read later by the OK button.
     */
    private int position;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_watch_management);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        watchSetAdapter = new WatchSetAdapter();
        watchSetLV.setAdapter(watchSetAdapter);

        dialogInflater= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog,null);

        dialogTitleTV = (TextView) dialogInflater.findViewById(R.id.dialog_title_TV);
        dialogMsgTV = (TextView) dialogInflater.findViewById(R.id.dialog_msg_TV);

        // Both dialog buttons are routed through this activity's click handling into widgetClick.
        dialogInflater.findViewById(R.id.dialog_cancel_BT).setOnClickListener(this);
        dialogInflater.findViewById(R.id.dialog_ok_BT).setOnClickListener(this);

        watchSetLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The device bean travels whole as a Serializable extra under "babyInfo".
                BaseGetDevice.DataBean.DevicesBean babyInfo = babyListInfos.get(i);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("babyInfo",babyInfo);
                intent.putExtras(bundle);
                intent.setClass(WatchManagementActivity.this, EditBabyWatch.class);
                startActivity(intent);
            }
        });
        watchSetLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Admin entries can't be unbound here, so a toast asks the user to transfer rights
                // first; an is_admin of null would throw at equals.
                if(babyListInfos.get(i).getIs_admin().equals("1")){
                    showToast("您是管理员,请先转移权限!");
                }else {
                    dialogTitleTV.setText("解除绑定");
                    dialogMsgTV.setText("您确定解除绑定该设备么？");
                    position = i;
                    appDoalog = LoongDialog.showDialog(WatchManagementActivity.this,dialogInflater);
                }
                // Returning true consumes the long press, so it doesn't also fire as an ordinary
                // item click.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on first show and on every return, for example after EditBabyWatch closes, so
        // edits and unbinds are reflected.
        getWatchList();
    }
    private void getWatchList(){
        String tokenid = PreferenceHelper.getTokenId(this);
        // Both callbacks dismiss this loading dialog before doing anything else.
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                OnOkGetDeviceList(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        HttpHandle.getDeviceList(tokenid,hcb);
    }

    private void OnOkGetDeviceList(String json) {
        BaseGetDevice jsonObj = gson.fromJson(json,BaseGetDevice.class);
        // A status of "1" is treated as failure and shows the server's message; any other status
        // is taken as success.
        if(jsonObj.getStatus().equals("1")){
            showToast(jsonObj.getMsg());
        }else {
            babyListInfos.clear();
            // The field now points at the server's list, and notifyDataSetChanged makes getCount
            // read its new size.
            babyListInfos = jsonObj.getData().getDevices();
            watchSetAdapter.notifyDataSetChanged();
        }
    }

    private  class WatchSetAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return babyListInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each row is inflated new and the recycled view is ignored, so no state carries over
            // between rows.
            view = LayoutInflater.from(WatchManagementActivity.this).inflate(R.layout.item_watch_set,null);
            SimpleDraweeView headerCIV = (SimpleDraweeView) view.findViewById(R.id.header_CIV);
            TextView nickName = (TextView) view.findViewById(R.id.nickname_TV);
            TextView phoneTV = (TextView) view.findViewById(R.id.phone_TV);
            if (babyListInfos != null && babyListInfos.size()>0){
               BaseGetDevice.DataBean.DevicesBean devicesBean = babyListInfos.get(position);
                headerCIV.setImageURI(devicesBean.getBaby_img());
                nickName.setText(devicesBean.getName());
                phoneTV.setText(devicesBean.getUserno());
            }
            return view;
        }
    }

    private void unbindDevice(String tokenid,String device_id){
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    // Dismissed before parsing, so the spinner closes even if the JSON is
                    // malformed and only a stack trace follows.
                    loadingDialog.dismiss();
                    JSONObject jo = new JSONObject(json);
                    String status = jo.getString("status");
                    String msg = jo.getString("msg");
                    if(status.equals("1")){
                        showToast(msg);
                    }else {
                        showToast("解除绑定成功!");
                        // A successful unbind refetches the list so the removed watch disappears.
                        getWatchList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        HttpHandle.UnbindDevice(tokenid,device_id,"1","",hcb);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // The shared view must leave its old parent before the dialog closes, or attaching it
            // again on the next long press would fail because it still has a parent.
            case R.id.dialog_cancel_BT:
                ((ViewGroup) dialogInflater.getParent()).removeView(dialogInflater);
                appDoalog.cancel();
                break;
            case R.id.dialog_ok_BT://确定返回请谨慎操作
                ((ViewGroup) dialogInflater.getParent()).removeView(dialogInflater);
                appDoalog.cancel();
                // The device id comes from the row saved by the last long press.
                String tokenid = PreferenceHelper.getTokenId(this);
                String device_id = babyListInfos.get(position).getId();
                unbindDevice(tokenid,device_id);
                break;
        }
    }
}
