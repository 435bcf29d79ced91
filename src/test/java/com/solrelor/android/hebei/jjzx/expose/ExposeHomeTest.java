/*
 * Each test starts from a logged-in MainActivity built by ExposeFlow.loggedIn, opens the report
 * home (ExposeActivitynew) through the page bridge type 9, and checks what its rows, hotline and
 * feedback entries start. openHome waits until the home has cached the violation type list under
 * BREACHTYPELIST, which comes from the breachfirstpage answer, so later taps act on a loaded home.
 * Location providers are switched through the LocationManager shadow to reach the location
 * prompts. backend.down and up make the failure and retry paths happen, and the backend is stopped
 * after each test.
 */
package com.solrelor.android.hebei.jjzx.expose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ExposeFirstActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.SuggestionActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.ExposeActivitynew;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ExposeTypeAcivity;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the report home from the home page's bridge type 9, its pages, 122 and feedback. */
@RunWith(RobolectricTestRunner.class)
public class ExposeHomeTest {

    private BackendStandIn backend;
    private MainActivity main;
    private ExposeActivitynew home;

    @Before
    public void setUp() {
        backend = Host.backend();
        // setUp stops at the logged-in main screen. Two tests must change location or backend
        // state before the home is opened.
        main = ExposeFlow.loggedIn(backend);
    }

    private void openHome() {
        home = ExposeFlow.openHome(main);
        Host.until(() -> !ConfigManager.getString(home, "BREACHTYPELIST", "").isEmpty());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * row is a view id on the home. The page is built from the very intent the tap started, so its
     * extras, such as the URL to load, carry over.
     */
    private ExposeFirstActivity openPage(int row) {
        home.findViewById(row).performClick();
        Intent open = Host.nextStarted();
        assertEquals(ExposeFirstActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ExposeFirstActivity.class, open).setup().get();
    }

    private WebView webView(ExposeFirstActivity page) {
        // PullToRefreshWebView wraps the WebView. getRefreshableView returns the inner one, whose
        // shadow records the last loaded URL.
        return ((PullToRefreshWebView) page.findViewById(R.id.wv_expose)).getRefreshableView();
    }

    @Test
    public void homeOpensHistoryAndInstructionsAndCachesTheTypes() throws Exception {
        openHome();
        JSONArray types = new JSONArray(ConfigManager.getString(home, "BREACHTYPELIST", ""));
        // The 13 entries and the first name come from the backend's breachfirstpage answer, cached
        // as a JSON array string.
        assertEquals(13, types.length());
        assertEquals("闯红灯", types.getJSONObject(0).getString("name"));
        String userid = ConfigManager.getString(home, "userid", "");
        // The breachfirstpage request must carry the same userid the app stored at login.
        assertEquals(userid, backend.requests("breachfirstpage").get(0).get("userid").getAsString());

        ExposeFirstActivity history = openPage(R.id.re_ac_expose_new_lishi);
        assertTrue(Host.screen(history).contains("历史查询"));
        String historyUrl = backend.base() + "/pages/breach/history?userid=" + userid;
        assertEquals(historyUrl, shadowOf(webView(history)).getLastLoadedUrl());
        // pull to refresh reloads the same page
        webView(history).loadUrl("about:blank");
        Host.pull(history.findViewById(R.id.wv_expose));
        Host.until(() -> true);
        assertEquals(historyUrl, shadowOf(webView(history)).getLastLoadedUrl());

        ExposeFirstActivity help = openPage(R.id.re_ac_expose_new_shuoming);
        assertTrue(Host.screen(help).contains("使用帮助"));
        assertEquals(backend.base() + "/pages/breach/instructions", shadowOf(webView(help)).getLastLoadedUrl());
    }

    @Test
    public void hotline122AsksThenCalls() {
        openHome();
        home.findViewById(R.id.tv_expose_call).performClick();
        // The call is not placed on the tap; a confirmation dialog comes first.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleText(ask.getWindow().getDecorView()).contains("拨打报警电话：122"));
        ask.findViewById(R.id.but_expose_hint_confirm).performClick();
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:122", call.getDataString());
        // Confirming both starts ACTION_CALL to tel:122 and dismisses the dialog.
        assertTrue(!ask.isShowing());
    }

    @Test
    public void feedbackOpensSuggestions() {
        openHome();
        home.findViewById(R.id.tv_expose_suggestion).performClick();
        assertEquals(SuggestionActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutLocationTheReportAsksForItFirst() {
        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Draining first means the null at the next line shows that the bridge started nothing,
        // rather than that nothing was left over.
        ExposeFlow.drainStarted();
        // With the network provider off, bridge type 9 shows a location prompt instead of starting
        // the report home.
        assertNull(ExposeFlow.bridgeType9(main));
        assertTrue(Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("违法举报需要您的位置信息"));

        // The network provider is turned back on so the home can open. Then both network and GPS
        // are turned off, so the report row finds no provider at all.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        openHome();
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.re_ac_expose_new_jubao).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleText(ask.getWindow().getDecorView()).contains("请打开定位"));
        ask.findViewById(R.id.but_expose_hint_confirm).performClick();
        // Confirming the prompt opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.nextStarted().getAction());
    }

    @Test
    public void serverDownLeavesPagesAndTypesUnavailableUntilARetry() throws Exception {
        // With the backend down before the home opens, breachfirstpage fails and no type list is
        // cached.
        backend.down();
        home = ExposeFlow.openHome(main);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closing marks the end of the failed request.
        Host.until(() -> !loading.isShowing());
        ExposeFlow.drainStarted();
        home.findViewById(R.id.re_ac_expose_new_lishi).performClick();
        // With nothing cached, the history row only shows a retry toast and opens no page.
        assertEquals("网络请求出现问题，请点击重试", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
        ExposeTypeAcivity types = Robolectric.buildActivity(ExposeTypeAcivity.class,
                new Intent(home, ExposeTypeAcivity.class)).setup().get();
        // The type screen, reading the empty cache, shows its no-types message.
        assertTrue(Host.screen(types).contains("暂无违法类型"));

        backend.up();
        // After recovery the first tap only retries breachfirstpage. Once the types are cached,
        // the second tap opens the history page.
        home.findViewById(R.id.re_ac_expose_new_lishi).performClick();
        Host.until(() -> !ConfigManager.getString(home, "BREACHTYPELIST", "").isEmpty());
        home.findViewById(R.id.re_ac_expose_new_lishi).performClick();
        assertEquals(ExposeFirstActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
