package com.zalrivan.watches.a8955;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalrivan.watches.a8955.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import platform.PlatformServer;

/**
 * The start (README): starts the platform stand-in, launches StartActivity as the launcher does and
 * plays the host's part (Driver), printing each screen and saving it as a PNG where the machine
 * draws. A person's taps come from the steps file named by -Dsteps, one step a line (README).
 * Surefire's default names leave this class out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private BleWatch watch;
    private PlatformServer server;

    @Test
    public void start() throws Exception {
        Driver d = new Driver();
        d.log = System.out;
        server = PlatformServer.start(Uri.parse(d.app().getString(R.string.server_address)).getPort());
        try {
            String steps = System.getProperty("steps", "");
            List<String> lines = steps.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(new File(steps).toPath());
            for (String line : lines) {
                if (line.trim().startsWith("deny ")) { // the person's answers to the permission requests, before the start
                    d.deny(line.trim().split("\\s+")[1]);
                }
            }
            d.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            d.show();
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#") || line.startsWith("deny ")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    step(d, line.split("\\s+", 3));
                } catch (AssertionError e) { // a step a person can't take here: said, and the next one follows
                    System.out.println("  ! " + e.getMessage());
                }
                d.show();
            }
        } finally {
            server.stop();
        }
    }

    private void step(Driver d, String[] s) throws Exception {
        if (d.top() == null && !"relaunch".equals(s[0])) {
            throw new AssertionError("the app is closed");
        }
        switch (s[0]) {
            case "type":
                d.type(s[1], s.length > 2 ? s[2] : "");
                break;
            case "sms": // types the SMS code the platform sent to that phone, as its owner reads it
                d.type(s[1], server.state().lastCode(s[2]));
                break;
            case "click":
                d.click(s[1]);
                break;
            case "tap": // tap ID FX FY: at that point, in fractions of the view's size
                d.tap(s[1], Float.parseFloat(s[2].split("\\s+")[0]), Float.parseFloat(s[2].split("\\s+")[1]));
                break;
            case "drag": // drag ID FY1 FY2: vertically, in fractions of the view's height (a wheel)
                d.drag(s[1], Float.parseFloat(s[2].split("\\s+")[0]), Float.parseFloat(s[2].split("\\s+")[1]));
                break;
            case "turn": // turn ID VALUE: a number picker
                d.turn(s[1], Integer.parseInt(s[2]));
                break;
            case "longclick":
                d.longClick(s[1]);
                break;
            case "item":
                d.item(s[1], Integer.parseInt(s[2]));
                break;
            case "longitem":
                d.longItem(s[1], Integer.parseInt(s[2]));
                break;
            case "pull":
                d.pull(s[2], "down".equals(s[1]));
                break;
            case "dialog":
                d.dialog("ok".equals(s[1]));
                break;
            case "back":
                d.back();
                break;
            case "relaunch":
                d.relaunch();
                break;
            case "wait":
                d.waitSeconds(Double.parseDouble(s[1]));
                break;
            case "camera": {
                // the camera or crop app writes its picture where the request asks, then answers OK; a camera
                // told where to write hands back no data
                Intent asked = d.external.get(d.external.size() - 1).intent;
                Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Files.copy(new File(s[1]).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                d.answer(Activity.RESULT_OK, asked.getAction().endsWith("IMAGE_CAPTURE") ? null : new Intent());
                break;
            }
            case "pick":
                d.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(s[1]).getAbsoluteFile())));
                break;
            case "bluetooth":
                BleWatch.phone("on".equals(s[1]));
                break;
            case "watch":
                if (s[1].matches("connect|reply|leave") && (watch == null || !"connect".equals(s[1]) && watch.gatt == null)) {
                    throw new AssertionError("the app has not connected to the watch");
                } else if ("connect".equals(s[1])) {
                    watch.connect();
                } else if ("reply".equals(s[1])) {
                    watch.reply(Integer.parseInt(s[2], 16));
                } else if ("leave".equals(s[1])) {
                    watch.leave();
                } else {
                    watch = new BleWatch("AirBird", server.state().watch(s[1]).mac);
                }
                d.settle();
                break;
            case "push":
                d.app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                        .setPackage(d.app().getPackageName())
                        .putExtra(JPushInterface.EXTRA_EXTRA, "{\"content_type\":\"" + s[1] + "\"}"));
                d.settle();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + s[0]);
        }
    }
}
