/*
 * Exercises the timetable, course-name, class-time silence and reminder screens, checking both
 * what they show and what watch 1 holds in the platform state afterwards. Views are named by
 * resource name and turned into ids through id. cell first finds a row of an AdapterView and then
 * a child view inside that row. tab limits lookups to the Home tab added last. Most tests log in
 * with home(DAD), walk to a screen and submit. They then compare list cells, checkbox states and
 * toasts with the Silence, Remind or timetable JSON stored for the watch.
 */
package com.zalrivan.watches.a8955;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.activity.disable.AddDisableActivity;
import com.zalrivan.watches.a8955.activity.disable.DisableActivity;
import com.zalrivan.watches.a8955.activity.remind.AddRemindActivity;
import com.zalrivan.watches.a8955.activity.remind.RemindActivity;
import com.zalrivan.watches.a8955.activity.schedule_setting.EditCourseAcitivty;
import com.zalrivan.watches.a8955.activity.schedule_setting.ScheduleSettingActivity;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import platform.PlatformState;

/** Timetable and course names, class-time silence periods, reminders. */
public class ScheduleJobsTest extends AppTest {

    private int id(String name) {
        // getIdentifier turns a name such as "course_TV" into its R.id value at run time and
        // returns 0 when there is no such id.
        return d.app().getResources().getIdentifier(name, "id", d.app().getPackageName());
    }

    /** A view of the home tab now shown (Home keeps the earlier tabs' fragments, hidden). */
    private View tab(String id) {
        ViewGroup content = (ViewGroup) d.view("content_FL");
        // The last child is taken as the tab now shown; earlier tabs' views stay in content_FL, so
        // a lookup over the whole screen could hit a hidden copy.
        return content.getChildAt(content.getChildCount() - 1).findViewById(id(id));
    }

    private View cell(View list, int position, String viewId) {
        // This overload takes the list view itself, so the Home tab's schedule_LV can be passed
        // after it has been found through tab.
        return d.row((AdapterView<?>) list, position).findViewById(id(viewId));
    }

    private View cell(String listId, int position, String viewId) {
        return cell(d.view(listId), position, viewId);
    }

    private String cellText(String listId, int position, String viewId) {
        return ((TextView) cell(listId, position, viewId)).getText().toString();
    }

    private String tabCell(int section, String viewId) {
        // section is the row, one per period, and the day sits in viewId, as in course3_TV for the
        // third day's column.
        return ((TextView) cell(tab("schedule_LV"), section, viewId)).getText().toString();
    }

    private boolean checked(String listId, int position, String viewId) {
        return ((CompoundButton) cell(listId, position, viewId)).isChecked();
    }

    /** A tap on a view that may have no click listener of its own (a CheckBox, a row's part). */
    private void tap(View v) {
        // performClick on a CompoundButton toggles it and runs its change listener even when no
        // click listener is set.
        v.performClick();
        d.settle();
    }

    /** Drags a wheel up by that many items (down when negative), then holds still and lets go. */
    private void wheel(String id, int items) {
        // The end point is 0.5 minus items / 5: -10 gives 2.5, 2 gives 0.1 and 30 gives -5.5. The
        // float division keeps counts that are not multiples of five.
        d.drag(id, 0.5f, 0.5f - items / 5f);
    }

    private PlatformState.Watch w1() {
        // Watch "1" is the current device for both DAD and MUM, as the non-admin test asserts.
        return platform.watch("1");
    }

    private JsonObject period(int day, int section) {
        // The timetable is indexed by day and then by section, both from 0. Monday is day 0, since
        // the Monday edits land in period(0, 0).
        return w1().timetable.get(day).getAsJsonArray().get(section).getAsJsonObject();
    }

    /**
     * Builds 7 days of 10 periods, each with an empty course_name and 00:00 as start and end, so a
     * test can start from a known table.
     */
    private static String emptyWeek() {
        StringBuilder s = new StringBuilder("[");
        for (int day = 0; day < 7; day++) {
            // The first day opens with "[" and later ones with ",[", so no stray comma appears.
            // The periods inside a day follow the same rule.
            s.append(day == 0 ? "[" : ",[");
            for (int i = 0; i < 10; i++) {
                s.append(i == 0 ? "" : ",").append("{\"course_name\":\"\",\"start_time\":\"00:00\",\"end_time\":\"00:00\"}");
            }
            s.append(']');
        }
        return s.append(']').toString();
    }

    /**
     * Starts from the empty tab: sets Monday's first period, copies its time to other days, then
     * checks the stored JSON and the tab drawn from it.
     */
    @Test
    public void timetableSetUpFromTheScheduleTabIsShownThere() {
        home(DAD);
        d.click("schedule_RB");
        assertEquals(View.VISIBLE, tab("to_setting_LL").getVisibility());
        d.click("to_setting_IB");
        d.top(ScheduleSettingActivity.class);
        assertEquals("星期一", d.text("week_TV"));
        // period one: 09:30 for 45 minutes
        tap(cell("schedule_setting_LV", 0, "section_LL"));
        assertEquals("课程时间: 08:00-08:40", d.text("pop_show_time_TV"));
        d.turn("pop_time_start_hour_LNP", 9);
        d.turn("pop_time_start_min_LNP", 6);
        d.turn("pop_time_course_time_LNP", 9);
        // The range is 09:30 plus 45 minutes, so it ends at 10:15.
        assertEquals("课程时间: 09:30-10:15", d.text("pop_show_time_TV"));
        d.click("pop_time_ok_BT");
        assertEquals("09:30-10:15", cellText("schedule_setting_LV", 0, "section_time_TV"));
        tap(cell("schedule_setting_LV", 0, "course_LL"));
        d.top(EditCourseAcitivty.class);
        tap(cell("course_GV", 0, "item_course_TV"));
        assertEquals("语文", cellText("schedule_setting_LV", 0, "course_TV"));
        // Allowed because the period now has both a course and a time. Once checked, it is stored
        // as start_alarming "1".
        tap(cell("schedule_setting_LV", 0, "before_CB"));
        assertTrue(checked("schedule_setting_LV", 0, "before_CB"));
        // Tuesday got Monday's time, its course still empty
        d.click("tomorrow_schedule_TV");
        assertEquals("星期二", d.text("week_TV"));
        assertEquals("09:30-10:15", cellText("schedule_setting_LV", 0, "section_time_TV"));
        tap(cell("schedule_setting_LV", 0, "course_LL"));
        tap(cell("course_GV", 1, "item_course_TV"));
        assertEquals("数学", cellText("schedule_setting_LV", 0, "course_TV"));
        // Two steps back from Tuesday reach Sunday, so the day order wraps past Monday.
        d.click("yesterday_schedule_TV").click("yesterday_schedule_TV");
        assertEquals("星期日", d.text("week_TV"));
        d.click("submit_schedule_BT");
        assertEquals("课表设置操作完成", Driver.toast());
        d.top(HomeActivity.class);
        // Read from the stored table after submit: Monday holds the edit and its alarm, Tuesday
        // its own course, and Friday (day 4) the copied time.
        assertEquals("语文", period(0, 0).get("course_name").getAsString());
        assertEquals("09:30", period(0, 0).get("start_time").getAsString());
        assertEquals("10:15", period(0, 0).get("end_time").getAsString());
        assertEquals("1", period(0, 0).get("start_alarming").getAsString());
        assertEquals("数学", period(1, 0).get("course_name").getAsString());
        assertEquals("09:30", period(4, 0).get("start_time").getAsString());

        d.click("schedule_RB");
        // Once a course exists, the tab hides its setup prompt and fills the grid.
        assertEquals(View.GONE, tab("to_setting_LL").getVisibility());
        assertEquals("语文", tabCell(0, "course1_TV"));
        assertEquals("09:30", tabCell(0, "start1_time_TV"));
        assertEquals(View.VISIBLE, cell(tab("schedule_LV"), 0, "start_alarming1_IV").getVisibility());
        // An unset alarm icon is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, cell(tab("schedule_LV"), 0, "end_alarming1_IV").getVisibility());
        assertEquals("数学", tabCell(0, "course2_TV"));
        assertEquals("", tabCell(0, "start3_time_TV"));
        // today's column is marked
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        for (int day = 1; day <= 7; day++) {
            // Today's course cells use 0xFFFFFFF0 and every other day uses 0xFF01394C.
            assertEquals(day == today ? 0xFFFFFFF0 : 0xFF01394C,
                    ((TextView) cell(tab("schedule_LV"), 0, "course" + day + "_TV")).getCurrentTextColor());
        }
        // The header of today's column has its own colour, 0xFFFEF1D1.
        assertEquals(0xFFFEF1D1, ((TextView) tab("week" + today + "_TV")).getCurrentTextColor());
    }

    /**
     * Starts from emptyWeek with one course in day 2, section 3, then walks the setting screen's
     * refusals and the clearing of the whole stored table.
     */
    @Test
    public void timetableMistakesAndClearing() {
        JsonArray week = new JsonParser().parse(emptyWeek()).getAsJsonArray();
        // Day index 2 and section 3 show up in the tab at row 3, column course3_TV.
        JsonObject english = week.get(2).getAsJsonArray().get(3).getAsJsonObject();
        english.addProperty("course_name", "英语");
        english.addProperty("start_time", "10:00");
        english.addProperty("end_time", "10:40");
        english.addProperty("end_alarming", "1");
        // Replaced before home(DAD), so every screen reads this table from the start.
        w1().timetable = week;
        home(DAD);
        d.click("schedule_RB");
        assertEquals("英语", tabCell(3, "course3_TV"));
        assertEquals(View.VISIBLE, cell(tab("schedule_LV"), 3, "end_alarming3_IV").getVisibility());
        d.click("setting_RB").click("schedule_RL");
        // an alarm on a period without a course
        tap(cell("schedule_setting_LV", 0, "after_CB"));
        assertEquals("请先填写科目名称后开启此功能!", Driver.toast());
        assertFalse(checked("schedule_setting_LV", 0, "after_CB"));
        // a course without a time
        d.click("tomorrow_schedule_TV");
        tap(cell("schedule_setting_LV", 1, "course_LL"));
        tap(cell("course_GV", 2, "item_course_TV"));
        tap(cell("schedule_setting_LV", 1, "before_CB"));
        assertEquals("请选择时间段后开启此功能!", Driver.toast());
        assertFalse(checked("schedule_setting_LV", 1, "before_CB"));
        // Submit is refused while a period has a course but no time: the screen stays open and the
        // stored course is still empty.
        d.click("submit_schedule_BT");
        assertEquals("请完整编辑星期二第二节的时间段!", Driver.toast());
        d.top(ScheduleSettingActivity.class);
        assertEquals("", period(1, 1).get("course_name").getAsString());
        // the course-list cell 删除课程 hands back an empty name
        tap(cell("schedule_setting_LV", 1, "course_LL"));
        // The default grid lists three courses first, so index 3 is the entry after them.
        tap(cell("course_GV", 3, "item_course_TV"));
        assertEquals("", cellText("schedule_setting_LV", 1, "course_TV"));
        // 清空课表 empties the stand-in's table
        d.click("empty_schedule_IV");
        assertEquals("清空课表", d.text("dialog_title_TV"));
        // Confirming clears the stored table, not just the screen: the Wednesday period set up
        // above is back to an empty name and 00:00, and the tab shows its prompt again.
        d.click("dialog_ok_BT");
        assertEquals("课表设置操作完成", Driver.toast());
        assertEquals("", period(2, 3).get("course_name").getAsString());
        assertEquals("00:00", period(2, 3).get("start_time").getAsString());
        d.click("schedule_RB");
        assertEquals(View.VISIBLE, tab("to_setting_LL").getVisibility());
    }

    @Test
    public void timetableRefusedOnLoadIsClearedAfresh() {
        home(DAD);
        d.click("setting_RB");
        w1().contacts.remove(w1().binding(DAD)); // unbound meanwhile: the load is refused
        d.click("schedule_RL");
        assertEquals("您未绑定该设备", Driver.toast());
        d.click("submit_schedule_BT");
        d.top(ScheduleSettingActivity.class);
        d.click("empty_schedule_IV").click("dialog_ok_BT");
        assertEquals("设置时间", cellText("schedule_setting_LV", 0, "section_time_TV"));
    }

    @Test
    public void courseNamesAreAddedCheckedAndDeleted() {
        home(DAD);
        d.click("schedule_RB").click("to_setting_IB");
        tap(cell("schedule_setting_LV", 0, "course_LL"));
        d.top(EditCourseAcitivty.class);
        d.click("add_course_IV");
        assertEquals("新增课程名称", d.text("dialog_title_TV"));
        // Empty and duplicate names are refused with a toast and the dialog stays open, so the
        // next name can be typed into the same field.
        d.click("dialog_ok_BT");
        assertEquals("请编辑课程名称!", Driver.toast());
        d.type("dialog_content_ET", "数学").click("dialog_ok_BT");
        assertEquals("请勿添加重复课程", Driver.toast());
        d.type("dialog_content_ET", "美术").click("dialog_ok_BT");
        assertEquals("美术", cellText("course_GV", 3, "item_course_TV"));
        assertEquals("删除课程", cellText("course_GV", 4, "item_course_TV"));
        // The stored value leaves out the grid's trailing delete entry.
        assertEquals("语文-数学-英语-美术", PreferenceHelper.readString(d.app(), "sbd_preference", "COURSE"));
        // at most four characters
        d.click("add_course_IV").type("dialog_content_ET", "信息技术课").click("dialog_ok_BT");
        // Of the five characters only the first four are kept. The new name takes index 4 and
        // pushes the delete entry to 5, which is why the grid counts 6 below.
        assertEquals("信息技术", cellText("course_GV", 4, "item_course_TV"));
        d.back();
        tap(cell("schedule_setting_LV", 0, "course_LL"));
        assertEquals(6, ((AdapterView<?>) d.view("course_GV")).getCount());
        assertEquals("美术", cellText("course_GV", 3, "item_course_TV"));
        // The row's delete icon asks for confirmation first, accepted here.
        tap(cell("course_GV", 3, "item_del_IV"));
        d.dialog(true);
        d.back();
        // reopened: the stored list has no 删除课程 of its own
        tap(cell("schedule_setting_LV", 0, "course_LL"));
        AdapterView<?> grid = (AdapterView<?>) d.view("course_GV");
        // With one of five courses gone, the grid shows four plus the delete entry, and that
        // entry's own delete icon is hidden.
        assertEquals(5, grid.getCount());
        String[] shown = {"语文", "数学", "英语", "信息技术", "删除课程"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], cellText("course_GV", i, "item_course_TV"));
        }
        assertEquals(View.INVISIBLE, cell("course_GV", 4, "item_del_IV").getVisibility());
    }

    @Test
    public void silencePeriodAddedEditedSwitchedAndDeleted() {
        home(DAD);
        d.click("setting_RB").click("disable_RL");
        d.top(DisableActivity.class);
        assertEquals("08:00-11:30", cellText("disable_LV", 0, "time_quantum_TV"));
        assertEquals("周一丶周二丶周三丶周四丶周五", cellText("disable_LV", 0, "week_TV"));
        d.click("add_disable_timeRL");
        d.top(AddDisableActivity.class);
        wheel("start_hour_WV", -10);
        wheel("end_hour_WV", -9);
        wheel("end_min_WV", 30);
        d.type("label_ET", "午休").click("week3_CB").click("week5_CB").click("addtime_ok_BT");
        assertEquals("添加成功", Driver.toast());
        d.top(DisableActivity.class);
        // New periods are appended after the default one.
        PlatformState.Silence added = w1().silences.get(1);
        assertEquals("14:00", added.silence_start);
        assertEquals("15:30", added.silence_end);
        // week holds seven 0/1 flags from Monday, so Wednesday and Friday give 0,0,1,0,1,0,0.
        assertEquals("0,0,1,0,1,0,0", added.week);
        assertEquals("午休", cellText("disable_LV", 1, "label_TV"));
        assertEquals("14:00-15:30", cellText("disable_LV", 1, "time_quantum_TV"));
        assertEquals("周三丶周五", cellText("disable_LV", 1, "week_TV"));

        // Tapping a row opens the add screen in edit mode, with its days already ticked.
        d.item("disable_LV", 1);
        assertEquals("编辑上课禁用", d.text("title_name"));
        assertTrue(((CompoundButton) d.view("week3_CB")).isChecked());
        wheel("end_hour_WV", 1);
        // One hour more on the end wheel turns 15:30 into 16:30, and clicking week3_CB again
        // unticks Wednesday, leaving only Friday.
        d.type("label_ET", "午睡").click("week3_CB").click("addtime_ok_BT");
        assertEquals("编辑成功", Driver.toast());
        // The platform updates the object fetched above in place, so its fields show the edit.
        assertEquals("16:30", added.silence_end);
        assertEquals("0,0,0,0,1,0,0", added.week);
        assertEquals("14:00-16:30", cellText("disable_LV", 1, "time_quantum_TV"));
        assertEquals("午睡", cellText("disable_LV", 1, "label_TV"));

        // Each tap flips status between "1" and "0", and each change is confirmed by a toast.
        tap(cell("disable_LV", 1, "area_status_CB"));
        assertEquals("状态改变成功", Driver.toast());
        assertEquals("0", added.status);
        tap(cell("disable_LV", 1, "area_status_CB"));
        assertEquals("1", added.status);

        d.longItem("disable_LV", 1).dialog(true);
        assertEquals("删除成功", Driver.toast());
        assertEquals(1, w1().silences.size());
        assertEquals(1, ((AdapterView<?>) d.view("disable_LV")).getCount());
    }

    @Test
    public void aSwitchedSilencePeriodKeepsItsStateAndAReplyWithoutAListEmptiesIt() {
        PlatformState.Silence nap = new PlatformState.Silence();
        // Added before login, so it appears as row 1 after the default period.
        nap.id = platform.newId();
        nap.label = "午休";
        nap.silence_start = "14:00";
        nap.silence_end = "15:30";
        nap.week = "0,0,1,0,1,0,0";
        w1().silences.add(nap);
        home(DAD);
        d.click("setting_RB").click("disable_RL");
        tap(cell("disable_LV", 1, "area_status_CB"));
        assertEquals("0", nap.status);
        d.longItem("disable_LV", 0).dialog(true); // the list is drawn again from what the screen holds
        // With row 0 deleted, the switched-off period has moved up to row 0.
        assertFalse(checked("disable_LV", 0, "area_status_CB"));
        reply("getSilenceTime", 200, "{\"status\":\"0\",\"msg\":\"操作成功\"}");
        d.click("add_disable_timeRL").back(); // the list is loaded again
        assertEquals(0, ((AdapterView<?>) d.view("disable_LV")).getCount());
    }

    @Test
    public void silencePeriodMistakesAndTheSixLimit() {
        home(DAD);
        d.click("setting_RB").click("disable_RL").click("add_disable_timeRL");
        d.type("label_ET", "午休").click("week1_CB");
        d.click("addtime_ok_BT");
        assertEquals("开始结束时间不能相同", Driver.toast());
        // Moving only the start hour puts it after the end hour.
        wheel("start_hour_WV", 2);
        d.click("addtime_ok_BT");
        assertEquals("开始时间不能大于结束时间", Driver.toast());
        wheel("end_hour_WV", 3);
        // The end wheel now passes the start, and Monday is unticked so only the day check fails.
        d.click("week1_CB").click("addtime_ok_BT");
        assertEquals("请选择星期", Driver.toast());
        // With Monday ticked again and the label emptied, only the label check is left to fail.
        d.click("week1_CB").type("label_ET", "").click("addtime_ok_BT");
        assertEquals("请编写标签内容", Driver.toast());
        d.top(AddDisableActivity.class);
        assertEquals(1, w1().silences.size());
        // Five more periods on the platform make six in all. Their times come from "1" + i: i = 0
        // gives 10:00-10:30 and i = 4 gives 14:00-14:30.
        for (int i = 0; i < 5; i++) {
            PlatformState.Silence s = new PlatformState.Silence();
            s.id = platform.newId();
            s.label = "第" + i;
            s.silence_start = "1" + i + ":00";
            s.silence_end = "1" + i + ":30";
            s.week = "0,0,0,0,0,1,1";
            w1().silences.add(s);
        }
        d.back();
        // Coming back reloads the list, which now has six rows.
        assertEquals(6, ((AdapterView<?>) d.view("disable_LV")).getCount());
        d.click("add_disable_timeRL");
        assertEquals("您做多可设置6个上课禁用！", Driver.toast());
        d.top(DisableActivity.class);
    }

    @Test
    public void silencePeriodsAndRemindersRefuseANonAdmin() {
        home(MUM);
        assertEquals("1", LoongApplication.nowDevice.getId());
        d.click("setting_RB").click("disable_RL");
        d.click("add_disable_timeRL");
        assertEquals("只有管理员可进行此操作", Driver.toast());
        d.top(DisableActivity.class);
        d.item("disable_LV", 0);
        d.top(DisableActivity.class);
        tap(cell("disable_LV", 0, "area_status_CB"));
        assertEquals("只有管理员可进行此操作", Driver.toast());
        assertTrue(checked("disable_LV", 0, "area_status_CB"));
        assertEquals("1", w1().silences.get(0).status);
        // back on Home the map shows again; the settings tab is tapped anew
        d.back().click("setting_RB").click("remind_RL");
        tap(cell("remind_alert_LV", 0, "remind_status_CB"));
        assertEquals("只有管理员可进行此操作", Driver.toast());
        assertTrue(checked("remind_alert_LV", 0, "remind_status_CB"));
        assertEquals("1", w1().reminds.get(0).status);
    }

    @Test
    public void reminderAddedEditedSwitchedAndDeleted() {
        home(DAD);
        d.click("setting_RB").click("remind_RL");
        d.top(RemindActivity.class);
        assertEquals("10:00", cellText("remind_alert_LV", 0, "time_quantum_TV"));
        assertEquals("喝水", cellText("remind_alert_LV", 0, "label_TV"));
        d.click("add_smart_timeRL");
        d.top(AddRemindActivity.class);
        assertEquals("添加智能提醒", d.text("title_name"));
        wheel("smart_alert_hour_WV", -2);
        wheel("smart_alert_min_WV", 15);
        d.type("label_ET", "放学").click("week6_CB").click("week7_CB").click("add_smart_alert_ok_BT");
        assertEquals("添加成功", Driver.toast());
        d.top(RemindActivity.class);
        PlatformState.Remind added = w1().reminds.get(1);
        // remind_time holds HH:mm, content the label, and week the seven day flags, here Saturday
        // and Sunday.
        assertEquals("22:15", added.remind_time);
        assertEquals("放学", added.content);
        assertEquals("0,0,0,0,0,1,1", added.week);
        assertEquals("22:15", cellText("remind_alert_LV", 1, "time_quantum_TV"));
        assertEquals("周六丶周日", cellText("remind_alert_LV", 1, "week_TV"));

        d.item("remind_alert_LV", 1);
        // The edit screen opens with the stored label filled in.
        assertEquals("编辑智能提醒", d.text("title_name"));
        assertEquals("放学", d.text("label_ET"));
        wheel("smart_alert_hour_WV", -1);
        // One hour back on the wheel gives 21:15, and week7_CB unticks Sunday.
        d.type("label_ET", "放学回家").click("week7_CB").click("add_smart_alert_ok_BT");
        assertEquals("编辑成功", Driver.toast());
        assertEquals("21:15", added.remind_time);
        assertEquals("0,0,0,0,0,1,0", added.week);
        assertEquals("放学回家", cellText("remind_alert_LV", 1, "label_TV"));
        assertEquals("周六", cellText("remind_alert_LV", 1, "week_TV"));

        tap(cell("remind_alert_LV", 1, "remind_status_CB"));
        assertEquals("状态改变成功", Driver.toast());
        assertEquals("0", added.status);
        tap(cell("remind_alert_LV", 1, "remind_status_CB"));
        assertEquals("1", added.status);

        // Deleting the default reminder moves the edited one to row 0 on both sides.
        d.longItem("remind_alert_LV", 0).dialog(true);
        assertEquals("删除成功", Driver.toast());
        List<PlatformState.Remind> left = w1().reminds;
        assertEquals(1, left.size());
        assertEquals("放学回家", left.get(0).content);
        assertEquals("放学回家", cellText("remind_alert_LV", 0, "label_TV"));
    }

    @Test
    public void reminderGoneFromThePlatform() {
        home(DAD);
        d.click("setting_RB").click("remind_RL");
        w1().reminds.clear();
        // the refused switch is put back once, with no new request
        tap(cell("remind_alert_LV", 0, "remind_status_CB"));
        assertEquals("提醒不存在", Driver.toast());
        assertTrue(checked("remind_alert_LV", 0, "remind_status_CB"));
        // reloaded on coming back: no rows left
        d.click("add_smart_timeRL").back();
        assertEquals("亲,没有更多了哦!", Driver.toast());
        assertEquals(0, ((AdapterView<?>) d.view("remind_alert_LV")).getCount());
    }

    @Test
    public void reminderMistakes() {
        home(DAD);
        d.click("setting_RB").click("remind_RL").click("add_smart_timeRL");
        d.click("week1_CB").click("add_smart_alert_ok_BT");
        assertEquals("请编写提醒内容", ((TextView) d.view("label_ET")).getError().toString());
        d.type("label_ET", "吃药").click("week1_CB").click("add_smart_alert_ok_BT");
        assertEquals("请选择星期", Driver.toast());
        d.top(AddRemindActivity.class);
        assertEquals(1, w1().reminds.size());
    }
}
