/*
 * Lists the current device's safety fences and lets admins switch them on and off, edit them or
 * delete them. Each onResume fetches the fences and sorts them by type_id: "1" is home, "2" is
 * school and "3" goes to the custom list behind the ListView adapter. A checkbox change sends the
 * fence's full data with the new status to the server, and a refusal or network error reloads the
 * list. Long-pressing a custom fence stores its index in position and opens a confirm dialog whose
 * ok button deletes that entry. Tapping a row opens SetSafetyAreaActivity with a "tag" extra and,
 * where loaded, the serialized fence.
 */
package com.zalrivan.watches.a8955.activity.safety_area;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.safety_area.GetDeviceFenceBase;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class SafetyAreaActivity extends BaseActivity {
    @BindView(id = R.id.RL_safety_arealist_add, click = true)
    private RelativeLayout safety_arealist_addRL;
    @BindView(id = R.id.back, click = true)
    private RelativeLayout back;

    @BindView(id = R.id.safety_arealist_home_RL, click = true)
    private RelativeLayout safety_arealist_home_RL;
    @BindView(id = R.id.safety_arealist_home_CB)
    private CheckBox homeCB;
    @BindView(id = R.id.safety_arealist_home_address_TV)
    private TextView homeAddressTV;

    @BindView(id = R.id.safety_arealist_school_RL, click = true)
    private RelativeLayout safety_arealist_school_RL;
    @BindView(id = R.id.safety_arealist_school_CB)
    private CheckBox schoolCB;
    @BindView(id = R.id.safety_arealist_school_address_TV)
    private TextView schoolAddressTV;

    @BindView(id = R.id.safety_arealist_LV)
    private ListView otherAreaLV;

    /**
     * Raw fence list from the last successful load; it is cleared before being replaced by the
     * next response.
     */
    private List<GetDeviceFenceBase.DataBean.FenceListBean> getDeviceFenceList;
    /**
     * Type "3" fences, shared with the adapter, which reads it directly, so changes need
     * notifyDataSetChanged to show.
     */
    private List<GetDeviceFenceBase.DataBean.FenceListBean> deviceFenceListOther = new ArrayList<>();
    /**
     * Last type "1" fence of the last load that had fences; it stays set when a later load has
     * none.
     */
    private GetDeviceFenceBase.DataBean.FenceListBean deviceFenceListHome;
    private GetDeviceFenceBase.DataBean.FenceListBean deviceFenceListSchool;
    private SaretyListAdapter saretyListAdapter;
    private LinearLayout dialogInflater;
    private TextView dialogTitleTV;
    private TextView dialogMsgTV;
    /**
     * Index into deviceFenceListOther of the last long-pressed row, kept until the ok button in
     * widgetClick acts on it.
     */
    private int position;
    /**
     * Dialog opened by the last long-press; the cancel and ok buttons close it.
     */
    private Dialog appDoalog;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_safety_area);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after SetSafetyAreaActivity returns, so no
        // result handling is needed.
        getDeviceFence();

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The confirm view is inflated once and reused by every delete dialog, so its two buttons
        // route to widgetClick through this activity.
        dialogInflater = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
        dialogTitleTV = (TextView) dialogInflater.findViewById(R.id.dialog_title_TV);
        dialogMsgTV = (TextView) dialogInflater.findViewById(R.id.dialog_msg_TV);
        dialogInflater.findViewById(R.id.dialog_cancel_BT).setOnClickListener(this);
        dialogInflater.findViewById(R.id.dialog_ok_BT).setOnClickListener(this);
        otherAreaLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtra("tag", "自定义");
                // The clicked index maps straight into deviceFenceListOther because the adapter
                // shows that list in order.
                bundle.putSerializable("fence", deviceFenceListOther.get(position));
                intent.putExtras(bundle);
                startToActivity(SetSafetyAreaActivity.class, intent);
            }
        });
        otherAreaLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored because the dialog's ok click arrives later in widgetClick,
                // not in this callback.
                SafetyAreaActivity.this.position = position;
                dialogTitleTV.setText("删除安全区域");
                dialogMsgTV.setText("您确定删除该安全区域么？");
                appDoalog = LoongDialog.showDialog(SafetyAreaActivity.this, dialogInflater);
                // Returning true consumes the long press, so the ordinary item click does not also
                // open the edit screen.
                return true;
            }
        });
    }

    private void getDeviceFence() {
        String tokenid = PreferenceHelper.getTokenId(this);
        String device_id = LoongApplication.nowDevice.getId();
        // The loading dialog stays up until either callback dismisses it.
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                OnOkGetDeviceFence(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
                // A failed load closes the screen rather than showing stale or empty fences.
                finish();
            }
        };
        HttpHandle.getDeviceFence(tokenid, device_id, hcb);
    }

    private void OnOkGetDeviceFence(String json) {
        GetDeviceFenceBase jsonObj = gson.fromJson(json, GetDeviceFenceBase.class);
        // A status of "1" is handled as a refusal: the server message is shown and the lists and
        // views keep their earlier contents.
        if (jsonObj.getStatus().equals("1")) {
            showToast(jsonObj.getMsg());
        } else {
            if (getDeviceFenceList != null)
                getDeviceFenceList.clear();
            if (deviceFenceListOther != null)
                deviceFenceListOther.clear();
            // The response list replaces the old one; the custom list was emptied just above, so
            // it is rebuilt only from this response.
            getDeviceFenceList = jsonObj.getData().getFence_list();
            // With an empty fence list, neither the checkboxes nor the adapter are updated.
            if (getDeviceFenceList.size() > 0) {
                // For duplicate type ids the last entry wins for home and school, while every type
                // "3" entry is kept; other ids are skipped. Example: types "1","3","3","2" give
                // home = item 0, school = item 3, custom = items 1 and 2.
                for (int i = 0; i < getDeviceFenceList.size(); i++) {
                    String type = getDeviceFenceList.get(i).getType_id();
                    if (type.equals("1")) {
                        deviceFenceListHome = getDeviceFenceList.get(i);
                    }
                    if (type.equals("2")) {
                        deviceFenceListSchool = getDeviceFenceList.get(i);
                    }
                    if (type.equals("3")) {
                        GetDeviceFenceBase.DataBean.FenceListBean fence = getDeviceFenceList.get(i);
                        deviceFenceListOther.add(fence);
                    }
                }
                setSpecialFence();
                if (deviceFenceListOther != null) {
                    // A new adapter per load makes the ListView redraw from the rebuilt
                    // deviceFenceListOther.
                    saretyListAdapter = new SaretyListAdapter();
                    otherAreaLV.setAdapter(saretyListAdapter);
                }
            }
        }
    }

    private void setSpecialFence() {

        // The listeners of an earlier load come off first (attached again below).
        homeCB.setOnCheckedChangeListener(null);
        schoolCB.setOnCheckedChangeListener(null);
        String homeStatus = deviceFenceListHome.getStatus();
        String homeAddress = deviceFenceListHome.getAddress();
        // An empty address shows a "not set" placeholder instead of a blank line.
        if (homeAddress.equals("")) homeAddress = "未设置";
        homeAddressTV.setText(homeAddress);
        // A status other than "0" or "1" leaves the checkbox in its previous state.
        if (homeStatus.equals("0")) {
            homeCB.setChecked(false);
        } else if (homeStatus.equals("1")) {
            homeCB.setChecked(true);
        }

        String schoolStatus = deviceFenceListSchool.getStatus();
        String schoolAddress = deviceFenceListSchool.getAddress();
        if (schoolAddress.equals("")) schoolAddress = "未设置";
        schoolAddressTV.setText(schoolAddress);
        if (schoolStatus.equals("0")) {
            schoolCB.setChecked(false);
        } else if (schoolStatus.equals("1")) {
            schoolCB.setChecked(true);
        }
        // Listeners are attached after the checked state is set, so filling the screen sends no
        // update request.
        homeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDeviceFence(buttonView);

            }
        });
        schoolCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDeviceFence(buttonView);
            }
        });

    }

    private void setDeviceFence(CompoundButton buttonView) {

        // Only a device whose is_admin is "1" may change a fence; for others the change is
        // reversed and a toast is shown.
        if (!LoongApplication.nowDevice.getIs_admin().equals("1")) {
            buttonView.setChecked(!buttonView.isChecked());
            showToast("只有管理员可进行此操作");
        } else {

            // The checkbox id selects which stored fence, home or school, is sent.
            switch (buttonView.getId()) {
                case R.id.safety_arealist_home_CB// 家
                    :
                    setDeviceFence(deviceFenceListHome, buttonView);
                    break;
                case R.id.safety_arealist_school_CB// 学校
                    :
                    setDeviceFence(deviceFenceListSchool, buttonView);
                    break;
            }
        }
    }


    private void setDeviceFence(final GetDeviceFenceBase.DataBean.FenceListBean fence, CompoundButton buttonView) {
        // wasChecked ends up as the opposite of the current state, i.e. the state before the
        // click. Example: checking an empty box gives isChecked true, so wasChecked is false and
        // an incomplete fence unchecks it again.
        boolean wasChecked = true;
        if (!buttonView.isChecked())
            wasChecked = true;
        else
            wasChecked = false;
        String name = "";
        String radius = "";
        String address = "";
        String lat = "";
        String lng = "";
        String fence_id = "";
        String status = "";
        int viewID = buttonView.getId();
        // The name sent is the fixed label of the box, while radius, address, coordinates and id
        // come from the stored fence.
        if (viewID == R.id.safety_arealist_school_CB)// 学校
        {
            name = "学校";
            radius = fence.getRadius();
            address = fence.getAddress();
            lat = fence.getLat();
            lng = fence.getLng();
            fence_id = fence.getId();
            // Status "1" means enabled and "0" disabled, taken from the box after the click.
            if (schoolCB.isChecked())// 学校
                status = "1";
            else status = "0";
        } else if (viewID == R.id.safety_arealist_home_CB)// 家
        {
            name = "家";
            radius = fence.getRadius();
            address = fence.getAddress();
            lat = fence.getLat();
            lng = fence.getLng();
            fence_id = fence.getId();

            if (homeCB.isChecked())
                status = "1";
            else status = "0";
        }

        // The request goes out only when every tested field is non-empty, so a home or school
        // fence never edited is refused before any network call.
        if (!(name.equals("") || radius.equals("") || address.equals("") || lat.equals("")
                || fence_id.equals("") || status.equals(""))) {
            loadingDialog.show();
            String tokenid = PreferenceHelper.getTokenId(SafetyAreaActivity.this);
            HttpCallBack hcb = new HttpCallBack() {
                @Override
                public void onSuccess(String json) {
                    loadingDialog.dismiss();
                    OnOksetDeviceFence(json);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // The library's default failure handling runs before the dialog is dismissed.
                    super.onFailure(errorNo, strMsg);
                    loadingDialog.dismiss();
                    showToast("网络异常,请检查网络状况");
                    // Reloading replaces the locally changed status with what the server holds.
                    getDeviceFence();
                }
            };
            // The fence keeps the new status; a refused or failed change reloads the list.
            fence.setStatus(status);
            HttpHandle.setDeviceFence(tokenid, name, radius, address, lat, lng, fence_id, status, hcb);

        } else {
            showToast("请先编辑完整围栏信息");
            buttonView.setChecked(wasChecked);
        }
    }

    /**
     * Handles the reply to a status change: "1" shows the server message and reloads, any other
     * status shows a success toast, and malformed JSON is only printed.
     */
    private void OnOksetDeviceFence(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            if (status.equals("1")) {

                showToast(msg);
                // The list shows the fences as they stay.
                getDeviceFence();

            } else {
                showToast("围栏状态改变成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void widgetClick(View v) {
        // Handles clicks from the views bound with click = true and from the dialog buttons
        // registered in initWidget.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.RL_safety_arealist_add:
                // Adding a fence is limited to admins; others only get a toast.
                if (!LoongApplication.nowDevice.getIs_admin().equals("1")) {
                    showToast("只有管理员可进行此操作");
                } else {
                    intent.putExtra("tag", "添加");
                    intent.setClass(SafetyAreaActivity.this, SetSafetyAreaActivity.class);
                    // The list is refreshed by onResume when this screen returns, not by the
                    // request code.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.safety_arealist_home_RL://------设置家
                // Non-admin taps on the home or school row do nothing.
                if (LoongApplication.nowDevice.getIs_admin().equals("1")) {
                    intent.putExtra("tag", "家");
                    intent.setClass(SafetyAreaActivity.this, SetSafetyAreaActivity.class);
                    // The fence goes under the key "home" (and "school" below), unlike "fence"
                    // used for custom rows; before the first load nothing is attached.
                    if (deviceFenceListHome != null) {
                        bundle.putSerializable("home", deviceFenceListHome);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.safety_arealist_school_RL://------设置学校
                if (LoongApplication.nowDevice.getIs_admin().equals("1")) {
                    intent.putExtra("tag", "学校");
                    intent.setClass(SafetyAreaActivity.this, SetSafetyAreaActivity.class);
                    if (deviceFenceListSchool != null) {
                        bundle.putSerializable("school", deviceFenceListSchool);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.dialog_cancel_BT:
                ((ViewGroup) dialogInflater.getParent()).removeView(dialogInflater);
                appDoalog.cancel();
                break;
            case R.id.dialog_ok_BT:
                ((ViewGroup) dialogInflater.getParent()).removeView(dialogInflater);
                appDoalog.cancel();
                // Uses the index stored by the last long-press.
                GetDeviceFenceBase.DataBean.FenceListBean fence = deviceFenceListOther.get(position);
                String tokenid = PreferenceHelper.getTokenId(this);
                String fenceId = fence.getId();
                loadingDialog.show();
                HttpCallBack httpCallBack = new HttpCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        loadingDialog.dismiss();
                        // The index captured here is passed on so the success handler removes the
                        // row that was confirmed.
                        OnOkDelDeviceFence(json, position);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        loadingDialog.dismiss();
                        showToast("网络异常,请检查网络状况");
                    }
                };
                HttpHandle.delDeviceFence(tokenid, fenceId, httpCallBack);
                break;
        }
    }

    private void OnOkDelDeviceFence(String json, int position) {
        try {
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            // As with the other replies, "1" shows the server message; any other status counts as
            // success.
            if (status.equals("1")) {
                showToast(msg);
            } else {
                showToast("删除成功");
                // The row is removed locally and the adapter notified instead of reloading the
                // whole list.
                deviceFenceListOther.remove(position);
                saretyListAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows deviceFenceListOther rows with name, address and an enabled checkbox, and sends status
     * changes without the loading dialog.
     */
    private class SaretyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deviceFenceListOther.size();
        }

        @Override
        public Object getItem(int i) {
            return deviceFenceListOther.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, so they shift when a row is deleted.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the recycled view argument is not used.
            View saretyListView = LayoutInflater.from(SafetyAreaActivity.this).inflate(R.layout.item_safety_arealist, null);
            CheckBox areaStatusCB = (CheckBox) saretyListView.findViewById(R.id.area_status_CB);
            TextView areaAddressTV = (TextView) saretyListView.findViewById(R.id.area_address_TV);
            TextView areaNameTV = (TextView) saretyListView.findViewById(R.id.area_name_TV);
            // Any status other than "0" shows as checked.
            if (deviceFenceListOther.get(i).getStatus().equals("0")) {
                areaStatusCB.setChecked(false);
            } else {
                areaStatusCB.setChecked(true);
            }
            final GetDeviceFenceBase.DataBean.FenceListBean fence = deviceFenceListOther.get(i);
            areaAddressTV.setText(fence.getAddress());
            areaNameTV.setText(fence.getName());

            // The listener is attached after setChecked, so binding a row does not send a request.
            areaStatusCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A non-admin change is undone with the opposite value, followed by the
                    // admin-only toast.
                    if (!"1".equals(LoongApplication.nowDevice.getIs_admin())) {
                        buttonView.setChecked(!isChecked);
                        showToast("只有管理员可进行此操作");
                    } else {
                        if (fence != null) {
                            setDeviceFence(fence, buttonView);
                        }
                    }
                }
            });
            return saretyListView;
        }

        /**
         * Same flow as the activity's version, but the name comes from the fence itself and no
         * loading dialog is shown.
         */
        private void setDeviceFence(final GetDeviceFenceBase.DataBean.FenceListBean fence, CompoundButton buttonView) {
            boolean wasChecked = true;
            if (!buttonView.isChecked())
                wasChecked = true;
            else
                wasChecked = false;
            String name = fence.getName();
            String radius = fence.getRadius();
            String address = fence.getAddress();
            String lat = fence.getLat();
            String lng = fence.getLng();
            String fence_id = fence.getId();
            String status = "";
            // After the click, checked sends "1" and unchecked "0".
            if (buttonView.isChecked())
                status = "1";
            else status = "0";
            if (!(name.equals("") || radius.equals("") || address.equals("") || lat.equals("")
                    || fence_id.equals("") || status.equals(""))) {
                String tokenid = PreferenceHelper.getTokenId(SafetyAreaActivity.this);
                HttpCallBack httpCallBack = new HttpCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        OnOksetDeviceFence(json);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        showToast("网络异常,请检查网络状况");
                        // Reloading rebuilds the adapter, so the row shows the server's status
                        // again.
                        getDeviceFence();
                    }
                };
                // The bean is updated before the call so a redraw keeps the new state; a refusal
                // or failure reloads it from the server.
                fence.setStatus(status);
                HttpHandle.setDeviceFence(tokenid, name, radius, address, lat, lng, fence_id, status, httpCallBack);

            } else {
                showToast("请先编辑完整围栏信息");
                // Restores the state before the click, as in the activity's version.
                buttonView.setChecked(wasChecked);
            }
        }

        /**
         * Same reply handling as the activity's: "1" shows the message and reloads, any other
         * status shows a success toast.
         */
        private void OnOksetDeviceFence(String json) {
            try {
                JSONObject jo = new JSONObject(json);
                String status = jo.getString("status");
                String msg = jo.getString("msg");
                if (status.equals("1")) {
                    showToast(msg);
                    getDeviceFence();

                } else {
                    showToast("围栏状态改变成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
