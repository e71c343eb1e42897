/*
 * Builds the screen for adding or editing a class-time silence period for the current device.
 * initWidget sets up four wheel pickers and reads the "tag" extra; in edit mode it fills the
 * wheels, the label and seven weekday check boxes from a serialized GetSilenceTime.DataBean and
 * keeps its status and id. Check box clicks keep the flags t1 to t7 in step with the boxes. OK
 * runs silenceTime, which checks the input, builds "HH:mm" strings and a seven-entry week string,
 * and sends them through HttpHandle. OnOkAddSilenceTime then reads the reply, shows a toast and
 * closes the screen on success.
 */
package com.zalrivan.watches.a8955.activity.disable;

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
import com.zalrivan.watches.a8955.bean.disable.GetSilenceTime;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8.NumericWheelAdapter;
import com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8.ScreenInfo;
import com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8.WheelView;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * (+)添加上课禁用Activity
 */
public class AddDisableActivity extends BaseActivity {

    /**
     * The start and end hour and minute wheels; the code treats each wheel's current item index as
     * the hour or minute value itself, both when filling and when reading them.
     */
    @BindView(id = R.id.start_hour_WV)
    private WheelView startHourWV;
    @BindView(id = R.id.start_min_WV)
    private WheelView startMinWV;
    @BindView(id = R.id.end_hour_WV)
    private WheelView endHourWV;
    @BindView(id = R.id.end_min_WV)
    private WheelView endMinWV;

    @BindView(id = R.id.label_ET)
    private EditText labelET;

    /**
     * click = true sends taps on each weekday box to widgetClick, which keeps the matching t flag
     * in step with the box.
     */
    @BindView(click = true, id = R.id.week1_CB)
    private CheckBox week1CB;
    @BindView(click = true, id = R.id.week2_CB)
    private CheckBox week2CB;
    @BindView(click = true, id = R.id.week3_CB)
    private CheckBox week3CB;
    @BindView(click = true, id = R.id.week4_CB)
    private CheckBox week4CB;
    @BindView(click = true, id = R.id.week5_CB)
    private CheckBox week5CB;
    @BindView(click = true, id = R.id.week6_CB)
    private CheckBox week6CB;
    @BindView(click = true, id = R.id.week7_CB)
    private CheckBox week7CB;

    @BindView(click = true, id = R.id.addtime_ok_BT)
    private Button addtime_ok_BT;
    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;
    @BindView(id = R.id.title_name)
    private TextView titleNameTV;

    /**
     * Holds "添加" for add or "编辑" for edit; it picks the title and which request silenceTime sends.
     * It is only set when the intent carries a "tag" extra, and later code calls tag.equals, so
     * the screen needs that extra.
     */
    private String tag;

    /**
     * status and silenceId are only filled in edit mode, from the passed bean, and are only sent
     * by editSilenceTime.
     */
    private String status;
    private String silenceId;
    /**
     * One flag per weekday, "1" when selected and "0" otherwise, Monday (t1) through Sunday (t7),
     * as the widgetClick case comments show.
     */
    private String t1 = "0";
    private String t2 = "0";
    private String t3 = "0";
    private String t4 = "0";
    private String t5 = "0";
    private String t6 = "0";
    private String t7 = "0";
    /**
     * Rebuilt from t1 to t7 on every submit; the field value is not reused between submits.
     */
    private String week = "";

    /**
     * 用户页面设置布局文件
     */
    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_add_disable);
    }

    /**
     * 用户界面点击事件
     *
     * @param v
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.week1_CB: // 星期一
                // A checked box sets its flag to "1" with white text, an unchecked one "0" with
                // black; the six cases below follow the same pattern.
                if (week1CB.isChecked()) {
                    t1 = "1";
                    week1CB.setTextColor(Color.WHITE);
                } else {
                    t1 = "0";
                    week1CB.setTextColor(Color.BLACK);
                }
                break;

            case R.id.week2_CB: // 星期二
                if (week2CB.isChecked()) {
                    t2 = "1";
                    week2CB.setTextColor(Color.WHITE);
                } else {
                    t2 = "0";
                    week2CB.setTextColor(Color.BLACK);
                }
                break;

            case R.id.week3_CB: // 星期三
                if (week3CB.isChecked()) {
                    t3 = "1";
                    week3CB.setTextColor(Color.WHITE);
                } else {
                    t3 = "0";
                    week3CB.setTextColor(Color.BLACK);
                }
                break;

            case R.id.week4_CB: // 星期四
                if (week4CB.isChecked()) {
                    t4 = "1";
                    week4CB.setTextColor(Color.WHITE);
                } else {
                    t4 = "0";
                    week4CB.setTextColor(Color.BLACK);
                }
                break;

            case R.id.week5_CB: // 星期五
                if (week5CB.isChecked()) {
                    t5 = "1";
                    week5CB.setTextColor(Color.WHITE);
                } else {
                    t5 = "0";
                    week5CB.setTextColor(Color.BLACK);
                }
                break;

            case R.id.week6_CB: // 星期六
                if (week6CB.isChecked()) {
                    t6 = "1";
                    week6CB.setTextColor(Color.WHITE);
                } else {
                    t6 = "0";
                    week6CB.setTextColor(Color.BLACK);
                }
                break;

            case R.id.week7_CB: // 星期日
                if (week7CB.isChecked()) {
                    t7 = "1";
                    week7CB.setTextColor(Color.WHITE);
                } else {
                    t7 = "0";
                    week7CB.setTextColor(Color.BLACK);
                }
                break;

            case R.id.addtime_ok_BT: // OK
                // Both known tags run silenceTime, which branches on tag itself; any other tag
                // value makes OK do nothing.
                if (tag.equals("添加")) {
                    silenceTime();
                }
                if (tag.equals("编辑")) {
                    silenceTime();
                }
                break;
        }
    }

    /**
     * 用户事件操作逻辑初始化
     */
    @Override
    public void initWidget() {
        initWV();
        // Resets all wheels to 00:00; in edit mode the values read from the bean below overwrite
        // this.
        initDateTimePicker(0, 0, 0, 0);
        Intent intent = getIntent();
        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");
            if (tag.equals("添加")) {
                titleNameTV.setText("添加上课禁用");
            }
            if (tag.equals("编辑")) {
                titleNameTV.setText("编辑上课禁用");
                // Edit mode expects the bean under the "SilenceTimeList" extra.
                GetSilenceTime.DataBean dataBean = (GetSilenceTime.DataBean) intent.getSerializableExtra("SilenceTimeList");
                status = dataBean.getStatus();
                silenceId = dataBean.getId();
                labelET.setText(dataBean.getLabel());

                String start_time = dataBean.getSilence_start();
                // Times are split on ":", so "08:30" gives "08" and "30", then 8 and 30 after
                // Integer.valueOf, which accepts the leading zero; text without a colon or with
                // non-digits would throw here.
                String[] startTimes = start_time.split(":");
                String start_hour = startTimes[0];
                int startH = Integer.valueOf(start_hour);
                startHourWV.setCurrentItem(startH);
                String start_min = startTimes[1];
                int startM = Integer.valueOf(start_min);
                startMinWV.setCurrentItem(startM);

                String end_time = dataBean.getSilence_end();
                String[] endTimes = end_time.split(":");
                String end_hour = endTimes[0];
                int endH = Integer.valueOf(end_hour);
                endHourWV.setCurrentItem(endH);
                String end_min = endTimes[1];
                int endM = Integer.valueOf(end_min);
                endMinWV.setCurrentItem(endM);

                String weekStr = dataBean.getWeek();
                // The week string is split on ",", and indexes 0 to 6 are read, so it needs seven
                // entries; for example "1,1,1,1,1,0,0" checks Monday to Friday. A null or empty
                // string leaves every flag at "0".
                if (weekStr != null && !"".equals(weekStr)) {
                    String[] weeks = weekStr.split(",");
                    if (weeks[0].equals("1")) {
                        // Box state and flag are both set here because setChecked does not fire
                        // the click handler that normally updates the flag.
                        week1CB.setChecked(true);
                        t1 = "1";
                        week1CB.setTextColor(Color.WHITE);
                    } else {
                        t1 = "0";
                        week1CB.setChecked(false);
                        week1CB.setTextColor(Color.BLACK);
                    }
                    if (weeks[1].equals("1")) {
                        t2 = "1";
                        week2CB.setTextColor(Color.WHITE);
                        week2CB.setChecked(true);
                    } else {
                        t2 = "0";
                        week2CB.setTextColor(Color.BLACK);
                        week2CB.setChecked(false);
                    }
                    if (weeks[2].equals("1")) {
                        t3 = "1";
                        week3CB.setTextColor(Color.WHITE);
                        week3CB.setChecked(true);
                    } else {
                        t3 = "0";
                        week3CB.setChecked(false);
                        week3CB.setTextColor(Color.BLACK);
                    }
                    if (weeks[3].equals("1")) {
                        t4 = "1";
                        week4CB.setChecked(true);
                        week4CB.setTextColor(Color.WHITE);
                    } else {
                        t4 = "0";
                        week4CB.setChecked(false);
                        week4CB.setTextColor(Color.BLACK);
                    }
                    if (weeks[4].equals("1")) {
                        t5 = "1";
                        week5CB.setChecked(true);
                        week5CB.setTextColor(Color.WHITE);
                    } else {
                        t5 = "0";
                        week5CB.setChecked(false);
                        week5CB.setTextColor(Color.BLACK);
                    }
                    if (weeks[5].equals("1")) {
                        t6 = "1";
                        week6CB.setChecked(true);
                        week6CB.setTextColor(Color.WHITE);
                    } else {
                        t6 = "0";
                        week6CB.setChecked(false);
                        week6CB.setTextColor(Color.BLACK);
                    }
                    if (weeks[6].equals("1")) {
                        t7 = "1";
                        week7CB.setTextColor(Color.WHITE);
                        week7CB.setChecked(true);
                    } else {
                        week7CB.setChecked(false);
                        t7 = "0";
                        week7CB.setTextColor(Color.BLACK);
                    }
                }
            }
        }
    }

    /**
     * Note the parameter order: both hours come first, then both minutes.
     */
    private void initDateTimePicker(int startH, int endH, int startM, int endM) {
        // 设置默认选中的时间
        startHourWV.setCurrentItem(startH);
        endHourWV.setCurrentItem(endH);
        startMinWV.setCurrentItem(startM);
        endMinWV.setCurrentItem(endM);
    }

    /**
     * 初始化滚轮
     */
    private void initWV() {
        WheelView wva = new WheelView(this);
        wva.displayBox = true;

        // Text size comes from the screen height with integer division first: a height of 1920
        // gives 1920 / 100 = 19, times 3 = 57.
        ScreenInfo sc = new ScreenInfo(this);
        int screenheight = sc.getHeight();
        // 添加"时"
        startHourWV.setAdapter(new NumericWheelAdapter(0, 23));
        endHourWV.setAdapter(new NumericWheelAdapter(0, 23));
        startHourWV.setLabel("时");
        endHourWV.setLabel("时");
        // Cyclic wheels wrap around, so scrolling past 23 returns to 0 and past 59 returns to 0.
        startHourWV.setCyclic(true);
        endHourWV.setCyclic(true);
        // 添加"分"
        startMinWV.setAdapter(new NumericWheelAdapter(0, 59));
        endMinWV.setAdapter(new NumericWheelAdapter(0, 59));
        startMinWV.setCyclic(true);
        endMinWV.setCyclic(true);
        startMinWV.setLabel("分");
        endMinWV.setLabel("分");
        int textSize = (screenheight / 100) * 3;

        startHourWV.TEXT_SIZE = textSize;
        startMinWV.TEXT_SIZE = textSize;
        endHourWV.TEXT_SIZE = textSize;
        endMinWV.TEXT_SIZE = textSize;
    }

    /**
     * 校验输入并提交添加或编辑的上课禁用时段
     */
    private void silenceTime() {
        // The wheel indexes are used directly as hour and minute values in the checks and
        // formatting below.
        int startH = startHourWV.getCurrentItem();
        int startM = startMinWV.getCurrentItem();
        int endH = endHourWV.getCurrentItem();
        int endM = endMinWV.getCurrentItem();

        // Hours are compared first and minutes only when hours tie, so a period must start and end
        // on the same day: 22:00 to 06:00 is rejected, and so is 08:30 to 08:15. Equal times such
        // as 08:30 to 08:30 get their own message.
        if (startH > endH) {
            showToast("开始时间不能大于结束时间");
            return;
        } else if (startH == endH) {
            if (startM > endM) {
                showToast("开始时间不能大于结束时间");
                return;
            } else if (startM == endM) {
                showToast("开始结束时间不能相同");
                return;
            }
        }
        String label = labelET.getText().toString();
        // Only an exact empty string is rejected; a label of spaces passes.
        if (label.equals("")) {
            showToast("请编写标签内容");
            return;
        }
        // Values below 10 are zero-padded, so hour 8 and minute 5 become "08:05".
        String sHour = String.valueOf(startH);
        String sMin = String.valueOf(startM);
        if (startH < 10)
            sHour = "0" + sHour;
        if (startM < 10)
            sMin = "0" + sMin;
        String silence_start = sHour + ":" + sMin;

        String eHour = String.valueOf(endH);
        String eMin = String.valueOf(endM);
        if (endH < 10)
            eHour = "0" + eHour;
        if (endM < 10)
            eMin = "0" + eMin;
        String silence_end = eHour + ":" + eMin;
        String token_id = PreferenceHelper.getTokenId(this);
        // Requires LoongApplication.nowDevice to have been set before this screen submits.
        String deviceId = LoongApplication.nowDevice.getId();

        // At least one weekday must be selected before anything is sent.
        if (t1.equals("0") && t2.equals("0") && t3.equals("0") && t4.equals("0")
                && t5.equals("0") && t6.equals("0") && t7.equals("0")) {
            showToast("请选择星期");
            return;
        }

        // Each flag adds "1," or "0," in Monday to Sunday order, and the substring call below
        // drops the trailing comma. For example, Monday and Wednesday give "1,0,1,0,0,0,0", the
        // same layout initWidget parses in edit mode.
        week = "";
        if (!t1.equals("0")) {
            week = week + t1 + ",";
        } else {
            week = week + "0" + ",";
        }
        if (!t2.equals("0")) {
            week = week + t2 + ",";
        } else {
            week = week + "0" + ",";
        }
        if (!t3.equals("0")) {
            week = week + t3 + ",";
        } else {
            week = week + "0" + ",";
        }
        if (!t4.equals("0")) {
            week = week + t4 + ",";
        } else {
            week = week + "0" + ",";
        }
        if (!t5.equals("0")) {
            week = week + t5 + ",";
        } else {
            week = week + "0" + ",";
        }
        if (!t6.equals("0")) {
            week = week + t6 + ",";
        } else {
            week = week + "0" + ",";
        }
        if (!t7.equals("0")) {
            week = week + t7 + ",";
        } else {
            week = week + "0" + ",";
        }
        week = week.substring(0, week.length() - 1);
        // Add and edit send the same times, week and label; edit also sends the kept status and
        // silenceId so the request targets the existing entry.
        if (tag.equals("添加")) {
            loadingDialog.show();
            // Both callbacks dismiss the loading dialog shown just above; success hands the raw
            // reply to OnOkAddSilenceTime, and failure shows a network error toast.
            HttpCallBack hcb = new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    loadingDialog.dismiss();
                    OnOkAddSilenceTime(t);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    loadingDialog.dismiss();
                    showToast("网络异常,请检查网络状况");
                }
            };
            HttpHandle.addSilenceTime(token_id, deviceId, silence_start, silence_end, week, label, hcb);
        }
        if (tag.equals("编辑")) {
            loadingDialog.show();
            // Same callback as the add branch, so both requests share one reply handler.
            HttpCallBack hcb = new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    loadingDialog.dismiss();
                    OnOkAddSilenceTime(t);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    loadingDialog.dismiss();
                    showToast("网络异常,请检查网络状况");
                }
            };
            HttpHandle.editSilenceTime(token_id, deviceId, silence_start, silence_end, week, label, status, silenceId, hcb);
        }
    }

    // 处理添加/编辑上课禁用的返回结果
    private void OnOkAddSilenceTime(String t) {
        try {
            // A "status" of "1" is treated as an error, and the server's "msg" is shown while the
            // screen stays open. Any other status shows tag followed by "成功" and closes the
            // screen. A missing key or invalid JSON throws JSONException, which is only printed,
            // so no toast appears.
            JSONObject jo = new JSONObject(t);
            // This local status hides the status field, which is not changed here.
            String status = jo.getString("status");
            if (status.equals("1")) {
                String msg = jo.getString("msg");
                showToast(msg);
            } else {
                showToast(tag + "成功");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
