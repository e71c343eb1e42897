/*
 * Shows the current device's class-time silence periods and lets the user add, edit, delete and
 * switch entries on or off, each change going through HttpHandle. The list is fetched from the
 * server every time the screen resumes. The list field is the shared state: getSilenceTime fills
 * it through OnOkGetSilenceTime, the adapter reads it for every row, and the delete and toggle
 * replies change it in place. Each server reply is judged by its status string, where "1" is a
 * refusal whose msg is shown and any other value counts as success. Adding and editing both open
 * AddDisableActivity, told apart by the "tag" extra.
 */
package com.zalrivan.watches.a8955.activity.disable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.disable.GetSilenceTime;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class DisableActivity extends BaseActivity {
    @BindView(id = R.id.back, click = true)
    private RelativeLayout back;
    @BindView(id = R.id.add_disable_timeRL, click = true)
    private RelativeLayout addDisableTimeRL;
    @BindView(id = R.id.disable_LV)
    private ListView disableLV;

    /**
     * Entries for the current device, indexed by row position in the adapter, delete and toggle
     * code, so list index and row position must stay in step.
     */
    private List<GetSilenceTime.DataBean> silenceTimeLists;
    /**
     * Null until the first successful load, and a new instance is bound on every load.
     */
    private SilenceTimeAdapter silenceTimeAdapter = null;

    /**
     * The list starts empty so the six-entry check on adding works before the first load returns.
     */
    public DisableActivity(){
        silenceTimeLists = new ArrayList<>();
    }

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_disable);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.add_disable_timeRL:
                // Adding is allowed only when the current device's is_admin flag is the string
                // "1"; anyone else gets a toast and nothing opens.
                if(!LoongApplication.nowDevice.getIs_admin().equals("1")){
                    showToast("只有管理员可进行此操作");
                    return;
                }
                if(silenceTimeLists != null){
                    // At most six entries: with six already loaded the add screen is not opened.
                    if(silenceTimeLists.size() >= 6){
                        showToast("您做多可设置6个上课禁用！");
                        return;
                    }
                }
                Intent intent = new Intent();
                // No entry is passed here, only the tag that puts the shared screen in add mode.
                intent.putExtra("tag", "添加");
                startToActivity(AddDisableActivity.class, intent);
                break;
        }
    }

    @Override
    public void initWidget() {
        //禁用 列表项点击事件,编辑
        disableLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Editing follows the same admin rule as adding.
                if(LoongApplication.nowDevice.getIs_admin().equals("1")){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The entry goes to the editor under "SilenceTimeList".
                    bundle.putSerializable("SilenceTimeList", silenceTimeLists.get(position));
                    intent.putExtra("tag", "编辑");
                    intent.putExtras(bundle);
                    startToActivity(AddDisableActivity.class, intent);
                }else{
                    showToast("只有管理员可进行此操作");
                }
            }
        });

        //禁用 列表项长按事件,删除
        disableLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deletion asks for confirmation first, and position is final so the dialog's
                // button can pass it on.
                AlertDialog.Builder builder = new AlertDialog.Builder(DisableActivity.this);
                builder.setTitle("删除禁用");
                builder.setMessage("是否删除此条上课禁用设置？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delSilenceTime(position);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so it does not also fire the item click
                // that opens the editor.
                return true;
            }
        });
    }

    //删除上课禁用
    private void delSilenceTime(final int i) {
        // The server is given the device id and the entry's own id; the list index i is kept only
        // to remove the matching row once the server agrees.
        String tokenId = PreferenceHelper.getTokenId(this);
        String devId = LoongApplication.nowDevice.getId();
        String silenceId = silenceTimeLists.get(i).getId();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                OnOkDelSilenceTime(t, i);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On a network failure the list is left unchanged.
                showToast("网络异常,请检查网络状况");
            }
        };
        HttpHandle.delSilenceTime(tokenId, devId, silenceId, hcb);
    }

    private void OnOkDelSilenceTime(String t, int i) {
        try {
            JSONObject jo = new JSONObject(t);
            // On any status other than "1" the row at i is removed locally and the adapter
            // redraws, without a fresh load from the server.
            if(jo.getString("status").equals("1")){
                showToast(jo.getString("msg"));
            }else{
                if(silenceTimeLists != null){
                    silenceTimeLists.remove(i);
                    silenceTimeAdapter.notifyDataSetChanged();
                }
                showToast("删除成功");
            }
        } catch (JSONException e) {
            // A reply that is not JSON or lacks status is only logged, with no toast and no change
            // to the list.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume is what brings back entries added or edited in
        // AddDisableActivity.
        getSilenceTime();
    }

    //获取禁用
    private void getSilenceTime() {
        String tokenId = PreferenceHelper.getTokenId(this);
        String devId = LoongApplication.nowDevice.getId();
        // The loading dialog is dismissed in both callbacks, so it closes whether or not the
        // request succeeds.
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                loadingDialog.dismiss();
                OnOkGetSilenceTime(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        HttpHandle.getSilenceTime(tokenId, devId, hcb);
    }

    private void OnOkGetSilenceTime(String t) {
        // This reply is parsed with Gson into GetSilenceTime, while the delete and toggle replies
        // are read with JSONObject.
        GetSilenceTime jsonObj = gson.fromJson(t, GetSilenceTime.class);
        if(jsonObj.getStatus().equals("1")){
            showToast(jsonObj.getMsg());
        }else{
            silenceTimeLists.clear();
            // The old list is cleared first, and then the field is pointed at the response's list;
            // a reply without one keeps the cleared list. The adapter reads the field on every
            // call, and a fresh adapter is bound to it.
            silenceTimeLists = jsonObj.getData() != null ? jsonObj.getData() : silenceTimeLists;
            if(silenceTimeLists != null){
                silenceTimeAdapter = new SilenceTimeAdapter();
                disableLV.setAdapter(silenceTimeAdapter);
            }
        }
    }

    /**
     * Rows are drawn straight from silenceTimeLists, so a change to the list shows only after
     * notifyDataSetChanged or a new adapter.
     */
    private class SilenceTimeAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return silenceTimeLists.size();
        }

        @Override
        public Object getItem(int i) {
            return silenceTimeLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on each call, and the view passed in is not reused.
            View convertView = LayoutInflater.from(DisableActivity.this).inflate(R.layout.item_disable, null);
            final TextView timeQuantumTV = (TextView)convertView.findViewById(R.id.time_quantum_TV);
            final TextView labelTV = (TextView)convertView.findViewById(R.id.label_TV);
            final TextView weekTV = (TextView)convertView.findViewById(R.id.week_TV);
            final CheckBox areaStatusCB = (CheckBox)convertView.findViewById(R.id.area_status_CB);
            final ImageView iconIV = (ImageView)convertView.findViewById(R.id.icon_IV);

            // Status "1" means the entry is on: the box is checked and the on icon shown; any
            // other value shows it off.
            String status = silenceTimeLists.get(i).getStatus();
            if(status.equals("1")){
                areaStatusCB.setChecked(true);
                iconIV.setBackgroundResource(R.drawable.disable_state_on);
            }else{
                areaStatusCB.setChecked(false);
                iconIV.setBackgroundResource(R.drawable.disable_state_off);
            }
            String label = silenceTimeLists.get(i).getLabel().toString();
            labelTV.setText(label);
            String endTime = silenceTimeLists.get(i).getSilence_end().toString();
            String startTime = silenceTimeLists.get(i).getSilence_start().toString();
            // For example, a start of 08:00 and an end of 11:30 display as 08:00-11:30.
            String timeQuantum = startTime + "-" + endTime;
            timeQuantumTV.setText(timeQuantum);
            String week = silenceTimeLists.get(i).getWeek();
            // week 为 7 个以逗号分隔的 0/1 标志,依次对应周一至周日
            if(week == null || week.equals("")){
            }else{
                // Each of the seven flags equal to "1" appends its day name and the 丶 separator,
                // so "1,1,0,0,1,0,0" builds 周一丶周二丶周五丶.
                String[] weeks = week.split(",");
                String lastStr = "";
                String week1 = weeks[0];
                String week2 = weeks[1];
                String week3 = weeks[2];
                String week4 = weeks[3];
                String week5 = weeks[4];
                String week6 = weeks[5];
                String week7 = weeks[6];
                if(week1.equals("1")){
                    lastStr += "周一丶";
                }
                if(week2.equals("1")){
                    lastStr += "周二丶";
                }
                if(week3.equals("1")){
                    lastStr += "周三丶";
                }
                if(week4.equals("1")){
                    lastStr += "周四丶";
                }
                if(week5.equals("1")){
                    lastStr += "周五丶";
                }
                if(week6.equals("1")){
                    lastStr += "周六丶";
                }
                if(week7.equals("1")){
                    lastStr += "周日丶";
                }
                // The trailing separator is cut at its last occurrence, giving 周一丶周二丶周五; with no
                // flag set the string stays empty and the days text is set to it.
                if(lastStr.indexOf("丶") != -1){
                    lastStr = lastStr.substring(0,lastStr.lastIndexOf("丶"));
                }
                weekTV.setText(lastStr);
            }


            //控件开启,关闭,逻辑上的点击监听
            areaStatusCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already flipped when this runs, so a non-admin click is
                    // undone by flipping it back, and the icon was never changed.
                    if(!LoongApplication.nowDevice.getIs_admin().equals("1")){
                        showToast("只有管理员可进行此操作");
                        areaStatusCB.setChecked(areaStatusCB.isChecked() ? false : true);
                    }else{
                        // The new checked state picks the status sent: checked sends "1",
                        // unchecked "0".
                        if(areaStatusCB.isChecked()){
                            editSilenceTime(i, "1",areaStatusCB,iconIV);
                        }else{
                            editSilenceTime(i, "0",areaStatusCB,iconIV);
                        }
                    }
                }
            });
            return convertView;
        }

        //修改状态 开启<->关闭
        private void editSilenceTime(final int position, final String status, final CheckBox areaStatusCB, final ImageView iconIV) {
            // The click has already toggled the checkbox, so its negation is the state before the
            // click. It is kept so a refusal from the server or a failed request can put the box back.
            final boolean wasChecked = !areaStatusCB.isChecked();
            // The entry is sent back with its start, end, week, label and id as they stand in the
            // list, changing only status.
            String tokenId = PreferenceHelper.getTokenId(DisableActivity.this);
            String devId = LoongApplication.nowDevice.getId();
            String silenceStart = silenceTimeLists.get(position).getSilence_start();
            String silenceEnd = silenceTimeLists.get(position).getSilence_end();
            String week = silenceTimeLists.get(position).getWeek();
            String label = silenceTimeLists.get(position).getLabel();
            String id = silenceTimeLists.get(position).getId();
            HttpCallBack httpCallBack = new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    // The icon is left alone until the server agrees, so on failure only the
                    // checkbox needs restoring.
                    OnOkEditSilenceTime(t, status, iconIV, areaStatusCB, wasChecked, position);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    showToast("网络异常,请检查网络状况");
                    areaStatusCB.setChecked(wasChecked);
                }
            };
            HttpHandle.editSilenceTime(tokenId, devId, silenceStart, silenceEnd, week, label, status, id, httpCallBack);
        }
        private void OnOkEditSilenceTime(String t, String status, ImageView iconIV, CheckBox areaStatusCB, boolean wasChecked, int position) {
            try {
                JSONObject jo = new JSONObject(t);
                // A status of "1" is the server refusing the change: its message is shown and the
                // checkbox reverts. Any other status counts as success, and only then do the
                // icon and the entry change.
                if(jo.getString("status").equals("1")){
                    showToast(jo.getString("msg"));
                    areaStatusCB.setChecked(wasChecked);
                }else{
                    showToast("状态改变成功");
                    // The list entry is updated as well, so a later redraw of this row keeps the
                    // new state.
                    silenceTimeLists.get(position).setStatus(status);
                    if(status.equals("1")){
                        iconIV.setBackgroundResource(R.drawable.disable_state_on);
                    }else{
                        iconIV.setBackgroundResource(R.drawable.disable_state_off);
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, leaving the checkbox in its clicked state and
                // the icon as before.
                e.printStackTrace();
            }
        }
    }
}
