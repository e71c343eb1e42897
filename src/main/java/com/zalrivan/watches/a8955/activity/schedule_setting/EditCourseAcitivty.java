/*
 * Shows a grid of course names kept in preferences and lets the user add a name through a reused
 * dialog, delete one after confirming, or pick one to return to the caller. initData reads the
 * stored string, or seeds and saves a default one, then fills courseList and appends the "删除课程"
 * entry. The adapter reads courseList directly, so every add or delete edits that list, rewrites
 * the stored string and refreshes the grid. The caller's "course" extra picks the highlighted
 * cell, and its "position" extra is handed back unchanged in the result.
 */
package com.zalrivan.watches.a8955.activity.schedule_setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Lists course names kept in "sbd_preference"/"COURSE" as one "-"-joined string. The grid always
 * ends with the "删除课程" entry, and tapping a cell returns that name to the caller ("删除课程"
 * returns an empty name).
 */
public class EditCourseAcitivty extends BaseActivity {
    /**
     * Taps on the grid itself are not routed to widgetClick; each cell sets its own listeners in
     * getView.
     */
    @BindView(id = R.id.course_GV, click = false)
    private GridView courseGV;
    @BindView(id = R.id.add_course_IV, click = true)
    private ImageView addCourse;
    @BindView(id = R.id.back, click = true)
    private RelativeLayout back;

    /**
     * Name shown highlighted in the grid; it comes from the caller's "course" extra and may be
     * null when that extra is absent, in which case no cell matches.
     */
    private String course = "";



    private CourseAdapter courseAdapter;
    /**
     * A single dialog view is inflated once and shown again on each add, so it must be detached
     * from its parent before the dialog closes, because Android will not attach a view that
     * already has a parent.
     */
    private AlertDialog editDialog;
    private LinearLayout dialogEditInflater;
    private EditText dialogContentET;
    /**
     * Stored course names in order, with "删除课程" always kept as the last entry.
     */
    private List<String> courseList = new ArrayList<String>();
    /**
     * The persisted form of the courses, joined with "-". Because of this separator, a "-" typed
     * in a new name is left out, so the name comes back whole on the next load.
     */
    private String courseArrayStr="";

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_edit_course_acitivty);
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_course_IV:
                editDialog = LoongDialog.showDialog(this, dialogEditInflater);
                break;
            case R.id.dialog_cancel_BT:
                ((ViewGroup) dialogEditInflater.getParent()).removeView(dialogEditInflater);
                editDialog.cancel();
                dialogContentET.setText("");
                break;
            case R.id.dialog_ok_BT:
                // Dashes are stripped before the empty check, so "数-学" becomes "数学" and "--"
                // becomes "" and gets the prompt toast.
                String editStr = dialogContentET.getText().toString().replace("-", "");
                if (editStr.equals("")) {
                    showToast("请编辑课程名称!");
                } else {
                    // The check runs against courseList, which holds "删除课程", so that name cannot
                    // be added as a course either.
                    if (courseList.contains(editStr)){
                        showToast("请勿添加重复课程");
                    }else {
                        // Removing and re-adding the entry keeps it last: [语文, 数学, 删除课程] plus 物理
                        // gives [语文, 数学, 物理, 删除课程].
                        courseList.remove("删除课程");
                        courseList.add(editStr);
                        courseList.add("删除课程");

                        // Appending keeps the stored order in step with courseList: "语文-数学-英语"
                        // becomes "语文-数学-英语-物理".
                        courseArrayStr = courseArrayStr +"-"+editStr;
                        PreferenceHelper.write(this,
                                "sbd_preference",
                                "COURSE",
                                courseArrayStr);
                        courseAdapter.notifyDataSetChanged();
                        ((ViewGroup) dialogEditInflater.getParent()).removeView(dialogEditInflater);
                        editDialog.cancel();
                        // Clearing the field means the next open of the dialog starts empty.
                        dialogContentET.setText("");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // When the stored value is "", the three default courses are saved, so later loads find a
        // value.
        if ("".equals(PreferenceHelper.readString(this, "sbd_preference", "COURSE"))) {
            courseArrayStr = "语文-数学-英语";
            PreferenceHelper.write(this,
                    "sbd_preference",
                    "COURSE",
                   courseArrayStr);
        }else {
            courseArrayStr = PreferenceHelper.readString(this, "sbd_preference", "COURSE");
        }
        // "语文-数学-英语" splits into three names, which are copied into courseList in the same order.
        String[] courseArray = courseArrayStr.split("-");
        course = getIntent().getStringExtra("course");
        for (int i = 0; i < courseArray.length; i++) {
            courseList.add(courseArray[i]);
        }
        courseList.add("删除课程");
    }

    @Override
    public void initWidget() {
        super.initWidget();


        // Inflated with no parent so it can be attached to the dialog each time it is shown.
        dialogEditInflater = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        ((TextView) dialogEditInflater.findViewById(R.id.dialog_title_TV)).setText("新增课程名称");
        dialogContentET = (EditText) dialogEditInflater.findViewById(R.id.dialog_content_ET);
        // The filter limits input to 4 characters.
        dialogContentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        dialogContentET.setHint("请输入课程名称");
        // Both dialog buttons go to widgetClick, which tells them apart by their ids.
        dialogEditInflater.findViewById(R.id.dialog_cancel_BT).setOnClickListener(this);
        dialogEditInflater.findViewById(R.id.dialog_ok_BT).setOnClickListener(this);

        courseAdapter = new CourseAdapter();
        courseGV.setAdapter(courseAdapter);
    }


    /**
     * Draws each courseList entry as a cell with a name and a delete icon.
     */
    private class CourseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count includes the "删除课程" entry, so the grid always has one more cell than there
            // are courses.
            return courseList.size();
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
            // A new item view is inflated on every call, and the listeners below capture this
            // call's TextView.
            View itemView = LayoutInflater.from(EditCourseAcitivty.this).inflate(R.layout.item_course, null);
            final TextView courseTV = (TextView) itemView.findViewById(R.id.item_course_TV);
            final ImageView  delIV  = (ImageView) itemView.findViewById(R.id.item_del_IV);
            String courseListStr;
            if (courseList.size()>0){
                courseListStr = courseList.get(position);
                if (courseListStr.equals(course)){
                    courseTV.setBackgroundResource(R.drawable.content_down);
                }else {
                    courseTV.setBackgroundResource(R.drawable.content_normal);
                }
                // The delete icon is hidden on the "删除课程" cell, so that entry cannot be removed
                // from here.
                if (courseListStr.equals("删除课程")){
                    delIV.setVisibility(View.INVISIBLE);

                }else {
                    delIV.setVisibility(View.VISIBLE);

                }
                courseTV.setText(courseListStr);
            }

            courseTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView view = (TextView) v;
                    // The chosen name is read from the tapped cell's text.
                    course = view.getText().toString();
                    notifyDataSetChanged();
                    Intent resultIntent = new Intent();
                    // Choosing "删除课程" sends back an empty course name.
                    if (course.equals("删除课程")) {
                        course ="";
                    }
                    resultIntent.putExtra("course", course);
                    // The caller's "position" extra is echoed so the caller can tell which slot
                    // the result belongs to.
                    resultIntent.putExtra("position", getIntent().getStringExtra("position"));
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();

                }
            });
            delIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditCourseAcitivty.this);
                    builder.setTitle("删除科目");
                    builder.setMessage("您确定要删除这个科目么？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removal goes by the cell's shown text; the contains check skips it
                            // if that name is already gone.
                            if (courseList.contains(courseTV.getText().toString())){
                                courseList.remove(courseTV.getText().toString());
                                // Rebuilds the stored string from every entry but the last
                                // ("删除课程"), with "-" between entries and no trailing dash.
                                courseArrayStr = "";
                                // For [语文, 英语, 删除课程], i=0 adds "语文-" and i=1 (size-2) adds "英语",
                                // giving "语文-英语".
                                for (int i = 0; i < courseList.size() - 1; i++) {
                                    if (courseList.size()-2==i){
                                        courseArrayStr = courseArrayStr + courseList.get(i);
                                    }else {
                                        courseArrayStr = courseArrayStr + courseList.get(i) + "-";
                                    }
                                }
                                PreferenceHelper.write(EditCourseAcitivty.this,
                                        "sbd_preference",
                                        "COURSE",
                                        courseArrayStr);
                                notifyDataSetChanged();
                            }
                        }
                    });
                    builder.setNegativeButton("取消",null);
                    builder.create().show();
                }
            });
            return itemView;
        }
    }
}
