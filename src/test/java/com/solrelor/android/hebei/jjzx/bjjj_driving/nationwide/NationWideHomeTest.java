/*
 * Checks the older nationwide home screen: it is built with a city page address, its web bridge
 * gets pushViewController messages, and the back key brings up an exit dialog. setUp starts the
 * backend, places the app in Shijiazhuang and runs the host start-up. It then builds the activity
 * and drains every started intent, so each test sees only the intents its own steps start. The
 * push helper feeds one bridge message and returns the next started intent, or null when the
 * screen answers with a dialog instead. tearDown stops the backend after every test.
 */
package com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CaseHandleActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** NationWide_HomeActivity, the older home screen, started by the host through its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class NationWideHomeTest {

    private BackendStandIn backend;
    private ActivityController<NationWide_HomeActivity> controller;
    private NationWide_HomeActivity home;
    private WebView page;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        Host.startToMain();
        // The city_Url extra is the page the screen loads; showsTheCityPageUnderTheCityTitle
        // expects this exact address as the web view's last loaded URL.
        controller = Robolectric.buildActivity(NationWide_HomeActivity.class, new Intent(Host.app(), NationWide_HomeActivity.class)
                .putExtra("city_Url", backend.base() + "/portal/city/1301.html")).setup();
        home = controller.get();
        Host.until(() -> true);
        page = (WebView) home.findViewById(R.id.web_view);
        // The body is empty on purpose: each nextStarted call takes one intent off the queue, and
        // the loop ends at the first null.
        while (Host.nextStarted() != null) {
            // what the start opened
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds the bridge message by plain string joining, so type "4" becomes
     * {"handlerName":"pushViewController","data":{"type":"4"}}; a type containing a quote would
     * break the JSON.
     */
    private Intent push(String type) {
        ((WVJBWebViewClient) shadowOf(page).getWebViewClient())
                .handleMessageFromPage("{\"handlerName\":\"pushViewController\",\"data\":{\"type\":\"" + type + "\"}}");
        // Lets the work the message queued run before the started intent is read.
        Host.until(() -> true);
        return Host.nextStarted();
    }

    /**
     * Sends a whole press, down then up, so the screen gets the back key whichever of the two
     * events it acts on.
     */
    private void pressBack() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsTheCityPageUnderTheCityTitle() {
        assertEquals(backend.base() + "/portal/city/1301.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("河北石家庄交警", ((TextView) home.findViewById(R.id.tv_fg_home_webview_title)).getText().toString());
    }

    @Test
    public void ownPushViewControllerOpensThePersonalCentreAndTheLocationDialog() {
        // Type "4" opens PersonalCenter even before login, while type "0" first routes to
        // LoginActivity.
        assertEquals(PersonalCenter.class.getName(), push("4").getComponent().getClassName());
        Intent login = push("0");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logs in with the intent type "0" started, and then drains the screens the login opened
        // so the later null check is not fooled.
        Host.logIn(backend, login, "13800000004");
        while (Host.nextStarted() != null) {
            // what the login opened besides
        }
        // The pause and resume cycle makes the screen pass through onResume after the login,
        // before the next push.
        controller.pause().resume();

        // With the stored insurance city code emptied, type "0" starts nothing and shows a
        // location dialog; after that the code reads 1301 and the dialog text contains 石家庄市.
        ConfigManager.put(home, "insurance_citycode", "");
        assertEquals(null, push("0"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleText(dialog.getWindow().getDecorView()).contains("石家庄市"));
        assertEquals("1301", ConfigManager.getString(home, "insurance_citycode", ""));
        // Confirming the location continues to the case hub, CaseHandleActivity.
        dialog.findViewById(R.id.but_location_confirm).performClick();
        assertEquals(CaseHandleActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // On the first press, the dialog's confirm button only closes the dialog and the screen
        // stays open.
        pressBack();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleText(exit.getWindow().getDecorView()).contains("您确定要退出吗？"));
        exit.findViewById(R.id.but_expose_hint_confirm).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        // On the second press the cancel button is the one that finishes the screen, as the
        // asserts show.
        pressBack();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_expose_hint_cancel).performClick();
        assertTrue(home.isFinishing());
    }
}
