/*
 * Opens screens that no main flow reaches, each under Robolectric after Host is reset and placed
 * in Shijiazhuang, and checks what each shows or starts: the office map's tabs, markers and
 * navigation intent, an image viewer fed a real PNG file, the first voice tip's player state and
 * its link to the second tip, two plain pages, and the call button in the accident-car list
 * through the call permission screen, once granted and once refused. start() builds a screen from
 * an intent, or from a plain explicit one when it is given null; markers() reads the map's marker
 * titles.
 */
package com.solrelor.android.hebei.jjzx.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.common.PermissionRequestActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.AccidentCarActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ImageScaleActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.MyScanLife;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Prompt1Activity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Prompt2Activity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ReportExplainActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.WorkPlace;
import com.solrelor.android.hebei.jjzx.driving_simple.util.PagerSlidingTabStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Screens joined to the host by their manifest entries: office map, image viewer, voice tips, pages, calling a party. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.inShijiazhuang();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent == null ? new Intent(Host.app(), type) : intent).setup().get();
        // The condition is always true, so Host.until returns on its first check; it is called for
        // whatever it does before checking.
        Host.until(() -> true);
        return screen;
    }

    /**
     * Every overlay is cast to Marker, so any other overlay type throws; a title "交通队1\n…" yields
     * "交通队1".
     */
    private static List<String> markers(BaiduMap map) {
        List<String> titles = new ArrayList<String>();
        for (Overlay o : map.getOverlays()) {
            titles.add(((Marker) o).getTitle().split("\n")[0]);
        }
        return titles;
    }

    @Test
    public void workPlaceTabsSearchOfficesAndBubbleNavigatesFromTheFix() {
        WorkPlace offices = start(WorkPlace.class, null);
        BaiduMap map = ((MapView) offices.findViewById(R.id.bdmap)).getMap();
        // Waits for both the location fix and the first tab's search results.
        Host.until(() -> map.getLocationData() != null && markers(map).contains("车管所1"));

        // Child 0 of the tab strip holds the tab views; index 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((PagerSlidingTabStrip) offices.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("交通队", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // The second tab's search replaces the markers, so the first title becomes "交通队1".
        Host.until(() -> markers(map).get(0).equals("交通队1"));

        Marker marker = (Marker) map.getOverlays().get(0);
        // Clicking the marker opens its info window, and clicking that window starts the
        // navigation intent read below.
        assertTrue(map.performMarkerClick(marker));
        assertNotNull(map.getInfoWindow());
        assertTrue(map.performInfoWindowClick());
        Intent navigation = shadowOf(offices).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        Uri route = navigation.getData();
        // no Baidu Map app: the web route from the fix to the office
        assertEquals("latlng:38.0428,114.5149", route.getQueryParameter("origin"));
        assertEquals("latlng:" + marker.getPosition().latitude + "," + marker.getPosition().longitude,
                route.getQueryParameter("destination"));
    }

    @Test
    public void imageScaleShowsTheImageAtItsUrlWithTitle() throws Exception {
        // A real 320x200 PNG in external cache, so the viewer decodes an actual file from its file
        // URI.
        File photo = new File(Host.app().getExternalCacheDir(), "scene.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageScaleActivity viewer = start(ImageScaleActivity.class, new Intent(Host.app(), ImageScaleActivity.class)
                .putExtra("url", Uri.fromFile(photo).toString()).putExtra("title", "事故照片"));
        assertEquals("事故照片", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        ImageView image = (ImageView) viewer.findViewById(R.id.iv_image);
        // Width 320 tells the decoded photo apart from any other drawable shown before it loads.
        Host.until(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320);
    }

    @Test
    public void voiceTipPlaysAndLeadsToSecondTip() throws Exception {
        // Gives every source a 1000 ms duration and no preparation delay, so ShadowMediaPlayer can
        // prepare and start the tip's audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Prompt1Activity tip = start(Prompt1Activity.class, null);
        // Reads the private field by name, so renaming myMediaPlayer breaks this test.
        java.lang.reflect.Field player = Prompt1Activity.class.getDeclaredField("myMediaPlayer");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) player.get(tip)).getState());

        tip.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(tip).getNextStartedActivity();
        assertEquals(Prompt2Activity.class.getName(), next.getComponent().getClassName());
        Prompt2Activity second = start(Prompt2Activity.class, next);
        assertTrue(Host.screen(second).contains("温馨提示"));
        second.findViewById(R.id.btn_prompt2_confirm).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void reportExplanationAndScanLifeShowTheirPages() {
        assertTrue(Host.screen(start(ReportExplainActivity.class, null)).contains("举报说明"));
        MyScanLife scan = start(MyScanLife.class, null);
        assertNotNull(((ImageView) scan.findViewById(R.id.iv_myScanLife)).getDrawable());
    }

    /** AppUtils.startPhone from its caller, the older accident-car list: asks for the call permission, then calls. */
    @Test
    public void startPhoneAsksForCallPermissionThenCalls() {
        shadowOf(Host.app()).denyPermissions(Manifest.permission.CALL_PHONE);
        // One car whose owner phone, 13800000001, the call intent must carry.
        AccidentCarActivity cars = start(AccidentCarActivity.class, new Intent(Host.app(), AccidentCarActivity.class)
                .putExtra("casecarlist", "[{\"casecarno\":\"冀A12345\",\"carownname\":\"张三\",\"carownphone\":\"13800000001\"}]"));
        ListView rows = (ListView) cars.findViewById(R.id.lv_accident_car);
        Host.tapRow(rows, "冀A12345"); // lays the rows out
        // Row 0 is the only row; tapRow has laid it out so its call button exists.
        rows.getChildAt(0).findViewById(R.id.tv_accident_car_call).performClick();

        Intent ask = shadowOf(cars).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), ask.getComponent().getClassName());
        PermissionRequestActivity permission = Robolectric.buildActivity(PermissionRequestActivity.class, ask).setup().get();
        // The grant is made before the result is delivered, so the call that follows passes the
        // permission check.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The call is started from the car list, after the permission screen's intent was taken.
        Intent call = shadowOf(cars).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void startPhoneRefusedShowsHintAndDoesNotCall() {
        shadowOf(Host.app()).denyPermissions(Manifest.permission.CALL_PHONE);
        AccidentCarActivity cars = start(AccidentCarActivity.class, new Intent(Host.app(), AccidentCarActivity.class)
                .putExtra("casecarlist", "[{\"casecarno\":\"冀A12345\",\"carownname\":\"张三\",\"carownphone\":\"13800000001\"}]"));
        ListView rows = (ListView) cars.findViewById(R.id.lv_accident_car);
        Host.tapRow(rows, "冀A12345");
        rows.getChildAt(0).findViewById(R.id.tv_accident_car_call).performClick();
        PermissionRequestActivity permission = Robolectric.buildActivity(PermissionRequestActivity.class,
                shadowOf(cars).getNextStartedActivity()).setup().get();
        // Sets rationale to true for the denied permission before the result arrives; the hint
        // toast below is the outcome checked.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Host.until(() -> true);
        assertEquals("请开启拨打电话的权限", ShadowToast.getTextOfLatestToast());
        // Drains every remaining started intent, and none may be a call; finding no intents at all
        // also passes.
        for (Intent next; (next = shadowOf(cars).getNextStartedActivity()) != null; ) {
            assertTrue(!Intent.ACTION_CALL.equals(next.getAction()));
        }
    }
}
