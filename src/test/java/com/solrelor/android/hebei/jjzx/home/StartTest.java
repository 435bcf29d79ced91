/*
 * Tests the cold start through SplashActivity, which passes these gates in order: the agreement
 * panel, the fine-location permission, the location fix, the getdictionary request whose lists are
 * cached in ConfigManager, and the city choice. It ends by starting MainActivity with city_code,
 * cityName and city_Url. Accepting the agreement stores profile_home as "1", so tests that begin
 * past it save that value before building the splash. Location tests set the fix first with
 * Host.inShijiazhuang or Host.prepare. mainStarted consumes the started-activity queue up to the
 * MainActivity intent.
 */
package com.solrelor.android.hebei.jjzx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.SelectCityActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.SharedPreferencesUtil;
import com.solrelor.android.hebei.jjzx.home.activity.CommonWebView;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start, from the launcher: agreement, location, dictionary and city, on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Each call drains intents up to and including the first one for MainActivity; earlier ones,
     * such as CommonWebView pages, are lost. It returns null once the queue runs out without one.
     */
    private Intent mainStarted() {
        Intent next;
        while ((next = Host.nextStarted()) != null) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void agreementShownOnFirstLaunchOnly() {
        Host.inShijiazhuang();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With profile_home not yet saved, the splash shows the agreement panel first.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.area_protocol).getVisibility());
        assertTrue(Host.screen(splash).contains("隐私政策"));

        splash.findViewById(R.id.tv_xieyi).performClick();
        Intent page = Host.nextStarted();
        assertEquals(CommonWebView.class.getName(), page.getComponent().getClassName());
        // Both agreement links open CommonWebView, which receives its asset path in the
        // advertisementUrl extra.
        assertEquals("file:///android_asset/rule.html", page.getStringExtra("advertisementUrl"));
        splash.findViewById(R.id.tv_policy).performClick();
        assertEquals("file:///android_asset/policy.html", Host.nextStarted().getStringExtra("advertisementUrl"));

        splash.findViewById(R.id.tv_protocol_sure).performClick();
        assertEquals(View.GONE, splash.findViewById(R.id.area_protocol).getVisibility());
        // The "0" passed is only the default for a missing key; accepting writes "1".
        assertEquals("1", SharedPreferencesUtil.getStringData(splash, "profile_home", "0"));
        Host.until(() -> splash.isFinishing());

        // A second launch reads the stored "1" and skips the panel.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.area_protocol).getVisibility());
    }

    @Test
    public void declineClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_protocol_cancle).performClick();
        assertTrue(splash.isFinishing());
        // Declining finishes the splash without storing acceptance, so the next launch asks again.
        assertEquals("0", SharedPreferencesUtil.getStringData(splash, "profile_home", "0"));
    }

    @Test
    public void agreementPageShowsTheAsset() {
        Intent intent = new Intent(Host.app(), CommonWebView.class)
                .putExtra("advertisementUrl", "file:///android_asset/rule.html").putExtra("detailType", "1001");
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        // CustomProgressWebView wraps the real WebView, which is needed for shadowOf to report the
        // loaded URL.
        android.webkit.WebView web = ((com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView)
                page.findViewById(R.id.zcbl_commmonWebView)).getWebViewInstances();
        assertEquals("file:///android_asset/rule.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void locationAskedThenFixStoredAndDictionaryChoosesCity() {
        Host.inShijiazhuang();
        // Denying first makes the splash request the permission as it starts, which the test reads
        // back from the shadow.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SharedPreferencesUtil.saveStringData(Host.app(), "profile_home", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is applied before the callback, since the splash may check the permission
        // again and not only trust the results array.
        splash.onRequestPermissionsResult(127, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.until(() -> splash.isFinishing());

        MyApplication app = MyApplication.application;
        // The 1e-6 tolerance allows for the coordinates being stored as strings and parsed back.
        assertEquals(38.0428, Double.parseDouble(app.getLatitude()), 1e-6);
        assertEquals(114.5149, Double.parseDouble(app.getLongitude()), 1e-6);
        assertEquals("河北省", app.getProvince());
        assertEquals("石家庄市", app.getCity());
        assertEquals("长安区", app.getDistrict());

        // Exactly one dictionary request is allowed, so a retry or a second fetch would fail here.
        assertEquals(1, backend.requests("getdictionary").size());
        assertTrue(ConfigManager.getString(splash, "province_list", "").contains("石家庄市"));
        for (String list : new String[]{"insurance_list", "cartype_list", "accident_list", "insurecity_list"}) {
            assertFalse(list, ConfigManager.getString(splash, list, "").isEmpty());
        }
        // The located city Shijiazhuang maps to code 1301, which is both cached and sent to
        // MainActivity.
        assertEquals("1301", ConfigManager.getString(splash, "insurance_citycode", ""));
        Intent main = mainStarted();
        assertEquals("1301", main.getStringExtra("city_code"));
        assertEquals("石家庄市", main.getStringExtra("cityName"));
        assertTrue(main.getStringExtra("city_Url").startsWith(backend.base()));
    }

    @Test
    public void deniedLocationStaysOnSplash() {
        SharedPreferencesUtil.saveStringData(Host.app(), "profile_home", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(127, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the main looper's queued work so anything posted after the denial has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        // A denied permission must stop the start before any dictionary request.
        assertTrue(backend.requests("getdictionary").isEmpty());
    }

    @Test
    public void noLocatedCityAsksForOne() {
        // A fix in Shenzhen matches no listed city, so the splash asks the user to pick one.
        Host.prepare(22.54, 114.06, "广东省", "深圳市", "福田区");
        SharedPreferencesUtil.saveStringData(Host.app(), "profile_home", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.until(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        Intent choose = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(SelectCityActivity.class.getName(), choose.getComponent().getClassName());
        // whichPage "loadingActivity" makes SelectCityActivity hide its return button, so the
        // start cannot be left without a city.
        assertEquals("loadingActivity", choose.getStringExtra("whichPage"));

        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, choose).setup().get();
        assertEquals(View.GONE, cities.findViewById(R.id.iv_select_city_return).getVisibility());
        Host.tapRow((ExpandableListView) cities.findViewById(R.id.exl_select_city_expandlistview), "保定市");
        assertTrue(cities.isFinishing());
        // The result is handed back by hand because Robolectric does not pass activity results
        // between separately built activities.
        shadowOf(splash).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        Intent main = mainStarted();
        // Tapping the 保定市 row yields code 1306 both in the MainActivity extras and in the cache.
        assertEquals("1306", main.getStringExtra("city_code"));
        assertEquals("保定市", main.getStringExtra("cityName"));
        assertEquals("1306", ConfigManager.getString(splash, "insurance_citycode", ""));
    }

    @Test
    public void backendDownShowsReloadAndRetries() throws Exception {
        Host.inShijiazhuang();
        SharedPreferencesUtil.saveStringData(Host.app(), "profile_home", "1");
        backend.down();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the backend down, the splash swaps its normal area for the load-failed area.
        Host.until(() -> splash.findViewById(R.id.area_load_faild).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.area_normal).getVisibility());

        backend.up();
        splash.findViewById(R.id.area_reload).performClick();
        // The clock is moved forward 1400 ms after the reload tap before the test waits for the
        // splash to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        Host.until(() -> splash.isFinishing());
        assertNotNull(mainStarted());
    }
}
