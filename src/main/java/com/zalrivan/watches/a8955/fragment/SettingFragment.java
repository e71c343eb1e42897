/*
 * Shows the watch settings screen, where rows open other screens or, for remote actions, ask for
 * confirmation and then send a request for the current device through HttpHandle, using the stored
 * token and LoongApplication.nowDevice. onCreateView binds every row, both toggles and the exit
 * dialog's buttons to one onClick dispatcher, and builds the shared loading dialog. onResume then
 * reads the wear-reminder and calling-switch states from the server. Reads and writes of each
 * toggle share one parser, whose toggled flag decides whether an error reply puts the control
 * back. The Bluetooth companion screen is started for a result, and an OK result raises a sound, a
 * vibration and a disconnect alert.
 */
package com.zalrivan.watches.a8955.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.activity.ChangePasswordActivity;
import com.zalrivan.watches.a8955.activity.about.AboutActivity;
import com.zalrivan.watches.a8955.activity.ble_company.BleCompanyActivity;
import com.zalrivan.watches.a8955.activity.contacts.ContactsActivity;
import com.zalrivan.watches.a8955.activity.disable.DisableActivity;
import com.zalrivan.watches.a8955.activity.guide.GuideActivity;
import com.zalrivan.watches.a8955.activity.mode.LocPatternActivity;
import com.zalrivan.watches.a8955.activity.photograph.PhotographActivity;
import com.zalrivan.watches.a8955.activity.remind.RemindActivity;
import com.zalrivan.watches.a8955.activity.safety_area.SafetyAreaActivity;
import com.zalrivan.watches.a8955.activity.schedule_setting.ScheduleSettingActivity;
import com.zalrivan.watches.a8955.activity.volume.VolumeActivity;
import com.zalrivan.watches.a8955.activity.watch_management.WatchManagementActivity;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseFragment;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.project_tools.ToastUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Serves as the click listener for every row, both toggles and the exit dialog's two buttons, so
 * every tap reaches onClick and is told apart by view id.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view kept for the fragment's lifetime, so a new call to onCreateView reuses it instead
     * of inflating the layout again.
     */
    private View view;


    /**
     * 我的手表下的所有布局对象
     */
    private RelativeLayout scheduleRL, wearRL, bleCompanyRL, queryBillRL;

    /**
     * Mirrors the server's wear-reminder switch. Reply parsing sets it, and failed or refused
     * writes flip it back.
     */
    private CheckBox wearCB;

    /**
     * Mirrors the server's calling switch. It is kept in step the same way as wearCB, through
     * OnOkGetDialing.
     */
    private Switch callSwitch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field. On later calls the listeners and dialogs are set up
        // again on the kept view, which is returned again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_setting, null);
            setViewAndListener();
        } else {
            setViewAndListener();
            return view;
        }
        return view;
    }

    @Override
    public void onResume() {
        // Both reads run on every resume, so the toggles are fetched again when the user comes
        // back from another screen.
        super.onResume();
        // With no current device nothing is requested, and the controls keep whatever state they
        // already had.
        if (LoongApplication.nowDevice != null) {
            // Project "15" devices have their wear row hidden, so the wear state is not fetched
            // for them. The calling switch is read for every device.
            if (!"15".equals(LoongApplication.nowDevice.getProject_id()))
                getWear();
            getDialing();
        }
    }

    private Dialog loadingDialog;

    /**
     * 初始id段和监听
     */
    private void setViewAndListener() {
        // Recreated on each setup. Every request in this class shows and dismisses this one
        // instance.
        loadingDialog = LoongDialog.gifLoadingForDialog(getActivity(), "");

        view.findViewById(R.id.contacts_RL).setOnClickListener(this);
        callSwitch = (Switch) view.findViewById(R.id.call_switch);
        // A click listener is used instead of a change listener, so only user taps send a request.
        // The setChecked calls made while parsing replies do not trigger it again.
        callSwitch.setOnClickListener(this);
        view.findViewById(R.id.disable_RL).setOnClickListener(this);
        view.findViewById(R.id.safety_area_RL).setOnClickListener(this);
        view.findViewById(R.id.remind_RL).setOnClickListener(this);
        view.findViewById(R.id.find_watch_RL).setOnClickListener(this);
        view.findViewById(R.id.reboot_RL).setOnClickListener(this);
        view.findViewById(R.id.remote_RL).setOnClickListener(this);
        view.findViewById(R.id.volume_RL).setOnClickListener(this);
        view.findViewById(R.id.loc_pattern_RL).setOnClickListener(this);
        view.findViewById(R.id.photograph_RL).setOnClickListener(this);

        bleCompanyRL = (RelativeLayout) view.findViewById(R.id.ble_company_RL);
        bleCompanyRL.setOnClickListener(this);

        view.findViewById(R.id.watch_management_RL).setOnClickListener(this);
        view.findViewById(R.id.guide_RL).setOnClickListener(this);
        view.findViewById(R.id.change_password_RL).setOnClickListener(this);
        view.findViewById(R.id.hotline_RL).setOnClickListener(this);
        view.findViewById(R.id.about_RL).setOnClickListener(this);
        view.findViewById(R.id.exit_BT).setOnClickListener(this);
        scheduleRL = (RelativeLayout) view.findViewById(R.id.schedule_RL);
        scheduleRL.setOnClickListener(this);
        queryBillRL = (RelativeLayout) view.findViewById(R.id.query_bill_RL);
        queryBillRL.setOnClickListener(this);
        wearCB = (CheckBox) view.findViewById(R.id.wear_CB);
        wearCB.setOnClickListener(this);
        wearRL = (RelativeLayout) view.findViewById(R.id.wear_RL);
        // The exit prompt's content is inflated once per setup and reused for every exit prompt.
        // Its buttons are routed to onClick like the rows.
        dialogInflater = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
        dialogTitleTV = (TextView) dialogInflater.findViewById(R.id.dialog_title_TV);
        dialogMsgTV = (TextView) dialogInflater.findViewById(R.id.dialog_msg_TV);
        dialogInflater.findViewById(R.id.dialog_cancel_BT).setOnClickListener(this);
        dialogInflater.findViewById(R.id.dialog_ok_BT).setOnClickListener(this);

        // The set of rows is chosen from the device that is current at setup time. Project "15"
        // hides the schedule, wear and Bluetooth rows and shows the balance query instead.
        if (LoongApplication.nowDevice != null) {
            if (LoongApplication.nowDevice.getProject_id().equals("15")) {
                scheduleRL.setVisibility(View.GONE);
                wearRL.setVisibility(View.GONE);
                bleCompanyRL.setVisibility(View.GONE);
                queryBillRL.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 弹窗对象
     */
    private TextView dialogTitleTV, dialogMsgTV;
    /**
     * Set when the exit prompt is shown. The prompt's two buttons can only be tapped after that,
     * so it is set before they use it.
     */
    private Dialog appDoalog;
    private LinearLayout dialogInflater;

    @Override
    public void onClick(View view) {
        Intent intent;
        // The parameter hides the root-view field, so view here is the view that was tapped.
        switch (view.getId()) {
            case R.id.remind_RL:
                //提醒
                intent = new Intent();
                intent.setClass(getActivity(), RemindActivity.class);
                startActivity(intent);
                break;
            case R.id.dialog_cancel_BT:
                //关闭对话框
                ((ViewGroup) dialogInflater.getParent()).removeView(dialogInflater);
                appDoalog.cancel();
                break;
            case R.id.dialog_ok_BT:
                ((ViewGroup) dialogInflater.getParent()).removeView(dialogInflater);
                appDoalog.cancel();
                //退出登录
                LoongSystemTools.exitLogin(getActivity());
                break;
            case R.id.contacts_RL:
                //联系人
                intent = new Intent();
                intent.setClass(getActivity(), ContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.schedule_RL:
                //上学下学设置
                intent = new Intent();
                intent.setClass(getActivity(), ScheduleSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.disable_RL:
                //禁用功能
                intent = new Intent();
                intent.setClass(getActivity(), DisableActivity.class);
                startActivity(intent);
                break;
            case R.id.find_watch_RL:
                //寻找手表
                if (LoongApplication.nowDevice.getIs_admin().equals("1")) {
                    findWatch();
                    return;
                } else {
                    ToastUtils.showToast(getActivity(), "只有管理员可进行此操作", Toast.LENGTH_SHORT);
                    return;
                }
            case R.id.reboot_RL:
                //远程重启
                if (LoongApplication.nowDevice.getIs_admin().equals("1")) {
                    String who = "重启";
                    rebootWatch(who);
                    return;
                } else {
                    ToastUtils.showToast(getActivity(), "只有管理员可进行此操作", Toast.LENGTH_SHORT);
                    return;
                }
            case R.id.photograph_RL:
                intent = new Intent();
                intent.setClass(getActivity(), PhotographActivity.class);
                startActivity(intent);
                break;
            case R.id.remote_RL:
                // Shutdown shares the reboot confirmation and request path, told apart by the
                // string passed.
                if (LoongApplication.nowDevice.getIs_admin().equals("1")) {
                    //远程关机
                    String who = "关机";
                    rebootWatch(who);
                } else {
                    ToastUtils.showToast(getActivity(), "只有管理员可进行此操作", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.volume_RL:
                //设置音量
                intent = new Intent();
                intent.setClass(getActivity(), VolumeActivity.class);
                startActivity(intent);
                break;
            case R.id.loc_pattern_RL:
                //定位模式
                intent = new Intent();
                intent.setClass(getActivity(), LocPatternActivity.class);
                startActivity(intent);
                break;
            case R.id.safety_area_RL:
                //安全围栏
                intent = new Intent();
                intent.setClass(getActivity(), SafetyAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.call_switch:
                //点名开关
                setDialing(callSwitch.isChecked());
                break;
            case R.id.wear_CB:
                //穿戴提示
                if (LoongApplication.nowDevice.getIs_admin().equals("1")) {
                    setWear(wearCB.isChecked());
                } else {
                    ToastUtils.showToast(getActivity(), "只有管理员可进行此操作", Toast.LENGTH_SHORT);
                    wearCB.setChecked(!wearCB.isChecked());
                }
                break;
            case R.id.ble_company_RL:
                //断开连接
                startToBleActiivty();
                break;
            case R.id.query_bill_RL:
                //话费查询
                getSimBalance();
                break;
            case R.id.watch_management_RL:
                //手表管理
                intent = new Intent();
                intent.setClass(getActivity(), WatchManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.guide_RL:
                //设置引导
                intent = new Intent();
                intent.setClass(getActivity(), GuideActivity.class);
                startActivity(intent);
                break;
            case R.id.change_password_RL:
                //修改密码
                intent = new Intent();
                intent.setClass(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.hotline_RL:
                //拨号盘
                intent = new Intent(Intent.ACTION_DIAL);
                // The number comes from the tapped row's tag. ACTION_DIAL only opens the dialer
                // with the number filled in; no call is placed.
                Uri data = Uri.parse("tel:" + view.getTag());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.about_RL:
                //关于
                intent = new Intent();
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.exit_BT:
                //退出
                dialogTitleTV.setText("退出登录");
                dialogMsgTV.setText("您确定退出登录当前用户么？");
                // Fills the reused layout's texts, then shows it. Cancel and OK are handled by the
                // dialog_cancel_BT and dialog_ok_BT cases above.
                appDoalog = LoongDialog.showDialog(getActivity(), dialogInflater);
                break;
        }
    }

    /**
     * Confirms a remote reboot or shutdown before anything is sent. who is "重启" for reboot or "关机"
     * for shutdown, the only two values onClick passes, and that one value chooses both the dialog
     * text and, after 确定, the request. 取消 closes the dialog without sending.
     */
    private void rebootWatch(final String who) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (who.equals("重启")) {
            builder.setTitle("远程重启");
            builder.setMessage("您确定要远程重启设备么？");
        } else if (who.equals("关机")) {
            builder.setTitle("远程关机");
            builder.setMessage("远程关闭设备,将无法收到设备的监护信息。");
        }

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onRebootWatch(who);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void onRebootWatch(final String who) {

        //请求回调
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jo = new JSONObject(t);
                    if (jo.getString("status").equals("0")) {
                        ToastUtils.showToast(getActivity(), "操作成功", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showToast(getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ToastUtils.showToast(getActivity(), "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish() {
                // Dismisses the loading dialog that was shown just before the request, once the
                // request has finished.
                loadingDialog.dismiss();
                super.onFinish();
            }
        };

        //调用远程关机或重启
        loadingDialog.show();
        if ("关机".equals(who)) {
            HttpHandle.remoteShutdown(PreferenceHelper.getTokenId(getActivity()), LoongApplication.nowDevice.getId(), hcb);
        } else if ("重启".equals(who)) {
            HttpHandle.rebootDevice(PreferenceHelper.getTokenId(getActivity()), LoongApplication.nowDevice.getId(), hcb);
        }
    }

    /**
     * Confirms before ringing the watch. No duration is sent from here; the one-minute figure
     * appears only in the dialog text.
     */
    private void findWatch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("寻找手表");
        builder.setMessage("为了帮你快速找到手表,手表将持续响铃1分钟。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onFindWatch();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Same callback pattern as onRebootWatch: loading dialog up, find-watch request, reply turned
     * into a toast, dialog dismissed in onFinish.
     */
    private void onFindWatch() {
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jo = new JSONObject(t);
                    if (jo.getString("status").equals("0")) {
                        ToastUtils.showToast(getActivity(), "操作成功", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showToast(getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ToastUtils.showToast(getActivity(), "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                super.onFinish();
            }
        };

        loadingDialog.show();
        HttpHandle.findWatch(PreferenceHelper.getTokenId(getActivity()), LoongApplication.nowDevice.getId(), hcb);
    }

    /**
     * Callback used only by the balance query. It has no onFinish, so the loading dialog is
     * dismissed in both onSuccess and onFailure instead.
     */
    private HttpCallBack hcb = new HttpCallBack() {
        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            loadingDialog.dismiss();
            OnOkGetSimBalance(t);
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            super.onFailure(errorNo, strMsg);
            loadingDialog.dismiss();
            ToastUtils.showToast(getActivity(), "网络异常,请检查网络状况", Toast.LENGTH_SHORT);

        }
    };

    /**
     * Status "0" means the query was accepted, not answered. The balance is not in this reply, and
     * the dialog tells the user it will show up in the message history.
     */
    private void OnOkGetSimBalance(String t) {
        try {
            JSONObject jo = new JSONObject(t);
            if (jo.getString("status").equals("0")) {
                ToastUtils.showToast(getActivity(), "查询成功!", Toast.LENGTH_SHORT);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("话费查询");
                builder.setMessage("话费查询请求已经发出,请稍后在历史消息内查看具体的话费余额!");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("", null);
                AlertDialog ad = builder.create();
                ad.show();

            } else {
                ToastUtils.showToast(getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the shared hcb field, so the reply ends in OnOkGetSimBalance.
     */
    private void getSimBalance() {
        loadingDialog.show();
        HttpHandle.getSimBalance(PreferenceHelper.getTokenId(getActivity()), LoongApplication.nowDevice.getId(), hcb);
    }

    /**
     * Companion mode needs Android 5.0 (API 21) or later and BLE hardware. Older phones and phones
     * without BLE get the same unsupported toast.
     */
    private void startToBleActiivty() {
        BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter;
        Intent bleIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBluetoothAdapter = bluetoothManager.getAdapter();

            if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                ToastUtils.showToast(getActivity(), "您的手机不支持此功能!",Toast.LENGTH_SHORT);
            } else if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                ToastUtils.showToast(getActivity(), "请开启手机蓝牙后重试!",Toast.LENGTH_SHORT);
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
            } else {
                bleIntent = new Intent();
                bleIntent.setClass(getActivity(), BleCompanyActivity.class);
                // Request code 200 is matched in onActivityResult, where an OK result raises the
                // disconnect alert.
                startActivityForResult(bleIntent, 200);
            }

        } else {
            ToastUtils.showToast(getActivity(), "您的手机不支持此功能!",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends the box's new state as "1" for on or "0" for off. The box was already toggled by the
     * tap, so a network failure flips it back. Replies go to OnOkAdornRemind with toggled true,
     * which undoes the tap on a status "1" error and otherwise sets the box from the returned
     * state.
     */
    private void setWear(boolean setStatus) {
        String tokenid = PreferenceHelper.getTokenId(getActivity());
        String deviceId = LoongApplication.nowDevice.getId();
        String status;
        if (setStatus) {
            status = "1";
        } else {
            status = "0";
        }
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                // This onSuccess does not call super, unlike the failure branch.
                OnOkAdornRemind(json, true);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                wearCB.setChecked(!wearCB.isChecked());
                ToastUtils.showToast(getActivity(), "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
            }
        };
        HttpHandle.SetAdornRemind(tokenid, deviceId, status, httpCallBack);
    }

    /**
     * Reads the wear state without a loading dialog. toggled false means an error reply leaves the
     * box alone, and a network failure only shows a toast.
     */
    private void getWear() {
        String tokenid = PreferenceHelper.getTokenId(getActivity());
        String deviceId = LoongApplication.nowDevice.getId();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                OnOkAdornRemind(t, false);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ToastUtils.showToast(getActivity(), "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
            }
        };
        HttpHandle.GetAdornRemind(tokenid, deviceId, httpCallBack);
    }

    /**
     * Reads the calling switch. This request shows the shared loading dialog in onPreStart and
     * dismisses it in onFinish.
     */
    private void getDialing() {
        String tokenid = PreferenceHelper.getTokenId(getActivity());
        String deviceId = LoongApplication.nowDevice.getId();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onPreStart() {
                loadingDialog.show();
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                OnOkGetDialing(t, false);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ToastUtils.showToast(getActivity(), "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }
        };
        HttpHandle.GetDialingSwitch(tokenid, deviceId, httpCallBack);
    }

    /**
     * Parses both the read and the write responses for the calling switch. A status of "1" is an
     * error: the server message is shown and, after a write (toggled), the switch is flipped back
     * to undo the user's toggle.
     * Otherwise dialing_switch is inverted, so 0 means the switch is on and any other number means
     * it is off. If the response has no dialing_switch, the JSONException is only logged and the
     * switch keeps its current state.
     */
    private void OnOkGetDialing(String json, boolean toggled) {
        try {
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            // msg is read before status is checked, so a reply without msg throws here and is only
            // logged, even when status is a success.
            String msg = jo.getString("msg");
            if (status.equals("1")) {
                if (toggled)
                    callSwitch.setChecked(!callSwitch.isChecked());
                ToastUtils.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
            } else {
                // org.json getInt also accepts a numeric string, so "0" and 0 both turn the switch
                // on.
                int dialingSwitch = jo.getInt("dialing_switch");
                if (dialingSwitch == 0) {
                    callSwitch.setChecked(true);
                } else {
                    callSwitch.setChecked(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * status is the switch's checked state after the tap, passed to HttpHandle unchanged. The
     * reply is parsed with toggled true, so a status "1" error undoes the tap, and the failure
     * branch does the same for network errors.
     */
    private void setDialing(boolean status) {
        String tokenid = PreferenceHelper.getTokenId(getActivity());
        String deviceId = LoongApplication.nowDevice.getId();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onPreStart() {
                loadingDialog.show();
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                OnOkGetDialing(t, true);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                callSwitch.setChecked(!callSwitch.isChecked());
                ToastUtils.showToast(getActivity(), "网络异常,请检查网络状况", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }
        };
        HttpHandle.setDialingSwitch(tokenid, deviceId, status, httpCallBack);
    }

    /**
     * Parses both the read and the write responses for wear reminders. A status of "1" shows the
     * server message and, after a write (toggled), flips the box back. Otherwise data.switch "1"
     * checks the box and "0" clears it. Any other value leaves the box as it is.
     */
    private void OnOkAdornRemind(String json, boolean toggled) {

        try {
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            // As in OnOkGetDialing, a missing msg throws before status is looked at, and nothing
            // is changed.
            String msg = jo.getString("msg");
            if (status.equals("1")) {
                if (toggled)
                    wearCB.setChecked(!wearCB.isChecked());
                ToastUtils.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
            } else {
                // A success reply must carry a data object with switch; without it the exception
                // is logged and the box keeps its current state.
                JSONObject jo_data = jo.getJSONObject("data");
                String switchStr = jo_data.getString("switch");
                if (switchStr.equals("1")) {
                    wearCB.setChecked(true);
                } else if (switchStr.equals("0")) {
                    wearCB.setChecked(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the disconnect alert sound, so it can be released on the next alert or in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; any other result skips the switch and goes straight to the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode != Activity.RESULT_OK) {
                        ToastUtils.showToast(getActivity(), "请开启手机蓝牙后重试!",Toast.LENGTH_SHORT);
                    }
                    break;
                case 200:
                    // Each alert creates a new player in this field, releasing the one before it;
                    // onDestroy releases the last.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    // MediaPlayer.create returns a prepared player, so start can follow at once.
                    mediaPlayer = MediaPlayer.create(getActivity(), R.raw.birds_intro_01);
                    mediaPlayer.start();

                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Activity.VIBRATOR_SERVICE);
                    // Vibrates for 10000 ms, ten seconds, while the sound plays.
                    vibrator.vibrate(10000);

                    // The alert says the watch and phone have lost their connection; 确定 only
                    // closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("断开连接");
                    builder.setMessage("手表与手机已经断开连接!");
                    builder.setPositiveButton("确定", null);
                    AlertDialog ad = builder.create();
                    ad.show();
                    break;
                default:
                    break;
            }
        }
        // The superclass gets every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player left by the last alert, if an alert ever played.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }


}
