/*
 * Drives the single-car photo screen that the hub's 拍照取证 opens, under camera and recorder shadows
 * and native graphics. setUp goes hub → traffic type → single and builds SingleCarPhotoActivity2
 * from the started intent, keeping its controller. The tap and back helpers pause and resume that
 * controller around each screen a tile opens. Each tile's state is read back from the local
 * FinalDb PhotoInfos rows, and the uploads are checked against the backend's stored image and
 * video lists for the accident. Failed uploads are left to the retry services that the screen
 * starts.
 */
package com.solrelor.android.hebei.jjzx.driving_simple;

import static com.solrelor.android.hebei.jjzx.driving_simple.CaseSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.HostCamera;
import com.solrelor.android.hebei.jjzx.HostRecorder;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.*;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfos;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.UploadPicService2;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.UploadVideoService;
import com.solrelor.android.hebei.jjzx.params.Constants;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The single-car photo screen the hub's 拍照取证 opens; camera, preview, hints, video, uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostCamera.class, HostRecorder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CasePhotoTest {

    private BackendStandIn backend;
    private MainActivity main;
    private ActivityController<SingleCarPhotoActivity2> screen;
    private SingleCarPhotoActivity2 photos;
    private String accidentno;

    @Before
    public void setUp() {
        backend = Host.backend();
        main = startLoggedIn(backend);
        CaseHandleActivity hub = openHub(main);
        hub.findViewById(R.id.btn_case_photo).performClick();
        Case_TrafficeTypeActivity type = next(hub, Case_TrafficeTypeActivity.class);
        type.findViewById(R.id.btn_traffictype_single).performClick();
        // The controller is kept so that tap and back can pause and resume the photo screen around
        // the screens its tiles open.
        screen = Robolectric.buildActivity(SingleCarPhotoActivity2.class, started(type, SingleCarPhotoActivity2.class)).setup();
        photos = screen.get();
        // The accident number is read after the hub is opened, since the stored lists are looked
        // up under it.
        accidentno = ConfigManager.getString(main, "accidentno", "");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Taps a tile; the screen is paused while the screen it opens is in front. */
    private void tap(int position) {
        tapTile(photos, position);
        screen.pause();
    }

    // Resuming brings the photo screen back to the front, and the wait lets its upload and refresh
    // work run before the tile rows are read.
    private void back() {
        screen.resume();
        Host.until(() -> true);
    }

    // A full shot: open the tile, take the picture with the camera shadow, return to the grid.
    private void take(int position) {
        tap(position);
        shoot(photos);
        back();
    }

    // Reads the single-car row for one tile position. get(0) throws if that position has no row.
    private PhotoInfos tile(int position) {
        return FinalDb.create(main).findAllByWhere(PhotoInfos.class,
                "carType='single' and imgPosition='" + position + "'").get(0);
    }

    // The tile's icon opens PhotoTypeDialogActivity, whose hint text is returned.
    private String hint(int position) {
        tileView(photos, position).findViewById(R.id.iv_cqf_icon).performClick();
        PhotoTypeDialogActivity dialog = next(photos, PhotoTypeDialogActivity.class);
        return ((TextView) dialog.findViewById(R.id.tv_phototype_hint)).getText().toString();
    }

    private JsonArray stored(String list) {
        return backend.accident(accidentno).getAsJsonArray(list);
    }

    @Test
    public void requiredPhotosAreTakenViewedRetakenUploadedAndConfirmed() {
        // The screen starts playing the spoken prompt R.raw.g4 as soon as it opens.
        assertEquals(R.raw.g4, prompt(photos).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, prompt(photos).getState());
        String tiles = Host.screen(photos);
        for (String name : new String[]{"侧前方", "侧后方", "碰撞部位", "本方驾驶证", "本方行驶证", "其他现场照片", "其他现场视频"}) {
            assertTrue(name, tiles.contains(name));
        }

        // Confirming before the required tiles are shot is refused with a toast.
        photos.findViewById(R.id.btn_confirm).performClick();
        assertEquals("您有必拍照片未拍照", ShadowToast.getTextOfLatestToast());

        take(0);
        String first = tile(0).getImagename();
        // A taken photo sets imgstate "1", and its file under PHOTOPATH decodes as a bitmap.
        assertEquals("1", tile(0).getImgstate());
        assertNotNull(BitmapFactory.decodeFile(Constants.PHOTOPATH + first));
        Host.until(() -> stored("images").size() == 1 && "true".equals(tile(0).getUploadsuccess()));
        assertEquals(first, stored("images").get(0).getAsJsonObject().get("imagename").getAsString());
        // The uploaded bytes match the local file: the stored imageurl resolves to a file of the
        // same length.
        assertEquals(new File(Constants.PHOTOPATH + first).length(),
                backend.file(stored("images").get(0).getAsJsonObject().get("imageurl").getAsString()).length);

        // Tapping a tile that already has a photo opens PhotoScaleActivity. Rephoto returns to the
        // grid, and the next shot gives the tile a new file name.
        tap(0);
        PhotoScaleActivity large = nextForResult(photos, PhotoScaleActivity.class);
        assertNotNull(((ImageView) large.findViewById(R.id.iv_scale_photo)).getDrawable());
        large.findViewById(R.id.btn_rephoto).performClick();
        returnResult(photos, large);
        shoot(photos);
        back();
        assertNotEquals(first, tile(0).getImagename());

        take(1);
        take(2);
        take(3); // 本方驾驶证, a licence tile: optional, sent as image type 6
        photos.findViewById(R.id.btn_confirm).performClick();
        Intent moveCar = started(photos, Case_MoveCarActivity.class);
        assertEquals("single", moveCar.getStringExtra("type"));
        // Confirming moves the accident to state "7" and opens Case_MoveCarActivity with type
        // "single".
        assertEquals("7", backend.accident(accidentno).get("state").getAsString());
        // Five uploads in all: tile 0, its retake, and tiles 1, 2 and 3.
        Host.until(() -> stored("images").size() == 5);
        assertTrue(stored("images").toString().contains("\"imagetype\":\"6\""));
    }

    @Test
    public void extraPhotoAndVideoGetTheirTilesAndHints() {
        // Positions 5 and 6 are the extra-photo and extra-video tiles, each with its own hint.
        assertEquals("清晰反映出车辆具体碰撞部位及碰撞程度", hint(2));
        assertEquals("清晰体现本方驾驶证的正面", hint(3));
        assertEquals("根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片", hint(5));
        assertEquals("根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它视频", hint(6));

        take(5); // the add-photo tile: the photo takes it, a new add-photo tile follows
        assertEquals("1", tile(5).getImgstate());
        assertEquals("5", tile(5).getImagetype());
        // After the extra photo, the add-photo tile moves to position 6 (imgstate "I") and the
        // video tile to position 7 (imgstate "V").
        assertEquals("I", tile(6).getImgstate());
        assertEquals("V", tile(7).getImgstate());

        tap(7);
        TestBasicVideo video = nextForResult(photos, TestBasicVideo.class);
        Host.surfaces(video.findViewById(R.id.mrv_video_recorder)); // the camera's preview comes up
        video.findViewById(R.id.btn_video_record).performClick();
        // Recording for 3.5 s gives a stored size of "3" and a videoduration of "3". The uploaded
        // bytes equal HostRecorder.clip(3).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        video.findViewById(R.id.btn_video_record).performClick();
        returnResult(photos, video);
        back();
        // The recorded video takes position 6, one below the video tile it was recorded from; the
        // add-video tile moves on to 8.
        PhotoInfos recorded = tile(6);
        assertEquals("2", recorded.getImgstate());
        assertEquals("3", recorded.getSize());
        assertTrue(new File(recorded.getImagename()).length() > 0);
        assertEquals("I", tile(7).getImgstate());
        assertEquals("V", tile(8).getImgstate());
        Host.until(() -> stored("videos").size() == 1 && "true".equals(tile(6).getUploadsuccess()));
        assertEquals("3", stored("videos").get(0).getAsJsonObject().get("videoduration").getAsString());
        assertEquals(new File(recorded.getImagename()).length(),
                stored("videos").get(0).getAsJsonObject().get("size").getAsLong());
        assertArrayEquals(HostRecorder.clip(3), backend.file(stored("videos").get(0).getAsJsonObject().get("videourl").getAsString()));

        tap(6); // a recorded video is played back, the tile keeps it
        TestBasicVideo replay = nextForResult(photos, TestBasicVideo.class);
        replay.findViewById(R.id.btn_video_record).performClick();
        returnResult(photos, replay);
        back();
        assertEquals(recorded.getImagename(), tile(6).getImagename());
    }

    @Test
    public void uploadsThatFailedAreSentAgainByTheRetryServices() throws Exception {
        // With the server down, both the photo at 0 and the video recorded from tile 6, which
        // lands at 5, fail and are marked uploadsuccess "false".
        backend.down();
        take(0);
        tap(6);
        TestBasicVideo video = nextForResult(photos, TestBasicVideo.class);
        Host.surfaces(video.findViewById(R.id.mrv_video_recorder)); // the camera's preview comes up
        video.findViewById(R.id.btn_video_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        video.findViewById(R.id.btn_video_record).performClick();
        returnResult(photos, video);
        back();
        Host.until(() -> "false".equals(tile(0).getUploadsuccess()) && "false".equals(tile(5).getUploadsuccess()));
        backend.up();

        // The photo screen started both services with its car type; they retry every 12 s and 10 s.
        Intent picService = shadowOf(main.getApplication()).getNextStartedService();
        // The services are taken from the application's started-service queue in order: the
        // picture service first, then the video service.
        Intent videoService = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(UploadPicService2.class.getName(), picService.getComponent().getClassName());
        assertEquals(UploadVideoService.class.getName(), videoService.getComponent().getClassName());
        // Creating and starting each service from its recorded intent starts its retry cycle;
        // startCommand takes flags 0 and start id 1.
        Robolectric.buildService(UploadPicService2.class, picService).create().startCommand(0, 1);
        Robolectric.buildService(UploadVideoService.class, videoService).create().startCommand(0, 1);
        // Waits just past the 12 s picture retry interval, so both services have had a retry after
        // the backend came back up.
        Thread.sleep(12500);
        Host.until(() -> "true".equals(tile(0).getUploadsuccess()) && "true".equals(tile(5).getUploadsuccess()));
        assertEquals(1, stored("images").size());
        assertEquals(1, stored("videos").size());
        // No PhotoInfos row is left with uploadsuccess "false" once both retries have gone
        // through.
        List<PhotoInfos> unsent = FinalDb.create(main).findAllByWhere(PhotoInfos.class, "uploadsuccess='false'");
        assertTrue(unsent.isEmpty());
    }
}
