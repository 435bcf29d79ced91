/*
 * Checks MainActivity's tab bar and city selector as they stand after SplashActivity hands over.
 * setUp prepares the backend and the stored city, then builds MainActivity with Shijiazhuang's
 * code, name and page address, the same extras HomePageTest uses. Each test then reads views, or
 * reads the intents MainActivity starts. cityTitleChangesTheCity runs the full round trip: it
 * captures the request intent, builds SelectCityActivity from it, taps a row and feeds that result
 * back to MainActivity.
 */
package com.solrelor.android.hebei.jjzx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.SelectCityActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's three tabs and the city title, as SplashActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private BackendStandIn backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        // The dictionary SplashActivity stored before opening MainActivity.
        Host.startToMain();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("city_code", "1301").putExtra("cityName", "石家庄市")
                .putExtra("city_Url", backend.base() + "/portal/city/1301.html")).setup().get();
        Host.until(() -> true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The loading WebView sits inside CustomProgressWebView, so getLastLoadedUrl must be read from
     * the shadow of the inner instance.
     */
    private WebView homePage() {
        return ((CustomProgressWebView) main.findViewById(R.id.customProgressWebView)).getWebViewInstances();
    }

    /**
     * Index 0 is the home tab, 1 is Messages and 2 is Mine, as the tests below assert.
     */
    private void tapTab(int index) {
        ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getChildAt(index).performClick();
        Host.until(() -> true);
    }

    @Test
    public void homeTabLoadsTheCityPage() {
        // The page address given in city_Url is loaded with the citycode query appended.
        assertEquals(backend.base() + "/portal/city/1301.html?citycode=1301", shadowOf(homePage()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_wl_mainActivity_selectCity).getVisibility());
    }

    @Test
    public void mineTabOffersLoginWhenLoggedOut() {
        tapTab(2);
        assertEquals(2, ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getCurrentTab());
        assertEquals("注册登录", ((TextView) main.findViewById(R.id.tv_myinfo_telnumber)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_wl_mainActivity_title)).getText().toString());
    }

    @Test
    public void messagesTabSendsLoggedOutUserToLogin() {
        tapTab(1);
        // A logged-out tap on Messages starts LoginActivity and leaves the tab bar on the home
        // tab.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(0, ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getCurrentTab());
    }

    @Test
    public void cityTitleChangesTheCity() {
        main.findViewById(R.id.tv_wl_mainActivity_selectCity).performClick();
        // The city selector is started for a result, so its intent is taken from the
        // started-for-result queue.
        Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectCityActivity.class.getName(), choose.getComponent().getClassName());
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, choose).setup().get();
        Host.tapRow((ExpandableListView) cities.findViewById(R.id.exl_select_city_expandlistview), "唐山市");
        // Robolectric does not return results by itself, so the chosen city's result code and
        // intent are handed back explicitly to MainActivity.
        shadowOf(main).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        assertEquals("唐山市", ((TextView) main.findViewById(R.id.tv_wl_mainActivity_selectCity)).getText().toString());
        // The new code 1302 is stored under insurance_citycode and is used for both the page
        // address and its citycode query.
        assertEquals("1302", ConfigManager.getString(main, "insurance_citycode", ""));
        assertEquals(backend.base() + "/portal/city/1302.html?citycode=1302", shadowOf(homePage()).getLastLoadedUrl());
    }
}
