/*
 * Shows a weekly class timetable: a header row with the dates of the current Sunday-to-Saturday
 * week and a list of ten rows, one per section, each holding seven day cells. onCreateView binds
 * the header and computes row height through setViewAndListener. Each onResume installs a fresh
 * ScheduleAdapter and requests the timetable through HttpHandle. The parsed result is stored in
 * dataBeanListBase, indexed as [day][section], and getView reads it cell by cell. The setup prompt
 * toSettingLL shows when no cell has a course name, and its button opens ScheduleSettingActivity.
 */
package com.zalrivan.watches.a8955.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.activity.schedule_setting.ScheduleSettingActivity;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseFragment;
import com.zalrivan.watches.a8955.bean.schedule.GetTimetable;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.project_tools.ToastUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 功能：课程表
 */
public class ScheduleFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Root view, inflated once and reused when the fragment's view is created again.
   */
  private View view;
  private LinearLayout toSettingLL;
  private String[] calemdarToday;
  /**
   * Timetable from the server, outer index the day column (0 to 6), inner index the section row;
   * null until the first successful response.
   */
  private List<List<GetTimetable.DataBean>> dataBeanListBase;
  /**
   * Row height in pixels, computed in setViewAndListener and applied to every list row.
   */
  private int itemHeight;
  /**
   * Day of week from LoongSystemTools.calendar, 1 for Sunday through 7 for Saturday, so today's
   * column index is mWeek - 1.
   */
  private int mWeek;

  //post
  private Gson gson;
  private Dialog loadingDialog;

  private ListView scheduleLV;
  private TextView week1TV, week2TV, week3TV, week4TV, week5TV, week6TV, week7TV;
  private TextView week1DateTV, week2DateTV, week3DateTV, week4DateTV, week5DateTV, week6DateTV, week7DateTV;
  private TextView weekTVArray[];
  private TextView weekDateArray[];
  private ScheduleAdapter scheduleAdapter;


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    gson = new Gson();
    loadingDialog = LoongDialog.gifLoadingForDialog(getActivity(),"");
    // setViewAndListener runs in both branches so the view fields point into the current root view
    // even when it is reused.
    if(view == null){
      view = inflater.inflate(R.layout.fragment_schedule, null);
      setViewAndListener();
      return view;
    }else {
      setViewAndListener();
      return view;
    }
  }

  //获取课表
  private void GetTimetable(){
    // Each callback dismisses the dialog before handling the result, so it closes on success and
    // on failure.
    loadingDialog.show();
    //回调
    HttpCallBack hcb = new HttpCallBack() {
      @Override
      public void onSuccess(String t) {
        super.onSuccess(t);
        loadingDialog.dismiss();
        OnOkGetTimetable(t);
      }
      @Override
      public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        loadingDialog.dismiss();
        ToastUtils.showToast(getActivity(),"网络异常,请检查网络状况",Toast.LENGTH_SHORT);
      }
    };
    //请求
    HttpHandle.getTimetable(PreferenceHelper.getTokenId(getActivity()), LoongApplication.nowDevice.getId(),hcb);
  }
  //获取课表成功
  private void OnOkGetTimetable(String t){
    GetTimetable jsonObj = gson.fromJson(t, GetTimetable.class);
    // A status of "1" only shows the server's message, and dataBeanListBase keeps its previous
    // value.
    if (jsonObj.getStatus().equals("1")) {
      ToastUtils.showToast(getActivity(),jsonObj.getMsg(),Toast.LENGTH_SHORT);
    } else {
      dataBeanListBase = jsonObj.getData();
      boolean hasCourseName = false;
      //判断是否添加了课表
      if (dataBeanListBase != null && dataBeanListBase.size() != 0) {
        // The break ends only the scan of the current day, but once the flag is true nothing sets
        // it back to false.
        for (int i = 0; i < dataBeanListBase.size(); i++) {
          List<GetTimetable.DataBean> dataBeanList = dataBeanListBase.get(i);
          for (int j = 0; j < dataBeanList.size(); j++) {
            GetTimetable.DataBean dataBean = dataBeanList.get(j);
            if(!dataBean.getCourse_name().equals("")){
              hasCourseName = true;
              break;
            }
          }
        }
      }else {
        hasCourseName = false;
      }
      // The adapter is notified only when a course name was found; otherwise just the setup prompt
      // is shown.
      if(hasCourseName){
        toSettingLL.setVisibility(View.GONE);
        scheduleAdapter.notifyDataSetChanged();
      }else {
        toSettingLL.setVisibility(View.VISIBLE);
      }
    }
  }

  private void setViewAndListener(){
    toSettingLL = (LinearLayout) view.findViewById(R.id.to_setting_LL);
    view.findViewById(R.id.to_setting_IB).setOnClickListener(this);
    Calendar c = LoongSystemTools.getCalendarToday();
    // The static array is read after getCalendarToday() has run; index 3 gives mWeek.
    calemdarToday = LoongSystemTools.calendar;  //0开始时间 1年 2月 3星期几 4日
    int year = Integer.valueOf(calemdarToday[1]);
    int month = Integer.valueOf(calemdarToday[2]);
    mWeek = Integer.valueOf(calemdarToday[3]); 	//1开始时 天 2周一 3周二 4周三 5周四 6周五 7周六
    scheduleLV = (ListView) view.findViewById(R.id.schedule_LV);
    week1TV = (TextView) view.findViewById(R.id.week1_TV);
    week2TV = (TextView) view.findViewById(R.id.week2_TV);
    week3TV = (TextView) view.findViewById(R.id.week3_TV);
    week4TV = (TextView) view.findViewById(R.id.week4_TV);
    week5TV = (TextView) view.findViewById(R.id.week5_TV);
    week6TV = (TextView) view.findViewById(R.id.week6_TV);
    week7TV = (TextView) view.findViewById(R.id.week7_TV);
    week1DateTV = (TextView) view.findViewById(R.id.week1_date_TV);
    week2DateTV = (TextView) view.findViewById(R.id.week2_date_TV);
    week3DateTV = (TextView) view.findViewById(R.id.week3_date_TV);
    week4DateTV = (TextView) view.findViewById(R.id.week4_date_TV);
    week5DateTV = (TextView) view.findViewById(R.id.week5_date_TV);
    week6DateTV = (TextView) view.findViewById(R.id.week6_date_TV);
    week7DateTV = (TextView) view.findViewById(R.id.week7_date_TV);;
    weekTVArray = new TextView[]{week1TV, week2TV, week3TV, week4TV, week5TV, week6TV, week7TV};
    weekDateArray = new TextView[]{week1DateTV, week2DateTV, week3DateTV, week4DateTV, week5DateTV, week6DateTV, week7DateTV};
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    //传递及周一的时间格式
    c.add(Calendar.DATE, -mWeek);
    for (int i = 0; i < 7; i++) {
      c.add(Calendar.DATE, 1);
      // "yyyy-MM-dd" splits into year, month and day, so the header shows "MM-dd".
      String nyrArray[] = sdf.format(c.getTime()).split("-");
      weekDateArray[i].setText(nyrArray[1] + "-" + nyrArray[2]);
      // Today's column header gets the highlight color; the adapter colors today's cells by the
      // same mWeek - 1 test.
      if ((mWeek - 1) == i) {
        weekDateArray[i].setTextColor(Color.parseColor("#fef1d1"));
        weekTVArray[i].setTextColor(Color.parseColor("#fef1d1"));
      }
    }
    // Takes the first value from getDisplayMetrics, subtracts 30 and divides by 7 with integer
    // division; for 720 that is (720 - 30) / 7 = 98.
    itemHeight = ((Integer.valueOf(LoongSystemTools.getDisplayMetrics(getActivity())[0]))-30)/7;
  }

  @Override
  public void onResume() {
    super.onResume();
    //设置adapter
    scheduleAdapter = new ScheduleAdapter();
    scheduleLV.setAdapter(scheduleAdapter);
    GetTimetable();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.to_setting_IB:
        startActivity(new Intent().setClass(getActivity(), ScheduleSettingActivity.class));
        break;
    }
  }

  //课程表adapter
  private class ScheduleAdapter extends BaseAdapter{
    @Override
    public int getCount() {
      // Fixed at ten sections regardless of the data, so every day list must hold at least ten
      // entries once data is loaded.
      return 10;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
      // The recycled view is ignored, so each row is inflated and bound again on every call.
      View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_schedule, null);
      //item_schedule高度
      LinearLayout itemScheduleLL = (LinearLayout)v.findViewById(R.id.item_schedule_LL);
      TextView sectionTV = (TextView)v.findViewById(R.id.section_TV);
      ViewGroup.LayoutParams itemLP = itemScheduleLL.getLayoutParams();
      itemLP.height = itemHeight;
      itemScheduleLL.setLayoutParams(itemLP);
      //课程表元素
      TextView course1TV, course2TV, course3TV,course4TV, course5TV, course6TV, course7TV;
      TextView start1TimeTV, start2TimeTV, start3TimeTV, start4TimeTV, start5TimeTV, start6TimeTV, start7TimeTV;
      LinearLayout card1LL, card2LL, card3LL, card4LL, card5LL, card6LL, card7LL;
      ImageView startAlarming1IV, startAlarming2IV, startAlarming3IV, startAlarming4IV, startAlarming5IV,startAlarming6IV, startAlarming7IV;
      ImageView endAlarming1IV, endAlarming2IV, endAlarming3IV, endAlarming4IV, endAlarming5IV,endAlarming6IV, endAlarming7IV;
      //绑定控件
      course1TV = (TextView)v.findViewById(R.id.course1_TV);
      course2TV = (TextView)v.findViewById(R.id.course2_TV);
      course3TV = (TextView)v.findViewById(R.id.course3_TV);
      course4TV = (TextView)v.findViewById(R.id.course4_TV);
      course5TV = (TextView)v.findViewById(R.id.course5_TV);
      course6TV = (TextView)v.findViewById(R.id.course6_TV);
      course7TV = (TextView)v.findViewById(R.id.course7_TV);

      start1TimeTV = (TextView)v.findViewById(R.id.start1_time_TV);
      start2TimeTV = (TextView)v.findViewById(R.id.start2_time_TV);
      start3TimeTV = (TextView)v.findViewById(R.id.start3_time_TV);
      start4TimeTV = (TextView)v.findViewById(R.id.start4_time_TV);
      start5TimeTV = (TextView)v.findViewById(R.id.start5_time_TV);
      start6TimeTV = (TextView)v.findViewById(R.id.start6_time_TV);
      start7TimeTV = (TextView)v.findViewById(R.id.start7_time_TV);

      card1LL = (LinearLayout)v.findViewById(R.id.card1_LL);
      card2LL = (LinearLayout)v.findViewById(R.id.card2_LL);
      card3LL = (LinearLayout)v.findViewById(R.id.card3_LL);
      card4LL = (LinearLayout)v.findViewById(R.id.card4_LL);
      card5LL = (LinearLayout)v.findViewById(R.id.card5_LL);
      card6LL = (LinearLayout)v.findViewById(R.id.card6_LL);
      card7LL = (LinearLayout)v.findViewById(R.id.card7_LL);

      startAlarming1IV = (ImageView)v.findViewById(R.id.start_alarming1_IV);
      startAlarming2IV = (ImageView)v.findViewById(R.id.start_alarming2_IV);
      startAlarming3IV = (ImageView)v.findViewById(R.id.start_alarming3_IV);
      startAlarming4IV = (ImageView)v.findViewById(R.id.start_alarming4_IV);
      startAlarming5IV = (ImageView)v.findViewById(R.id.start_alarming5_IV);
      startAlarming6IV = (ImageView)v.findViewById(R.id.start_alarming6_IV);
      startAlarming7IV = (ImageView)v.findViewById(R.id.start_alarming7_IV);

      endAlarming1IV = (ImageView)v.findViewById(R.id.end_alarming1_IV);
      endAlarming2IV = (ImageView)v.findViewById(R.id.end_alarming2_IV);
      endAlarming3IV = (ImageView)v.findViewById(R.id.end_alarming3_IV);
      endAlarming4IV = (ImageView)v.findViewById(R.id.end_alarming4_IV);
      endAlarming5IV = (ImageView)v.findViewById(R.id.end_alarming5_IV);
      endAlarming6IV = (ImageView)v.findViewById(R.id.end_alarming6_IV);
      endAlarming7IV = (ImageView)v.findViewById(R.id.end_alarming7_IV);

      TextView courseTVarray[] = new TextView[]{course1TV, course2TV, course3TV,course4TV, course5TV, course6TV, course7TV};
      TextView startTimeTVarray[] = new TextView[]{start1TimeTV, start2TimeTV, start3TimeTV, start4TimeTV, start5TimeTV, start6TimeTV, start7TimeTV};
      LinearLayout cardLLarray[] = new LinearLayout[]{card1LL, card2LL, card3LL, card4LL, card5LL, card6LL, card7LL};
      ImageView startAlarmingIVarray[] = new ImageView[]{startAlarming1IV, startAlarming2IV, startAlarming3IV, startAlarming4IV, startAlarming5IV,startAlarming6IV, startAlarming7IV};
      ImageView endAlarmingIVarray[] = new ImageView[]{endAlarming1IV, endAlarming2IV, endAlarming3IV, endAlarming4IV, endAlarming5IV,endAlarming6IV, endAlarming7IV};
      sectionTV.setText(String.valueOf(i + 1));
      // Before any data arrives the row shows only its section number and whatever the layout
      // defines.
      if(dataBeanListBase != null && dataBeanListBase.size() > 0){
        List<GetTimetable.DataBean> dataBeanList = new ArrayList<>();
        dataBeanList.clear();
        // Collects section i from each of the seven days, which needs seven day lists, each with
        // an entry at index i.
        for (int y = 0; y < 7; y++) {
          dataBeanList.add(dataBeanListBase.get(y).get(i));
        }
        for (int z = 0; z < 7; z++) {
          GetTimetable.DataBean dataBean = dataBeanList.get(z);
          String courseName = dataBean.getCourse_name();
          courseTVarray[z].setText(courseName);
          // Names longer than three characters drop to text size 10 so they fit the narrow cell;
          // shorter ones use 14.
          if(courseName.length() > 3){
            courseTVarray[z].setTextSize(10);
          }else {
            courseTVarray[z].setTextSize(14);
          }
          String startTime = dataBean.getStart_time();
          // An empty course name blanks the start time too, so unused cells show no time.
          if(courseName.equals("")){
            startTimeTVarray[z].setText("");
          }else {
            startTimeTVarray[z].setText(startTime);
          }
          //当前日期点缀
          if ((mWeek - 1) == z) {
            startTimeTVarray[z].setTextColor(Color.parseColor("#FFFFF0"));
            courseTVarray[z].setTextColor(Color.parseColor("#FFFFF0"));
            cardLLarray[z].setBackgroundResource(R.drawable.corners_card_blue);
          }else {
            startTimeTVarray[z].setTextColor(Color.parseColor("#01394c"));
            courseTVarray[z].setTextColor(Color.parseColor("#01394c"));
            cardLLarray[z].setBackgroundResource(R.drawable.corners_card_beige);
          }
          // "1".equals tolerates a null flag, and INVISIBLE rather than GONE keeps the icon's
          // space so the cell layout does not shift.
          if("1".equals(dataBean.getStart_alarming())){
            startAlarmingIVarray[z].setVisibility(View.VISIBLE);
          }else {
            startAlarmingIVarray[z].setVisibility(View.INVISIBLE);
          }
          if("1".equals(dataBean.getEnd_alarming())){
            endAlarmingIVarray[z].setVisibility(View.VISIBLE);
          }else {
            endAlarmingIVarray[z].setVisibility(View.INVISIBLE);
          }
        }
      }
      return v;
    }
  }
}
