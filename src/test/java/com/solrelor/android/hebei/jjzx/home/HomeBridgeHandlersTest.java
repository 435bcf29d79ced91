/*
 * Tests the JavaScript bridge handlers behind MainActivity's home web page under Robolectric.
 * setUp starts MainActivity with city code 1301, its name and a city page URL on the backend. It
 * then takes the WebView out of the custom progress view, takes its WVJBWebViewClient, and drains
 * the Intents the start produced. Tests feed page messages into handleMessageFromPage with
 * callback id "cb" and read the reply that Host.toPage takes from the page. Other tests watch
 * dialogs, toasts, loaded URLs and started Intents instead. A reply must carry the same id back as
 * responseId.
 */
package com.solrelor.android.hebei.jjzx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.GridView;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The bridge's utility handlers, called by the home page; each answers the page or acts for it. */
@RunWith(RobolectricTestRunner.class)
public class HomeBridgeHandlersTest {

    private BackendStandIn backend;
    private MainActivity main;
    /**
     * The WebView inside the custom progress view; replies, evaluated scripts and loaded URLs are
     * read from its shadow.
     */
    private WebView page;
    /**
     * The client installed on the page, cast so tests can hand it page messages directly.
     */
    private WVJBWebViewClient bridge;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        Host.startToMain();
        // These extras give the city code, name and page URL; the 1301 code comes back as citycode
        // in the location answer.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("city_code", "1301").putExtra("cityName", "石家庄市")
                .putExtra("city_Url", backend.base() + "/portal/city/1301.html")).setup().get();
        Host.until(() -> true);
        page = ((CustomProgressWebView) main.findViewById(R.id.customProgressWebView)).getWebViewInstances();
        bridge = (WVJBWebViewClient) shadowOf(page).getWebViewClient();
        // Loops until nextStarted returns null, discarding every queued Intent, so later
        // nextStarted calls, including the assertNull in the camera test, see only what each test
        // starts.
        while (Host.nextStarted() != null) {
            // what the start opened
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The page calls a handler, waiting for its answer under callback id "cb". */
    private void call(String handler, String data) {
        // Data is spliced in as raw JSON text: call("isLogin", "{}") sends
        // {"handlerName":"isLogin","data":{},"callbackId":"cb"}, and a null data argument becomes
        // "data":null.
        bridge.handleMessageFromPage("{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb\"}");
        Host.until(() -> true);
    }

    /** The page's answer to its call "cb". */
    private JSONObject answer() throws Exception {
        JSONObject message = Host.toPage(page);
        // A reply to any other id means the wrong message was read.
        assertEquals("cb", message.getString("responseId"));
        return message.getJSONObject("responseData");
    }

    @Test
    public void isLoginAndLocationAnswerThePage() throws Exception {
        call("isLogin", "{}");
        // Even when logged out, the answer carries location and token fields beside isLogin false.
        assertEquals("false", answer().getString("isLogin"));
        assertEquals("38.0428", answer().getString("gpslat"));
        assertEquals("android", answer().getString("token"));

        call("showLoginView", "{}");
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Host.logIn completes the login for this number through the backend, after which isLogin
        // must report it.
        Host.logIn(backend, login, "13800000002");
        call("isLogin", "{}");
        JSONObject user = answer();
        assertEquals("true", user.getString("isLogin"));
        assertEquals("13800000002", user.getString("phoneNum"));
        // The userid handed to the page must equal the one stored at login and must not be empty.
        assertEquals(ConfigManager.getString(main, "userid", "?"), user.getString("userid"));
        assertFalse(user.getString("userid").isEmpty());

        call("getLocationCoordinate", null);
        JSONObject where = answer();
        assertEquals("114.5149", where.getString("lon"));
        assertEquals("1301", where.getString("citycode"));

        // The last evaluated script is the baseline: a handler that answers nothing leaves it
        // unchanged.
        String before = shadowOf(page).getLastEvaluatedJavascript();
        call("sendCityName", "{\"cityName\":\"石家庄市\"}");
        assertEquals("sendCityName has nothing to answer", before, shadowOf(page).getLastEvaluatedJavascript());

        // Once the WebView has loaded a page from another site, the same isLogin call must leave
        // the evaluated script unchanged.
        page.loadUrl("https://elsewhere.example/page.html");
        call("isLogin", "{}");
        assertEquals("a page from another site is told nothing", before, shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void loadingCameraImageAnswersThePhotoAsBase64() throws Exception {
        // The photo is written under Constants.PHOTOPATH with the name the page asks for as
        // imageId.
        File photo = new File(Constants.PHOTOPATH, "jjz_1.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        call("loadingCameraImage", "{\"imageId\":\"jjz_1.jpg\"}");
        JSONObject image = answer();
        assertEquals("200", image.getString("rescode"));
        // The answer decodes back to the exact bytes written, so the handler reads the file and
        // Base64-encodes it.
        assertEquals("jpeg bytes", new String(Base64.decode(image.getString("imageString"), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void chooseSimpleCarLocationAsksThePageToTakeThePickedRegion() throws Exception {
        // The picker dialog must open; tapping 津 closes it and sends the page a
        // webviewGetSimpleCarLocation call carrying that name.
        call("chooseSimpleCarLocation", "{\"position\":\"0\"}");
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        Host.tapRow((GridView) picker.findViewById(R.id.gv_jjz_car_gridview), "津");
        assertFalse(picker.isShowing());
        JSONObject ask = Host.toPage(page);
        assertEquals("webviewGetSimpleCarLocation", ask.getString("handlerName"));
        assertEquals("津", ask.getJSONObject("data").getString("simpleName"));

        // Answering that call by its own callbackId with rescode 500 must make the app show the
        // failure toast.
        bridge.handleMessageFromPage("{\"responseId\":\"" + ask.getString("callbackId") + "\",\"responseData\":{\"rescode\":\"500\"}}");
        Host.until(() -> true);
        assertEquals("车牌选择失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeShareSharesToWeChat() {
        // With an empty imageUrl and the wx_circle platform, the handler must still report success
        // with a toast.
        call("nativeShare", "{\"title\":\"交警在线\",\"describtion\":\"下载\",\"targetUrl\":\"" + backend.base()
                + "/pages/download\",\"imageUrl\":\"\",\"platform\":\"wx_circle\"}");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openNavigatorUsesBaiduMapOrItsWebPage() {
        String trip = "{\"startLatitude\":\"38.04\",\"startLontitude\":\"114.51\",\"startName\":\"家\","
                + "\"endLatitude\":\"38.05\",\"endLontitude\":\"114.52\",\"endName\":\"交警队\"}";
        call("openNavigator", trip);
        // Without Baidu Map installed, the WebView loads the web direction URL built from the
        // trip's start and end coordinates and names.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                "http://api.map.baidu.com/direction?origin=latlng:38.04,114.51|name:家&destination=latlng:38.05,114.52|name:交警队"));

        // Registering the package with the shadow package manager makes the same call start the
        // app instead, navigating to the end point 38.05,114.52.
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(main.getPackageManager()).installPackage(baiduMap);
        call("openNavigator", trip);
        Intent navi = Host.nextStarted();
        assertEquals("com.baidu.BaiduMap", navi.getPackage());
        assertEquals("bdapp://map/navi?location=38.05,114.52&type=BLK&src=thirdapp.navi.yourCompanyName.yourAppName",
                navi.getDataString());
    }

    @Test
    public void openCameraKeepsThePositionAndOffersCameraOrAlbum() {
        call("openCamera", "{\"position\":\"2\"}");
        // The position sent by the page is stored as camera_number before the choice dialog opens.
        assertEquals("2", ConfigManager.getString(main, "camera_number", ""));
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleText(choose.getWindow().getDecorView()).contains("从相册选择"));
        // Cancelling closes the dialog and starts nothing, so no camera or album Intent is queued.
        choose.findViewById(R.id.but_dialog_cancel).performClick();
        assertFalse(choose.isShowing());
        assertNull(Host.nextStarted());
    }
}
