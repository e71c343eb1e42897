/*
 * Shows the current device's smart reminders in a list and lets the user add, edit, switch on or
 * off and delete them through server calls. Each onResume fetches the list, and OnOkGetRemindTime
 * replaces remindList. The inner RemindAdapter reads that field for every row, so the adapter, the
 * click handlers and the delete path all share it. Adding and editing open AddRemindActivity, and
 * the fetch on return refreshes the rows. Toggling a checkbox or confirming a delete sends one
 * request. In each reply a status of "1" marks a refusal, and the reply decides whether local
 * state changes.
 */
package com.zalrivan.watches.a8955.activity.remind;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.remind.GetRemindTime;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 智能提醒
 */
public class RemindActivity extends BaseActivity {
    @BindView(id = R.id.back, click = true)
    private RelativeLayout back;
    @BindView(id = R.id.add_smart_timeRL, click = true)
    private RelativeLayout add_smart_timeRL;
    @BindView(id = R.id.remind_alert_LV)
    private ListView remindAlertLV;
    /**
     * Stays null until a fetch returns at least one reminder; an empty reply only notifies it when
     * it already exists.
     */
    private RemindAdapter remindAdapter;
    /**
     * Starts as an empty list so the limit check in widgetClick works before the first fetch
     * returns. OnOkGetRemindTime swaps in a new list object, and the adapter reads the field each
     * time, so it always follows the current list.
     */
    private List<GetRemindTime.DataBean> remindList = new ArrayList<>();

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_remind);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here reloads the list each time the user comes back from AddRemindActivity, so
        // added or edited reminders appear without extra code.
        GetRemindTime();
    }

    private void GetRemindTime() {
        // Both callbacks dismiss the dialog, so it closes whether the request succeeds or fails.
        loadingDialog.show();
        String tokenid = PreferenceHelper.getTokenId(this);
        String device_id = LoongApplication.nowDevice.getId();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                OnOkGetRemindTime(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
			}

		};
        HttpHandle.getRemindTime(tokenid, device_id, hcb);
    }

    private void OnOkGetRemindTime(String json) {
        GetRemindTime jsonObj = gson.fromJson(json, GetRemindTime.class);
        // A status of "1" marks a refused request and only its message is shown; any other value
        // is taken as success and its data list is used.
        if (jsonObj.getStatus().equals("1")) {
            showToast(jsonObj.getMsg());
        } else {
            remindList.clear();
            remindList = jsonObj.getData();
            if (remindList.size() == 0) {
                showToast("亲,没有更多了哦!");
                if (remindAdapter != null) {
                    // The rows of the earlier list go too.
                    remindAdapter.notifyDataSetChanged();
                }
            } else {
                // A fresh adapter is set for every non-empty reply; it takes its rows from the
                // remindList field, so no data is handed to it.
                remindAdapter = new RemindAdapter();
                remindAlertLV.setAdapter(remindAdapter);
            }
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // A long click asks for confirmation first; only the positive button calls delRemindTime,
        // with the position captured when the dialog opened.
        remindAlertLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RemindActivity.this);
                builder.setTitle("删除提醒");
                builder.setMessage("确定删除此条智能提醒么？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                //设置正面按钮
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delRemindTime(position);
                    }
                });
                //顯示對話框
                builder.create().show();
                // Returning true consumes the long click, so the item click that opens the edit
                // screen does not also fire.
                return true;
            }
        });
        remindAlertLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtra("tag", "编辑");
                // The whole reminder bean goes to the edit screen as a Serializable extra under
                // "Remind", and the tag "编辑" tells AddRemindActivity to edit rather than add.
                bundle.putSerializable("Remind", remindList.get(position));
                intent.putExtras(bundle);
                startToActivity(AddRemindActivity.class, intent);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_smart_timeRL:
                // With six or more reminders loaded, the add screen is not opened.
                if (remindList != null && remindList.size() >= 6) {
                    showToast("您做多可设置6个智能提醒！");
                } else {
                    intent.setClass(this, AddRemindActivity.class);
                    intent.putExtra("tag", "添加");
                    startActivity(intent);
				}
				break;
		}
	}

    private class RemindAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return remindList.size();
        }

        @Override
        public Object getItem(int position) {
            return remindList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when a reminder is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row
            // starts from the layout defaults and carries only the listener set below.
            View view = View.inflate(RemindActivity.this, R.layout.item_remind, null);
            TextView timeQuantumTV = (TextView) view.findViewById(R.id.time_quantum_TV);
            final CheckBox remindStatusCB = (CheckBox) view.findViewById(R.id.remind_status_CB);
            final ImageView iconIV = (ImageView) view.findViewById(R.id.icon_IV);
            TextView labelTV = (TextView) view.findViewById(R.id.label_TV);
            TextView weekTV = (TextView) view.findViewById(R.id.week_TV);
            final GetRemindTime.DataBean remindBean = remindList.get(position);
            // Status "1" means the reminder is on; any other value, null included, shows it off.
            if ("1".equals(remindBean.getStatus())) {
                remindStatusCB.setChecked(true);
                iconIV.setBackgroundResource(R.drawable.disable_state_on);
            } else {
                iconIV.setBackgroundResource(R.drawable.disable_state_off);
                remindStatusCB.setChecked(false);
            }
            timeQuantumTV.setText(remindBean.getRemind_time());
            labelTV.setText(remindBean.getContent());
            String week = remindBean.getWeek();
            // The week field holds comma-separated flags, Monday first, and each "1" adds that
            // day's name. A null or empty field leaves the week text as the layout set it.
            if (week != null && !week.equals("")) {
                String[] weeks = week.split(",");
                String weekStr = "";
                // Reading up to weeks[6] needs at least seven values in the field.
                String week1 = weeks[0];
                String week2 = weeks[1];
                String week3 = weeks[2];
                String week4 = weeks[3];
                String week5 = weeks[4];
                String week6 = weeks[5];
                String week7 = weeks[6];
                if (week1.equals("1")) {
                    weekStr += "周一丶";
                }
                if (week2.equals("1")) {
                    weekStr += "周二丶";
                }
                if (week3.equals("1")) {
                    weekStr += "周三丶";
                }
                if (week4.equals("1")) {
                    weekStr += "周四丶";
                }
                if (week5.equals("1")) {
                    weekStr += "周五丶";
                }
                if (week6.equals("1")) {
                    weekStr += "周六丶";
                }
                if (week7.equals("1")) {
                    weekStr += "周日丶";
                }
                // Drop the trailing separator. For example "1,0,1,0,0,0,0" builds "周一丶周三丶" and
                // shows "周一丶周三". If no day is set, the string stays empty.
                if (weekStr.indexOf("丶") != -1) {
                    weekStr = weekStr.substring(0, weekStr.lastIndexOf("丶"));
                }
                weekTV.setText(weekStr);
            }
            // The listener is attached after the initial setChecked above, so drawing a row sends
            // no request.
            remindStatusCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The box was put back to the stored state after a refused or failed change.
                    if (isChecked == "1".equals(remindBean.getStatus())) {
                        return;
                    }
                    // Only an admin of the current device may switch reminders. For anyone else
                    // the box is flipped back, which fires this listener again. That second call
                    // stops at the guard because the box now matches the stored status.
                    if (!LoongApplication.nowDevice.getIs_admin().equals("1")) {
                        showToast("只有管理员可进行此操作");
                        buttonView.setChecked(!isChecked);
                    } else {
                        if (isChecked) {
                            // The stored status is not touched here; OnOkEditRemindTime writes it
                            // only after the server accepts the change.
                            editSmartTime(position, "1", buttonView, iconIV);
                        } else {
                            editSmartTime(position, "0", buttonView, iconIV);
                        }
                    }
                }
            });
		return view;
	}

        /**
         * Sends the reminder's week, content, id and time together with the new status, so the
         * edit request carries the whole reminder.
         */
        private void editSmartTime(int position, final String status, final CompoundButton smartStatusCB, final ImageView iconIV) {
            // This runs inside the change listener, after the checkbox has already toggled, so
            // negating it gives the state before the click. That state is used to restore the box
            // if the server rejects the change or the request fails.
            final boolean wasChecked = !smartStatusCB.isChecked();
            String tokenid = PreferenceHelper.getTokenId(RemindActivity.this);
            String device_id = LoongApplication.nowDevice.getId();
            // The bean is captured now, so the reply updates this same object even if remindList
            // is replaced before the reply arrives.
            final GetRemindTime.DataBean smartAlert = remindList.get(position);
            String week = smartAlert.getWeek();
            String content = smartAlert.getContent();
            String remindId = smartAlert.getId();
            String remindTime = smartAlert.getRemind_time();

            HttpCallBack httpCallBack = new HttpCallBack() {
                @Override
                public void onSuccess(String json) {
                    OnOkEditRemindTime(json, status, iconIV, smartStatusCB, wasChecked, smartAlert);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    showToast("网络异常,请检查网络状况");
                    // Restoring the box fires the listener again, but the stored status is
                    // unchanged, so the guard returns at once.
                    smartStatusCB.setChecked(wasChecked);
				}
			};
            HttpHandle.editRemindTime(tokenid, device_id, week, content, remindId, remindTime, status, httpCallBack);
        }

        private void OnOkEditRemindTime(String json, String status, ImageView iconIV, CompoundButton smartStatusCB, boolean wasChecked, GetRemindTime.DataBean smartAlert) {
            try {
                JSONObject jo = new JSONObject(json);
                // A refusal shows its message and puts the box back to the state it had before the
                // click; the icon was never changed, so it needs no reset.
                if (jo.getString("status").equals("1")) {
                    showToast(jo.getString("msg"));
                    smartStatusCB.setChecked(wasChecked);
                } else {
                    // The checkbox already shows the new state, so the stored status and the icon
                    // follow it.
                    showToast("状态改变成功");
                    smartAlert.setStatus(status);
                    if (status.equals("1")) {
                        iconIV.setBackgroundResource(R.drawable.disable_state_on);
                    } else {
                        iconIV.setBackgroundResource(R.drawable.disable_state_off);
                    }
                }
            } catch (JSONException e) {
                // A reply that cannot be parsed is only logged; nothing is reverted or saved.
                e.printStackTrace();
            }
        }
    }

    private void delRemindTime(final int position) {
        String tokenid = PreferenceHelper.getTokenId(this);
        String device_id = LoongApplication.nowDevice.getId();
        // The id is read by the position from the long click, and that same position is later used
        // to remove the row.
        String remind_id = remindList.get(position).getId();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                OnOkDelRemindTime(json, position);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed request only shows a toast; the list and rows stay as they were.
                showToast("网络异常,请检查网络状况");
			}
		};
        HttpHandle.delRemindTime(tokenid, device_id, remind_id, httpCallBack);
    }

    private void OnOkDelRemindTime(String json, final int position) {
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.getString("status").equals("1")) {
                showToast(jo.getString("msg"));
            } else {
                if (remindList != null) {
                    // The row is dropped from the local list without a new fetch. An adapter
                    // exists at this point, because a row can only be long-clicked after a
                    // non-empty fetch has set one.
                    remindList.remove(position);
                    remindAdapter.notifyDataSetChanged();
				}
				showToast("删除成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
