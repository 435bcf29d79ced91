/*
 * Drives the accident hub through registration for single and double accidents and checks both the
 * photo screen it opens and what it stores locally and on the backend. Each test starts logged in
 * on the home page and opens the hub. The register helper follows the path from the hub's photo
 * button to the accident-type screen, then to the photo screen. On the way it answers the resume
 * dialog with the button held in choice, which is the only state shared between calls. The second
 * test relies on call order: one unfinished accident must exist before the dialog can appear.
 */
package com.solrelor.android.hebei.jjzx.driving_simple;

import static com.solrelor.android.hebei.jjzx.driving_simple.CaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.*;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hub opened from the home page registers an accident and opens its photo screen. */
@RunWith(RobolectricTestRunner.class)
public class CaseRegisterTest {

    private BackendStandIn backend;
    private MainActivity main;
    private CaseHandleActivity hub;

    @Before
    public void setUp() {
        backend = Host.backend();
        main = startLoggedIn(backend);
        hub = openHub(main);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The button register presses on the resume dialog. Set it before any call that can meet that
     * dialog, because the default 0 matches none of DialogInterface's button constants.
     */
    private int choice;

    /** 拍照取证 → accident type → single or double (→ continue or new, when one is unfinished); the photo screen's intent. */
    private Intent register(int typeButton) {
        hub.findViewById(R.id.btn_case_photo).performClick();
        Case_TrafficeTypeActivity type = next(hub, Case_TrafficeTypeActivity.class);
        type.findViewById(typeButton).performClick();
        // The latest dialog may be left over from an earlier call, so it is answered only while it
        // is showing. Clicking a button dismisses it, so the next call sees it as no longer
        // showing.
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        if (resume != null && resume.isShowing()) {
            assertEquals("您之前未完成拍照取证，是否继续完成拍照取证？", shadowOf(resume).getMessage().toString());
            resume.getButton(choice).performClick();
        }
        // The photo screen can start only after registration completes, so the test waits for it.
        // Peek leaves the intent in the queue, and the next line takes it out.
        Host.until(() -> shadowOf(type).peekNextStartedActivity() != null);
        return shadowOf(type).getNextStartedActivity();
    }

    @Test
    public void newSingleAccidentIsRegisteredAndItsPhotoScreenOpens() {
        // Before any accident exists, the hub reports that nothing is in progress and disables
        // both later steps.
        assertTrue(Host.screen(hub).contains("当前没有正在处理的事故"));
        assertFalse(hub.findViewById(R.id.btn_case_duty).isEnabled());
        assertFalse(hub.findViewById(R.id.btn_case_insurance).isEnabled());

        // No unfinished accident exists yet, so no resume dialog appears and choice is never read.
        Intent photos = register(R.id.btn_traffictype_single);

        assertEquals(SingleCarPhotoActivity2.class.getName(), photos.getComponent().getClassName());
        assertEquals("single", photos.getStringExtra("type"));
        assertEquals("0", photos.getStringExtra("state"));
        // The new accident number is stored under accidentno and copied to the single-type
        // temporary key. The backend record is then looked up by that number.
        String accidentno = ConfigManager.getString(main, "accidentno", "");
        assertEquals(accidentno, ConfigManager.getString(main, "single_temp_accidentno", ""));
        JsonObject accident = backend.accident(accidentno);
        assertEquals("0", accident.get("accidenttype").getAsString());
        assertEquals(ConfigManager.getString(main, "insurance_citycode", ""), accident.get("citycode").getAsString());
        assertEquals("38.0428", accident.get("lat").getAsString());
    }

    @Test
    public void unfinishedAccidentIsContinuedOrANewOneRegistered() {
        // No photos are taken, so this double accident stays unfinished.
        register(R.id.btn_traffictype_double);
        String first = ConfigManager.getString(main, "accidentno", "");
        // The hub is opened again so that it reloads its state and reports the unfinished accident
        // by its number.
        hub = openHub(main);
        assertTrue(Host.screen(hub).contains("双车事故（事故号：" + first + "）的拍照取证尚未完成"));

        choice = DialogInterface.BUTTON_POSITIVE; // 处理上一个事故
        Intent resumed = register(R.id.btn_traffictype_double);
        assertEquals(DoubleCarPhotoActivity2.class.getName(), resumed.getComponent().getClassName());
        // State "1" marks a resumed accident, against "0" for a new one. The backend count stays
        // at 1, so resuming registers nothing.
        assertEquals("1", resumed.getStringExtra("state"));
        assertEquals(1, backend.accidents().size());

        choice = DialogInterface.BUTTON_NEGATIVE; // 处理新事故
        Intent fresh = register(R.id.btn_traffictype_double);
        assertEquals("0", fresh.getStringExtra("state"));
        // A new accident gets a new number, which replaces the earlier one in the double temporary
        // key. It also adds a second record on the backend.
        String second = ConfigManager.getString(main, "accidentno", "");
        assertNotEquals(first, second);
        assertEquals(second, ConfigManager.getString(main, "double_temp_accidentno", ""));
        assertEquals(2, backend.accidents().size());
    }
}
