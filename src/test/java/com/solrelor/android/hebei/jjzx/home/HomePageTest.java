/*
 * Drives MainActivity's home web page under Robolectric and checks what it loads and shows. Each
 * test opens MainActivity through openMain with a city code and an optional page address. It then
 * reports load events to the page by calling the WebView's own chrome and view clients, as a real
 * WebView would. loadFails, pull and mainTitle must follow openMain, because they read the main
 * and page fields that it sets. tearDown stops the backend that setUp fetched.
 */
package com.solrelor.android.hebei.jjzx.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's page: pull-to-refresh, the failure page, and the page title as the main title. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private BackendStandIn backend;
    private MainActivity main;
    private WebView page;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        Host.startToMain();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** MainActivity as SplashActivity opens it, with the city's page address or without one. */
    private void openMain(String cityUrl) {
        Intent intent = new Intent(Host.app(), MainActivity.class).putExtra("city_code", "1301").putExtra("cityName", "石家庄市");
        if (cityUrl != null) {
            intent.putExtra("city_Url", cityUrl);
        }
        // setup() takes the activity through create, start and resume, so the first page load has
        // already been requested when the WebView is looked up.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.until(() -> true);
        page = ((CustomProgressWebView) main.findViewById(R.id.customProgressWebView)).getWebViewInstances();
        // Reporting 100 percent progress marks the first load as finished. loadFails does the same
        // for the failure page.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
    }

    /** The page fails to load, as the WebView reports it. */
    private void loadFails() {
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP. The failing URL passed is the one the
        // page last loaded, so the error is reported for the current page.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(page).getLastLoadedUrl());
        // The page must switch to the bundled failure page at once. A later pull therefore has to
        // reload the real address, not this asset.
        assertEquals("file:///android_asset/load_false.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
    }

    /** A downward pull on the page. */
    private void pull() {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // Four samples 40 ms apart at x = 100: DOWN at y 40, MOVE at 120 and 260, and UP at 400.
        // That makes a drag of 360 pixels over 120 ms.
        float[] ys = {40, 120, 260, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 40, action, 100, ys[i], 0);
            swipe.dispatchTouchEvent(e);
            // Each event from obtain() is recycled once it has been dispatched.
            e.recycle();
        }
        Host.until(() -> true);
    }

    private String mainTitle() {
        return ((TextView) main.findViewById(R.id.tv_wl_mainActivity_title)).getText().toString();
    }

    @Test
    public void pullAfterAFailedLoadReloadsTheCityPage() {
        openMain(backend.base() + "/portal/city/1301.html");
        loadFails();
        pull();
        // The reload goes to the city address with ?citycode=1301 appended, not to the failure
        // page that was loaded last.
        assertEquals(backend.base() + "/portal/city/1301.html?citycode=1301", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pullReloadsTheDefaultPageWhenNoCityAddressWasGiven() {
        openMain(null);
        // Without city_Url the home tab falls back to this portal page, with the same citycode
        // query added.
        String home = backend.base() + "/portal/mobile/jsp/trafficPoliceOnline/trafficPoliceOnline_v3.jsp?citycode=1301";
        assertEquals(home, shadowOf(page).getLastLoadedUrl());
        loadFails();
        pull();
        assertEquals(home, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pageTitleBecomesTheMainTitleAndComesBackWithTheTab() {
        openMain(backend.base() + "/portal/city/1301.html");
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "石家庄市交警在线");
        assertEquals("石家庄市交警在线", mainTitle());
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.mTabLayout);
        tabs.getChildAt(2).performClick();
        Host.until(() -> true);
        assertEquals("我的", mainTitle());
        tabs.getChildAt(0).performClick();
        Host.until(() -> true);
        assertEquals("石家庄市交警在线", mainTitle());

        // An empty page title does not blank the header; the test expects the fixed fallback title
        // instead.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "");
        assertEquals("交警在线", mainTitle());
    }
}
