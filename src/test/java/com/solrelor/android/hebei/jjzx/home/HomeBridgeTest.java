/*
 * Robolectric tests of the pushViewController messages the home page sends through its WebView
 * bridge. setUp builds MainActivity, takes the page's WVJBWebViewClient and empties the start
 * queue, so push can hand a message to the bridge and return the next intent started, or null when
 * it starts nothing. Tests check each type's target screen and extras, the login gate before some
 * types, and the dialogs shown when the camera, location services or the located city stand in the
 * way. locate writes a location straight onto MyApplication so the accident type sees the city a
 * test needs.
 */
package com.solrelor.android.hebei.jjzx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide.BaseWebViewActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CaseHandleActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryInsuranceListActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.SelectCityActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ShareAppActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.WebViewActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.AddcarActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.ExposeActivitynew;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView;
import com.solrelor.android.hebei.jjzx.params.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** The home page's pushViewController messages, as the city page sends them through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class HomeBridgeTest {

    private BackendStandIn backend;
    private MainActivity main;
    private WVJBWebViewClient bridge;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        Host.startToMain();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("city_code", "1301").putExtra("cityName", "石家庄市")
                .putExtra("city_Url", backend.base() + "/portal/city/1301.html")).setup().get();
        Host.until(() -> true);
        WebView page = ((CustomProgressWebView) main.findViewById(R.id.customProgressWebView)).getWebViewInstances();
        // The bridge is the client installed on the home page's WebView, read back through its
        // shadow.
        bridge = (WVJBWebViewClient) shadowOf(page).getWebViewClient();
        // Drops what MainActivity started while loading, so push returns only the intent its own
        // message caused.
        while (Host.nextStarted() != null) {
            // what the start opened
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The page calls pushViewController with this data. */
    private Intent push(String data) {
        // data is spliced in as raw JSON text, so callers must pass an object literal.
        bridge.handleMessageFromPage("{\"handlerName\":\"pushViewController\",\"data\":" + data + "}");
        Host.until(() -> true);
        // Returns only the first queued intent; null means the message started nothing and may
        // have shown a dialog instead.
        return Host.nextStarted();
    }

    private Intent type(String type) {
        return push("{\"type\":\"" + type + "\"}");
    }

    /** The intent names this screen, and the screen opens from it. */
    private static void opens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), screenOf(intent));
        // A screen that finishes itself right after setup fails here.
        assertFalse(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
        Host.until(() -> true);
    }

    private static String screenOf(Intent intent) {
        // A null intent yields null, so assertions on "nothing opened" read plainly.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void logIn(Intent loginIntent) {
        // Logs in through the login intent a gated type just returned.
        Host.logIn(backend, loginIntent, "13800000001");
        // Drains whatever the login flow started besides the target screen.
        while (Host.nextStarted() != null) {
            // what the login opened besides
        }
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must still be showing; a closed one fails before its text is read.
        assertTrue(dialog.isShowing());
        return Host.visibleText(dialog.getWindow().getDecorView());
    }

    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // The click's follow-up work runs before the caller checks what started.
        Host.until(() -> true);
    }

    /** Where the last location fix put the user (what the app's locator stores). */
    private static void locate(String province, String city, String district) {
        MyApplication.application.setProvince(province);
        MyApplication.application.setCity(city);
        MyApplication.application.setDistrict(district);
    }

    @Test
    public void guidePagesAndShareOpenWithoutLogin() {
        Intent guide = type("1");
        assertEquals(WebViewActivity.class.getName(), screenOf(guide));
        // Types 1 and 2 open the plain web screen without login, each with its own title and URL.
        assertEquals("使用说明", guide.getStringExtra("title"));
        assertEquals(Constants.STATIC_Ip_Port + Constants.sysmurl, guide.getStringExtra("url"));
        Intent duty = type("2");
        assertEquals("图解定责", duty.getStringExtra("title"));
        assertEquals(backend.base() + "/static/photobase/photos/notice/graphicalduty.html", duty.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, duty).setup().get();
        assertTrue(Host.screen(page).contains("图解定责"));
        // The built page loads exactly the URL the intent carried.
        assertEquals(duty.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.wv_plain_webview)).getLastLoadedUrl());

        assertNull("type 4, the old personal centre, opens nothing here", type("4"));

        Intent share = type("6");
        assertEquals(ShareAppActivity.class.getName(), screenOf(share));
        // The share screen is built and finishes at once.
        assertTrue(Robolectric.buildActivity(ShareAppActivity.class, share).setup().get().isFinishing());
    }

    @Test
    public void loginGatedTypesOpenLoginThenTheirScreens() {
        // Before login each of these six types opens the login screen instead of its own.
        for (String t : new String[] {"0", "3", "5", "7", "8", "9"}) {
            assertEquals("type " + t, LoginActivity.class.getName(), screenOf(type(t)));
        }
        logIn(type("3"));

        // After login the same types open their screens.
        opens(AddcarActivity.class, type("3"));
        opens(HistoryInsuranceListActivity.class, type("5"));
        Intent tianjin = type("7");
        assertEquals(BaseWebViewActivity.class.getName(), screenOf(tianjin));
        assertEquals(Constants.JQZ_IP_PORT + Constants.jqz, tianjin.getStringExtra("load_url"));
        // The default passed here is true, so false proves type 7 sets the extra.
        assertFalse(tianjin.getBooleanExtra("isShowRightView", true));
        Intent beijing = type("8");
        assertEquals(Constants.JJZ_IP_PORT + Constants.jjz, beijing.getStringExtra("load_url"));
        assertEquals("jinJingZheng", beijing.getStringExtra("intent_from"));
        // Type 8 passes the refresh flag as the string "true", not a boolean.
        assertEquals("true", beijing.getStringExtra("isOrNoNeedRefresh"));
        opens(ExposeActivitynew.class, type("9"));
    }

    @Test
    public void commonPageOpensWithItsFlagsWithoutLogin() {
        // Type 100 needs no login and copies commonUrl and each flag onto the intent.
        Intent common = push("{\"type\":\"100\",\"commonUrl\":\"" + backend.base()
                + "/pages/breach/instructions\",\"controlFlag\":2,\"htmlHasOrNoTitle\":\"true\",\"isOrNoNeedRefresh\":\"false\"}");
        assertEquals(BaseWebViewActivity.class.getName(), screenOf(common));
        assertEquals(backend.base() + "/pages/breach/instructions", common.getStringExtra("load_url"));
        assertEquals("commonMethod", common.getStringExtra("intent_from"));
        assertTrue(common.getBooleanExtra("isShowRightView", false));
        assertEquals(2, common.getIntExtra("controlFlag", 0));
        assertEquals("true", common.getStringExtra("htmlHasOrNoTitle"));
        assertEquals("false", common.getStringExtra("isOrNoNeedRefresh"));

        Intent plain = push("{\"type\":\"100\",\"commonUrl\":\"" + backend.base() + "/pages/download\"}");
        // When the flags are absent the intent gets controlFlag 1, title "false" and refresh
        // "true".
        assertEquals(1, plain.getIntExtra("controlFlag", 0));
        assertEquals("false", plain.getStringExtra("htmlHasOrNoTitle"));
        assertEquals("true", plain.getStringExtra("isOrNoNeedRefresh"));
    }

    /** A camera another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void violationReportWithoutCameraExplainsThePermission() {
        // Logs in through type 9's login intent, so the next type 9 reaches the camera check.
        logIn(type("9"));
        // The failing camera starts nothing; a dialog explains instead.
        assertNull(type("9"));
        assertTrue(dialogText().contains("拍照取证需要调取系统相机"));
        tapInDialog(R.id.btn_message_dialog_bottom);
        // The dialog's bottom button opens the system settings.
        assertEquals(Settings.ACTION_SETTINGS, Host.nextStarted().getAction());
    }

    @Test
    public void reportAndAccidentAskForLocationServicesWhenOff() {
        logIn(type("0"));
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Turning off the network provider is enough for both types below to ask for location
        // services.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        assertNull(type("9"));
        assertTrue(dialogText().contains("违法举报需要您的位置信息，请打开GPS定位功能"));
        tapInDialog(R.id.btn_message_dialog_bottom);
        // Both dialogs send the user to location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.nextStarted().getAction());

        assertNull(type("0"));
        assertTrue(dialogText().contains("事故处理需要您的位置信息，请打开GPS定位功能"));
        tapInDialog(R.id.btn_message_dialog_bottom);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.nextStarted().getAction());
    }

    @Test
    public void accidentWithoutLocatedCityPromptsTwiceThenSuggests122() {
        logIn(type("0"));
        // Empty province, city and district mean no fix.
        locate("", "", "");
        // The first two attempts ask the user to enable location in app settings.
        for (int i = 0; i < 2; i++) {
            assertNull(type("0"));
            assertTrue(dialogText().contains("请打开'应用权限管理'中的GPS定位功能"));
            tapInDialog(R.id.btn_message_dialog_bottom);
            assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, Host.nextStarted().getAction());
        }
        // The third attempt suggests calling 122 instead, and its button only closes the dialog.
        assertNull(type("0"));
        assertTrue(dialogText().contains("建议您拨打122处理"));
        tapInDialog(R.id.btn_message_dialog_bottom);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accidentInLocatedCityStoresItsCodesAndOpensCaseHandling() {
        logIn(type("0"));
        locate("河北省", "唐山市", "路北区");
        assertNull(type("0"));
        String shown = dialogText();
        assertTrue(shown, shown.contains("定位到您的城市在：") && shown.contains("唐山市") && !shown.contains("选择城市"));
        // The city and province codes are stored when the dialog appears, before the user
        // confirms.
        assertEquals("1302", ConfigManager.getString(main, "insurance_citycode", ""));
        assertEquals("13", ConfigManager.getString(main, "insurance_provincecode", ""));
        tapInDialog(R.id.but_location_confirm);
        // Confirming opens case handling with the intent the dialog started.
        opens(CaseHandleActivity.class, Host.nextStarted());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accidentWithoutDistrictIsNotOpenAndSuggests122() {
        logIn(type("0"));
        locate("河北省", "唐山市", "");
        assertNull(type("0"));
        String shown = dialogText();
        // A city with no district gets the not-open message, and confirming starts nothing.
        assertTrue(shown, shown.contains("您所在的城市未开通，请拨打122") && !shown.contains("选择城市"));
        tapInDialog(R.id.but_location_confirm);
        assertNull(Host.nextStarted());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accidentInUnlistedCityOffersTheCityChoice() {
        logIn(type("0"));
        locate("山西省", "太原市", "小店区");
        assertNull(type("0"));
        // A province outside the list offers the city choice button.
        assertTrue(dialogText().contains("选择城市"));
        tapInDialog(R.id.but_location_selectCity);
        Intent choose = Host.nextStarted();
        assertEquals(SelectCityActivity.class.getName(), screenOf(choose));
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, choose).setup().get();
        Host.tapRow((ExpandableListView) cities.findViewById(R.id.exl_select_city_expandlistview), "唐山市");
        // Picking a city from the list stores its code, opens case handling and finishes the
        // choice screen.
        assertEquals("1302", ConfigManager.getString(main, "insurance_citycode", ""));
        assertEquals(CaseHandleActivity.class.getName(), screenOf(Host.nextStarted()));
        assertTrue(cities.isFinishing());
    }
}
