/*
 * Runs the home screen for a watch account: it loads the bound devices, picks a current one, shows
 * its position on a map, and switches a content area between tab fragments, a group chat and a
 * paged message history. Each resume starts a chain of replies: the device list is filtered and
 * copied into devicesBeanList, a default device is chosen and published in LoongApplication, every
 * device's status is fetched, then the current device's contacts, and finally LocationHandle moves
 * the map. LoongApplication.nowDevice is the shared current device that the message, location,
 * monitor and contact requests read. The visible panel is tracked by the string code
 * nowShowFragment, and history paging by hisPage.
 */
package com.zalrivan.watches.a8955.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.activity.binding.RelationActivity;
import com.zalrivan.watches.a8955.adapter.MessageAdapter;
import com.zalrivan.watches.a8955.adapter.WatchPopListAdpter;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.bean.contacts.GetContacts;
import com.zalrivan.watches.a8955.bean.main.GetDeviceListBean;
import com.zalrivan.watches.a8955.bean.main.GetDeviceStatus;
import com.zalrivan.watches.a8955.bean.main.GetMessageList;
import com.zalrivan.watches.a8955.bean.main.MessageInfo;
import com.zalrivan.watches.a8955.fragment.FamilyNumberFragment;
import com.zalrivan.watches.a8955.fragment.NewsFragment;
import com.zalrivan.watches.a8955.fragment.ScheduleFragment;
import com.zalrivan.watches.a8955.fragment.SettingFragment;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.LocationHandle;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.project_tools.ToastUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u4e0au4e0bu62c9u52a8u5237u65b0.SwipeRefreshLayout;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongPopupWindow;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.StringUtils;

public class HomeActivity extends FragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private MapView baiduMV;
    private RelativeLayout baiduRL;
    private Dialog loadingDialog;
    private BaiduMap baiduMap;
    private RadioButton scheduleRB, newsRB, numberRB, leaveWordRB, locationRB;
    /**
     * Code of the panel in view, as the click handlers assign it: 0 schedule, 1 voice chat, 2 map,
     * 3 settings, 4 news, 5 family numbers. contrastShowFragment compares it with a tab's tag so
     * that reselecting the same tab does nothing.
     */
    private String nowShowFragment = "1";
    private FragmentManager homeManager;
    /**
     * Non-null while the reconnect prompt exists, so repeated load failures never build a second
     * prompt. The retry button sets it back to null.
     */
    private AlertDialog.Builder reconnecDialog;
    private LinearLayout includeLeaveWordTab, hisListLL;
    private FrameLayout contentFL;
    private TextView defaultNameTV;
    private RadioButton leaveRB, hisRB;
    private SwipeRefreshLayout msgSRL;
    private View leaveLine, hisMsgLine;
    private WatchPopListAdpter watchPopListAdpter;
    /**
     * Devices shown in the switch popup. The popup adapter holds this same list object, so it is
     * cleared and refilled in place rather than replaced, and it is also published as
     * LoongApplication.devicesList.
     */
    private List<GetDeviceListBean.DataBean.DevicesBean> devicesBeanList = new ArrayList<GetDeviceListBean.DataBean.DevicesBean>();
    /**
     * Latest status per device, replaced as a whole by each status reply and matched to devices by
     * id.
     */
    private List<GetDeviceStatus.DataBean.DeviceInfosBean> deviceInfoList = new ArrayList<GetDeviceStatus.DataBean.DeviceInfosBean>();
    /**
     * Message history gathered across loaded pages. It is shared with messageAdapter, so it is
     * only ever cleared or appended to.
     */
    private List<MessageInfo> messageInfoList = new ArrayList<>();
    private ListView deviceLV, hisLV;
    private LinearLayout popSwitchDeviceInflater;
    /**
     * Created the first time the device list is opened and null before that, which the dismiss
     * checks guard against.
     */
    private PopupWindow devicePop;
    private LocationHandle locationHandle;
    private CheckBox mapModelCB;
    private AVLoadingIndicatorView avloadingIV;
    private TextView onlineTimeTV, noMessageTV;
    /**
     * Number of the last history page that arrived successfully, kept as a string. Page 1 marks a
     * fresh list.
     */
    private String hisPage = "1";
    private MessageAdapter messageAdapter;
    private long firstTime = 0;//第一次按下返回键的时间

    /**
     * The update check starts first because its callback only runs later. setViewAndListener must
     * bind msgSRL and hisLV before initMsgSrl attaches the listeners and adapter. homeManager is
     * only needed later by showFragment on clicks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkupdate();
        setContentView(R.layout.activity_home);

        RongIM.getInstance().setMaxVoiceDurationg(10);//录音时间
        //重启推送
        JPushInterface.resumePush(this);

        loadingDialog = LoongDialog.gifLoadingForDialog(this, "");//dialog初始化
        setViewAndListener();

        initPopDeviceList();//设备列表
        initMsgSrl();//留言界面

        homeManager = getSupportFragmentManager();
    }

    /**
     * An intent tagged "zzdw" switches back to the map panel, stops the spinner started by the
     * locate button, and shows the success toast.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ((intent != null) && (intent.hasExtra("tag")) && (intent.getStringExtra("tag").equals("zzdw"))) {
            hisListLL.setVisibility(View.GONE);
            includeLeaveWordTab.setVisibility(View.GONE);
            baiduRL.setVisibility(View.VISIBLE);
            contentFL.setVisibility(View.GONE);
            nowShowFragment = "2";
            avloadingIV.hide();
            locationRB.setChecked(true);
            ToastUtils.showToast(HomeActivity.this, "主动定位成功!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Registration is paired with the unregister in onStop, so events are delivered only while the
     * activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMainActivity(String s) {

    }

    /**
     * Mode BOTH turns on pull-down refresh (onRefresh) and pull-up loading (onLoad). The adapter
     * wraps messageInfoList itself, so a later clear or addAll followed by notifyDataSetChanged
     * updates the list view.
     */
    private void initMsgSrl() {
        msgSRL.setOnLoadListener(this);
        msgSRL.setOnRefreshListener(this);
        msgSRL.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        msgSRL.setMode(SwipeRefreshLayout.Mode.BOTH);
        messageAdapter = new MessageAdapter(this, messageInfoList);
        hisLV.setAdapter(messageAdapter);
    }

    private ConversationFragment initConversation() {
        String targetId = "";
        if (LoongApplication.nowDevice != null) {
            targetId = LoongApplication.nowDevice.getChatgroup_id();
        }
        ConversationFragment fragment = new ConversationFragment();
        Uri uri = Uri.parse("rong://" + this.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();
        fragment.setUri(uri);
        return fragment;
    }

    /**
     * Reloads the device list every time the screen comes back to the front, which restarts the
     * whole load chain. getIntent() still returns the launching intent here because onNewIntent
     * does not replace it, so this tag check covers only a launch that carried the tag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWatchList();
        baiduMV.onResume();
        if (getIntent().hasExtra("tag") && (getIntent().getStringExtra("tag").equals("zzdw"))) {
            avloadingIV.hide();
        }
        checkConnect();//融云的连接检查
    }

    /**
     * The reply holds a second JSON document as a string under "json", which contains version_code
     * and version, while the download url sits at the top level. The prompt appears only when the
     * server code is strictly higher than the installed versionCode: server 12 against installed
     * 11 shows it, 11 against 11 does not. Parse and package errors are only logged.
     */
    private void checkupdate() {
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jo = new JSONObject(response);
                    String json = jo.getString("json");
                    JSONObject jsonObject = new JSONObject(json);
                    // version_code may arrive as a number or as a string; converting through
                    // String.valueOf lets Integer.valueOf handle either one.
                    int versionCode = Integer.valueOf(String.valueOf(jsonObject.get("version_code")));
                    String versionName = String.valueOf(jsonObject.get("version"));
                    final String url = jo.getString("url");

                    PackageManager pm = getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                    int vCode = pi.versionCode;
                    String vName = pi.versionName;

                    if (versionCode > vCode) {
                        showUpdateDialog(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
        HttpHandle.checkUpdate(PreferenceHelper.getTokenId(HomeActivity.this), hcb);
    }

    /**
     * Records when the prompt was shown before displaying it. Confirming queues a system download
     * of the url into the public Downloads folder under a fixed file name, and saves the returned
     * download id under the key DownliadRefernece.
     */
    private void showUpdateDialog(final String url) {
        PreferenceHelper.write(HomeActivity.this, "sbd_preference", "LastUpdateShow", String.valueOf(LoongSystemTools.getSystemUnix()));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本升级");
        builder.setMessage("建议在WiFi环境下升级!");
        builder.setNegativeButton("暂不升级", null);
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("正在下载...");
                request.setTitle(HomeActivity.this.getString(R.string.app_name));
                // allowScanningByMediaScanner and the completion notification setting exist only
                // from API 11 onward, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "a8955.apk");
                DownloadManager manager = (DownloadManager) HomeActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
                long refernece = manager.enqueue(request);
                PreferenceHelper.write(HomeActivity.this, "sbd_preference", "DownliadRefernece", String.valueOf(refernece));
            }
        });
        builder.create().show();
    }

    /**
     * The map view has its own lifecycle, so onResume, onPause and onDestroy each forward to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        baiduMV.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        baiduMV.onPause();
    }

    /**
     * Only the disconnected state (value 2) triggers a reconnect. A network error (-1) or server
     * error (5) just shows a toast, and the remaining states are left alone.
     */
    private void checkConnect() {
        RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
        int status = connectionStatus.getValue();
        switch (status) {
            case -1://异常
                ToastUtils.showToast(HomeActivity.this, "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
                break;
            case 0://正常
                break;
            case 1://容错
                break;
            case 2://断开连接
                connectRongIM();
                break;
            case 3://连接中...
                break;
            case 4://重连中...
                break;
            case 5://Server异常
                ToastUtils.showToast(HomeActivity.this, "Server 异常!", Toast.LENGTH_SHORT);
                break;
            case 6://token 无效
                break;
        }
    }

    /**
     * Connects with the stored chat token. Success needs no action, and errors only appear as
     * toasts.
     */
    private void connectRongIM() {
        RongIM.connect(PreferenceHelper.getRongTokenId(HomeActivity.this), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtils.showToast(HomeActivity.this, "connect:" + errorCode, Toast.LENGTH_SHORT);
            }

            @Override
            public void onTokenIncorrect() {
                ToastUtils.showToast(HomeActivity.this, "Token验证失败,请重新登陆!", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * The popup layout is inflated once and reused each time the popup opens. Its adapter shares
     * devicesBeanList, so a refresh needs only notifyDataSetChanged.
     */
    private void initPopDeviceList() {
        popSwitchDeviceInflater = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_switch_device, null);
        RelativeLayout bindingDeviceRL = (RelativeLayout) popSwitchDeviceInflater.findViewById(R.id.binding_device_RL);
        bindingDeviceRL.setOnClickListener(this);
        deviceLV = (ListView) popSwitchDeviceInflater.findViewById(R.id.device_LV);
        deviceLV.setOnItemClickListener(deviceOnitem);
        watchPopListAdpter = new WatchPopListAdpter(this, devicesBeanList);
        deviceLV.setAdapter(watchPopListAdpter);
    }

    /**
     * Makes the device picked in the popup the current one. The old device's map overlays are
     * cleared first. The status lookup keeps the last entry whose id matches; if none matches,
     * nowDeviceStatus becomes null and the map is not moved. All default flags are cleared before
     * the chosen one is set, so exactly one item is marked. The id is saved for the next start,
     * and the message history restarts from page 1 for the new device.
     */
    private AdapterView.OnItemClickListener deviceOnitem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            if (devicePop != null) {
                if (devicePop.isShowing()) {
                    devicePop.dismiss();
                }
            }
            baiduMap.clear();
            GetDeviceListBean.DataBean.DevicesBean device = devicesBeanList.get(position);
            GetDeviceStatus.DataBean.DeviceInfosBean defaultDeviceStatus = null;
            for (GetDeviceStatus.DataBean.DeviceInfosBean deviceinfo : deviceInfoList) {
                if (device.getId().equals(deviceinfo.getId())) {
                    defaultDeviceStatus = deviceinfo;
                }
            }
            for (GetDeviceListBean.DataBean.DevicesBean bean : devicesBeanList) {
                bean.setDefault(false);
            }
            device.setDefault(true);

            LoongApplication.nowDeviceStatus = defaultDeviceStatus;
            LoongApplication.nowDevice = device;
            PreferenceHelper.write(HomeActivity.this, "sbd_preference", "defaultterminal", device.getId());
            watchPopListAdpter.notifyDataSetChanged();
            defaultNameTV.setText(device.getName());

            switchDevice(device);

            messageInfoList.clear();
            hisPage = "1";
            GetMessageList(hisPage);
            if (defaultDeviceStatus != null) {
                locationHandle.location(defaultDeviceStatus);
            }
        }
    };

    /**
     * The loading dialog covers the request. Success hands the body to OnOkGetDeviceList, and
     * failure offers the retry prompt.
     */
    private void getWatchList() {
        String tokenid = PreferenceHelper.getTokenId(HomeActivity.this);
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                loadingDialog.dismiss();
                OnOkGetDeviceList(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadingDialog.dismiss();
                showReconnectDialog();
            }
        };
        HttpHandle.getDeviceList(tokenid, hcb);
    }

    /**
     * The prompt is not cancelable, so the only way out is retry, which clears the field and calls
     * getWatchList again.
     */
    private void showReconnectDialog() {
        if (reconnecDialog == null) {
            reconnecDialog = new AlertDialog.Builder(this);
            reconnecDialog.setTitle("温馨提醒");
            reconnecDialog.setMessage("无法链接服务器,请重新尝试!");
            reconnecDialog.setCancelable(false);
            reconnecDialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    reconnecDialog = null;
                    getWatchList();
                }
            });
            reconnecDialog.show();
        }
    }

    /**
     * A status of "1" takes the branch that shows the server message; any other status is treated
     * as data, the same convention the other reply handlers use.
     */
    private void OnOkGetDeviceList(String json) {
        Gson gson = new Gson();
        GetDeviceListBean jsonObj = gson.fromJson(json, GetDeviceListBean.class);
        if (jsonObj.getStatus().equals("1")) {
            loadingDialog.dismiss();
            String msg = jsonObj.getMsg();
            ToastUtils.showToast(HomeActivity.this, msg, Toast.LENGTH_SHORT);
        } else {
            List<GetDeviceListBean.DataBean.DevicesBean> devicesList = jsonObj.getData().getDevices();
            //去掉IMEI为865616020753429的设备
            GetDeviceListBean.DataBean.DevicesBean devicesBean;
            // Removing an item shifts the next one into index i, so i is stepped back to check
            // that index again. With matches at indexes 2 and 3, for example, both are removed.
            for (int i = 0; i < devicesList.size(); i++) {
                devicesBean = devicesList.get(i);
                if (devicesBean.getImei().contains("865616020753429")) {
                    devicesList.remove(i);
                    i--;
                }
            }
            // Registers each device's name and thumbnail in the chat user cache under its IMEI. A
            // device is skipped when its id or name is missing, and a null thumbnail gives a null
            // avatar.
            for (int i = 0; i < devicesList.size(); i++) {
                GetDeviceListBean.DataBean.DevicesBean device = devicesList.get(i);
                String rongID = device.getImei();
                String rongName = device.getName();
                if (rongID != null && rongName != null) {
                    RongIM.getInstance().refreshUserInfoCache(
                            new UserInfo(rongID, rongName, device.getThumb_babyimg() == null ? null : Uri.parse(device.getThumb_babyimg())));
                }
            }
            // This must run before getAllWatchRuningStatus, which builds its id list from
            // devicesBeanList rather than from the local list. An empty list opens the binding
            // screen instead of asking for status.
            refreshUIFromTerminalsData(devicesList);
            if (devicesList.size() > 0) {
                getAllWatchRuningStatus();
            } else {
                ToastUtils.showToast(HomeActivity.this, "请您绑定您的设备!", Toast.LENGTH_SHORT);
                Intent startIntent = new Intent();
                startIntent.setClass(this, RelationActivity.class);
                startActivity(startIntent);
            }

            // Re-applies the tab layout for the current device, so the tabs match it after every
            // reload.
            if (LoongApplication.nowDevice != null) {
                switchDevice(LoongApplication.nowDevice);
            }
        }
    }

    /**
     * Sets the online-time label and the set of tabs. Project id "15" gets the news and number
     * tabs and opens the news panel; any other project gets the schedule and voice-chat tabs and
     * falls back to the map panel.
     */
    private void switchDevice(GetDeviceListBean.DataBean.DevicesBean device) {
        // Appending three zeros multiplies the value by 1000 before parsing, so "3600" becomes
        // 3600000 for formatTime. A value that is not numeric makes Long.valueOf throw
        // NumberFormatException.
        String onlineTime = device.getOnline_time() + "000";
        onlineTime = "累计在线:" + LoongSystemTools.formatTime(Long.valueOf(onlineTime));
        onlineTimeTV.setText(onlineTime);

        if (device.getProject_id().equals("15")) {
            hisListLL.setVisibility(View.GONE);
            scheduleRB.setVisibility(View.GONE);
            leaveWordRB.setVisibility(View.GONE);
            numberRB.setVisibility(View.VISIBLE);
            newsRB.setVisibility(View.VISIBLE);
            newsRB.setChecked(true);
            includeLeaveWordTab.setVisibility(View.GONE);
            nowShowFragment = "4";
            showFragment(new NewsFragment());
        } else {
            hisMsgLine.setVisibility(View.INVISIBLE);
            leaveLine.setVisibility(View.VISIBLE);
            hisRB.setChecked(false);
            leaveRB.setChecked(true);
            leaveRB.setTextColor(Color.parseColor("#00c8ff"));
            hisRB.setTextColor(Color.parseColor("#565656"));
            scheduleRB.setVisibility(View.VISIBLE);
            leaveWordRB.setVisibility(View.VISIBLE);
            numberRB.setVisibility(View.GONE);
            newsRB.setVisibility(View.GONE);
            hisListLL.setVisibility(View.GONE);
            includeLeaveWordTab.setVisibility(View.GONE);
            baiduRL.setVisibility(View.VISIBLE);
            contentFL.setVisibility(View.GONE);
            nowShowFragment = "2";
        }
    }

    /**
     * Joins all device ids with commas and then cuts the trailing comma: ids 7 and 9 give "7,9,"
     * and then "7,9". An empty list sends an empty string.
     */
    private void getAllWatchRuningStatus() {
        String tokenid = PreferenceHelper.getTokenId(HomeActivity.this);
        StringBuffer deviceIdSB = new StringBuffer();
        String device_ids = "";
        for (GetDeviceListBean.DataBean.DevicesBean device : devicesBeanList) {
            deviceIdSB.append(device.getId());
            deviceIdSB.append(',');
        }
        if (deviceIdSB.length() > 0) {
            device_ids = deviceIdSB.substring(0, deviceIdSB.length() - 1);
        }
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                OnOkgetAllWatchRuningStatus(response);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ToastUtils.showToast(HomeActivity.this, "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
                loadingDialog.dismiss();
            }
        };
        HttpHandle.getDeviceStatus(tokenid, device_ids, hcb);
    }

    /**
     * Replaces deviceInfoList and picks the current device's status by id. It then loads the
     * contacts, shows the current device's name and centres the map on that status. This depends
     * on setDefaultWatch having set nowDevice, which it does whenever the list was not empty.
     */
    private void OnOkgetAllWatchRuningStatus(String response) {
        Gson gson = new Gson();
        GetDeviceStatus jsonObj = gson.fromJson(response, GetDeviceStatus.class);
        if (jsonObj.getStatus().equals("1")) {
            ToastUtils.showToast(this, jsonObj.getMsg(), Toast.LENGTH_SHORT);
        } else {
            deviceInfoList = jsonObj.getData().getDevice_infos();
            for (GetDeviceListBean.DataBean.DevicesBean bean : devicesBeanList) {
                for (GetDeviceStatus.DataBean.DeviceInfosBean deviceinfo : deviceInfoList) {
                    if (LoongApplication.nowDevice.getId().equals(deviceinfo.getId())) {
                        LoongApplication.nowDeviceStatus = deviceinfo;
                    }
                }
            }
            getContactList();
            defaultNameTV.setText(LoongApplication.nowDevice.getName());

            locationHandle.location(LoongApplication.nowDeviceStatus);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Converts pixels to density-independent pixels, rounding to the nearest whole number. With
     * density 2.0, 45 px gives 22.5 + 0.5 = 23.0, which is cast to 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Refills the shared list in place, so the popup adapter and LoongApplication.devicesList keep
     * seeing the same object, and then chooses the current device.
     */
    private void refreshUIFromTerminalsData(List<GetDeviceListBean.DataBean.DevicesBean> devicesList) {
        devicesBeanList.clear();
        devicesBeanList.addAll(devicesList);
        LoongApplication.devicesList = devicesBeanList;
        setDefaultWatch();
        watchPopListAdpter.notifyDataSetChanged();
    }

    /**
     * If a saved id still matches a device, that device becomes current and the method returns
     * without writing anything. Otherwise the first device is chosen and its id is saved. With an
     * empty list, nowDevice keeps its previous value.
     */
    private void setDefaultWatch() {
        String defaultID = PreferenceHelper.readString(HomeActivity.this, "sbd_preference", "defaultterminal");
        if (!StringUtils.isEmpty(defaultID)) {//id不空
            for (GetDeviceListBean.DataBean.DevicesBean devicesBean : devicesBeanList) {
                if (devicesBean.getId().equals(defaultID)) {
                    LoongApplication.nowDevice = devicesBean;
                    devicesBean.setDefault(true);
                    return;
                }
            }
        }
        //没有保存的默认设备或已找不到时，取第一个
        if (devicesBeanList.size() > 0) {
            devicesBeanList.get(0).setDefault(true);
            LoongApplication.nowDevice = devicesBeanList.get(0);
            PreferenceHelper.write(HomeActivity.this, "sbd_preference", "defaultterminal", devicesBeanList.get(0).getId());
        }
    }

    /**
     * Binds the views and click listeners and sets up the starting layout, with the map visible
     * and the location tab checked. initBaiduMap must run before baiduRL is used below, because it
     * is what assigns that field.
     */
    private void setViewAndListener() {
        findViewById(R.id.call_TV).setOnClickListener(this);
        findViewById(R.id.jianting_TV).setOnClickListener(this);
        onlineTimeTV = (TextView) findViewById(R.id.online_time_TV);
        leaveWordRB = (RadioButton) findViewById(R.id.leave_word_RB);
        leaveWordRB.setOnClickListener(this);
        scheduleRB = (RadioButton) findViewById(R.id.schedule_RB);
        scheduleRB.setOnClickListener(this);
        newsRB = (RadioButton) findViewById(R.id.news_RB);
        newsRB.setOnClickListener(this);
        numberRB = (RadioButton) findViewById(R.id.number_RB);
        numberRB.setOnClickListener(this);
        locationRB = (RadioButton) findViewById(R.id.location_RB);
        locationRB.setOnClickListener(this);
        findViewById(R.id.setting_RB).setOnClickListener(this);
        hisListLL = (LinearLayout) findViewById(R.id.his_list_LL);
        includeLeaveWordTab = (LinearLayout) findViewById(R.id.include_leave_word_tabe_LL);
        defaultNameTV = (TextView) findViewById(R.id.default_name_TV);
        defaultNameTV.setOnClickListener(this);
        leaveRB = (RadioButton) findViewById(R.id.leave_RB);
        leaveRB.setOnClickListener(this);
        hisRB = (RadioButton) findViewById(R.id.his_RB);
        hisRB.setOnClickListener(this);
        msgSRL = (SwipeRefreshLayout) findViewById(R.id.msg_SRL);
        hisLV = (ListView) findViewById(R.id.his_LV);
        noMessageTV = (TextView) findViewById(R.id.noMessage);


        initBaiduMap();
        contentFL = (FrameLayout) findViewById(R.id.content_FL);

        mapModelCB = (CheckBox) findViewById(R.id.map_model_CB);
        mapModelCB.setOnClickListener(this);
        findViewById(R.id.initiative_loc_RL).setOnClickListener(this);
        avloadingIV = (AVLoadingIndicatorView) findViewById(R.id.avl_loading_IV);

        leaveLine = findViewById(R.id.leave_line);
        hisMsgLine = findViewById(R.id.his_misg_line);
        hisListLL.setVisibility(View.GONE);
        includeLeaveWordTab.setVisibility(View.GONE);
        baiduRL.setVisibility(View.VISIBLE);
        contentFL.setVisibility(View.GONE);
        locationRB.setChecked(true);
    }

    /**
     * LocationHandle is built on this map view, and it is what later moves the map to a device's
     * status.
     */
    private void initBaiduMap() {
        baiduMV = (MapView) findViewById(R.id.baidu_MV);
        baiduRL = (RelativeLayout) findViewById(R.id.baidu_RL);
        baiduMap = baiduMV.getMap();
        baiduMV.showZoomControls(false);//缩放按钮隐藏
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));//默认放大级别
        locationHandle = new LocationHandle(HomeActivity.this, baiduMV);
    }

    /**
     * The main tabs go through contrastShowFragment, so tapping the tab already selected does
     * nothing. The chat sub-tabs (leave_RB, his_RB) switch inside the chat panel without that
     * check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens or closes the device popup and swaps the arrow icon beside the name. The
            // bounds must be set because setCompoundDrawables draws with the drawable's own
            // bounds.
            case R.id.default_name_TV://切换手表
                if (devicePop != null && devicePop.isShowing()) {
                    devicePop.dismiss();
                    Drawable nav_up = ContextCompat.getDrawable(this, R.drawable.main_device_up);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    defaultNameTV.setCompoundDrawables(null, null, nav_up, null);
                } else {
                    Drawable nav_down = ContextCompat.getDrawable(this, R.drawable.main_device_down);
                    nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
                    defaultNameTV.setCompoundDrawables(null, null, nav_down, null);
                    devicePop = LoongPopupWindow.showPopAsDropDowp(popSwitchDeviceInflater,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                            false, defaultNameTV, HomeActivity.this);
                }
                break;
            // The checkbox state selects the satellite or the normal map, and its background shows
            // the other mode as the next choice.
            case R.id.map_model_CB://地图模式
                if (mapModelCB.isChecked()) {
                    mapModelCB.setBackgroundResource(R.drawable.map_2d);
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                } else {
                    mapModelCB.setBackgroundResource(R.drawable.map_satellite);
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.initiative_loc_RL://主动定位
                // The spinner's visibility doubles as a busy flag: while it shows, no new request
                // is sent. It is hidden again on a failed request, on an error status, or when the
                // tagged intent reaches onNewIntent.
                if (avloadingIV.isShown()) {
                    ToastUtils.showToast(HomeActivity.this, "正在定位...", Toast.LENGTH_SHORT);
                } else {
                    avloadingIV.show();
                    activePosition();
                }
                break;
            case R.id.call_TV://拨打电话
                callPhone();
                break;
            case R.id.jianting_TV://监听
                jianting();
                break;
            case R.id.schedule_RB://任务管理
                if (contrastShowFragment(view.getTag().toString())) {
                    hisListLL.setVisibility(View.GONE);
                    includeLeaveWordTab.setVisibility(View.GONE);
                    showFragment(new ScheduleFragment());
                    nowShowFragment = "0";
                }
                break;
            case R.id.news_RB://通知
                if (contrastShowFragment(view.getTag().toString())) {
                    hisListLL.setVisibility(View.GONE);
                    includeLeaveWordTab.setVisibility(View.GONE);
                    showFragment(new NewsFragment());
                    nowShowFragment = "4";
                }
                break;
            case R.id.leave_word_RB://语音留言
                if (contrastShowFragment(view.getTag().toString())) {
                    hisMsgLine.setVisibility(View.INVISIBLE);
                    leaveLine.setVisibility(View.VISIBLE);
                    hisRB.setChecked(false);
                    leaveRB.setChecked(true);
                    leaveRB.setTextColor(Color.parseColor("#00c8ff"));
                    hisRB.setTextColor(Color.parseColor("#565656"));
                    includeLeaveWordTab.setVisibility(View.VISIBLE);
                    showFragment(initConversation());
                    nowShowFragment = "1";
                }
                break;
            // Coming back to the map reloads the device list, so the statuses and position are
            // fetched again.
            case R.id.location_RB://定位
                if (contrastShowFragment(view.getTag().toString())) {
                    hisListLL.setVisibility(View.GONE);
                    includeLeaveWordTab.setVisibility(View.GONE);
                    baiduRL.setVisibility(View.VISIBLE);
                    contentFL.setVisibility(View.GONE);
                    nowShowFragment = "2";
                    getWatchList();
                }
                break;
            case R.id.number_RB://亲情号码
                if (contrastShowFragment(view.getTag().toString())) {
                    hisListLL.setVisibility(View.GONE);
                    includeLeaveWordTab.setVisibility(View.GONE);
                    showFragment(new FamilyNumberFragment());
                    nowShowFragment = "5";
                }
                break;
            case R.id.setting_RB://设置
                if (contrastShowFragment(view.getTag().toString())) {
                    hisListLL.setVisibility(View.GONE);
                    includeLeaveWordTab.setVisibility(View.GONE);
                    showFragment(new SettingFragment());
                    nowShowFragment = "3";
                }
                break;
            // Shows the live chat container and hides the history list.
            case R.id.leave_RB://语音留言
                hisMsgLine.setVisibility(View.INVISIBLE);
                leaveLine.setVisibility(View.VISIBLE);
                hisRB.setChecked(false);
                leaveRB.setChecked(true);
                leaveRB.setTextColor(Color.parseColor("#00c8ff"));
                hisRB.setTextColor(Color.parseColor("#565656"));
                hisListLL.setVisibility(View.GONE);
                contentFL.setVisibility(View.VISIBLE);
                break;
            // Opens the history list starting again from page 1 with an empty list.
            case R.id.his_RB://历史消息
                messageInfoList.clear();
                hisPage = "1";
                hisMsgLine.setVisibility(View.VISIBLE);
                leaveLine.setVisibility(View.INVISIBLE);
                hisRB.setChecked(true);
                leaveRB.setChecked(false);
                hisRB.setTextColor(Color.parseColor("#00c8ff"));
                leaveRB.setTextColor(Color.parseColor("#565656"));
                hisListLL.setVisibility(View.VISIBLE);
                contentFL.setVisibility(View.GONE);
                GetMessageList(hisPage);
                break;
            case R.id.binding_device_RL://绑定
                devicePop.dismiss();
                Intent startIntent = new Intent();
                startIntent.setClass(HomeActivity.this, RelationActivity.class);
                startActivity(startIntent);
                break;
        }
    }

    /**
     * Sends a sound-recording request for the current device, which must already be set.
     * OnOkRecord reports the reply.
     */
    private void record() {
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                OnOkRecord(response);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadingDialog.dismiss();
                ToastUtils.showToast(HomeActivity.this, "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
            }
        };
        HttpHandle.recordSound(PreferenceHelper.getTokenId(this), LoongApplication.nowDevice.getImei(), LoongApplication.nowDevice.getId(), hcb);
    }

    private void OnOkRecord(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            if (jo.getString("status").equals("1")) {
                ToastUtils.showToast(this, jo.getString("msg"), Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(HomeActivity.this, "录音请求已发出，请稍候在语音留言内查看。", Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirmation popup. Only the OK button sends the monitor request, and it passes the
     * logged-in phone number along with the device id.
     */
    private void jianting() {
        final LinearLayout popSetLL = (LinearLayout) LayoutInflater.from(HomeActivity.this).
                inflate(R.layout.pop_set, null);
        ((TextView) popSetLL.findViewById(R.id.pop_title_TV)).setText("监听");
        ((TextView) popSetLL.findViewById(R.id.pop_content_TV)).
                setText("当您开启监听时，宝贝会拨打您的手机。您可以监听宝贝周围的声音，但是不能进行通话。");
        final PopupWindow popSet = LoongPopupWindow.showPopAsLocation(popSetLL,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                HomeActivity.this, Gravity.CENTER, false);
        final TextView popCancelTV = (TextView) popSetLL.findViewById(R.id.pop_cancel_TV);
        TextView popOkTV = (TextView) popSetLL.findViewById(R.id.pop_ok_TV);
        popCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSet.dismiss();
            }
        });
        popOkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSet.dismiss();
                String tokenid = PreferenceHelper.getTokenId(HomeActivity.this);
                String device_id = LoongApplication.nowDevice.getId();
                String mobile = PreferenceHelper.getLoginPhone(HomeActivity.this);
                loadingDialog.show();
                HttpCallBack hcb = new HttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        loadingDialog.dismiss();
                        monitorDevice(response);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        loadingDialog.dismiss();
                        ToastUtils.showToast(HomeActivity.this, "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
                    }
                };
                HttpHandle.monitorDevice(tokenid, device_id, mobile, hcb);
            }
        });
    }

    private void monitorDevice(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            if (status.equals("1")) {
                ToastUtils.showToast(HomeActivity.this, msg, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(HomeActivity.this, "监听成功,请等待电话呼入!", Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //拨打电话
    private void callPhone() {
        // Nothing happens when there is no current device. The number must be non-empty and at
        // most 11 characters. ACTION_DIAL only fills in the dialer; the user still places the
        // call.
        if (LoongApplication.nowDevice != null) {
            String babyPhoneNumber = LoongApplication.nowDevice.getUserno();
            if ((babyPhoneNumber != null) && !babyPhoneNumber.equals("") && babyPhoneNumber.length() <= 11) {
                Intent intent = new Intent("android.intent.action.DIAL");
                Uri data = Uri.parse("tel:" + babyPhoneNumber);
                intent.setData(data);
                startActivity(intent);
            } else {
                ToastUtils.showToast(HomeActivity.this, "未识别到手表卡号，请稍后再试!", Toast.LENGTH_SHORT);
            }
        }
    }

    //主动定位
    private void activePosition() {
        // The spinner the caller showed stays up when the request is accepted. Here it is hidden
        // only on failure; otherwise onNewIntent hides it.
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                OnActivePosition(response);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ToastUtils.showToast(HomeActivity.this, "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
                avloadingIV.hide();
            }
        };
        String deviceID = LoongApplication.nowDevice.getId();
        String tokenid = PreferenceHelper.getTokenId(this);
        HttpHandle.activePosition(deviceID, tokenid, hcb);
    }

    /**
     * Status "1" shows the server message and stops the spinner; any other status leaves the
     * spinner running.
     */
    private void OnActivePosition(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            if (status.equals("1")) {
                ToastUtils.showToast(HomeActivity.this, msg, Toast.LENGTH_SHORT);
                avloadingIV.hide();
            } else {
                ToastUtils.showToast(HomeActivity.this, "正在定位...", Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of history for the current device, with a fixed count argument. Any reply
     * also clears the stored NewMessage flag.
     */
    private void GetMessageList(final String page) {
        String tokenid = PreferenceHelper.getTokenId(HomeActivity.this);
        String device_id = LoongApplication.nowDevice.getId();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                hisPage = page; // reached once its reply is here; a failed page is asked again
                PreferenceHelper.write(HomeActivity.this, "sbd_preference", "NewMessage", false);
                OnOkgetMessageList(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ToastUtils.showToast(HomeActivity.this, "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
            }
        };
        HttpHandle.getMessageList(tokenid, device_id, page, "13", hcb);
    }

    /**
     * hisPage already equals the requested page by this point. An empty page 1 therefore shows the
     * no-message label, an empty later page shows the no-more toast, and a non-empty page is
     * appended.
     */
    private void OnOkgetMessageList(String json) {
        Gson gson = new Gson();
        GetMessageList objJson = gson.fromJson(json, GetMessageList.class);
        if (objJson.getStatus().equals("1")) {
            ToastUtils.showToast(HomeActivity.this, objJson.getMsg(), Toast.LENGTH_SHORT);
        } else {
            List<MessageInfo> messageInfo = objJson.getData();
            if ((objJson.getData().size() < 1) && "1".equals(hisPage)) {
                noMessageTV.setVisibility(View.VISIBLE);
            } else if ((objJson.getData().size() < 1) && !"1".equals(hisPage)) {
                ToastUtils.showToast(HomeActivity.this, "亲,没有更多了哦!", Toast.LENGTH_SHORT);
            } else {
                messageInfoList.addAll(messageInfo);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true and stores the new code only when it differs from the current one. With current
     * "2" and tag "0", it returns true and stores "0".
     */
    private boolean contrastShowFragment(String nowFragment) {
        boolean changed;
        if (nowShowFragment.equals(nowFragment)) {
            changed = false;
        } else {
            nowShowFragment = nowFragment;
            changed = true;
        }
        return changed;
    }

    /**
     * Swaps the map area for the fragment container if needed. The fragment is added only if the
     * manager does not already hold it; then every managed fragment is hidden and the requested
     * one shown in a single transaction. When no fragments are managed yet, it is simply added and
     * shown.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction trans = homeManager.beginTransaction();
        if (fragment != null) {
            if (contentFL.getVisibility() == View.GONE) {
                contentFL.setVisibility(View.VISIBLE);
                baiduRL.setVisibility(View.GONE);
            }
            List<Fragment> fragments = homeManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                if (!(fragments.contains(fragment))) {
                    trans.add(R.id.content_FL, fragment);
                }
                for (int i = 0; i < fragments.size(); i++) {
                    trans.hide(fragments.get(i));
                }
                trans.show(fragment).commit();
            } else {
                trans.add(R.id.content_FL, fragment).show(fragment).commit();
            }
        }
    }

    @Override
    public void onLoad() {
        //上拉加载的时候
        String nextPage = String.valueOf(Integer.valueOf(hisPage) + 1);
        if (msgSRL != null) {
            msgSRL.setLoading(false);
        }
        GetMessageList(nextPage);
    }

    //下拉刷新的时候
    @Override
    public void onRefresh() {
        // Clears the indicator, hides the empty label, and restarts from page 1 with an emptied
        // list.
        if (msgSRL != null) {
            msgSRL.setRefreshing(false);
        }
        if (messageInfoList != null) {
            noMessageTV.setVisibility(View.GONE);
            hisPage = "1";
            messageInfoList.clear();
            GetMessageList(hisPage);
        }
    }

    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the device popup is open, any key just closes it and the method returns false.
        // Otherwise a back press exits only within 2000 ms of the previous press: a press at t and
        // then t+1500 exits, while t+2500 shows the hint again and restarts the window.
        boolean handled = false;
        if (devicePop != null && devicePop.isShowing()) {
            devicePop.dismiss();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (System.currentTimeMillis() - firstTime > 2000) {
                ToastUtils.showToast(HomeActivity.this, "再次点击退出" + getString(R.string.app_name), Toast.LENGTH_SHORT);
                firstTime = System.currentTimeMillis();
            } else {
                try {
                    // Finishes every activity tracked by the KJ activity stack and then this one.
                    // A NullPointerException here is rethrown with a message naming the required
                    // base class.
                    KJActivityStack kjaS = KJActivityStack.create();
                    if (kjaS.getCount() > 0) {
                        kjaS.finishAllActivity();
                    }
                    finish();
                } catch (NullPointerException e) {
                    throw new NullPointerException("Activity stack is Null,your Activity must extend KJActivity");
                }
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Loads the current device's contacts to fill the chat user cache. A failure only closes the
     * loading dialog.
     */
    private void getContactList() {
        String tokenid = PreferenceHelper.getTokenId(HomeActivity.this);
        String device_id = LoongApplication.nowDevice.getId();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                OnOkGetContactList(response);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadingDialog.dismiss();
            }
        };
        HttpHandle.getContactList(tokenid, device_id, httpCallBack);

    }

    /**
     * Caches each contact that has both a user id and a nickname under that id, with its avatar
     * when one is present.
     */
    private void OnOkGetContactList(String json) {
        Gson gson = new Gson();
        GetContacts jsonObj = gson.fromJson(json, GetContacts.class);
        if (!jsonObj.getStatus().equals("1")) {
            List<GetContacts.DataBean> contactList = jsonObj.getData();
            for (int i = 0; i < contactList.size(); i++) {
                GetContacts.DataBean contact = contactList.get(i);
                String rongID = contact.getUser_id();
                String rongName = contact.getNickname();
                if (rongID != null && rongName != null) {
                    RongIM.getInstance().refreshUserInfoCache(
                            new UserInfo(rongID, rongName, contact.getAvatar() == null ? null : Uri.parse(contact.getAvatar())));
                }
            }
        }
    }
}
