package com.solrelor.android.hebei.jjzx.expose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.ExposeActivitynew;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView;
import com.solrelor.android.hebei.jjzx.params.Constants;

import org.robolectric.Robolectric;

/** The way to the report home: the start, MainActivity's home page, its bridge type 9 and the login it asks for. */
final class ExposeFlow {

    /**
     * The login phone. ExposeReportTest expects it prefilled in the real-name form and sent as
     * phoneno.
     */
    static final String PHONE = "13912345678";

    private ExposeFlow() {
    }

    /** MainActivity as SplashActivity opens it in Shijiazhuang. */
    static MainActivity main(BackendStandIn backend) {
        Host.inShijiazhuang();
        Host.startToMain();
        // The extras city_code, cityName and city_Url mirror what SplashActivity passes. city_Url
        // points the home page at the backend's page for 1301.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("city_code", "1301").putExtra("cityName", "石家庄市")
                .putExtra("city_Url", backend.base() + "/portal/city/1301.html")).setup().get();
        Host.until(() -> true);
        return main;
    }

    /** The home page's message {"handlerName":"pushViewController","data":{"type":9}}; returns what it started. */
    static Intent bridgeType9(MainActivity main) {
        // The message goes straight to the WebView client that handles the page's bridge, so no
        // script has to run in the page.
        WebView page = ((CustomProgressWebView) main.findViewById(R.id.customProgressWebView)).getWebViewInstances();
        ((WVJBWebViewClient) shadowOf(page).getWebViewClient())
                .handleMessageFromPage("{\"handlerName\":\"pushViewController\",\"data\":{\"type\":9}}");
        Host.until(() -> true);
        // Returns null when the bridge started nothing, as happens when location is off.
        return Host.nextStarted();
    }

    /** Logs in on the LoginActivity the bridge opened, with the SMS code the backend sent. */
    static void login(Intent loginIntent, BackendStandIn backend) {
        // Without a session, bridge type 9 opens LoginActivity instead of the report home.
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(PHONE);
        login.findViewById(R.id.bt_login_getcode).performClick();
        // The code must have been requested and stored by the backend before it can be typed in.
        Host.until(() -> backend.codeFor(PHONE) != null);
        ((EditText) login.findViewById(R.id.edit_login_code)).setText(backend.codeFor(PHONE));
        login.findViewById(R.id.btn_loginactivity_login).performClick();
        // LoginActivity finishes itself on a successful login.
        Host.until(login::isFinishing);
    }

    /** From the start to MainActivity with the user logged in through the login the bridge type 9 asks for. */
    static MainActivity loggedIn(BackendStandIn backend) {
        MainActivity main = main(backend);
        login(bridgeType9(main), backend);
        return main;
    }

    /** The report home the bridge type 9 opens. */
    static ExposeActivitynew openHome(MainActivity main) {
        Intent open = bridgeType9(main);
        assertEquals(ExposeActivitynew.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ExposeActivitynew.class, open).setup().get();
    }

    /** From the start to the report home, its breachfirstpage answered. */
    static ExposeActivitynew home(BackendStandIn backend) {
        ExposeActivitynew home = openHome(loggedIn(backend));
        // breachfirstpage's answer is cached under BASE_SAVE_BREACHTYPELIST, so a non-empty value
        // means it arrived.
        Host.until(() -> !ConfigManager.getString(home, Constants.BASE_SAVE_BREACHTYPELIST, "").isEmpty());
        return home;
    }

    /** Forgets the screens started so far, so the next one read is what the next tap opens. */
    static void drainStarted() {
        // Host.nextStarted returns null once the queue is empty, which ends the loop. The empty
        // body is intended.
        while (Host.nextStarted() != null) {
            // screens opened before
        }
    }

    /** A press and release of CameraAty's shutter, its photo written. */
    static void shoot(Activity camera) {
        android.view.View shutter = camera.findViewById(R.id.shoot_button);
        // Event times must use the uptimeMillis timebase. DOWN and UP are 100 ms apart at the same
        // point.
        long t = android.os.SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        Host.until(() -> true);
    }
}
