/*
 * Covers the web screens that the home page's bridge opens. These are BaseWebViewActivity for 进京证,
 * 进津证 and common pages, and the plain WebViewActivity. setUp builds MainActivity for Shijiazhuang
 * and keeps the bridge client of its home web view. Each test sends pushViewController messages
 * through that bridge, picks the wanted intent out of the started ones, builds the screen from it,
 * and then drives that screen's own bridge with call. Results that the app sends back to the page
 * are read with Host.toPage, and back navigation is checked against the WebView shadow's history.
 */
package com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.WebViewActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.AddcarActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView;
import com.solrelor.android.hebei.jjzx.params.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The web pages the home page opens: BaseWebViewActivity (进京证, 进津证, common pages) and WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * The phone number every login in this class uses; the logIn helper and the common-page test
     * both pass it to Host.logIn.
     */
    private static final String PHONE = "13800000003";
    private BackendStandIn backend;
    private MainActivity main;
    private WVJBWebViewClient home;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        Host.startToMain();
        // The three extras give MainActivity its city code, city name and the home page address it
        // loads.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("city_code", "1301").putExtra("cityName", "石家庄市")
                .putExtra("city_Url", backend.base() + "/portal/city/1301.html")).setup().get();
        Host.until(() -> true);
        // The home bridge is the client of the WebView inside CustomProgressWebView; pushFromHome
        // and logIn send their messages through it.
        home = (WVJBWebViewClient) shadowOf(((CustomProgressWebView) main.findViewById(R.id.customProgressWebView))
                .getWebViewInstances()).getWebViewClient();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The home page's pushViewController, and the screen it opens built from its intent. */
    private <T extends Activity> ActivityController<T> pushFromHome(Class<T> type, String data) {
        home.handleMessageFromPage("{\"handlerName\":\"pushViewController\",\"data\":" + data + "}");
        Host.until(() -> true);
        Intent next;
        // Skips any started intent whose component is not the requested class; if none matches,
        // next ends as null and is passed to buildActivity as it is.
        while ((next = Host.nextStarted()) != null && !type.getName().equals(next.getComponent().getClassName())) {
            // not the one the page asked for
        }
        // setup() runs the screen through create, start and resume, so its page is already loaded
        // when the test reads it.
        return Robolectric.buildActivity(type, next).setup();
    }

    private void logIn() {
        // showLoginView makes the home screen start the login screen; Host.logIn completes that
        // started intent with PHONE.
        home.handleMessageFromPage("{\"handlerName\":\"showLoginView\"}");
        Host.logIn(backend, Host.nextStarted(), PHONE);
    }

    /**
     * Each message carries callbackId "cb", so the handler has a callback to reply to. data is raw
     * JSON, for example {"position":"1"}.
     */
    private static void call(BaseWebViewActivity page, String handler, String data) {
        WVJBWebViewClient bridge = (WVJBWebViewClient) shadowOf(web(page)).getWebViewClient();
        bridge.handleMessageFromPage("{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb\"}");
        Host.until(() -> true);
    }

    private static WebView web(BaseWebViewActivity page) {
        return (WebView) page.findViewById(R.id.wv_base_webview);
    }

    private static String title(BaseWebViewActivity page) {
        return ((TextView) page.findViewById(R.id.tv_base_webview_title)).getText().toString();
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void beijingPermitPageAddsACarAndTellsThePage() throws Exception {
        // Logs in before opening the 进京证 page, since the car flow below sends a carinfo request
        // for this user.
        logIn();
        BaseWebViewActivity jjz = pushFromHome(BaseWebViewActivity.class, "{\"type\":\"8\"}").get();
        assertEquals("进京证", title(jjz));
        // The 进京证 page keeps its right-hand title view invisible, while a common page shows it.
        assertEquals(View.INVISIBLE, jjz.findViewById(R.id.tv_base_webview_right).getVisibility());
        assertEquals(Constants.JJZ_IP_PORT + Constants.jjz, shadowOf(web(jjz)).getLastLoadedUrl());

        // addNewCar passes the default plate prefix, which then appears on AddcarActivity's prefix
        // view.
        call(jjz, "addNewCar", "{\"defaultSimpleName\":\"京\"}");
        // The page starts AddcarActivity for a result and tags it with addCarIndex "JJZ".
        ShadowActivity.IntentForResult add = shadowOf(jjz).getNextStartedActivityForResult();
        assertEquals(AddcarActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("JJZ", add.intent.getStringExtra("addCarIndex"));
        AddcarActivity car = Robolectric.buildActivity(AddcarActivity.class, add.intent).setup().get();
        assertEquals("京", ((TextView) car.findViewById(R.id.iv_addcar_img)).getText().toString());
        car.findViewById(R.id.re_addcar_type).performClick();
        // Opening the type selector shows a dialog list, and the row 小型汽车 is tapped inside it.
        Host.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.addcar_list), "小型汽车");
        ((EditText) car.findViewById(R.id.et_addcar_num)).setText("A12345");
        ((EditText) car.findViewById(R.id.et_addcar_enginenum)).setText("E12345");
        car.findViewById(R.id.btn_addcar_carinfo_confirm).performClick();
        Host.until(car::isFinishing);
        // Robolectric does not return results between separately built activities, so the car
        // screen's result code and intent are handed to the page screen here.
        shadowOf(jjz).receiveResult(add.intent, shadowOf(car).getResultCode(), shadowOf(car).getResultIntent());
        Host.until(() -> true);

        // The stored plate joins the prefix and the typed number: "京" + "A12345" = "京A12345". The
        // page is then told to refresh through webviewRefresh.
        assertEquals("京A12345", backend.requests("carinfo").get(0).get("carno").getAsString());
        JSONObject told = Host.toPage(web(jjz));
        assertEquals("webviewRefresh", told.getString("handlerName"));
    }

    @Test
    public void tianjinPermitPageHandsPhotosFromCameraAndAlbumToThePage() throws Exception {
        logIn();
        BaseWebViewActivity jqz = pushFromHome(BaseWebViewActivity.class, "{\"type\":\"7\"}").get();
        assertEquals("进津证", title(jqz));
        assertEquals(Constants.JQZ_IP_PORT + Constants.jqz, shadowOf(web(jqz)).getLastLoadedUrl());

        // openCamera shows a chooser dialog; the camera button starts an image capture for a
        // result.
        call(jqz, "openCamera", "{\"position\":\"1\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.but_dialog_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(jqz).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // A 40×30 bitmap in the "data" extra imitates the camera's thumbnail. The page then gets
        // webviewGetImage with position "1" and a non-empty image string.
        Bitmap thumbnail = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(jqz).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        JSONObject image = Host.toPage(web(jqz));
        assertEquals("webviewGetImage", image.getString("handlerName"));
        assertEquals("1", image.getJSONObject("data").getString("position"));
        assertFalse(image.getJSONObject("data").getString("image").isEmpty());

        call(jqz, "openCamera", "{\"position\":\"2\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.but_dialog_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(jqz).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The JPEG bytes are registered for the picked content URI, so the screen can read the
        // album image through its content resolver.
        shadowOf(jqz.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(jqz).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The gallery result comes back with the position sent in its own openCamera call, "2".
        assertEquals("2", Host.toPage(web(jqz)).getJSONObject("data").getString("position"));
    }

    @Test
    public void commonPageFollowsItsFlagsAndGoesBackThroughItsHistory() throws Exception {
        // Type "100" opens a common page at commonUrl. htmlHasOrNoTitle "false" lets the page's
        // title replace the default, and isOrNoNeedRefresh "false" changes what happens on return.
        ActivityController<BaseWebViewActivity> controller = pushFromHome(BaseWebViewActivity.class, "{\"type\":\"100\",\"commonUrl\":\""
                + backend.base() + "/pages/breach/instructions\",\"htmlHasOrNoTitle\":\"false\",\"isOrNoNeedRefresh\":\"false\"}");
        BaseWebViewActivity common = controller.get();
        assertEquals("交警在线", title(common));
        // Before any page title arrives, the title reads 交警在线 and the right-hand view is visible.
        assertEquals(View.VISIBLE, common.findViewById(R.id.tv_base_webview_right).getVisibility());
        assertEquals(backend.base() + "/pages/breach/instructions", shadowOf(web(common)).getLastLoadedUrl());
        // Passing a received title by hand through the chrome client shows that, with
        // htmlHasOrNoTitle "false", it replaces the default title.
        shadowOf(web(common)).getWebChromeClient().onReceivedTitle(web(common), "举报须知");
        assertEquals("举报须知", title(common));

        // showNavigationBar "true" hides the title bar (GONE), and "false" shows it again, as the
        // asserts check.
        call(common, "setNavigationBarHidden", "{\"showNavigationBar\":\"true\"}");
        assertEquals(View.GONE, common.findViewById(R.id.ll_base_webview_title).getVisibility());
        call(common, "setNavigationBarHidden", "{\"showNavigationBar\":\"false\"}");
        assertEquals(View.VISIBLE, common.findViewById(R.id.ll_base_webview_title).getVisibility());

        // isOrNoNeedRefresh "false": coming back from another screen hands the login state to the page
        call(common, "showLoginView", "{}");
        Host.logIn(backend, Host.nextStarted(), PHONE);
        // Runs the full return path after another screen, so onRestart, onStart and onResume all
        // run. The page then gets webviewRefresh with isLogin "true".
        controller.pause().stop().restart().start().resume();
        Host.until(() -> true);
        JSONObject back = Host.toPage(web(common));
        assertEquals("webviewRefresh", back.getString("handlerName"));
        assertEquals("true", back.getJSONObject("data").getString("isLogin"));

        // Two history entries let the WebView go back. The first press calls goBack once and keeps
        // the screen, and the second press finishes it.
        shadowOf(web(common)).pushEntryToHistory(backend.base() + "/pages/breach/instructions");
        shadowOf(web(common)).pushEntryToHistory(backend.base() + "/pages/breach/history");
        pressBack(common);
        assertEquals(1, shadowOf(web(common)).getGoBackInvocations());
        assertFalse(common.isFinishing());
        pressBack(common);
        assertTrue(common.isFinishing());

        // With htmlHasOrNoTitle "true" the received title is ignored and 交警在线 stays. Tapping the
        // right-hand view finishes this page.
        BaseWebViewActivity untitled = pushFromHome(BaseWebViewActivity.class, "{\"type\":\"100\",\"commonUrl\":\""
                + backend.base() + "/pages/download\",\"htmlHasOrNoTitle\":\"true\"}").get();
        shadowOf(web(untitled)).getWebChromeClient().onReceivedTitle(web(untitled), "下载交警在线");
        assertEquals("交警在线", title(untitled));
        untitled.findViewById(R.id.tv_base_webview_right).performClick();
        assertTrue(untitled.isFinishing());

        // A common page with no flags still answers goToFirstPager by finishing.
        BaseWebViewActivity first = pushFromHome(BaseWebViewActivity.class, "{\"type\":\"100\",\"commonUrl\":\""
                + backend.base() + "/pages/download\"}").get();
        call(first, "goToFirstPager", "{}");
        assertTrue(first.isFinishing());
    }

    @Test
    public void plainPagesShowTheirTitleAndGoBackThroughTheirHistory() {
        // Type "1" opens the plain WebViewActivity on the usage guide at STATIC_Ip_Port + sysmurl.
        WebViewActivity guide = pushFromHome(WebViewActivity.class, "{\"type\":\"1\"}").get();
        assertTrue(Host.screen(guide).contains("使用说明"));
        WebView web = (WebView) guide.findViewById(R.id.wv_plain_webview);
        assertEquals(Constants.STATIC_Ip_Port + Constants.sysmurl, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(Constants.STATIC_Ip_Port + Constants.sysmurl);
        shadowOf(web).pushEntryToHistory(Constants.STATIC_Ip_Port + Constants.tujieurl);
        // The plain screen's back view steps back through the web history first, like the key;
        // only the key press after that finishes the screen.
        guide.findViewById(R.id.tv_plain_webview_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(guide.isFinishing());
        pressBack(guide);
        assertTrue(guide.isFinishing());

        // Drains the intents opened earlier, so that the next one is the agreement screen that the
        // login link starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (Host.nextStarted() != null) {
            // what opened before
        }
        login.findViewById(R.id.tv_login_xieyi).performClick();
        Intent agreement = Host.nextStarted();
        WebViewActivity rule = Robolectric.buildActivity(WebViewActivity.class, agreement).setup().get();
        assertTrue(Host.screen(rule).contains("协议"));
        // The agreement is loaded from the app's bundled assets, not from the backend.
        assertEquals("file:///android_asset/rule.html",
                shadowOf((WebView) rule.findViewById(R.id.wv_plain_webview)).getLastLoadedUrl());
    }
}
