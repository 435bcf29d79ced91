/*
 * setUp logs in, reaches the report home and takes three photos in CameraAty, so the photos exist
 * before each form is opened directly from a bare intent. forResult builds whichever screen a form
 * started for a result from that started intent, lets the test act on it, and passes its result
 * back by hand. The tests fill CameraNext_Activity's plate, type and place fields, or tap
 * CameraNext_Activitynew's inline type rows. They then check the detail and file count that the
 * backend stored for breachdetailall, and where the success screen leads.
 */
package com.solrelor.android.hebei.jjzx.expose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CameraNext_Activity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ExposeSuccessActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ExposeTypeAcivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.KeySearchActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.RuleMapActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.CameraNext_Activitynew;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.ExposeActivitynew;
import com.solrelor.android.hebei.jjzx.driving_simple.camera.CameraAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3: the older report forms, which nothing in the app starts: opened by their manifest entries after three
 * photos were taken from the report home.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderExposeFormsTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        ExposeActivitynew home = ExposeFlow.home(backend);
        home.findViewById(R.id.re_ac_expose_new_jubao).performClick();
        // The camera is built from the intent the report row started. It is finished after the
        // shots, because the forms are opened on their own.
        CameraAty camera = Robolectric.buildActivity(CameraAty.class, Host.nextStarted()).setup().get();
        for (int i = 0; i < 3; i++) {
            ExposeFlow.shoot(camera);
        }
        camera.finish();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // A bare intent carries no extras, so a form must find its photos and defaults on its own.
        return Robolectric.buildActivity(type, new Intent(Host.app(), type)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the screen the form opens for a result, acts on it, and hands its result back. */
    private static <T extends Activity> void forResult(Activity form, Class<T> type, java.util.function.Consumer<T> act) {
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        act.accept(screen);
        Host.until(() -> true);
        // The until calls before and after hand-back give the screen's and the form's queued work
        // a chance to run.
        shadowOf(form).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Host.until(() -> true);
    }

    private static void chooseType(Activity form, String name) {
        form.findViewById(R.id.tv_expose_exposeType).performClick();
        forResult(form, ExposeTypeAcivity.class,
                types -> Host.tapRow((ListView) types.findViewById(R.id.lv_exposetype_list), name));
    }

    /** Region 冀 from the grid's neighbour 京 row, number typed in lower case, colour 黄. */
    private static void plate(CameraNext_Activity form) {
        // The region is picked from a grid in the latest dialog, and the chosen label is written
        // back onto the same text view.
        form.findViewById(R.id.tv_expose_carAddress).performClick();
        Dialog regions = ShadowDialog.getLatestDialog();
        Host.tapRow((GridView) regions.findViewById(R.id.gv_expose_address), "晋");
        assertEquals("晋", text(form, R.id.tv_expose_carAddress));
        ((EditText) form.findViewById(R.id.et_expose_carNum)).setText("a12345");
        // Lower-case input is shown upper-cased: "a12345" reads as "A12345".
        assertEquals("A12345", text(form, R.id.et_expose_carNum));
        form.findViewById(R.id.et_expose_carColor).performClick();
        Host.tapRow((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_color_popwindow_gridView), "黄");
        assertEquals("黄", text(form, R.id.et_expose_carColor));
    }

    @Test
    public void oldFormSendsPlateTypeAndSearchedPlaceThenSuccessReturnsHome() {
        CameraNext_Activity form = open(CameraNext_Activity.class);
        Host.until(() -> true);
        // Before any search, the place field is already filled with the located district.
        assertEquals("河北省石家庄市长安区", text(form, R.id.tv_expose_keySearch));
        plate(form);
        chooseType(form, "逆向行驶");
        form.findViewById(R.id.tv_expose_keySearch).performClick();
        forResult(form, KeySearchActivity.class, search -> {
            ((EditText) search.findViewById(R.id.et_keysearch_edit)).setText("中山路");
            Host.until(() -> ((ListView) search.findViewById(R.id.lv_keysearch_listview)).getAdapter() != null);
            Host.tapRow((ListView) search.findViewById(R.id.lv_keysearch_listview), "中山路");
        });
        assertEquals("中山路", text(form, R.id.tv_expose_keySearch));

        ExposeFlow.drainStarted();
        form.findViewById(R.id.bt_expose_submit).performClick();
        Host.until(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Intent done = Host.nextStarted();
        assertEquals(ExposeSuccessActivity.class.getName(), done.getComponent().getClassName());
        JsonObject detail = backend.reports().get(0).getAsJsonObject("detail");
        // brecarno joins the region label and the upper-cased number: 晋 plus A12345.
        assertEquals("晋A12345", detail.get("brecarno").getAsString());
        assertEquals("1", detail.get("brecolorcode").getAsString());
        // The chosen colour and type are sent as the codes "1" and "1", not as their names.
        assertEquals("1", detail.get("breachtype").getAsString());
        assertEquals("中山路", detail.get("breaddress").getAsString());
        assertEquals(3, backend.reports().get(0).getAsJsonArray("files").size());

        ExposeSuccessActivity success = Robolectric.buildActivity(ExposeSuccessActivity.class, done).setup().get();
        success.findViewById(R.id.bt_exposesuccess_submit).performClick();
        Intent home = Host.nextStarted();
        assertEquals(ExposeActivitynew.class.getName(), home.getComponent().getClassName());
        // The success screen returns to the report home with FLAG_ACTIVITY_CLEAR_TOP and finishes
        // itself.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(success.isFinishing());
    }

    @Test
    public void mapPickReturnsThePlace() {
        CameraNext_Activity form = open(CameraNext_Activity.class);
        form.findViewById(R.id.bt_expose_location).performClick();
        forResult(form, RuleMapActivity.class, map -> {
            assertEquals(View.VISIBLE, map.findViewById(R.id.tv_rulemap_confirm).getVisibility());
            ((MapView) map.findViewById(R.id.map)).getMap().performMapClick(new LatLng(38.05, 114.52));
            Host.until(() -> true);
            map.findViewById(R.id.tv_rulemap_confirm).performClick();
        });
        assertEquals("河北省石家庄市长安区", text(form, R.id.tv_expose_keySearch));
    }

    @Test
    public void oldFormRefusesWithoutPlateNumberOrColour() {
        CameraNext_Activity form = open(CameraNext_Activity.class);
        chooseType(form, "逆向行驶");
        form.findViewById(R.id.bt_expose_submit).performClick();
        // An empty submit turns both the plate number and the colour into required-field hints.
        assertEquals("*车牌号不能为空", ((TextView) form.findViewById(R.id.et_expose_carNum)).getHint().toString());
        assertEquals("*请选择车牌颜色", ((TextView) form.findViewById(R.id.et_expose_carColor)).getHint().toString());
        ((EditText) form.findViewById(R.id.et_expose_carNum)).setText("A123456789");
        // Ten characters typed bring a toast, and the field keeps only the first eight:
        // "A1234567".
        assertEquals("最多输入8字符", ShadowToast.getTextOfLatestToast());
        assertEquals("A1234567", text(form, R.id.et_expose_carNum));
        Host.until(() -> true);
        assertTrue(backend.requests("breachdetailall").isEmpty());
    }

    @Test
    public void inlineTypeRowsChooseTheTypeThatIsReported() {
        CameraNext_Activitynew form = open(CameraNext_Activitynew.class);
        form.findViewById(R.id.bt_expose_submit).performClick();
        // On this form a missing type is reported by a toast, not by a hint.
        assertEquals("请选择违法类型", ShadowToast.getTextOfLatestToast());
        ExposeFlow.drainStarted();
        form.findViewById(R.id.tv_show_hint).performClick();
        // tv_show_hint reveals the inline rows, and tapping ll_ac_camera_l3 chooses the type later
        // reported as "2".
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_show_hint).getVisibility());
        form.findViewById(R.id.ll_ac_camera_l3).performClick();
        form.findViewById(R.id.bt_expose_submit).performClick();
        // Submit starts nothing at once; the success screen appears only after the asynchronous
        // upload has finished.
        assertEquals(null, Host.nextStarted());
        Host.until(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        assertEquals(ExposeSuccessActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("2", backend.reports().get(0).getAsJsonObject("detail").get("breachtype").getAsString());
        assertEquals(3, backend.reports().get(0).getAsJsonArray("files").size());
    }
}
