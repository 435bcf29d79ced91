/*
 * Tests DoubleCarPhotoActivity opened with type "1", and the video screens reached from it,
 * against a backend account. setUp logs in through LoginActivity with the code the backend issued.
 * It registers an accident by posting straight to the accidentinfor endpoint and saves the
 * accident number under both double_temp_accidentno and accidentno before building the photo
 * screen. Results between screens are passed by hand: forResult checks and builds the activity a
 * screen started for a result, and returnResult feeds that activity's result code and intent back.
 * Uploads are verified through the accident record the backend keeps, read by stored.
 */
package com.solrelor.android.hebei.jjzx.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.HostRecorder;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CustomeCameraActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.DoubleCarPhotoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.MovieRecorderView;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.PlayVideoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.RecordVideoListActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ShortActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.UploadPicService;
import com.solrelor.android.hebei.jjzx.params.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The older fifteen-slot double-car photo screen (joined by its manifest entry) and its video entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostRecorder.class)
public class OlderPhotoVideoTest {

    /**
     * The backend issues a login code per phone number, and setUp reads it back by this number.
     */
    private static final String PHONE = "13800000001";

    private BackendStandIn backend;
    private String accidentno;
    private DoubleCarPhotoActivity photos;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        Host.inShijiazhuang();
        // Every media source reports a duration of 1000 ms and prepares with no delay, so the
        // video screens can prepare and play without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        new File(Constants.PHOTOPATH).mkdirs(); // as MainActivity does at the start
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(PHONE);
        login.findViewById(R.id.bt_login_getcode).performClick();
        // The code field can only be filled once the backend has issued a code for this phone.
        Host.until(() -> backend.codeFor(PHONE) != null);
        ((EditText) login.findViewById(R.id.edit_login_code)).setText(backend.codeFor(PHONE));
        login.findViewById(R.id.btn_loginactivity_login).performClick();
        Host.until(login::isFinishing);
        // The userid saved by the login is the owner of the registered accident.
        accidentno = register(ConfigManager.getString(login, "userid", ""));
        // the double-car case this screen keeps its photos under, and the current case of the video upload
        ConfigManager.put(Host.app(), "double_temp_accidentno", accidentno);
        ConfigManager.put(Host.app(), "accidentno", accidentno);
        photos = Robolectric.buildActivity(DoubleCarPhotoActivity.class,
                new Intent(Host.app(), DoubleCarPhotoActivity.class).putExtra("type", "1")).setup().get();
        while (Host.nextStarted() != null) {
            // what logging in opened
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String register(String userid) throws Exception {
        // The accident is created directly over HTTP because the test only needs its number, not
        // the screens that would normally create it.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base() + BackendStandIn.GLOBAL + "accidentinfor").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The body is built by concatenation, so userid is inserted as is; the coordinates and
            // city match the located city from Host.inShijiazhuang.
            out.write(("{\"userid\":\"" + userid + "\",\"accidenttype\":\"1\",\"accidentdate\":\"2026-12-12 08:00:00\","
                    + "\"lat\":\"38.0428\",\"lon\":\"114.5149\",\"provincecode\":\"13\",\"citycode\":\"1301\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Only the accidentno field of the JSON reply is used.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .get("accidentno").getAsString();
        }
    }

    private static <T extends Activity> T forResult(Activity from, Class<T> type, int request) {
        // This peeks without consuming, so returnResult can later take the same entry with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(request, next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    private static void returnResult(Activity from, Activity target) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
    }

    private JsonArray stored(String list) {
        // Reads one named array, such as images or videos, from the backend's record of the test's
        // accident.
        return backend.accident(accidentno).getAsJsonArray(list);
    }

    @Test
    public void slotPhotoIsUploadedByUploadPicService() throws Exception {
        // Tapping the slot image starts CustomeCameraActivity for request code 604, which is how
        // the returned photo is matched to this slot.
        photos.findViewById(R.id.iv_cqf_image).performClick();
        // The camera screen's part (a device here): it saves the shot under PHOTOPATH and returns its name.
        ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(CustomeCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(604, camera.requestCode);
        String shot = "20261212080100123.jpg";
        try (OutputStream out = new java.io.FileOutputStream(new File(Constants.PHOTOPATH, shot))) {
            // A real 64 by 48 JPEG is written so the file has a length to compare with the
            // uploaded size.
            Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 50, out);
        }
        shadowOf(photos).receiveResult(camera.intent, 604, new Intent().putExtra("photoname", shot));

        Intent upload = shadowOf(Host.app()).getNextStartedService();
        assertEquals(UploadPicService.class.getName(), upload.getComponent().getClassName());
        // startCommand is given flags 0 and start id 1, as the system would on a first start.
        Robolectric.buildService(UploadPicService.class, upload).create().startCommand(0, 1);
        // The upload is asynchronous, so the test waits for the backend to hold the image.
        Host.until(() -> stored("images").size() == 1);
        JsonObject image = stored("images").get(0).getAsJsonObject();
        assertEquals(shot, image.get("imagename").getAsString());
        // A photo from this slot is stored with imagetype "0".
        assertEquals("0", image.get("imagetype").getAsString());
        assertEquals(new File(Constants.PHOTOPATH, shot).length(), image.get("size").getAsLong());

        photos.findViewById(R.id.btn_confirm).performClick();
        // Only one slot is filled, so confirm is refused with this toast.
        assertEquals("您没有拍摄事故侧后方照片，拍摄后才能进行下一步", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clipRecordedWhileHeldIsUploadedListedAndPlayed() {
        photos.findViewById(R.id.txt_vdioe).performClick();
        Intent listIntent = shadowOf(photos).getNextStartedActivity();
        RecordVideoListActivity list = Robolectric.buildActivity(RecordVideoListActivity.class, listIntent).setup().get();

        list.findViewById(R.id.recored_list_button).performClick();
        // The list screen starts ShortActivity for request code 200.
        ShortActivity recorder = forResult(list, ShortActivity.class, 200);
        Host.surfaces(recorder.findViewById(R.id.movieRecorderView)); // the camera's preview comes up
        View shoot = recorder.findViewById(R.id.shoot_button);
        long down = SystemClock.uptimeMillis();
        // Recording runs while the shoot button is held; the matching ACTION_UP below uses the
        // same down time, as one gesture.
        shoot.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the device's decoder sees a first frame in the clip being recorded
        String clip = ((MovieRecorderView) recorder.findViewById(R.id.movieRecorderView)).getmRecordFile().getAbsolutePath();
        ShadowMediaMetadataRetriever.addFrame(clip, 1, Bitmap.createBitmap(96, 96, Bitmap.Config.RGB_565));
        // Holding for three seconds gives the videoduration of "3" checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shoot.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Host.until(() -> true);
        TextView send = (TextView) recorder.findViewById(R.id.up_vdioe);
        // The send button appears only once a clip has been recorded.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Host.until(recorder::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        returnResult(list, recorder);

        assertEquals(View.VISIBLE, list.findViewById(R.id.record_video01).getVisibility());
        // The list screen keeps the clip path in the videolist preferences under "first", which is
        // also the key it hands to the player.
        String path = list.getSharedPreferences("videolist", 0).getString("first", "");
        // Two video records are expected, one uploaded by the recorder and one added by the list
        // screen; the recorder's upload comes first.
        Host.until(() -> stored("videos").size() == 2);
        JsonObject fromRecorder = stored("videos").get(0).getAsJsonObject();
        JsonObject fromList = stored("videos").get(1).getAsJsonObject();
        assertEquals(new File(path).getName(), fromRecorder.get("videoname").getAsString());
        assertEquals("3", fromRecorder.get("videoduration").getAsString());
        assertEquals(new File(path).length(), fromRecorder.get("size").getAsLong());
        // The uploaded bytes must equal HostRecorder's three-second clip, which shows the file the
        // recorder wrote was the one sent.
        assertArrayEquals(HostRecorder.clip(3), backend.file(fromRecorder.get("videourl").getAsString()));
        // The name reco1rding.mp4 is checked as the backend stores it.
        assertEquals("reco1rding.mp4", fromList.get("videoname").getAsString());
        assertEquals("3", fromList.get("videoduration").getAsString());

        list.findViewById(R.id.record_video01).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        // The "str" extra passes the preferences key, not the path, so the player looks the path
        // up itself.
        assertEquals("first", play.getStringExtra("str"));
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        assertFalse(player.isFinishing());
        // The player shows the clip's file name, which confirms it resolved the key to the
        // recorded file.
        assertEquals(new File(path).getName(), ((TextView) player.findViewById(R.id.tv_play_path)).getText().toString());
    }
}
