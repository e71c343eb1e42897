/*
 * Lets the user edit a weekly class timetable for the current device and post it back to the
 * server. The timetable is seven day lists of ten periods each. initData fetches the timetable,
 * and OnOkGetTimetable stores it in dataBeanListBase; emptySchedule then fills in a blank grid if
 * none came back and points dataBeanList at the day whose index is held in weekTV's tag. The list
 * adapter draws that day, and edits flow back into the same bean objects: period times come from a
 * popup of three number pickers, course names come back from EditCourseAcitivty via
 * onActivityResult, and reminder flags come from checkboxes. setTimetable checks that every named
 * period has a time, then sends the whole grid as JSON; a successful reply closes the screen.
 */
package com.zalrivan.watches.a8955.activity.schedule_setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.schedule.GetTimetable;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8.LoongNumberPicker;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * The activity is the value-change listener for the three time pickers. Through widgetClick it
 * also handles clicks on the bound views, the confirm dialog buttons and the popup buttons, all
 * dispatched by view id.
 */
public class ScheduleSettingActivity extends BaseActivity implements NumberPicker.OnValueChangeListener {
    /**
     * 返回
     */
    @BindView(id = R.id.back, click = true)
    private RelativeLayout back;
    /**
     * 昨
     */
    @BindView(id = R.id.yesterday_schedule_TV, click = true)
    private TextView yesterdayScheduleTV;
    /**
     * 周
     */
    @BindView(id = R.id.week_TV)
    private TextView weekTV;
    /**
     * 明
     */
    @BindView(id = R.id.tomorrow_schedule_TV, click = true)
    private TextView tomorrowScheduleTV;
    /**
     * 清 空
     */
    @BindView(id = R.id.empty_schedule_IV, click = true)
    private ImageView emptyScheduleIV;
    /**
     * 课节列表
     */
    @BindView(id = R.id.schedule_setting_LV)
    private ListView scheduleSettingLV;
    /**
     * 取消
     */
    @BindView(id = R.id.cancel_schedule_BT, click = true)
    private Button cancelScheduleBT;
    /**
     * 提交
     */
    @BindView(id = R.id.submit_schedule_BT, click = true)
    private Button submitScheduleBT;

    /**
     * Confirm-dialog content, inflated once in initWidget and handed to LoongDialog each time the
     * dialog opens; either button detaches it from its parent so it can be attached again next
     * time.
     */
    private LinearLayout dialogInflater;
    /**
     * Popup content holding the three pickers, the time preview and the popup's two buttons;
     * initNumberPicker builds it once and every row's time popup reuses it.
     */
    private LinearLayout nyrInflaterTime;
    /**
     * 设置时间段的pop
     */
    private PopupWindow sectionPop;

    /**
     * Pickers hold indexes, not values: the start hour picker indexes hourStringArray, while the
     * start minute and course length pickers both index minStringArray.
     */
    private LoongNumberPicker popTimeStartHourLNP;
    private LoongNumberPicker popTimeStartMinLNP;
    private LoongNumberPicker popTimeCourseTimeLNP;
    /**
     * Preview text of the chosen period, rewritten by defaultLNP, onValueChange and the row click
     * handler.
     */
    private TextView popShowTimeTV;

    private TextView dialogTitleTV;
    private TextView dialogMsgTV;

    /**
     * Dialog returned by LoongDialog.showDialog; both dialog buttons cancel it after detaching its
     * content.
     */
    private Dialog appDoalog;

    /**
     * Start hour of the default period; with minute 00 and a 40 minute length it matches the
     * literal 08:00-08:40 preview.
     */
    private String defaultStartTime = "08";
    /**
     * Last chosen course length in minutes, as text. editSection and onValueChange overwrite it
     * from the length picker, defaultLNP resets it to "40", and the next-period suggestion in the
     * row click handler reads it.
     */
    private String defaultCourseLength = "40";

    /**
     * Zero-padded picker labels: hours run "00" to "23", and minutes run in steps of five from
     * "00" to "240", so minute index 8 is "40". The minute labels also serve as course lengths.
     */
    private String[] hourStringArray = new String[24];
    private String[] minStringArray = new String[49];

    /**
     * Row index of the period whose time popup was opened last; editSection writes the confirmed
     * time into this row.
     */
    private int positionPublic = 0;

    /**
     * Seven day lists, index 0 Monday through 6 Sunday, with ten periods each; setTimetable
     * serialises exactly this structure.
     */
    private List<List<GetTimetable.DataBean>> dataBeanListBase;
    /**
     * The entry of dataBeanListBase for the day on screen, as the same list object. Course names
     * and reminder flags set through it therefore land in the grid that is submitted.
     */
    private List<GetTimetable.DataBean> dataBeanList;

    private ScheduleSettingAdapter scheduleSettingAdapter;
    /**
     * Date used to turn "HH:mm" strings into unix seconds; it is set in initData, so the pickers
     * and row popups depend on initData having run.
     */
    private String todayData;


    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_schedule_setting);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            //清空课表
            case R.id.empty_schedule_IV:
                dialogTitleTV.setText("清空课表");
                dialogMsgTV.setText("清空课表内所有设置的时间段、课程名称、上课和下课提醒。");
                appDoalog = LoongDialog.showDialog(this, dialogInflater);
                break;
            case R.id.yesterday_schedule_TV:
                // The day index lives in weekTV's tag as a string; stepping back from Monday (0)
                // wraps round to Sunday (6).
                int weekY = Integer.valueOf(weekTV.getTag().toString());
                if (weekY == 0) weekY = 6;
                else weekY--;
                // setWeekText writes the new index into the tag and the lookup below reads it back
                // from there, so the lookup must come after this call.
                setWeekText(weekY);
                dataBeanList = dataBeanListBase.get(Integer.valueOf(weekTV.getTag().toString()));
                scheduleSettingAdapter.notifyDataSetChanged();
                break;
            case R.id.tomorrow_schedule_TV:
                // Stepping forward wraps Sunday (6) round to Monday (0).
                int weekT = Integer.valueOf(weekTV.getTag().toString());
                if (weekT == 6) weekT = 0;
                else weekT++;
                setWeekText(weekT);
                dataBeanList = dataBeanListBase.get(Integer.valueOf(weekTV.getTag().toString()));
                scheduleSettingAdapter.notifyDataSetChanged();
                break;
            //取消
            case R.id.cancel_schedule_BT:
                finish();
                break;
            //提交
            case R.id.submit_schedule_BT:
                setTimetable();
                break;
            case R.id.dialog_cancel_BT:
                ((ViewGroup) dialogInflater.getParent()).removeView(dialogInflater);
                appDoalog.cancel();
                break;
            case R.id.dialog_ok_BT:
                ((ViewGroup) dialogInflater.getParent()).removeView(dialogInflater);
                appDoalog.cancel();
                // Clearing the outer list first makes emptySchedule see size 0 (or null, when no
                // timetable was loaded) and rebuild a fresh 7x10 grid of blank periods, which is
                // then submitted.
                if (dataBeanListBase != null) dataBeanListBase.clear();
                if (dataBeanList != null) dataBeanList.clear();
                emptySchedule();
                setTimetable();
                break;
            case R.id.pop_time_cancel_BT:
                sectionPop.dismiss();
                break;
            case R.id.pop_time_ok_BT:
                //确认修改时间段
                editSection();
                break;
        }
    }

    /**
     * 初次清空操作
     */
    private void emptySchedule() {
        // Only a missing or empty timetable is replaced by a blank seven-day, ten-period grid; a
        // loaded timetable is kept as it is, whatever its size.
        if (dataBeanListBase == null || dataBeanListBase.size() == 0) {
            if (dataBeanListBase == null) {
                dataBeanListBase = new ArrayList<>();
            }
            for (int i = 0; i < 7; i++) {
                List<GetTimetable.DataBean> dataBeanList = new ArrayList<>();
                //每天一个列表,共7天(一周)
                dataBeanListBase.add(dataBeanList);
                //DataBean初始化十个（每天上十节课）
                for (int j = 0; j < 10; j++) {
                    dataBeanListBase.get(i).add(new GetTimetable.DataBean());
                }
            }
        }
        //每周课表
        dataBeanList = dataBeanListBase.get(Integer.valueOf(weekTV.getTag().toString()));
        scheduleSettingAdapter.notifyDataSetChanged();
    }

    /**
     * 保存编辑的时间段,关闭popWindow
     */
    private void editSection() {
        // Picker values are array indexes: hour index 8 and minute index 6 give "08" and "30".
        String startHourStr = hourStringArray[popTimeStartHourLNP.getValue()];
        String startMinStr = minStringArray[popTimeStartMinLNP.getValue()];

        // The length is kept in the field so that the next period's suggested start uses the
        // length chosen last.
        defaultCourseLength = minStringArray[popTimeCourseTimeLNP.getValue()];

        String startTimeStr = startHourStr + ":" + startMinStr;

        // The end time is found by turning today's date plus the start into unix seconds, adding
        // the length, and formatting the result back. For example, 08:30 with length "45" adds
        // 2700 seconds, and the part after the space in the formatted result, 09:15, becomes the
        // end.
        String todayData = LoongSystemTools.getDataTime("yyyy-MM-dd");
        String startDataStr = todayData + " " + startHourStr + ":" + startMinStr + ":00";
        //结束时间为开始时间加上课程时长
        String startDataUnix = LoongSystemTools.timeForUnix(startDataStr);

        // Unix seconds are parsed as an int here; a length label "45" becomes 45 * 60 seconds.
        long endDataUnixLong = Integer.valueOf(startDataUnix) + Integer.valueOf(defaultCourseLength) * 60;
        String endTime = LoongSystemTools.unixConvertedTimestampM(endDataUnixLong).split(" ")[1];

        int week = Integer.valueOf(weekTV.getTag().toString());
        //选择的是周几
        if (week < 5) {
            for (int i = 0; i < 5; i++) {
                GetTimetable.DataBean dataBean = dataBeanListBase.get(i).get(positionPublic);
                if (dataBean.getCourse_name().equals(""))
                //同一节课的其他天,开始时间与结束时间
                {
                    dataBean.setStart_time(startTimeStr);
                    dataBean.setEnd_time(endTime);
                }
                if (week == i)
                //当前选中的
                {
                    dataBean.setStart_time(startTimeStr);
                    dataBean.setEnd_time(endTime);
                }
            }//选择周六
        } else if (week == 5) {
            GetTimetable.DataBean dataBean = dataBeanListBase.get(5).get(positionPublic);
            dataBean.setStart_time(startTimeStr);
            dataBean.setEnd_time(endTime);
        } else if (week == 6) {
            //选择周日
            GetTimetable.DataBean dataBean = dataBeanListBase.get(6).get(positionPublic);
            dataBean.setStart_time(startTimeStr);
            dataBean.setEnd_time(endTime);
        }
        scheduleSettingAdapter.notifyDataSetChanged();
        sectionPop.dismiss();
    }

    /**
     * 设置课程
     */
    private void setTimetable() {
        // Nothing to send while no timetable was loaded (load refused or not back yet).
        if (dataBeanListBase == null) {
            return;
        }
        // Each day and period is checked. A period with a course name but both times still "00:00"
        // stops the submit with a message naming it: i=2, j=0 gives 星期三第一节.
        for (int i = 0; i < dataBeanListBase.size(); i++) {
            for (int j = 0; j < dataBeanListBase.get(i).size(); j++) {
                GetTimetable.DataBean dataBean = dataBeanListBase.get(i).get(j);
                if (!dataBean.getCourse_name().equals(""))//存在课程名称
                {
                    if (dataBean.getStart_time().equals("00:00") && dataBean.getEnd_time().equals("00:00"))//时间片没有设置
                    {
                        showToastLong("请完整编辑" + toWeek(i) + toSection(j) + "的时间段!");
                        return;
                    }
                }
            }
        }
        // The whole grid is sent as one JSON string, including periods that are empty or
        // unchanged.
        String timetable = gson.toJson(dataBeanListBase);
        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The loading dialog is dismissed first in both callbacks, so it closes whatever
                // the outcome.
                loadingDialog.dismiss();
                OnOkSetTimetable(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        String tokenId = PreferenceHelper.getTokenId(this);
        String deviceId = LoongApplication.nowDevice.getId();
        HttpHandle.SetTimetable(tokenId, deviceId, timetable, hcb);
    }

    /**
     * 提交课程设置
     */
    private void OnOkSetTimetable(String t) {
        try {
            JSONObject jo = new JSONObject(t);
            // Status "1" counts as a refusal and only shows the server's message. Any other status
            // counts as saved: it records the COURSE preference and closes the activity.
            if (jo.getString("status").equals("1")) {
                showToast(jo.getString("msg"));
            } else {
                PreferenceHelper.write(this, "sbd_preference", "COURSE", "语文-数学-英语");
                showToast("课表设置操作完成");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both the label and the tag; an index outside 0 to 6 changes neither, leaving the
     * previous day in the tag.
     */
    private void setWeekText(int weekInt) {
        String weekStr = String.valueOf(weekInt);
        switch (weekInt) {
            case 0:
                weekTV.setText("星期一");
                weekTV.setTag(weekStr);
                break;
            case 1:
                weekTV.setText("星期二");
                weekTV.setTag(weekStr);
                break;
            case 2:
                weekTV.setText("星期三");
                weekTV.setTag(weekStr);
                break;
            case 3:
                weekTV.setText("星期四");
                weekTV.setTag(weekStr);
                break;
            case 4:
                weekTV.setText("星期五");
                weekTV.setTag(weekStr);
                break;
            case 5:
                weekTV.setText("星期六");
                weekTV.setTag(weekStr);
                break;
            case 6:
                weekTV.setText("星期日");
                weekTV.setTag(weekStr);
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        todayData = LoongSystemTools.getDataTime("yyyy-MM-dd");
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                OnOkGetTimetable(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed load closes the screen, so editing never starts without server data.
                finish();
                showToast("网络异常,请检查网络状况");
            }
        };
        HttpHandle.getTimetable(PreferenceHelper.getTokenId(this),
                LoongApplication.nowDevice.getId(), hcb);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Inflated without a parent so that LoongDialog can host it; both buttons report back to
        // widgetClick.
        dialogInflater = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
        dialogTitleTV = (TextView) dialogInflater.findViewById(R.id.dialog_title_TV);
        dialogMsgTV = (TextView) dialogInflater.findViewById(R.id.dialog_msg_TV);
        dialogInflater.findViewById(R.id.dialog_cancel_BT).setOnClickListener(this);
        dialogInflater.findViewById(R.id.dialog_ok_BT).setOnClickListener(this);

        initNumberPicker();
        scheduleSettingAdapter = new ScheduleSettingAdapter();
        scheduleSettingLV.setAdapter(scheduleSettingAdapter);
    }

    /**
     * 初始化数字选择器
     */
    private void initNumberPicker() {
        nyrInflaterTime = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_time, null);
        popTimeStartHourLNP = (LoongNumberPicker) nyrInflaterTime.findViewById(R.id.pop_time_start_hour_LNP);
        popTimeStartMinLNP = (LoongNumberPicker) nyrInflaterTime.findViewById(R.id.pop_time_start_min_LNP);
        popTimeCourseTimeLNP = (LoongNumberPicker) nyrInflaterTime.findViewById(R.id.pop_time_course_time_LNP);
        popShowTimeTV = (TextView) nyrInflaterTime.findViewById(R.id.pop_show_time_TV);

        popTimeStartHourLNP.setOnValueChangedListener(this);
        popTimeStartMinLNP.setOnValueChangedListener(this);
        popTimeCourseTimeLNP.setOnValueChangedListener(this);
        nyrInflaterTime.findViewById(R.id.pop_time_cancel_BT).setOnClickListener(this);
        nyrInflaterTime.findViewById(R.id.pop_time_ok_BT).setOnClickListener(this);

        // Hours 0 to 9 get a leading zero so that labels match "HH" text such as "08" when looked
        // up by getNumberIndex.
        for (int i = 0; i < hourStringArray.length; i++) {
            String v = String.valueOf(i);
            if (i <= 9) v = "0" + v;
            hourStringArray[i] = v;
        }
        // 49 steps of five give 0 to 240. Only 0 and 5 are below ten, so only "00" and "05"
        // receive a padding zero.
        for (int i = 0; i < 49; i++) {
            int x = i * 5;
            String v = String.valueOf(x);
            if (x <= 9) v = "0" + v;
            minStringArray[i] = v;
        }
        popTimeStartHourLNP.setDisplayedValues(hourStringArray);
        // Only the maximum is set, so each picker's value is read directly as an index into its
        // label array.
        popTimeStartHourLNP.setMaxValue(hourStringArray.length - 1);


        popTimeStartMinLNP.setDisplayedValues(minStringArray);
        popTimeStartMinLNP.setMaxValue(minStringArray.length - 1);


        popTimeCourseTimeLNP.setDisplayedValues(minStringArray);
        popTimeCourseTimeLNP.setMaxValue(minStringArray.length - 1);
        defaultLNP();
    }

    /**
     * 默认时间选择器
     */
    private void defaultLNP() {
        // Resets to 08:00 with 40 minutes: hour "08" is index 8, minute index 0 is "00", and "40"
        // is index 8 of the minute labels. The preview is written out literally rather than
        // computed.
        defaultCourseLength = "40";
        popTimeStartHourLNP.setValue(getNumberIndex(hourStringArray, defaultStartTime));
        popTimeStartMinLNP.setValue(0);
        popTimeCourseTimeLNP.setValue(getNumberIndex(minStringArray, defaultCourseLength));
        popShowTimeTV.setText("课程时间: " + defaultStartTime + ":00" + "-" + "08:40");
    }

    /**
     * 获取课程表
     */
    private void OnOkGetTimetable(String t) {
        GetTimetable getTimetable = gson.fromJson(t, GetTimetable.class);
        // Status "1" shows the server's message and leaves dataBeanListBase null, which makes a
        // later submit return early. Any other status takes the data, and emptySchedule fills it
        // in if it is missing or empty.
        if (getTimetable.getStatus().equals("1")) {
            showToast(getTimetable.getMsg());
        } else {
            dataBeanListBase = getTimetable.getData();
            emptySchedule();
        }
    }

    /**
     * 获取选择值的下标
     */
    private int getNumberIndex(String[] array, String string) {
        // Linear search by exact text. An unknown value falls back to index 0, so a 37 minute
        // length, or "7" without a leading zero, selects "00".
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(string))
                return i;
        }
        return 0;
    }

    /**
     * 课程设置值变化
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Any of the three pickers fires this. It recomputes the preview from all three current
        // values, using the same unix arithmetic as editSection, but only updates the text, never
        // the timetable.
        String startHour = hourStringArray[popTimeStartHourLNP.getValue()];
        String startMin = minStringArray[popTimeStartMinLNP.getValue()];
        defaultCourseLength = minStringArray[popTimeCourseTimeLNP.getValue()];

        String startTime = startHour + ":" + startMin;

        // Relies on todayData, which initData sets.
        String courseTimeStr = LoongSystemTools.timeForUnix(todayData + " " + startTime + ":00");

        long endDataUnixLong = Integer.valueOf(courseTimeStr) + Integer.valueOf(defaultCourseLength) * 60;
        String endData = LoongSystemTools.unixConvertedTimestampM(endDataUnixLong);

        popShowTimeTV.setText("课程时间: " + startTime + "-" + endData.split(" ")[1]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any result of RESULT_OK is read as a course edit;
        // the position comes back as text and indexes the day on screen.
        switch (resultCode) {
            case Activity.RESULT_OK:
                String course = data.getStringExtra("course");
                dataBeanList.get(Integer.valueOf(data.getStringExtra("position"))).setCourse_name(course);
                scheduleSettingAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 课节列表
     */
    private class ScheduleSettingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always ten rows, one per period; getView must cope with dataBeanList being absent
            // before the load finishes.
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call and convertView is ignored, so each row
            // gets new widgets whose listeners are bound to this position.
            View view = LayoutInflater.from(ScheduleSettingActivity.this).inflate(R.layout.item_schedule_setting, null);
            TextView sectionTV = (TextView) view.findViewById(R.id.section_TV);
            final TextView sectionTimeTV = (TextView) view.findViewById(R.id.section_time_TV);
            LinearLayout sectionLL = (LinearLayout) view.findViewById(R.id.section_LL);
            LinearLayout courseLL = (LinearLayout) view.findViewById(R.id.course_LL);
            final TextView courseTV = (TextView) view.findViewById(R.id.course_TV);
            CheckBox beforeCB = (CheckBox) view.findViewById(R.id.before_CB);
            CheckBox afterCB = (CheckBox) view.findViewById(R.id.after_CB);

            sectionTV.setText(toSection(position));
            // Until the timetable has loaded, rows show only the period label.
            if (dataBeanList != null && dataBeanList.size() > 0) {
                GetTimetable.DataBean dataBean = dataBeanList.get(position);
                courseTV.setText(dataBean.getCourse_name());
                // Both times "00:00" mean the period is unset, so the row shows the placeholder;
                // the checkbox and popup handlers compare against this text.
                if (dataBean.getStart_time().equals("00:00") && dataBean.getEnd_time().equals("00:00")) {
                    sectionTimeTV.setText("设置时间");
                } else {
                    sectionTimeTV.setText(dataBean.getStart_time() + "-" + dataBean.getEnd_time());
                }
                // Reminder flags are strings: null or "0" means off, and any other value means on.
                if (dataBean.getStart_alarming() == null || "0".equals(dataBean.getStart_alarming()))
                    beforeCB.setChecked(false);
                else
                    beforeCB.setChecked(true);
                if (dataBean.getEnd_alarming() == null || "0".equals(dataBean.getEnd_alarming()))
                    afterCB.setChecked(false);
                else
                    afterCB.setChecked(true);
            }
            // Listeners are attached after the initial setChecked calls, so drawing a row never
            // writes reminder flags. If the row lacks a course name or a time, the toggle is
            // undone; the nested setChecked does not call this listener again, because
            // CompoundButton skips notifying while a notification is already in progress.
            // Otherwise "1" or "0" is written to this period of the day on screen.
            beforeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (courseTV.getText().equals(""))
                        //控件由Activity控制,所以如果是true就换成false,如果是false换成true
                    {
                        buttonView.setChecked(!isChecked);
                        showToast("请先填写科目名称后开启此功能!");
                    } else if (sectionTimeTV.getText().equals("设置时间") || sectionTimeTV.getText().equals("00:00-00:00")) {
                        buttonView.setChecked(!isChecked);
                        showToast("请选择时间段后开启此功能!");
                    } else {
                        if (isChecked)
                            dataBeanList.get(position).setStart_alarming("1");
                        else
                            dataBeanList.get(position).setStart_alarming("0");
                    }
                }
            });
            // Same rule for the end-of-class reminder, which writes end_alarming instead.
            afterCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (courseTV.getText().equals(""))
                        //控件由Activity控制,所以如果是true就换成false,如果是false换成true
                    {
                        buttonView.setChecked(!isChecked);
                        showToast("请先填写科目名称后开启此功能!");
                    } else if (sectionTimeTV.getText().equals("设置时间") || sectionTimeTV.getText().equals("00:00-00:00")) {
                        buttonView.setChecked(!isChecked);
                        showToast("请选择时间段后开启此功能!");
                    } else {
                        if (isChecked)
                            dataBeanList.get(position).setEnd_alarming("1");
                        else
                            dataBeanList.get(position).setEnd_alarming("0");
                    }
                }
            });
            sectionLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembered so that editSection knows which period to write when OK is
                    // pressed.
                    positionPublic = position;
                    sectionPop = LoongPopupWindow.showPopAsLocation(nyrInflaterTime,
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, ScheduleSettingActivity.this, Gravity.CENTER, false);
                    String startTime = "";
                    String endTime = "";
                    // For rows after the first, the previous period decides: if it has no time,
                    // the pickers reset to the 08:00 default.
                    if (position - 1 >= 0) {
                        GetTimetable.DataBean dataBean = dataBeanList.get(position - 1);
                        if (dataBean.getStart_time().equals("00:00") && dataBean.getEnd_time().equals("00:00")) {
                            startTime = defaultStartTime + ":00";
                            endTime = "08:40";
                            defaultLNP();
                        } else {
                            // If this row already has a time, the pickers take this row's start
                            // and end, with the length as the difference in minutes: 10:00-10:45
                            // gives 45.
                            if (!"设置时间".equals(sectionTimeTV.getText())) {
                                String sectionTime = sectionTimeTV.getText().toString();
                                String[] sectionTimeArray = sectionTime.split("-");
                                startTime = sectionTimeArray[0];
                                endTime = sectionTimeArray[1];
                                String sTimeUnix = LoongSystemTools.timeForUnix(todayData + " " + startTime + ":00");
                                String eTimeUnix = LoongSystemTools.timeForUnix(todayData + " " + endTime + ":00");
                                long courseLength = (Integer.valueOf(eTimeUnix) - Integer.valueOf(sTimeUnix)) / 60;
                                String[] startTimeArray = startTime.split(":");
                                popTimeCourseTimeLNP.setValue(getNumberIndex(minStringArray, String.valueOf(courseLength)));
                                popTimeStartHourLNP.setValue(getNumberIndex(hourStringArray, startTimeArray[0]));
                                popTimeStartMinLNP.setValue(getNumberIndex(minStringArray, startTimeArray[1]));
                            } else {
                                // If this row has no time but the previous one does, the suggested
                                // start is the previous start plus the last chosen length plus 10
                                // minutes. A previous start of 08:00 with length 40 gives 08:50,
                                // ending at 09:30.
                                String lastCourseTimeStr = LoongSystemTools.timeForUnix(todayData + " " + dataBean.getStart_time() + ":00");

                                long nowCourseTime = Integer.valueOf(lastCourseTimeStr) + (Integer.valueOf(defaultCourseLength) + 10) * 60;

                                // Formatted in the device's default time zone.
                                String date = new SimpleDateFormat("HH:mm").format(new Date(nowCourseTime * 1000L));

                                String[] dateArray = date.split(":");
                                popTimeStartHourLNP.setValue(getNumberIndex(hourStringArray, dateArray[0]));
                                popTimeStartMinLNP.setValue(getNumberIndex(minStringArray, dateArray[1]));
                                long endDataUnixLong = nowCourseTime + Integer.valueOf(defaultCourseLength) * 60;
                                startTime = date;
                                String endData = LoongSystemTools.unixConvertedTimestampM(endDataUnixLong);
                                endTime = endData.split(" ")[1];

                            }
                        }
                    } else if (position - 1 < 0) {
                        // The first row has no previous period, so its own time is used, or the
                        // defaults if it has none.
                        GetTimetable.DataBean dataBean = dataBeanList.get(position);
                        if (dataBean.getStart_time().equals("00:00") && dataBean.getEnd_time().equals("00:00")) {
                            startTime = defaultStartTime + ":00";
                            endTime = "08:40";
                            defaultLNP();
                        } else {
                            startTime = dataBean.getStart_time();
                            endTime = dataBean.getEnd_time();
                            String endData = LoongSystemTools.timeForUnix(todayData + " " + endTime + ":00");
                            String startData = LoongSystemTools.timeForUnix(todayData + " " + startTime + ":00");
                            long courseLength = (Long.valueOf(endData) - Long.valueOf(startData)) / 60;
                            String courseLenthStr = String.valueOf(courseLength);
                            // Lengths under ten get a leading zero to match labels such as "05".
                            if (courseLength < 10) courseLenthStr = "0" + courseLenthStr;
                            String[] startTimeArray = dataBean.getStart_time().split(":");
                            popTimeCourseTimeLNP.setValue(getNumberIndex(minStringArray, courseLenthStr));
                            popTimeStartHourLNP.setValue(getNumberIndex(hourStringArray, startTimeArray[0]));
                            popTimeStartMinLNP.setValue(getNumberIndex(minStringArray, startTimeArray[1]));
                        }
                    }
                    // The preview is always set from the start and end strings worked out above,
                    // whichever branch ran.
                    popShowTimeTV.setText("课程时间: " + startTime + "-" + endTime);
                }
            });
            courseLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The course text and the row index as a string go to the editor;
                    // onActivityResult reads back "course" and "position".
                    Intent startIntent = new Intent();
                    startIntent.putExtra("course", courseTV.getText());
                    startIntent.putExtra("position", String.valueOf(position));
                    startIntent.setClass(ScheduleSettingActivity.this, EditCourseAcitivty.class);
                    startActivityForResult(startIntent, 0);
                }
            });
            return view;
        }
    }

    /**
     * Maps day index 0 to 6 to Monday through Sunday for messages; any other value gives just
     * "星期".
     */
    private String toWeek(int i) {
        String week = "";
        switch (i) {
            case 0:
                week = "一";
                break;
            case 1:
                week = "二";
                break;
            case 2:
                week = "三";
                break;
            case 3:
                week = "四";
                break;
            case 4:
                week = "五";
                break;
            case 5:
                week = "六";
                break;
            case 6:
                week = "日";
                break;
        }
        return "星期" + week;
    }

    /**
     * Maps period index 0 to 9 to "第一节" through "第十节"; used for row labels and for the validation
     * message.
     */
    private String toSection(int j) {
        String section = "";
        switch (j) {
            case 0:
                section = "一";
                break;
            case 1:
                section = "二";
                break;
            case 2:
                section = "三";
                break;
            case 3:
                section = "四";
                break;
            case 4:
                section = "五";
                break;
            case 5:
                section = "六";
                break;
            case 6:
                section = "七";
                break;
            case 7:
                section = "八";
                break;
            case 8:
                section = "九";
                break;
            case 9:
                section = "十";
                break;
        }
        return "第" + section + "节";
    }

}
