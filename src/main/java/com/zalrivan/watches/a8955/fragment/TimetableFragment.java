/*
 * Shows the signed-in device's weekly course timetable as a grid with day headers across the top
 * and section numbers down the side. onCreateView keeps one layout for the fragment's life and
 * builds the loading dialog; onViewCreated then builds the headers and an empty CourseAdapter, and
 * only after that sends the HTTP request. The request must come second because the reply handler
 * calls notifyDataSetChanged on that adapter. The reply's nested lists are flattened into
 * dataBeans, and the adapter reads them by position, seven to a row. mWeek, read once per setup,
 * picks the highlighted header and the highlighted grid column.
 */
package com.zalrivan.watches.a8955.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrivan.watches.a8955.R;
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

public class TimetableFragment extends BaseFragment {

  /**
   * Kept across onCreateView calls so a returning fragment reuses the layout it already built.
   */
  private View view;
  private LayoutInflater mInflater;

  private List<TextView>weekDateList=new ArrayList<>();
  private List<TextView>weekList=new ArrayList<>();

  private CourseAdapter courseAdapter;

  private Dialog loadingDialog;

  private Gson gson;

  private int mWeek;

  /**
   * Raw nested lists from the last good reply; getView also uses it as a flag and leaves cards
   * blank until it holds at least one list.
   */
  private List<List<GetTimetable.DataBean>> dataBeanListBase;

  /**
   * Flat list the adapter counts and indexes; cleared and refilled on each good reply.
   */
  private List<GetTimetable.DataBean> dataBeans=new ArrayList<>();

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    gson=new Gson();
    mInflater=inflater;
    // Shown when the request starts and dismissed in onFinish, so it closes on both success and
    // failure.
    loadingDialog= LoongDialog.gifLoadingForDialog(getActivity(),"");
    if(view==null){
      view=inflater.inflate(R.layout.fragment_timetable,null);
    }else {
      return view;
    }
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setViewAndListener();
    GetTimetable();
  }

  /**
   * Sends the token from PreferenceHelper and the current device id; onSuccess parses the reply,
   * onFailure shows a toast, and onFinish always closes the loading dialog.
   */
  private void GetTimetable() {
    loadingDialog.show();
    HttpCallBack hcb=new HttpCallBack() {
      @Override
      public void onSuccess(String t) {
        super.onSuccess(t);
        OnOkGetTimetable(t);
      }

      @Override
      public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        ToastUtils.showToast(getActivity(),"网络异常,请检查网络状况",Toast.LENGTH_SHORT);
      }

      @Override
      public void onFinish() {
        super.onFinish();
        loadingDialog.dismiss();
      }
    };
    HttpHandle.getTimetable(PreferenceHelper.getTokenId(getActivity()), LoongApplication.nowDevice.getId(),hcb);
  }

  private void OnOkGetTimetable(String t) {
    GetTimetable jsonObj=gson.fromJson(t,GetTimetable.class);
    // A status of "1" is an error reply; its message goes through ToastUtils, which also logs out
    // if the text contains its failure phrase.
    if (jsonObj.getStatus().equals("1")){
      ToastUtils.showToast(getActivity(),jsonObj.getMsg(),Toast.LENGTH_SHORT);
    }else {
      dataBeanListBase=jsonObj.getData();

      // Cleared first so a repeated request replaces the grid rather than appending to it.
      dataBeans.clear();
      // Inner lists are joined in order; for example, two inner lists of seven give fourteen
      // entries, which the grid shows as two rows.
      for (int i=0;i<dataBeanListBase.size(); i++){
        List<GetTimetable.DataBean> dataBeanList=dataBeanListBase.get(i);
        for (int k=0;k<dataBeanList.size();k++){
          dataBeans.add(dataBeanList.get(k));
        }
      }
      courseAdapter.notifyDataSetChanged();
    }
  }

  private void setViewAndListener() {

    LinearLayout dateItemLL= (LinearLayout) view.findViewById(R.id.date_item_LL);
    LinearLayout sectionItemLL= (LinearLayout) view.findViewById(R.id.section_item_LL);
    // A kept layout comes back here with the headers of its last setup; they are built afresh.
    dateItemLL.removeAllViews();
    sectionItemLL.removeAllViews();

    Calendar calendar= LoongSystemTools.getCalendarToday();
    // Treated as the weekday with Monday as 1: header index mWeek-1 is highlighted, and cards
    // compare it with weekArray values 1 to 7.
    mWeek= Integer.valueOf(LoongSystemTools.calendar[3]);
    SimpleDateFormat sdf=new SimpleDateFormat("yyy-MM-dd");
    // Stepping back mWeek days and then adding one day before each format makes the first header
    // Monday; with mWeek 3, the first header is today minus two days.
    calendar.add(Calendar.DATE,-mWeek);
    for (int i=0;i<7;i++){
      calendar.add(Calendar.DATE,1);
      String nyrOld=sdf.format(calendar.getTime());
      // Only the month and day parts, indexes 1 and 2, are shown, as "MM-dd".
      String[] nyrArray=nyrOld.split("-");

      LinearLayout pieceDateLL= (LinearLayout) mInflater.inflate(R.layout.piece_date,null);
      TextView weekDateTV= (TextView) pieceDateLL.findViewById(R.id.week_date_TV);
      weekDateTV.setText(nyrArray[1]+"-"+nyrArray[2]);
      TextView weekTV= (TextView) pieceDateLL.findViewById(R.id.week_TV);
      setWeek(i,weekTV);
      if (mWeek-1==i){
        weekDateTV.setTextColor(Color.parseColor("#fef1d1"));
        weekTV.setTextColor(Color.parseColor("#fef1d1"));
      }
      // Weight 1 on every header gives the seven days equal widths.
      pieceDateLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1));

      dateItemLL.addView(pieceDateLL);
    }

    // Ten section labels, 1 to 10, match the ten rows that sectionArray allows.
    for (int i=0;i<10;i++){
      LinearLayout pieceSection= (LinearLayout) mInflater.inflate(R.layout.piece_section,null);
      TextView sectionTV= (TextView) pieceSection.findViewById(R.id.section_TV);
      sectionTV.setText((i+1)+"");
      sectionItemLL.addView(pieceSection);
    }

    // Starts empty: getCount is 0 until the reply fills dataBeans.
    courseAdapter=new CourseAdapter();
    GridView courseGV= (GridView) view.findViewById(R.id.course_GV);
    courseGV.setAdapter(courseAdapter);

    courseGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      }
    });
  }

  class CourseAdapter extends BaseAdapter{
    /**
     * Column and row indexes map to weekday 1 to 7 and section 1 to 10; these values form the card
     * tag and the today test.
     */
    int[] weekArray=new int[]{1,2,3,4,5,6,7};
    int[] sectionArray=new int[]{1,2,3,4,5,6,7,8,9,10};
    @Override
    public int getCount() {
      // A null or empty list gives zero cells.
      return (dataBeans!=null&&dataBeans.size()>0)?dataBeans.size():0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
      // A fresh card is inflated for each call; convertView is not reused.
      View view=mInflater.inflate(R.layout.piece_course,null);
      TextView courseTV= (TextView) view.findViewById(R.id.course_TV);
      TextView startTimeTV= (TextView) view.findViewById(R.id.start_time_TV);
      LinearLayout cardLL= (LinearLayout) view.findViewById(R.id.card_LL);

      if (dataBeanListBase!=null&&dataBeanListBase.size()>0){
        // Position 9 gives column 9 % 7 = 2, so weekday 3, and row 9 / 7 = 1, so section 2, with
        // tag "3_2".
        int weekInt= position % 7;
        weekInt=weekArray[weekInt];
        int sectionInt=position/7;
        sectionInt=sectionArray[sectionInt];
        String tag=weekInt+"_"+sectionInt;
        cardLL.setTag(tag);

        GetTimetable.DataBean dataBean=dataBeans.get(position);
        String courseName= dataBean.getCourse_name();
        courseTV.setText(courseName);
        // Names longer than three characters drop to text size 10 so they fit the card.
        if (courseName.length()>3){
          courseTV.setTextSize(10);
        }else {
          courseTV.setTextSize(14);
        }
        String startTime=dataBean.getStart_time();
        // An empty course name marks a free slot, so its start time is hidden too.
        if (courseName.equals("")){
          startTimeTV.setText("");
        }else {
          startTimeTV.setText(startTime);
        }

        // Cards in today's column get the blue background and light text; all others get beige
        // with dark text.
        if (mWeek==weekInt){
          startTimeTV.setTextColor(Color.parseColor("#FFFFF0"));
          courseTV.setTextColor(Color.parseColor("#FFFFF0"));
          cardLL.setBackgroundResource(R.drawable.corners_card_blue);
        }else {
          startTimeTV.setTextColor(Color.parseColor("#01394c"));
          courseTV.setTextColor(Color.parseColor("#01394c"));
          cardLL.setBackgroundResource(R.drawable.corners_card_beige);
        }

        cardLL.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Shows the card's "weekday_section" tag set above.
              String s=v.getTag().toString();
              ToastUtils.showToast(getActivity(),s,Toast.LENGTH_SHORT);
          }
        });

      }

      return view;
    }
  }

  private void showEditCourseDialog() {
    AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
  }

  /**
   * Index 0 to 6 maps to the Monday to Sunday labels; any other value leaves the text unchanged.
   */
  private void setWeek(int week, TextView textView) {
    if (week == 0) {
      textView.setText("周一");
    } else if (1 == week) {
      textView.setText("周二");
    } else if (2 == week) {
      textView.setText("周三");
    } else if (3 == week) {
      textView.setText("周四");
    } else if (4 == week) {
      textView.setText("周五");
    } else if (5 == week) {
      textView.setText("周六");
    } else if (6 == week) {
      textView.setText("周日");
    }
  }

}
