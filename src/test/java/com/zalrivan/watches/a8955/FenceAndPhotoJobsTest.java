/*
 * Drives the watch app under Robolectric through its safety-fence screens and its remote-photo
 * screen, checking each action both on screen (texts, toasts, map overlays, list rows) and in the
 * platform state that the inherited platform object holds. Small helpers resolve views by
 * resource-id name, read list cells, find the map's circle overlay and slide the radius bar, so
 * each test reads as a sequence of user gestures. Fence tests log in with home(...), open the list
 * with fences() and check watch "1"'s fences looked up by type_id. Photo tests open the photo
 * screen, take or add photos and wait for the picture through large().
 */
package com.zalrivan.watches.a8955;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.zalrivan.watches.a8955.activity.safety_area.SafetyAreaActivity;
import com.zalrivan.watches.a8955.activity.safety_area.SetSafetyAreaActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import platform.PlatformState;

/** Safety fences (list, switch, delete, set on the map) and remote photos. */
public class FenceAndPhotoJobsTest extends AppTest {
    private static final String CIVIC = "广东省深圳市福田区福中三路市民中心";

    /**
     * Resolves the id from its name at run time in the app's own package; getIdentifier gives 0
     * when no such name exists.
     */
    private int id(String name) {
        return d.app().getResources().getIdentifier(name, "id", d.app().getPackageName());
    }

    private View cell(View list, int position, String viewId) {
        // Looks inside the row view the driver builds for that list position, so per-row widgets
        // such as a row's checkbox can be reached.
        return d.row((AdapterView<?>) list, position).findViewById(id(viewId));
    }

    private String cellText(String listId, int position, String viewId) {
        return ((TextView) cell(d.view(listId), position, viewId)).getText().toString();
    }

    /** A tap on a view that may have no click listener of its own (a CheckBox). */
    private void tap(View v) {
        // performClick runs the view's own click handling, which for a CheckBox toggles it and
        // notifies its change listener; settle then lets the posted work and the platform reply
        // finish before the caller asserts.
        v.performClick();
        d.settle();
    }

    private BaiduMap map() {
        return ((MapView) d.view("safety_area_MV")).getMap();
    }

    private LatLng centre() {
        // After a tap on the map, this target moves to the tapped point, as the first fence test
        // shows.
        return map().getMapStatus().target;
    }

    private CircleOptions circle() {
        CircleOptions found = null;
        // The loop keeps the last CircleOptions it meets rather than the first, and the method
        // returns null when the map has no circle.
        for (Overlay o : map().getOverlays()) {
            if (o.getOptions() instanceof CircleOptions) {
                found = (CircleOptions) o.getOptions();
            }
        }
        return found;
    }

    /** Slides the radius bar to that many metres, as a finger does. */
    private void radius(int metres) {
        SeekBar bar = (SeekBar) d.view("seekbar_DSB");
        // room is the track width inside the padding, and the tap's x is given as a fraction of
        // the whole width. Example: width 1000, padding 50 on each side, min 100, max 1000, 800 m:
        // room 900, 900 * 700 / 900 = 700, (50 + 700) / 1000 = 0.75; y 0.5 is mid-height. room is
        // a float, so the division is not truncated.
        float room = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        d.tap(bar, (bar.getPaddingLeft() + room * (metres - bar.getMin()) / (bar.getMax() - bar.getMin())) / bar.getWidth(), 0.5f);
    }

    private PlatformState.Fence fence(String type) {
        // Returns null when watch "1" has no fence of that type; the delete test relies on this to
        // prove the fence is gone.
        for (PlatformState.Fence f : platform.watch("1").fences) {
            if (f.type_id.equals(type)) {
                return f;
            }
        }
        return null;
    }

    private void fences() {
        // top(...) checks that the fence list activity is the one in front after the two clicks.
        d.click("setting_RB").click("safety_area_RL");
        d.top(SafetyAreaActivity.class);
    }

    @Test
    public void fenceAddedOnTheMapIsListedSwitchedAndDeleted() {
        home(DAD);
        fences();
        assertEquals("未设置", d.text("safety_arealist_home_address_TV"));
        assertEquals("未设置", d.text("safety_arealist_school_address_TV"));
        assertFalse(((CompoundButton) d.view("safety_arealist_home_CB")).isChecked());
        d.click("RL_safety_arealist_add");
        d.top(SetSafetyAreaActivity.class);
        assertEquals("添加安全区域", d.text("title_name"));
        // it starts at the watch's position
        assertEquals(22.543099, centre().latitude, 1e-9);
        assertEquals(114.057868, centre().longitude, 1e-9);
        // Saving before a name is typed is refused with a toast, and the editor stays open for the
        // next steps.
        d.click("area_ok_TV");
        assertEquals("请编辑围栏名称", Driver.toast());
        // A tap at (0.75, 0.25) of the map view lies right of and above the centre, so the new
        // centre is north-east of the watch: both coordinates rise, the circle follows it and the
        // address label shows CIVIC.
        d.tap("safety_area_MV", 0.75f, 0.25f);
        LatLng p = centre();
        assertTrue(p.latitude > 22.543099 && p.longitude > 114.057868);
        assertEquals(p.latitude, circle().getCenter().latitude, 1e-12);
        assertEquals(CIVIC, d.text("area_address_TV"));
        radius(800);
        // The label shows the bar's value with " m", and the circle's radius takes the same
        // number.
        assertEquals("800 m", d.text("fanwei_TV"));
        assertEquals(800, circle().getRadius());
        d.type("area_name_ET", "外婆家").click("area_ok_TV");
        assertEquals("围栏添加成功", Driver.toast());
        d.top(SafetyAreaActivity.class);
        // Fences of type "1" and "2" are home and school in these tests, so the added fence is
        // found as type "3". Name, radius and coordinates are stored as strings; the coordinates
        // are String.valueOf of the map centre, and status "1" means switched on.
        PlatformState.Fence added = fence("3");
        assertEquals("外婆家", added.name);
        assertEquals("800", added.radius);
        assertEquals(String.valueOf(p.latitude), added.lat);
        assertEquals(String.valueOf(p.longitude), added.lng);
        assertEquals(CIVIC, added.address);
        assertEquals("1", added.status);
        assertEquals("外婆家", cellText("safety_arealist_LV", 0, "area_name_TV"));
        assertEquals(CIVIC, cellText("safety_arealist_LV", 0, "area_address_TV"));

        // The row's checkbox toggles the stored status from "1" to "0" on the platform.
        tap(cell(d.view("safety_arealist_LV"), 0, "area_status_CB"));
        assertEquals("围栏状态改变成功", Driver.toast());
        assertEquals("0", added.status);

        // A long press opens the delete dialog; confirming removes the fence from the platform and
        // leaves the list with no rows.
        d.longItem("safety_arealist_LV", 0);
        assertEquals("删除安全区域", d.text("dialog_title_TV"));
        d.click("dialog_ok_BT");
        assertEquals("删除成功", Driver.toast());
        assertEquals(null, fence("3"));
        assertEquals(0, ((AdapterView<?>) d.view("safety_arealist_LV")).getCount());
    }

    @Test
    public void homeAndSchoolAreSetBySearchAndMapThenSwitched() {
        home(DAD);
        fences();
        // Home has no address yet, so switching it on is refused: the box is unchecked again and
        // the stored status stays "0".
        tap(d.view("safety_arealist_home_CB"));
        assertEquals("请先编辑完整围栏信息", Driver.toast());
        assertFalse(((CompoundButton) d.view("safety_arealist_home_CB")).isChecked());
        assertEquals("0", fence("1").status);

        d.click("safety_arealist_home_RL");
        assertEquals("家", d.text("title_name"));
        // The name field of home cannot take focus, so its name is fixed.
        assertFalse(d.view("area_name_ET").isFocusable());
        // Searching with an empty field is refused; an unknown place gives a not-found toast and
        // keeps the search panel open, while a found place moves the map centre and hides the
        // panel.
        d.click("search_RL").click("search_ok_TV");
        assertEquals("搜索内容不能为空", Driver.toast());
        d.type("search_ET", "人民公园").click("search_ok_TV");
        assertEquals("没有找到所查街道", Driver.toast());
        assertEquals(View.VISIBLE, d.anyView("search_LL").getVisibility());
        d.type("search_ET", "中心书城").click("search_ok_TV");
        assertEquals(22.552155, centre().latitude, 1e-9);
        assertEquals(View.GONE, d.anyView("search_LL").getVisibility());
        assertEquals("广东省深圳市福田区福中一路2014号中心书城", d.text("area_address_TV"));
        d.click("area_ok_TV");
        assertEquals("围栏修改成功", Driver.toast());
        d.top(SafetyAreaActivity.class);
        PlatformState.Fence home = fence("1");
        assertEquals("家", home.name);
        assertEquals("22.552155", home.lat);
        // The radius was never touched, so the saved value is 500.
        assertEquals("500", home.radius);
        assertEquals("广东省深圳市福田区福中一路2014号中心书城", d.text("safety_arealist_home_address_TV"));

        // With a complete place, the same switch that was refused before now succeeds and stores
        // "1".
        tap(d.view("safety_arealist_home_CB"));
        assertEquals("围栏状态改变成功", Driver.toast());
        assertEquals("1", home.status);

        d.click("safety_arealist_school_RL");
        assertEquals("学校", d.text("title_name"));
        // School is placed by a tap below-left of the centre, and the stored latitude equals the
        // new map centre.
        d.tap("safety_area_MV", 0.25f, 0.75f);
        LatLng p = centre();
        d.click("area_ok_TV");
        assertEquals("围栏修改成功", Driver.toast());
        assertEquals(String.valueOf(p.latitude), fence("2").lat);
        assertEquals(CIVIC, d.text("safety_arealist_school_address_TV"));
    }

    @Test
    public void homeSwitchedOnStaysOnWhenItsPlaceIsSavedAgain() {
        // Home is given a complete place before login so the switch can be turned on; saving it
        // again unchanged must keep status "1" and the box checked.
        PlatformState.Fence home = fence("1");
        home.address = CIVIC;
        home.radius = "500";
        home.lat = "22.543099";
        home.lng = "114.057868";
        home(DAD);
        fences();
        tap(d.view("safety_arealist_home_CB"));
        assertEquals("1", home.status);
        d.click("safety_arealist_home_RL").click("area_ok_TV");
        assertEquals("围栏修改成功", Driver.toast());
        assertEquals("1", home.status);
        assertTrue(((CompoundButton) d.view("safety_arealist_home_CB")).isChecked());
    }

    @Test
    public void fencesRefuseANonAdmin() {
        // A type "3" fence is put straight on the platform so MUM sees a row to try the list
        // actions on.
        PlatformState.Fence f = new PlatformState.Fence();
        f.id = platform.newId();
        f.type_id = "3";
        f.name = "补习班";
        f.status = "1";
        f.address = "广东省深圳市福田区华强北路1019号";
        f.radius = "300";
        f.lat = "22.552221";
        f.lng = "114.092202";
        platform.watch("1").fences.add(f);
        home(MUM);
        fences();
        // Each change MUM tries (home switch, add, row switch, editing and saving) gets the same
        // refusal toast, and both the checkbox and the stored fence stay as they were; only
        // viewing works, as a row tap still opens the editor filled in.
        tap(d.view("safety_arealist_home_CB"));
        assertEquals("只有管理员可进行此操作", Driver.toast());
        assertFalse(((CompoundButton) d.view("safety_arealist_home_CB")).isChecked());
        d.click("RL_safety_arealist_add");
        assertEquals("只有管理员可进行此操作", Driver.toast());
        d.top(SafetyAreaActivity.class);
        tap(cell(d.view("safety_arealist_LV"), 0, "area_status_CB"));
        assertEquals("只有管理员可进行此操作", Driver.toast());
        assertTrue(((CompoundButton) cell(d.view("safety_arealist_LV"), 0, "area_status_CB")).isChecked());
        assertEquals("1", f.status);
        d.item("safety_arealist_LV", 0);
        d.top(SetSafetyAreaActivity.class);
        assertEquals("补习班", d.text("area_name_ET"));
        assertEquals("300 m", d.text("fanwei_TV"));
        d.type("area_name_ET", "钢琴课").click("area_ok_TV");
        assertEquals("只有管理员可进行此操作", Driver.toast());
        assertEquals("补习班", f.name);
    }

    private AdapterView<?> grid(int row) {
        // Each row of the photo list carries a date and a grid of that day's photos; the odd list
        // id is used as the layout spells it.
        return (AdapterView<?>) cell(d.view("phptograph_LV"), row, "item_GV");
    }

    private void openPhoto(int row, int position) {
        AdapterView<?> grid = grid(row);
        // The click goes to the grid with the row view the driver builds and id 0, then settle
        // lets the viewer dialog open.
        grid.performItemClick(d.row(grid, position), position, 0);
        d.settle();
    }

    /** Glide loads on its own threads: run the looper until the large view has a picture other than that one. */
    private ImageView large(Object before) {
        ImageView v = (ImageView) d.view("dialog_IV");
        // Polls at most 250 times with 20 ms sleeps, about 5 s, idling the main looper each time,
        // until a drawable is present and differs from before. On timeout the view is returned
        // anyway, and the caller's assertions fail. Pass null to wait for the first picture.
        for (int i = 0; i < 250 && (v.getDrawable() == null || v.getDrawable() == before); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return v;
    }

    @Test
    public void photosAreTakenViewedDeletedAndReloaded() {
        home(DAD);
        d.click("setting_RB").click("photograph_RL");
        assertEquals(0, ((AdapterView<?>) d.view("phptograph_LV")).getCount());
        // Both photos are taken today, so they share row 0's grid; the date cell shows
        // creation_time up to its first space.
        d.click("photograph_BT");
        assertEquals("拍照成功", Driver.toast());
        d.click("photograph_BT");
        PlatformState.Watch w = platform.watch("1");
        assertEquals(2, w.photos.size());
        assertEquals(w.photos.get(0).creation_time.split(" ")[0], cellText("phptograph_LV", 0, "date_TV"));
        assertEquals(2, grid(0).getCount());

        openPhoto(0, 1);
        assertEquals(w.photos.get(1).creation_time, d.text("time_TV"));
        assertEquals("拍摄情景:APP控制", d.text("type_TV"));
        assertEquals("2/2", d.text("index_TV"));
        // 顺时针 turns the 4:3 picture a quarter clockwise (positive degrees on screen), 逆时针 the other way
        Object shown = large(null).getDrawable();
        d.click("photo_shun_IB");
        shown = large(shown).getDrawable();
        Bitmap turned = ((BitmapDrawable) shown).getBitmap();
        // width * 4 == height * 3 holds for a 3:4 bitmap, a 4:3 one turned a quarter: a 400 x 300
        // picture becomes 300 x 400, and 300 * 4 = 400 * 3 = 1200.
        assertEquals(turned.getWidth() * 4, turned.getHeight() * 3);
        // Robolectric's shadow bitmap writes the transform it was created with into its
        // description, which is how the rotation sign is checked.
        assertTrue(shadowOf(turned).getDescription().contains("post=[rotate 90.0]"));
        d.click("photo_ni_IB");
        turned = ((BitmapDrawable) large(shown).getDrawable()).getBitmap();
        assertTrue(shadowOf(turned).getDescription().contains("post=[rotate -90.0]"));
        d.click("left_arr_IB");
        assertEquals("1/2", d.text("index_TV"));
        assertEquals(w.photos.get(0).creation_time, d.text("time_TV"));
        // A left arrow at the first photo keeps "1/2"; it does not wrap round to the last one.
        d.click("left_arr_IB");
        assertEquals("1/2", d.text("index_TV"));
        d.click("right_arr_IB");
        assertEquals("2/2", d.text("index_TV"));
        d.back();

        AdapterView<?> grid = grid(0);
        // The long-click listener is called directly on the grid; the first dialog is declined and
        // keeps both photos, the second is confirmed and deletes position 0, so the former second
        // photo is the only one left.
        grid.getOnItemLongClickListener().onItemLongClick(grid, d.row(grid, 0), 0, 0);
        d.settle();
        d.dialog(false);
        assertEquals(2, w.photos.size());
        grid.getOnItemLongClickListener().onItemLongClick(grid, d.row(grid, 0), 0, 0);
        d.settle();
        int kept = w.photos.get(1).id;
        d.dialog(true);
        assertEquals("删除成功", Driver.toast());
        assertEquals(1, w.photos.size());
        assertEquals(kept, w.photos.get(0).id);
        assertEquals(1, grid(0).getCount());

        // the watch uploads one from yesterday; a pull down shows it under its own date
        PlatformState.Photo up = new PlatformState.Photo();
        up.id = Integer.parseInt(platform.newId());
        up.url = platform.image("photo/up.png", 200, 0x80c040);
        // 86400000 ms is one day, so the photo is dated yesterday at 18:00 and sorts into its own
        // row, row 1, after a refresh.
        up.creation_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)) + " 18:00:00";
        up.photo_type = 1;
        w.photos.add(up);
        d.pull("phptograph_SRL", true);
        assertEquals(2, ((AdapterView<?>) d.view("phptograph_LV")).getCount());
        assertEquals(up.creation_time.split(" ")[0], cellText("phptograph_LV", 1, "date_TV"));
        openPhoto(1, 0);
        assertEquals("拍摄情景:手表上传", d.text("type_TV"));
        assertEquals("1/1", d.text("index_TV"));
    }

    @Test
    public void photoRefusedWhenTheWatchIsOff() {
        // With the watch offline, taking a photo is refused and no photo row appears.
        platform.watch("1").online = "0";
        home(DAD);
        d.click("setting_RB").click("photograph_RL").click("photograph_BT");
        assertEquals("手表不在线,请稍后再试", Driver.toast());
        assertEquals(0, ((AdapterView<?>) d.view("phptograph_LV")).getCount());
    }
}
