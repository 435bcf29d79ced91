/*
 * These tests walk the report flow from the report home. setUp opens CameraAty from the report
 * row, and form() shoots three photos and follows next to CameraNext_Activitynew_new. chooseType
 * and sign build the for-result screens from the intent the form started and hand their results
 * back by hand, because each activity is built on its own. submit waits for the upload to start
 * the next screen. Assertions then read the backend's stored reports and recorded requests,
 * covering anonymous and real-name reports, field rules, the album, layout at phone size and a
 * failed upload.
 */
package com.solrelor.android.hebei.jjzx.expose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide.BaseWebViewActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ExposeSignActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ExposeTypeAcivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.CameraNext_Activitynew_new;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.ExposeActivitynew;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.ExposeSuccessActivity_new;
import com.solrelor.android.hebei.jjzx.driving_simple.camera.AlbumAty;
import com.solrelor.android.hebei.jjzx.driving_simple.camera.CameraAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.List;

/** Job 2: three photos in CameraAty, the form, the type, anonymous or real-name with a signature, breachdetailall. */
@RunWith(RobolectricTestRunner.class)
public class ExposeReportTest {

    private BackendStandIn backend;
    private ExposeActivitynew home;
    /**
     * The controller is kept so a test can drive the camera's lifecycle, as a screen opened above
     * it would.
     */
    private ActivityController<CameraAty> cameraScreen;
    private CameraAty camera;

    @Before
    public void setUp() {
        backend = Host.backend();
        home = ExposeFlow.home(backend);
        // The report row opens the camera directly, because ExposeFlow.home has already logged in
        // and cached the types.
        home.findViewById(R.id.re_ac_expose_new_jubao).performClick();
        Intent open = Host.nextStarted();
        assertEquals(CameraAty.class.getName(), open.getComponent().getClassName());
        cameraScreen = Robolectric.buildActivity(CameraAty.class, open).setup();
        camera = cameraScreen.get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Three photos, then next: the form CameraAty opens. */
    private CameraNext_Activitynew_new form() {
        for (int i = 0; i < 3; i++) {
            ExposeFlow.shoot(camera);
        }
        // Draining before next makes the following reads show exactly what next started: one form
        // and nothing else.
        ExposeFlow.drainStarted();
        camera.findViewById(R.id.pai_next).performClick();
        Intent open = Host.nextStarted();
        assertEquals(CameraNext_Activitynew_new.class.getName(), open.getComponent().getClassName());
        assertNull(Host.nextStarted());
        // Next finishes the camera, so going back from the form does not return to the shutter.
        assertTrue(camera.isFinishing());
        return Robolectric.buildActivity(CameraNext_Activitynew_new.class, open).setup().get();
    }

    private void chooseType(Activity form, String name) {
        form.findViewById(R.id.tv_expose_exposeType).performClick();
        // The type list is opened for a result, so it is read from the form's shadow rather than
        // from the application's started-activity queue.
        Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ExposeTypeAcivity.class.getName(), choose.getComponent().getClassName());
        ExposeTypeAcivity types = Robolectric.buildActivity(ExposeTypeAcivity.class, choose).setup().get();
        Host.tapRow((ListView) types.findViewById(R.id.lv_exposetype_list), name);
        // The result the type screen set on tapping a row is passed back by hand, which fills
        // tv_expose_exposeType.
        shadowOf(form).receiveResult(choose, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    private void sign(Activity form) {
        form.findViewById(R.id.bt_expose_sign).performClick();
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ExposeSignActivity.class.getName(), open.getComponent().getClassName());
        ExposeSignActivity pad = Robolectric.buildActivity(ExposeSignActivity.class, open).setup().get();
        View board = pad.findViewById(R.id.xiezi);
        long t = SystemClock.uptimeMillis();
        // Down, move and up draw a stroke from (20,20) through (80,60) to (120,40), so the pad
        // holds a drawing when cancle_sure saves it.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 40, 0));
        pad.findViewById(R.id.cancle_sure).performClick();
        shadowOf(form).receiveResult(open, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    private Intent submit(Activity form) {
        ExposeFlow.drainStarted();
        form.findViewById(R.id.bt_expose_submit).performClick();
        // The upload is asynchronous. This waits until a screen has been started and only then
        // takes it, so the result is not read as null too early.
        Host.until(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        return Host.nextStarted();
    }

    private static String page(String url) throws Exception {
        // The history page is fetched over plain HTTP from the backend, and its bytes are read as
        // UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void previewAndShutterLieOnAPhoneScreen() {
        View screen = camera.getWindow().getDecorView();
        // Lays the window out at 720 by 1280 pixels, then checks that each of the two views has a
        // height and ends within the 1280-pixel height.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        for (int id : new int[]{R.id.ac_serenity_container, R.id.shoot_button}) {
            View view = camera.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.getHeight() > 0 && at[1] + view.getHeight() <= 1280);
        }
    }

    @Test
    public void threePhotosShownInTheAlbumAndNoFourth() {
        for (int i = 0; i < 3; i++) {
            ExposeFlow.shoot(camera);
        }
        GridView grid = camera.findViewById(R.id.gv_camera_gridView);
        // The album grid holds one item per photo taken.
        assertEquals(3, grid.getAdapter().getCount());
        ExposeFlow.shoot(camera);
        // A fourth press is refused with a toast.
        assertEquals("最多拍摄三张照片", ShadowToast.getTextOfLatestToast());
        Host.tapRow(grid, "");
        Intent open = Host.nextStarted();
        assertEquals(AlbumAty.class.getName(), open.getComponent().getClassName());
        AlbumAty album = Robolectric.buildActivity(AlbumAty.class, open).setup().get();
        // The album opens on the first of the three photos and shows a file name containing
        // photo_.
        assertTrue(Host.screen(album).contains("相册 1/3"));
        assertTrue(Host.screen(album).contains("photo_"));
    }

    @Test
    public void anonymousReportIsStoredAndSuccessLinksOpen() throws Exception {
        CameraNext_Activitynew_new form = form();
        chooseType(form, "违法停车");
        assertEquals("违法停车", text(form, R.id.tv_expose_exposeType));
        Intent done = submit(form);
        assertEquals(ExposeSuccessActivity_new.class.getName(), done.getComponent().getClassName());

        List<JsonObject> reports = backend.reports();
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0);
        assertEquals("违法停车", report.get("typename").getAsString());
        // An anonymous report is sent with realnameflag "0".
        assertEquals("0", report.getAsJsonObject("detail").get("realnameflag").getAsString());
        assertEquals(3, report.getAsJsonArray("files").size());
        String shotdate = report.getAsJsonArray("files").get(0).getAsJsonObject().getAsJsonObject("meta").get("shotdate").getAsString();
        // shotdate must read as a four-digit year, two-digit month, day, hour, minute and second,
        // and three-digit milliseconds; on failure the assertion message shows the value.
        assertTrue(shotdate, shotdate.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        // The latitude is compared as text, so the format of the value sent matters as well as the
        // number.
        assertEquals("38.0428", report.getAsJsonObject("detail").get("lat").getAsString());
        // the history page the report home opens lists it
        home.findViewById(R.id.re_ac_expose_new_lishi).performClick();
        // The history page the home opens must list the new report as its reportno, a space and
        // the type name.
        assertTrue(page(Host.nextStarted().getStringExtra("url")).contains(report.get("reportno").getAsString() + " 违法停车"));

        ExposeSuccessActivity_new success = Robolectric.buildActivity(ExposeSuccessActivity_new.class, done).setup().get();
        success.findViewById(R.id.tv_wfjb_park).performClick();
        Intent link = Host.nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), link.getComponent().getClassName());
        // The link on the success screen opens BaseWebViewActivity with the URL in load_url, and
        // building that screen must not fail.
        assertEquals("http://www.baidu.com", link.getStringExtra("load_url"));
        assertNotNull(Robolectric.buildActivity(BaseWebViewActivity.class, link).setup().get());
        success.findViewById(R.id.bt_exposesuccess_submit).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void realNameReportCarriesNamePhoneAndSignature() {
        CameraNext_Activitynew_new form = form();
        chooseType(form, "闯红灯");
        form.findViewById(R.id.tv_expose_report).performClick();
        // Tapping tv_expose_report shows the real-name fields, with the phone already filled in
        // from the login.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_expose_realExpose).getVisibility());
        assertEquals(ExposeFlow.PHONE, text(form, R.id.et_expose_tel));
        ((EditText) form.findViewById(R.id.et_expose_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_expose_idcard)).setText("130102199001011234");
        form.findViewById(R.id.bt_expose_submit).performClick();
        // With name and ID number accepted, a missing signature still blocks the submit.
        assertEquals("请您先签名", ShadowToast.getTextOfLatestToast());

        sign(form);
        assertEquals(ExposeSuccessActivity_new.class.getName(), submit(form).getComponent().getClassName());
        JsonObject detail = backend.reports().get(0).getAsJsonObject("detail");
        assertEquals("1", detail.get("realnameflag").getAsString());
        assertEquals("张三", detail.get("breachperson").getAsString());
        assertEquals(ExposeFlow.PHONE, detail.get("phoneno").getAsString());
        // signurl must name a file that the backend received, that is, the uploaded signature
        // image.
        assertNotNull(backend.file(detail.get("signurl").getAsString()));
    }

    @Test
    public void submitWithoutTypeIsRefused() {
        CameraNext_Activitynew_new form = form();
        form.findViewById(R.id.bt_expose_submit).performClick();
        Host.until(() -> true);
        // Without a type, submit only sets a required hint on the type field: no breachdetailall
        // request, no new screen, and the form stays open.
        assertEquals("*请选择违法类型", ((TextView) form.findViewById(R.id.tv_expose_exposeType)).getHint().toString());
        assertTrue(backend.requests("breachdetailall").isEmpty());
        assertNull(Host.nextStarted());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void photoDeletedInTheAlbumMustBeRetaken() {
        for (int i = 0; i < 3; i++) {
            ExposeFlow.shoot(camera);
        }
        Host.tapRow((GridView) camera.findViewById(R.id.gv_camera_gridView), "");
        AlbumAty album = Robolectric.buildActivity(AlbumAty.class, Host.nextStarted()).setup().get();
        album.findViewById(R.id.tv_album_delete).performClick();
        assertTrue(Host.screen(album).contains("相册 1/2"));
        // The camera is paused and stopped as if covered by the album. Restarting it after the
        // album returns must reload the grid with the two remaining photos.
        cameraScreen.pause().stop();
        album.findViewById(R.id.tv_album_return).performClick();
        cameraScreen.restart().start().resume();
        assertEquals(2, ((GridView) camera.findViewById(R.id.gv_camera_gridView)).getAdapter().getCount());
        camera.findViewById(R.id.pai_next).performClick();
        // With fewer than three photos, next is refused and the camera stays open.
        assertEquals("请您首先拍摄3张照片", ShadowToast.getTextOfLatestToast());
        assertTrue(!camera.isFinishing());
    }

    @Test
    public void realNameRulesAndSignaturePad() {
        CameraNext_Activitynew_new form = form();
        chooseType(form, "闯红灯");
        form.findViewById(R.id.tv_expose_report).performClick();
        ((EditText) form.findViewById(R.id.et_expose_name)).setText("张三李四王五赵六钱七孙");
        ((EditText) form.findViewById(R.id.et_expose_idcard)).setText("130102199001011234");
        // The 11-character name is refused, while the 18-character ID number passes.
        form.findViewById(R.id.bt_expose_submit).performClick();
        assertEquals("名字最多十位", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_expose_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_expose_idcard)).setText("1301021990");
        form.findViewById(R.id.bt_expose_submit).performClick();
        // A 10-digit ID number is refused with a format message.
        assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.bt_expose_sign).performClick();
        ExposeSignActivity pad = Robolectric.buildActivity(ExposeSignActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        View board = pad.findViewById(R.id.xiezi);
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // A down and an up with no move; after cancle_re, cancle_sure is refused with a toast and
        // the pad stays open.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 40, 0));
        pad.findViewById(R.id.cancle_re).performClick();
        pad.findViewById(R.id.cancle_sure).performClick();
        assertEquals("请画您的签名!", ShadowToast.getTextOfLatestToast());
        assertTrue(!pad.isFinishing());

        form.findViewById(R.id.tv_expose_report).performClick();
        // A second tap on tv_expose_report hides the real-name section again. No breachdetailall
        // request was sent at any point in this test.
        assertEquals(View.GONE, form.findViewById(R.id.ll_expose_realExpose).getVisibility());
        assertTrue(backend.requests("breachdetailall").isEmpty());
    }

    @Test
    public void submitWhileServerIsDownShowsTheFailureNotice() {
        CameraNext_Activitynew_new form = form();
        chooseType(form, "违法停车");
        backend.down();
        form.findViewById(R.id.bt_expose_submit).performClick();
        // Waits until the newest dialog's text contains the failure notice, since the upload fails
        // asynchronously.
        Host.until(() -> Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交失败"));
        Dialog notice = ShadowDialog.getLatestDialog();
        // Advancing the main looper by three seconds must dismiss the notice on its own, with the
        // form still open and no report stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(!notice.isShowing());
        assertTrue(!form.isFinishing());
        assertTrue(backend.reports().isEmpty());
    }
}
