package com.solrelor.android.hebei.jjzx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.DeviceLookup;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The host's part for tests and the start example: permissions, a location fix, the main looper. */
public final class Host {

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the permissions the app asks for, mounts external storage and sets a location fix in the given city. */
    public static void prepare(double lat, double lon, String province, String city, String district) {
        Application app = app();
        // Robolectric denies runtime permissions unless they are granted here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // Mounted so checks of the external storage state report it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled before the fix is simulated, so code asking either one finds
        // it enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setLatitude(lat);
        address.setLongitude(lon);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setAddressLine(0, province + city + district);
        // Reverse geocoding of any point returns this one address, so province, city and district
        // match the fix.
        shadowOf(DeviceLookup.geocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    /** Runs the main looper until the condition holds (background requests answer through it), or fails after 10 s. */
    public static void until(Callable<Boolean> condition) {
        // The deadline uses wall-clock time because request threads run in real time, not on the
        // looper's clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Drains posted work first. The condition is checked only when no request thread
                // is busy, after a second drain delivers answers posted meanwhile.
                shadowOf(Looper.getMainLooper()).idle();
                if (!requestsRunning()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    if (condition.call()) {
                        return;
                    }
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached");
                }
                // Gives background request threads real time to finish.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown unchanged so the timeout is reported as a failure, not wrapped in
            // RuntimeException.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each test is a new launch of the app in the same JVM: drops what the app keeps in static fields from the
     * previous one (cached preferences, registered screens, event subscribers).
     */
    public static void reset() {
        try {
            setStatic(com.solrelor.android.hebei.jjzx.driving_simple.util.SharedPreferencesUtil.class, "sharedPreferences", null);
            // With defaultInstance null, EventBus.getDefault builds a new bus, dropping
            // subscribers left by the previous test.
            setStatic(de.greenrobot.event.EventBus.class, "defaultInstance", null);
            java.lang.reflect.Field clients = com.solrelor.android.hebei.jjzx.common.InsideUpdate.class.getDeclaredField("clients");
            clients.setAccessible(true);
            ((java.util.List<?>) clients.get(null)).clear();
            // Files written under BASEPATH by one test would otherwise be seen by the next.
            deleteTree(new java.io.File(com.solrelor.android.hebei.jjzx.params.Constants.BASEPATH));
            com.solrelor.android.hebei.jjzx.home.activity.MainActivity.isBooted = false;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Depth-first: children go before their directory, because delete fails on a non-empty one.
     * listFiles returns null for a plain or missing file, which ends the recursion.
     */
    private static void deleteTree(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A new launch (see reset) with the backend stand-in started and the app's addresses pointed at it. */
    public static BackendStandIn backend() {
        // Reset runs before the backend starts, so nothing from an earlier test survives into this
        // launch.
        reset();
        try {
            BackendStandIn backend = new BackendStandIn().start();
            backend.pointApp();
            return backend;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Shijiazhuang, a city the dictionary holds. */
    public static void inShijiazhuang() {
        prepare(38.0428, 114.5149, "河北省", "石家庄市", "长安区");
    }

    /** Runs the start from the launcher (agreement accepted) until SplashActivity opens MainActivity. */
    public static void startToMain() {
        // Marks the agreement as accepted so SplashActivity goes on to MainActivity.
        com.solrelor.android.hebei.jjzx.driving_simple.util.SharedPreferencesUtil.saveStringData(app(), "profile_home", "1");
        final Activity splash = org.robolectric.Robolectric.buildActivity(
                com.solrelor.android.hebei.jjzx.home.activity.SplashActivity.class).setup().get();
        until(splash::isFinishing);
    }

    /** Taps the row of an AdapterView (list, expandable list) whose text contains the given text. */
    public static void tapRow(android.widget.AdapterView<?> list, String text) {
        // Laid out 20000 px tall so the list creates a row for every item. Rows outside the layout
        // have no child view to match.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (visibleText(row).contains(text)) {
                // Child indexes count from the first visible row, so the adapter position adds it.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Whether the app's HTTP clients (its own and xUtils) are still running a request, whose answer is yet to come. */
    private static boolean requestsRunning() throws ReflectiveOperationException {
        java.lang.reflect.Field client = com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil.class.getDeclaredField("mHttpc");
        client.setAccessible(true);
        Object http = client.get(null);
        // mHttpc is null before the app's first request. The xUtils executor is static, so it is
        // read from the class with a null owner.
        return http != null && ((java.util.concurrent.ThreadPoolExecutor) field(http, "threadPool")).getActiveCount() > 0
                || ((java.util.concurrent.ThreadPoolExecutor) field(null, com.lidroid.xutils.HttpUtils.class, "EXECUTOR")).getActiveCount() > 0;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        return field(owner, owner.getClass(), name);
    }

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The activity the app started last, or null. */
    public static Intent nextStarted() {
        // Each call removes the returned intent, so repeated calls walk through the started
        // activities in order.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The visible text of a view tree, one line per TextView. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The SurfaceViews in a view tree come on screen as on the phone: their holders' callbacks hear surfaceCreated. */
    public static void surfaces(View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            // Only surfaceCreated is delivered; surfaceChanged and surfaceDestroyed are not.
            for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static String screen(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /** A finger pulling the view down 300 px from its top (pull-to-refresh). */
    public static void pull(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y=10, moves in 50 px steps to y=310, then up: 300 px of travel over 400 ms.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 310; y += 50) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, 100, 310, 0));
    }

    /** Logs in on the LoginActivity the app opened (its intent), with the SMS code the backend texted to the phone. */
    public static void logIn(com.solrelor.android.hebei.jjzx.backend.BackendStandIn backend, Intent loginIntent, String phone) {
        Activity login = org.robolectric.Robolectric.buildActivity(
                com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity.class, loginIntent).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        login.findViewById(R.id.bt_login_getcode).performClick();
        // The code request runs off the main thread, so this waits until the backend has recorded
        // a code.
        until(() -> backend.codeFor(phone) != null);
        ((android.widget.EditText) login.findViewById(R.id.edit_login_code)).setText(backend.codeFor(phone));
        login.findViewById(R.id.btn_loginactivity_login).performClick();
        // Waits for both conditions, because the screen can finish while the city code list is
        // still being fetched.
        until(() -> login.isFinishing() && com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager
                .getBoolean(login, "had_got_city_code_list", false));
    }

    /** The last message the JS bridge sent to the page in this WebView (WVJBWebViewClient's evaluateJavascript). */
    public static org.json.JSONObject toPage(android.webkit.WebView page) {
        String js = shadowOf(page).getLastEvaluatedJavascript();
        if (js == null || !js.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")) {
            throw new AssertionError("no bridge message to the page: " + js);
        }
        try {
            // The argument is a quoted JSON string. Wrapping it in [ ] lets JSONArray unquote it,
            // and the unquoted text is parsed as the message object.
            return new org.json.JSONObject(new org.json.JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]").getString(0));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in as a user does in LoginActivity: types the phone, asks for the code, reads it from the stand-in as from
     * the phone's SMS, types it and logs in; returns once the screen has closed and stored the personal information.
     */
    public static void logIn(BackendStandIn backend, String phone) {
        logIn(backend, new Intent(app(), com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity.class), phone);
        // info_sex appears only once the personal information has been stored after login.
        until(() -> com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager.getString(app(), "info_sex", null) != null);
    }

    /** Types text key by key, as a user does, letting the screen react (300 ms) after each key. */
    public static void type(TextView field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
            // 350 ms per key is more than the screen's 300 ms delay, so each key's reaction runs
            // before the next key.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
        }
    }

    /** Runs the start and opens MainActivity with the Intent SplashActivity started it with. */
    public static org.robolectric.android.controller.ActivityController<com.solrelor.android.hebei.jjzx.home.activity.MainActivity> startMain() {
        startToMain();
        Intent intent = nextStarted();
        // Skips other started intents until MainActivity's. If none remains, intent becomes null
        // and this throws.
        while (!intent.getComponent().getClassName().endsWith(".MainActivity")) {
            intent = nextStarted();
        }
        org.robolectric.android.controller.ActivityController<com.solrelor.android.hebei.jjzx.home.activity.MainActivity> main =
                org.robolectric.Robolectric.buildActivity(com.solrelor.android.hebei.jjzx.home.activity.MainActivity.class, intent).setup();
        // Runs the looper until no request is running and everything posted has been handled.
        until(() -> true);
        return main;
    }

    /** The user goes from MainActivity to LoginActivity, logs in there and comes back. */
    public static void loginFrom(org.robolectric.android.controller.ActivityController<?> main, BackendStandIn backend, String phone) {
        // Pause and stop before login, restart and resume after, as when a user leaves the screen
        // and comes back.
        main.pause().stop();
        logIn(backend, phone);
        main.restart().resume();
    }

    /** Taps a tab of MainActivity's tab bar (2 is Mine). */
    public static void tab(Activity main, int index) {
        ((com.flyco.tablayout.CommonTabLayout) main.findViewById(com.solrelor.android.hebei.jjzx.R.id.mTabLayout)).getChildAt(index).performClick();
        until(() -> true);
    }

    /** Lets MediaPlayer.create play the app's raw sounds (prompts, alarms): each one is a prepared 1 s clip. */
    public static void sounds() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Posts JSON to an endpoint of the backend stand-in (Constants.URL) as the app does; returns the reply. */
    public static com.google.gson.JsonObject post(BackendStandIn backend, String endpoint, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    backend.base() + BackendStandIn.GLOBAL + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // The JSON is URL-encoded before it is written, matching the body the app posts.
            c.getOutputStream().write(java.net.URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"));
            try (java.io.InputStream in = c.getInputStream()) {
                return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs a phone in with the stand-in (SMS code, login) and stores the keys LoginActivity writes; returns the userid. */
    public static String login(BackendStandIn backend, String phone) {
        post(backend, "verification", "{\"phone\":\"" + phone + "\"}");
        com.google.gson.JsonObject r = post(backend, "login", "{\"phone\":\"" + phone + "\",\"valicode\":\""
                + backend.codeFor(phone) + "\",\"citycode\":\"1301\"}");
        String userid = r.get("userid").getAsString();
        Context app = app();
        // These are the keys LoginActivity writes, so screens see a logged-in user without that
        // activity running.
        com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager.put(app, "haslogin", true);
        com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager.put(app, "accesstoken", r.get("accesstoken").getAsString());
        com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager.put(app, "userid", userid);
        com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager.put(app, "owner_phone", phone);
        com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager.put(app, "provincecode", r.get("provincecode").getAsString());
        com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager.put(app, "provincetiny", "京");
        return userid;
    }

    /**
     * Delivers a push message as the JPush service does: the MESSAGE_RECEIVED broadcast with the title in the EXTRA
     * JSON and the body as MESSAGE (fits BackendStandIn.setPusher(Host::push)); runs the main looper after it.
     */
    public static void push(String title, String message) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.setPackage(app().getPackageName());
        // Package and category are the app's own, so only its receiver gets the broadcast.
        intent.addCategory(app().getPackageName());
        // EXTRA carries JSON text, not a Bundle.
        intent.putExtra("cn.jpush.android.EXTRA", new com.google.gson.Gson().toJson(Collections.singletonMap("title", title)));
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
