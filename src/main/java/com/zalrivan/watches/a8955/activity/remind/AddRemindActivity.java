/*
 * Adds or edits a watch reminder through a screen with hour and minute wheels, a label field and
 * seven weekday checkboxes. initWidget sets up the wheels and then reads the "tag" extra: in edit
 * mode it fills every field from a serialized reminder bean. Checkbox clicks keep the flags t1 to
 * t7 and each box's text color in step with its checked state. The OK button checks the input,
 * builds an "HH:MM" time and a seven-slot week string, and sends an add or edit request through
 * HttpHandle with the stored token and the current device id. OnOkAddRemindTime then reads the
 * server reply.
 */
package com.zalrivan.watches.a8955.activity.remind;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.remind.GetRemindTime;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8.NumericWheelAdapter;
import com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8.ScreenInfo;
import com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8.WheelView;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * @description 添加，编辑智能提醒界面
 */
public class AddRemindActivity extends BaseActivity {

    @BindView(id = R.id.title_name)
    private TextView titleNameTV; // 当前activity标题
    @BindView(id = R.id.smart_alert_hour_WV)
    private WheelView smartAlertHourWV; // 小时选轮
    @BindView(id = R.id.smart_alert_min_WV)
    private WheelView smartAlertMinWV; // 分钟选轮
    @BindView(id = R.id.label_ET)
    private EditText labelET; // 标签
    @BindView(click = true, id = R.id.add_smart_alert_ok_BT)
    private Button add_smart_alert_okBT; // 确定按钮
    @BindView(click = true, id = R.id.back)
    private RelativeLayout back; // 返回
    @BindView(click = true, id = R.id.week1_CB)
    private CheckBox week1CB; // 周一
    @BindView(click = true, id = R.id.week2_CB)
    private CheckBox week2CB; // 周二
    @BindView(click = true, id = R.id.week3_CB)
    private CheckBox week3CB; // 周三
    @BindView(click = true, id = R.id.week4_CB)
    private CheckBox week4CB; // 周四
    @BindView(click = true, id = R.id.week5_CB)
    private CheckBox week5CB; // 周五
    @BindView(click = true, id = R.id.week6_CB)
    private CheckBox week6CB; // 周六
    @BindView(click = true, id = R.id.week7_CB)
    private CheckBox week7CB; // 周日

    /**
     * 传入的参数
     */
    private String tag; // 启动模式标志
    /**
     * Rebuilt on each submission as seven comma-separated "0"/"1" slots, Monday first, e.g.
     * "1,0,0,0,0,0,1" for Monday and Sunday.
     */
    private String week = ""; // 最后选定的星期字串
    /**
     * 临时变量，各星期是否选中的状态
     */
    private String t1 = "0"; // 默认不选中
    /**
     * Like t1, each of t2 to t7 holds "1" when its weekday is selected and "0" otherwise, running
     * Tuesday to Sunday; addRemindTime reads only these flags, not the checkboxes.
     */
    private String t2 = "0"; // 默认不选中
    private String t3 = "0"; // 默认不选中
    private String t4 = "0"; // 默认不选中
    private String t5 = "0"; // 默认不选中
    private String t6 = "0"; // 默认不选中
    private String t7 = "0"; // 默认不选中
    /**
     * Set only in edit mode from the bean and sent back unchanged to editRemindTime; the add
     * request does not use it.
     */
    private String status; // 提醒状态
    /**
     * Stays empty in add mode; in edit mode it tells the server which reminder to change.
     */
    private String remindId = ""; // 提醒id

    @Override
    public void setRootView() {
        super.setRootView();
        // The layout must be set here so the @BindView fields can be bound to its views.
        setContentView(R.layout.activity_add_remind);
    }

    @Override
    public void initWidget() {
        // Must run before the edit-mode prefill, because initWV sets the adapters and resets both
        // wheels to 0; if called afterwards it would overwrite the loaded time.
        initWV(); // 设置定时闹钟轮选
        Intent intent = getIntent();
        // Without a "tag" extra no title is set and all fields keep their defaults.
        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");

            // The same two literals, "添加" and "编辑", choose the request type in addRemindTime; any
            // other value leaves the screen in its defaults.
            if (tag.equals("添加")) { // 添加启动模式
                titleNameTV.setText("添加智能提醒");
            }

            if (tag.equals("编辑")) { // 编辑启动模式
                titleNameTV.setText("编辑智能提醒");
                // 接收数据源，即要编辑的智能提醒
                GetRemindTime.DataBean smartAlert = (GetRemindTime.DataBean) intent.getSerializableExtra("Remind");
                remindId = smartAlert.getId(); // 提醒id
                status = smartAlert.getStatus(); // 提醒状态

                String content = smartAlert.getContent(); // 智能提醒内容
                labelET.setText(content); // 设置实时智能提醒内容
                // 调整时间
                String[] remindTimes = smartAlert.getRemind_time().split(":");
                String hTime = remindTimes[0];
                String mTime = remindTimes[1];
                int hTimeInt = Integer.valueOf(hTime);
                int mTimeInt = Integer.valueOf(mTime);
                smartAlertHourWV.setCurrentItem(hTimeInt);
                smartAlertMinWV.setCurrentItem(mTimeInt);

                // 调整智能提醒星期
                String[] weeks = smartAlert.getWeek().split(","); // 以逗号分开各个星期，每个星期都有可能是1也有可能是0,0代表不选中，1代表选中
                // Each slot sets the checkbox, its flag and its text color together, so later
                // clicks in widgetClick start from a matching state.
                if (weeks[0].equals("1")) {
                    week1CB.setChecked(true); // 选中
                    t1 = "1";
                    week1CB.setTextColor(Color.WHITE); // 字变白色
                } else {
                    t1 = "0";
                    week1CB.setChecked(false); // 未选中
                    week1CB.setTextColor(Color.BLACK); // 字变黑色
                }
                if (weeks[1].equals("1")) {
                    t2 = "1";
                    week2CB.setTextColor(Color.WHITE); // 字变白色
                    week2CB.setChecked(true);
                } else {
                    t2 = "0";
                    week2CB.setTextColor(Color.BLACK); // 字变黑色
                    week2CB.setChecked(false);
                }
                if (weeks[2].equals("1")) {
                    t3 = "1";
                    week3CB.setTextColor(Color.WHITE); // 字变白色
                    week3CB.setChecked(true);
                } else {
                    t3 = "0";
                    week3CB.setChecked(false);
                    week3CB.setTextColor(Color.BLACK); // 字变黑色
                }
                if (weeks[3].equals("1")) {
                    t4 = "1";
                    week4CB.setChecked(true);
                    week4CB.setTextColor(Color.WHITE); // 字变白色
                } else {
                    t4 = "0";
                    week4CB.setChecked(false);
                    week4CB.setTextColor(Color.BLACK); // 字变黑色
                }
                if (weeks[4].equals("1")) {
                    t5 = "1";
                    week5CB.setChecked(true);
                    week5CB.setTextColor(Color.WHITE); // 字变白色
                } else {
                    t5 = "0";
                    week5CB.setChecked(false);
                    week5CB.setTextColor(Color.BLACK); // 字变黑色
                }
                if (weeks[5].equals("1")) {
                    t6 = "1";
                    week6CB.setChecked(true);
                    week6CB.setTextColor(Color.WHITE); // 字变白色
                } else {
                    t6 = "0";
                    week6CB.setChecked(false);
                    week6CB.setTextColor(Color.BLACK); // 字变黑色
                }
                if (weeks[6].equals("1")) {
                    t7 = "1";
                    week7CB.setTextColor(Color.WHITE); // 字变白色
                    week7CB.setChecked(true);
                } else {
                    week7CB.setChecked(false);
                    t7 = "0";
                    week7CB.setTextColor(Color.BLACK); // 字变黑色
                }
            }
        }
    }

    /**
     * @methodsName  	initWV
     * @description 	初始化设置定时闹钟轮选
     * @return          void
     */
    private void initWV() {
        // 设置可以显示selector
        new WheelView(this).displayBox = true;
        // 获取屏幕尺寸
        ScreenInfo screenInfo = new ScreenInfo(this);
        // The screen height is used only to scale the wheel text size below.
        int screenheight = screenInfo.getHeight();

        // 设置小时adapter
        smartAlertHourWV.setAdapter(new NumericWheelAdapter(0, 23));
        // 设置分钟adapter
        smartAlertMinWV.setAdapter(new NumericWheelAdapter(0, 59));

        // 设置小时显示字符
        smartAlertHourWV.setLabel("时");
        // 设置分钟显示字符
        smartAlertMinWV.setLabel("分");

        // 设置循环滚动
        smartAlertHourWV.setCyclic(true);
        // Cyclic scrolling lets the hour wheel wrap from 23 back to 0 and the minute wheel from 59
        // back to 0.
        smartAlertMinWV.setCyclic(true);

        // 设置字体大小
        int textSize = (screenheight / 100) * 3;
        // Integer division runs before the multiply: a height of 1920 gives 19 * 3 = 57, and 1280
        // gives 12 * 3 = 36.
        smartAlertHourWV.TEXT_SIZE = textSize;
        smartAlertMinWV.TEXT_SIZE = textSize;

        // 设置当前时间
        smartAlertHourWV.setCurrentItem(0);
        // Both wheels start at 00:00; edit mode moves them afterwards.
        smartAlertMinWV.setCurrentItem(0);
    }

    @Override
    public void widgetClick(View v) {
        // For each weekday box, the handler reads the box's current checked state and mirrors it
        // into the matching flag and text color: white when selected, black otherwise.
        switch (v.getId()) {
            case R.id.back: // 返回
                // Leaves without sending anything.
                finish();
                break;
            case R.id.week1_CB: // 周一
                if (week1CB.isChecked()) { // 如果选中
                    t1 = "1";
                    week1CB.setTextColor(Color.WHITE); // 字变白色
                } else { // 如果不选中
                    t1 = "0";
                    week1CB.setTextColor(Color.BLACK); // 字变黑色
                }
                break;
            case R.id.week2_CB: // 周二
                if (week2CB.isChecked()) {
                    t2 = "1";
                    week2CB.setTextColor(Color.WHITE); // 字变白色
                } else {
                    t2 = "0";
                    week2CB.setTextColor(Color.BLACK); // 字变黑色
                }
                break;
            case R.id.week3_CB: // 周三
                if (week3CB.isChecked()) {
                    t3 = "1";
                    week3CB.setTextColor(Color.WHITE); // 字变白色
                } else {
                    t3 = "0";
                    week3CB.setTextColor(Color.BLACK); // 字变黑色
                }
                break;
            case R.id.week4_CB: // 周四
                if (week4CB.isChecked()) {
                    t4 = "1";
                    week4CB.setTextColor(Color.WHITE); // 字变白色
                } else {
                    t4 = "0";
                    week4CB.setTextColor(Color.BLACK); // 字变黑色
                }
                break;
            case R.id.week5_CB: // 周五
                if (week5CB.isChecked()) {
                    t5 = "1";
                    week5CB.setTextColor(Color.WHITE); // 字变白色
                } else {
                    t5 = "0";
                    week5CB.setTextColor(Color.BLACK); // 字变黑色
                }
                break;
            case R.id.week6_CB: // 周六
                if (week6CB.isChecked()) {
                    t6 = "1";
                    week6CB.setTextColor(Color.WHITE); // 字变白色
                } else {
                    t6 = "0";
                    week6CB.setTextColor(Color.BLACK); // 字变黑色
                }
                break;
            case R.id.week7_CB: // 周日
                if (week7CB.isChecked()) {
                    t7 = "1";
                    week7CB.setTextColor(Color.WHITE); // 字变白色
                } else {
                    t7 = "0";
                    week7CB.setTextColor(Color.BLACK); // 字变黑色
                }
                break;
            case R.id.add_smart_alert_ok_BT: // 添加闹钟确定按钮
                // All validation and the network call happen inside addRemindTime.
                addRemindTime();
                break;
            default:
                break;
        }
    }

    /**
     * @methodsName  	addRemindTime
     * @description 	添加智能提醒
     * @return          void
     */
    private void addRemindTime() {
        // Because both adapters start at 0, the wheel index is the hour or minute value itself.
        int hTime = smartAlertHourWV.getCurrentItem(); // 小时
        int mTime = smartAlertMinWV.getCurrentItem(); // 分钟
        String content = labelET.getText().toString(); // 智能内容

        // Only an exactly empty label is rejected; a label of spaces passes. The error is shown on
        // the field and no request is sent.
        if (content.equals("")) { // 如果智能提醒内容为空
            labelET.setError(LoongSystemTools.getSpannableErrorString("请编写提醒内容")); // 设置提示内容
        } else { // 智能提醒内容不为空

            String hTimeStr = String.valueOf(hTime);
            String mTimeStr = String.valueOf(mTime);

            // 判断小时是不是小于10
            if (hTime < 10) {
                // Zero-padding keeps the "HH:MM" form: hour 9 and minute 5 become "09:05".
                hTimeStr = "0" + hTimeStr;
            }
            // 判断分钟是不是小于10
            if (mTime < 10) {
                mTimeStr = "0" + mTimeStr;
            }
            // 拼凑成时间
            String remindTime = hTimeStr + ":" + mTimeStr;

            // 如果一个星期中，都不选中
            if (t1.equals("0") && t2.equals("0") && t3.equals("0") && t4.equals("0") && t5.equals("0") && t6.equals("0") && t7.equals("0")) {
                // No day selected: only a toast is shown and nothing is sent.
                showToast("请选择星期");
            } else { // 任意一个星期点中
                // Reset first so a second press, e.g. after a failed request, does not append to
                // the previous string.
                week = "";
                // 周一有被选中
                if (!t1.equals("0")) {
                    // Flags only ever hold "0" or "1", so each step appends "1," or "0,".
                    week = week + t1 + ",";
                } else {
                    week = week + "0,";
                }
                // 周二有被选中
                if (!t2.equals("0")) {
                    week = week + t2 + ",";
                } else {
                    week = week + "0,";
                }
                // 周三有被选中
                if (!t3.equals("0")) {
                    week = week + t3 + ",";
                } else {
                    week = week + "0,";
                }
                // 周四有被选中
                if (!t4.equals("0")) {
                    week = week + t4 + ",";
                } else {
                    week = week + "0,";
                }
                // 周五有被选中
                if (!t5.equals("0")) {
                    week = week + t5 + ",";
                } else {
                    week = week + "0,";
                }
                // 周六有被选中
                if (!t6.equals("0")) {
                    week = week + t6 + ",";
                } else {
                    week = week + "0,";
                }
                // 周日有被选中
                if (!t7.equals("0")) {
                    week = week + t7 + ",";
                } else {
                    week = week + "0,";
                }
                // Drops the trailing comma: "1,0,0,0,0,0,1," becomes "1,0,0,0,0,0,1".
                week = week.substring(0, week.length() - 1);
                // 调用网络接口，添加智能手表闹钟
                String tokenid = PreferenceHelper.getTokenId(this);
                // The request targets the device held in LoongApplication.nowDevice.
                String device_id = LoongApplication.nowDevice.getId();
                // Shown before the request; every success and failure callback below dismisses it.
                loadingDialog.show();

                // The add request carries no remindId or status; the server receives only the
                // week, time and content.
                if (tag.equals("添加")) { // 如果添加智能提醒
                    HttpCallBack hc = new HttpCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            loadingDialog.dismiss();
                            // Add and edit replies are handled by the same method.
                            OnOkAddRemindTime(json);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            loadingDialog.dismiss();
                            // On a network failure the activity stays open, so the user can press
                            // OK again.
                            showToast("网络异常,请检查网络状况");
                        }
                    };
                    HttpHandle.addRemindTime(tokenid, device_id, week, remindTime, content, hc);

                }

                // The edit request sends the remindId and the status read from the bean,
                // unchanged.
                if (tag.equals("编辑")) { // 如果编辑智能提醒
                    HttpCallBack hc = new HttpCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            loadingDialog.dismiss();
                            OnOkAddRemindTime(json);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            loadingDialog.dismiss();
                            showToast("网络异常,请检查网络状况");
                        }
                    };
                    HttpHandle.editRemindTime(tokenid, device_id, week, content, remindId, remindTime, status, hc);
                }
            }
        }

    }

    /**
     * @param json
     * @methodsName  	OnOkAddRemindTime
     * @description 	智能提醒增加完毕处理
     * @return          void
     */
    private void OnOkAddRemindTime(String json) {
        try {

            // The reply is expected to be JSON with string fields "status" and "msg".
            JSONObject jo = new JSONObject(json);
            // A status of "1" is treated as a rejection and shows the server's msg with the screen
            // left open; any other status counts as success, toasts tag plus "成功", e.g. "添加成功",
            // and closes the activity.
            if (jo.getString("status").equals("1")) {
                showToast(jo.getString("msg"));
            } else {
                showToast(tag + "成功");
                // kill当前activity
                finish();
            }
        } catch (JSONException e) {
            // A reply that fails to parse is only logged; the dialog is already dismissed and the
            // activity stays open.
            e.printStackTrace();

        }

    }

}
