package com.zalrivan.watches.a8955;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.kymjs.kjframe.KJHttp;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as the start and the tests need it: each activity the app starts is created in
 * turn, a finished one is destroyed and its result handed back to its caller, permission requests are
 * granted, and the main looper runs until the HTTP exchanges and short timers are done. A person's
 * taps are the methods that name a view by its id name; views of open dialogs and popups count too.
 */
public class Driver {
    private static final String PKG = "com.zalrivan.watches.a8955";
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    /** Permissions the person refuses when the app asks. */
    private final java.util.Set<String> denied = new java.util.HashSet<>();
    /** The outside activity on top of the app, until it answers or Back closes it; and the app's activity under it. */
    private ShadowActivity.IntentForResult outside;
    private ActivityController<? extends Activity> underOutside;
    /** Where the start prints each screen; tests leave it null. */
    public java.io.PrintStream log;
    private String printed = "";
    private Activity shown;
    private int shots;
    private int toasts;
    /** Intents for activities outside the app (dialer, camera, album, settings...), in order. */
    public final List<ShadowActivity.IntentForResult> external = new ArrayList<>();

    /**
     * The host binds the app's own services (each created when first bound, its binder handed to
     * bindService), and its media player plays any sound.
     */
    public Driver() {
        try {
            for (ServiceInfo info : app().getPackageManager().getPackageInfo(PKG, PackageManager.GET_SERVICES).services) {
                Intent intent = new Intent().setClassName(app(), info.name);
                Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent)
                        .create().get();
                shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity launch(Class<? extends Activity> cls, Intent intent) {
        create(intent.setClass(app(), cls), null);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity top = top();
        if (!cls.isInstance(top)) {
            throw new AssertionError("on " + (top == null ? "nothing" : top.getClass().getSimpleName())
                    + ", not " + cls.getSimpleName() + "; toast: " + ShadowToast.getTextOfLatestToast());
        }
        return (T) top;
    }

    private void create(Intent intent, Activity caller) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                close(); // the task's activities go; the new one starts it afresh
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls && launchMode(cls) == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    if (i == stack.size() - 1) {
                        stack.get(i).pause().newIntent(intent).resume();
                        return;
                    }
                    for (int j = stack.size() - 1; j > i; j--) {
                        stack.get(j).get().finish();
                    }
                    reap(intent); // brought forward: restarted, handed the intent, resumed once
                    return;
                }
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requests.add(intent);
            callers.add(caller);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private int launchMode(Class<?> cls) throws ClassNotFoundException {
        try {
            return app().getPackageManager().getActivityInfo(new android.content.ComponentName(app(), cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new ClassNotFoundException(cls.getName());
        }
    }

    private boolean reap() {
        return reap(null);
    }

    /**
     * Destroys the finished activities and hands each one's result back to its caller; the activity
     * that comes back on top is handed the intent that brought it forward, if any, before it resumes.
     */
    private boolean reap(Intent forward) {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) {
                continue;
            }
            ActivityController<? extends Activity> c = stack.remove(i);
            Intent request = requests.remove(i);
            Activity caller = callers.remove(i);
            boolean wasTop = i == stack.size();
            c.pause().stop().destroy();
            if (wasTop && !stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
                ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
                under.restart();
                if (caller == under.get()) {
                    shadowOf(caller).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (forward != null && i == stack.size() - 1) {
                    under.newIntent(forward);
                }
                under.resume();
            }
            changed = true;
        }
        return changed;
    }

    /** Runs the app until nothing is left to do but wait for a person (or a timer over 3 s). */
    public void settle() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long budget = 3000;
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (true) {
            looper.idle();
            boolean changed = grantPermissions() | startRequested() | reap();
            if (changed) {
                continue;
            }
            if (KJHttp.inFlight() > 0) {
                if (System.nanoTime() > deadline) {
                    throw new AssertionError("HTTP replies did not come within 20 s");
                }
                sleep(5);
                continue;
            }
            if (!looper.isIdle()) {
                continue;
            }
            long wait = looper.getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
            if (looper.getNextScheduledTaskTime().toMillis() > 0 && wait <= budget) {
                if (top() != shown) {
                    show();
                }
                budget -= Math.max(wait, 0);
                looper.idleFor(Duration.ofMillis(Math.max(wait, 0)));
                continue;
            }
            return;
        }
    }

    private boolean grantPermissions() {
        Activity top = top();
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (asked == null || asked == answered) {
            return false;
        }
        answered = asked;
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (denied.contains(asked.requestedPermissions[i])) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(app()).grantPermissions(asked.requestedPermissions[i]);
            }
        }
        top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return true;
    }

    /** The person will refuse that permission whenever the app asks for it. */
    public void deny(String permission) {
        denied.add(permission);
    }

    private boolean startRequested() {
        ShadowApplication shadowApp = shadowOf(app());
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
            shadowApp.getNextStartedActivity();
            Intent intent = next.intent;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                continue; // the host's permission dialog: grantPermissions answers it
            } else if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith(PKG)) {
                create(intent, next.requestCode >= 0 ? top() : null);
            } else {
                // an outside app covers the app's screen until it answers or Back closes it
                external.add(next);
                outside = next;
                underOutside = stack.get(stack.size() - 1);
                underOutside.pause().stop();
            }
            changed = true;
        }
        return changed;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The outside activity on top answers (or Back closes it): the app's activity comes back with the result. */
    public void answer(int resultCode, Intent data) {
        if (outside == null) {
            throw new AssertionError("no outside app is open");
        }
        ShadowActivity.IntentForResult asked = outside;
        outside = null;
        underOutside.restart();
        if (asked.requestCode >= 0) {
            shadowOf(underOutside.get()).receiveResult(asked.intent, resultCode, data);
        }
        underOutside.resume();
        settle();
    }

    /** An outside app's intent as a person sees it: action, data in full, type, extras. */
    static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(intent.getAction() != null ? intent.getAction() : String.valueOf(intent.getComponent()));
        if (intent.getData() != null) {
            s.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            s.append(" type ").append(intent.getType());
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                s.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return s.toString();
    }

    /** The person leaves the app and later opens it again from the launcher; stored settings stay. */
    public void relaunch() {
        close();
        launch(com.zalrivan.watches.a8955.activity.StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Ends every activity still alive, top first, as the process ending would. */
    public void close() {
        outside = null;
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).get().finish();
        }
        reap();
    }

    // ---- views, as a person finds them ----

    /**
     * The shown view with that id name, as a person finds it: on the open popup or dialog if there is one,
     * else on the top activity. "ID#N" is the N-th (from 0) shown one, e.g. a list's third row's button.
     */
    public View view(String idName) {
        if (outside != null) {
            throw new AssertionError("an outside app is on top: " + describe(outside.intent));
        }
        int nth = -1;
        if (idName.contains("#")) {
            nth = Integer.parseInt(idName.substring(idName.indexOf('#') + 1));
            idName = idName.substring(0, idName.indexOf('#'));
        }
        int id = app().getResources().getIdentifier(idName, "id", PKG);
        if (id == 0) {
            throw new AssertionError("no id " + idName);
        }
        List<View> found = new ArrayList<>();
        List<View> roots = roots();
        for (View root : roots) {
            if (nth >= 0) {
                layout(root); // list rows exist once laid out
            }
            find(root, id, found);
            if (!passesTouches(root)) {
                break; // an open dialog or popup hides what is under it from a finger
            }
        }
        for (View v : found) {
            if (nth > 0 && v.isShown()) {
                nth--;
                continue;
            }
            if (v.isShown()) {
                return v;
            }
        }
        throw new AssertionError((found.isEmpty() ? "no view " : "view not shown: ") + idName + " on "
                + (roots.size() > 1 ? "the open dialog or popup over " : "") + top().getClass().getSimpleName());
    }

    /** A view with that id name on the top activity or what is open over it, shown or not: for checking what is hidden. */
    public View anyView(String idName) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            find(root, app().getResources().getIdentifier(idName, "id", PKG), found);
        }
        if (found.isEmpty()) {
            throw new AssertionError("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return found.get(0);
    }

    /** A popup that neither takes focus nor covers the screen lets touches outside it through to the activity. */
    private static boolean passesTouches(View root) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.getContentView() == root && !popup.isFocusable()
                && (popup.getWidth() != ViewGroup.LayoutParams.MATCH_PARENT || popup.getHeight() != ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static void find(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Open popups and dialogs first, then the top activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public Driver type(String idName, String text) {
        EditText field = (EditText) view(idName);
        field.setError(null); // typed keys clear an error, as they do on a phone
        field.setText(text);
        settle();
        return this;
    }

    public Driver click(String idName) {
        View v = view(idName);
        if (!v.performClick() && !(v instanceof CompoundButton)) { // a CheckBox may have only a change listener
            throw new AssertionError(idName + " does not listen to clicks");
        }
        settle();
        return this;
    }

    /** A finger down and up at that point of the view (fractions of its width and height): a map, a seek bar. */
    public Driver tap(String idName, float fx, float fy) {
        return tap(view(idName), fx, fy);
    }

    public Driver tap(View v, float fx, float fy) {
        layout(v.getRootView());
        float x = v.getWidth() * fx, y = v.getHeight() * fy;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        return this;
    }

    /** A vertical drag across the view from fy1 to fy2 of its height, held still before letting go (a wheel). */
    public Driver drag(String idName, float fy1, float fy2) {
        View v = view(idName);
        layout(v.getRootView());
        float x = v.getWidth() / 2f, y1 = v.getHeight() * fy1, y2 = v.getHeight() * fy2;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y2, 0));
        settle();
        return this;
    }

    /** Turns a NumberPicker to that value; its listener hears of it as when a finger scrolls it. */
    public Driver turn(String idName, int value) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(view(idName), "setValueInternal",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, value),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        settle();
        return this;
    }

    public Driver longClick(String idName) {
        view(idName).performLongClick();
        settle();
        return this;
    }

    public Driver item(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listIdName);
        View row = row(list, position);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
        settle();
        return this;
    }

    public Driver longItem(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listIdName);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position,
                list.getAdapter().getItemId(position));
        settle();
        return this;
    }

    /** The row view at that position, as the list shows it. */
    public View row(AdapterView<?> list, int position) {
        layout(list.getRootView());
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** A finger pulls the list inside that view down from its top, or up at its end. */
    public Driver pull(String idName, boolean down) {
        ViewGroup layout = (ViewGroup) view(idName);
        AbsListView list = null;
        for (int i = 0; list == null; i++) {
            list = layout.getChildAt(i) instanceof AbsListView ? (AbsListView) layout.getChildAt(i) : null;
        }
        list.setSelection(down ? 0 : list.getCount() - 1);
        settle();
        layout(list.getRootView());
        float from = down ? 100 : 600;
        float to = down ? 700 : 50;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, from, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, from + (to - from) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240, to, 0));
        settle();
        return this;
    }

    /** OK or cancel on the newest open AlertDialog. */
    public Driver dialog(boolean ok) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d instanceof AlertDialog) {
                ((AlertDialog) d).getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                settle();
                return this;
            }
        }
        throw new AssertionError("no open dialog");
    }

    public AlertDialog openDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i) instanceof AlertDialog) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** Back closes an outside app, then goes to a focused popup or an open dialog, else to the top activity. */
    public Driver back() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (outside != null) {
            answer(Activity.RESULT_CANCELED, null);
            return this;
        } else if (popup != null && popup.isShowing() && popup.isFocusable()) {
            popup.dismiss();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
        return this;
    }

    /**
     * Time passes, on the app's clock and for real, the main thread running as it goes: what the app does
     * on its own threads (a Timer's countdown, Glide's loads) shows, and the screen is printed again as it is.
     */
    public Driver waitSeconds(double seconds) {
        long start = System.nanoTime(), total = (long) (seconds * 1000), passed = 0;
        while (passed < total) {
            sleep(Math.min(10, total - passed));
            long now = Math.min(total, (System.nanoTime() - start) / 1_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - passed));
            passed = now;
        }
        printed = "";
        settle();
        return this;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- printing a screen ----

    private static void layout(View root) {
        if (root.getWidth() == 0 || root.getHeight() == 0 || root.isLayoutRequested()) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
    }

    /** The activity, the visible texts with their view ids, the open dialogs, the latest toast. */
    public String screen() {
        if (top() == null) {
            return "== the app is closed\n";
        }
        if (outside != null) {
            return "== outside the app: " + describe(outside.intent) + "\n";
        }
        StringBuilder out = new StringBuilder("== " + top().getClass().getName() + "\n");
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (i < roots.size() - 1) {
                out.append("  -- on top:\n");
            }
            layout(roots.get(i));
            texts(roots.get(i), out);
        }
        AlertDialog dialog = openDialog();
        if (dialog != null && (shadowOf(dialog).getTitle().length() > 0 || shadowOf(dialog).getMessage().length() > 0)) {
            out.append("  dialog: ").append(shadowOf(dialog).getTitle()).append(" / ")
                    .append(shadowOf(dialog).getMessage()).append('\n');
        }
        List<android.widget.Toast> shown = shadowOf(app()).getShownToasts();
        for (int i = toasts; i < shown.size(); i++) {
            Object text = org.robolectric.util.ReflectionHelpers.getField(shadowOf(shown.get(i)), "text");
            if (text != null) {
                out.append("  toast: ").append(text).append('\n');
            }
        }
        toasts = shown.size();
        return out.toString();
    }

    private void texts(View v, StringBuilder out) {
        if (v.getWindowToken() != null ? !v.isShown() : v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof MapView) {
            BaiduMap map = ((MapView) v).getMap();
            out.append("  map: type ").append(map.getMapType());
            if (map.getMapStatus() != null) {
                out.append(", centre ").append(map.getMapStatus().target);
            }
            for (Overlay o : map.getOverlays()) {
                if (o instanceof Marker) {
                    out.append(", marker at ").append(((Marker) o).getPosition());
                } else if (o.getOptions() instanceof CircleOptions) {
                    CircleOptions c = (CircleOptions) o.getOptions();
                    out.append(", circle ").append(c.getRadius()).append(" m at ").append(c.getCenter());
                }
            }
            out.append('\n');
            if (map.getInfoWindow() != null && map.getInfoWindow().getBitmapDescriptor().getView() != null) {
                out.append("  -- info window:\n");
                View info = map.getInfoWindow().getBitmapDescriptor().getView();
                texts(info, out);
            }
        }
        if (v instanceof android.widget.ImageView && !(v instanceof android.widget.ImageButton) && v.getId() > 0 && v.getId() >>> 24 == 0x7f
                && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            Bitmap picture = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) v).getDrawable()).getBitmap();
            out.append("  ").append(v.getResources().getResourceEntryName(v.getId())).append(": picture ")
                    .append(picture.getWidth()).append('x').append(picture.getHeight()).append('\n');
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "-";
            String text = t.getText().toString();
            if (v instanceof EditText && text.isEmpty() && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            if (v instanceof CompoundButton) {
                text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
            }
            if (t.getError() != null) {
                text += "  !" + t.getError();
            }
            if (!text.isEmpty()) {
                out.append("  ").append(id).append(": ").append(text.replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen to the log, and saves it as a PNG, when it changed since last shown. */
    public void show() {
        String s = screen();
        shown = top();
        if (log == null || s.equals(printed)) {
            return;
        }
        log.print(s);
        printed = s;
        if (top() != null && outside == null) {
            snapshot(String.format("%02d-%s", ++shots, top().getClass().getSimpleName()));
        }
    }

    /**
     * Saves the top screen as target/screens/NAME.png where the machine draws (native graphics): the
     * activity, and over it, dimmed, each open dialog or popup in the middle of the screen.
     */
    public void snapshot(String name) {
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        View root = top().getWindow().getDecorView();
        layout(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<View> over = roots();
        for (int i = over.size() - 2; i >= 0; i--) {
            View v = over.get(i);
            v.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((root.getWidth() - v.getWidth()) / 2f, (root.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
