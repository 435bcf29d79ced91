/*
 * Drives the welcome → guide/loading → main start path under Robolectric against the test backend,
 * checking which screen each step opens and what it stores through ConfigManager. Each test takes
 * a backend from Host in setUp, puts Host in Shijiazhuang, and stops the backend in tearDown.
 * welcome() opens WelcomeActivity, runs the LocationService it started, waits for a city and for
 * the welcome screen to finish, and returns the next started intent. loadingToMain takes that
 * intent (or the guide's) through LoadingActivity to MainActivity, and logIn gives a returning
 * user a real userid through LoginActivity's code flow.
 */
package com.solrelor.android.hebei.jjzx.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.GuideActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoadingActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.WelcomeActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The older start path, joined by WelcomeActivity's manifest entry: Welcome → Guide → Loading → Main. */
@RunWith(RobolectricTestRunner.class)
public class OlderStartTest {

    /**
     * Fresh from Host.backend() in each setUp; the tests read its request log to see which calls
     * the screens made.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens WelcomeActivity, runs the location service it starts and waits the delay it routes after. */
    private Intent welcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Host.app(), WelcomeActivity.class)).setup().get();
        // Robolectric only records a started service, so the test takes its intent and creates and
        // starts the service itself.
        Intent service = shadowOf(Host.app()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        // Location must have produced a city before the welcome delay is timed.
        Host.until(() -> !MyApplication.application.getCity().isEmpty());
        // Advances the paused main looper 500 ms at a time until WelcomeActivity finishes, so its
        // delayed routing is reached without one fixed total wait.
        Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return welcome.isFinishing();
        });
        // GuideActivity on a first run, LoadingActivity once hasguide and version_code are set, as
        // the tests assert.
        return Host.nextStarted();
    }

    private MainActivity loadingToMain(Intent loading) {
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        LoadingActivity load = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        Host.until(load::isFinishing);
        Intent main = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // 1301 is the Shijiazhuang row of BackendData.CITIES; the URL has the cityurl form that
        // provinces() builds for it.
        assertEquals(backend.base() + "/portal/city/1301.html", main.getStringExtra("city_Url"));
        assertEquals("1301", ConfigManager.getString(load, "insurance_citycode", ""));
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private String logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        login.findViewById(R.id.bt_login_getcode).performClick();
        // The backend records the code it issued for the phone; this polls until the get-code
        // request has reached it.
        Host.until(() -> backend.codeFor(phone) != null);
        ((EditText) login.findViewById(R.id.edit_login_code)).setText(backend.codeFor(phone));
        login.findViewById(R.id.btn_loginactivity_login).performClick();
        Host.until(login::isFinishing);
        // Drains every intent logging in started, so a later Host.nextStarted(), such as the one
        // welcome() returns, sees only what the welcome path opens.
        while (Host.nextStarted() != null) {
            // what logging in opened
        }
        return ConfigManager.getString(login, "userid", "");
    }

    @Test
    public void firstRunShowsGuideThenLoadsToMain() {
        Intent guideIntent = welcome();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        // The start button stays hidden until the pager is moved to index 2, its third page, which
        // the click needs.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.btn_guide_start).getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp_guide_pager)).setCurrentItem(2);
        guide.findViewById(R.id.btn_guide_start).performClick();
        // These two stored values are what the other tests preset to make WelcomeActivity skip the
        // guide.
        assertTrue(ConfigManager.getBoolean(guide, "hasguide", false));
        assertEquals(1, ConfigManager.getInt(guide, "version_code", 0));

        loadingToMain(Host.nextStarted());
        assertFalse(backend.requests("getdictionary").isEmpty());
    }

    @Test
    public void returningUserWhoExistsGoesStraightToLoading() {
        String userid = logIn("13800000001");
        ConfigManager.put(Host.app(), "hasguide", true);
        // Written straight to the "nationwide_driving" preferences with the value the guide
        // stores, 1.
        Host.app().getSharedPreferences("nationwide_driving", 0).edit().putInt("version_code", 1).commit();

        loadingToMain(welcome());
        // The existsUser check must carry the id logIn stored, not a fresh one.
        assertEquals(userid, backend.requests("existsUser").get(0).get("userid").getAsString());
        assertTrue(ConfigManager.getBoolean(Host.app(), "haslogin", false));
    }

    @Test
    public void storedLoginUnknownToServerIsWipedThenRouted() {
        // A stored login whose id the backend never issued.
        ConfigManager.put(Host.app(), "haslogin", true);
        ConfigManager.put(Host.app(), "userid", "U999999");
        ConfigManager.put(Host.app(), "hasguide", true);
        Host.app().getSharedPreferences("nationwide_driving", 0).edit().putInt("version_code", 1).commit();

        // The unknown login still routes to LoadingActivity, and the next two asserts check that
        // its flag and id were cleared.
        assertEquals(LoadingActivity.class.getName(), welcome().getComponent().getClassName());
        assertFalse(ConfigManager.getBoolean(Host.app(), "haslogin", false));
        assertEquals("", ConfigManager.getString(Host.app(), "userid", ""));
    }
}
