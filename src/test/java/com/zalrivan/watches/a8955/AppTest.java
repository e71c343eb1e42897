package com.zalrivan.watches.a8955;

import android.content.Intent;
import android.net.Uri;

import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.activity.LoginActivity;
import com.zalrivan.watches.a8955.application.LoongApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;

import platform.PlatformServer;
import platform.PlatformState;

/**
 * Base of the job tests: a fresh platform stand-in on the app's server address and a Driver playing
 * the host; the app's statics start empty, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Seed accounts of the platform stand-in: Dad administers W1 (id 1), Mum administers W2 (id 2, project 15). */
    protected static final String DAD = "13800138000", MUM = "13900139000";
    protected Driver d;
    protected PlatformServer server;
    protected PlatformState platform;

    @Before
    public void startPlatform() {
        LoongApplication.nowDevice = null;
        LoongApplication.nowDeviceStatus = null;
        LoongApplication.devicesList = new ArrayList<>();
        d = new Driver();
        server = PlatformServer.start(Uri.parse(d.app().getString(R.string.server_address)).getPort());
        platform = server.state();
    }

    @After
    public void stopPlatform() {
        d.close();
        server.stop();
    }

    /** From now on the platform answers that call alone with this HTTP status and body, as a server in trouble may. */
    protected void reply(String call, final int code, final String body) {
        HttpServer http = ReflectionHelpers.getField(server, "server");
        http.createContext("/" + call, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] bytes = body.getBytes("UTF-8");
                ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            }
        });
    }

    /** Logs in on LoginActivity as a person does (password 123456); ends on HomeActivity. */
    protected HomeActivity home(String phone) {
        d.launch(LoginActivity.class, new Intent());
        d.type("account_CET", phone).type("password_CET", "123456").click("login_BT");
        return d.top(HomeActivity.class);
    }
}
