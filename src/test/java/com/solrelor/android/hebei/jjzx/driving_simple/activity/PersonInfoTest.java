/*
 * Robolectric tests that log in, open the personal info screen from the Mine tab, and check how it
 * loads, validates and saves the name, sex, licence number and avatar. setUp waits until the phone
 * field shows PHONE, which marks the screen's data as loaded before any test edits a field. Saving
 * writes the values both to ConfigManager and to the backend user record, and a reopened screen
 * reads them back. Invalid input is refused with a toast and sends no personalinfor request.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.params.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Personal information (资料), opened from the Mine tab by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    /**
     * Logged-in account; backend.user(PHONE) reads back what the screen saved.
     */
    private static final String PHONE = "13700137000";

    private BackendStandIn backend;
    /**
     * Reassigned inside a test when the screen is opened again, so text() always reads the newest
     * screen.
     */
    private Self_Center_PersonInfoActivity info;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        ActivityController<MainActivity> main = Host.startMain();
        Host.loginFrom(main, backend, PHONE);
        Host.tab(main.get(), 2);
        main.get().findViewById(R.id.rl_myinfo_ziliao).performClick();
        Intent intent = Host.nextStarted();
        info = Robolectric.buildActivity(Self_Center_PersonInfoActivity.class, intent).setup().get();
        Host.until(() -> PHONE.equals(text(R.id.tv_phone)));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /**
     * sex is the id of the radio button to check, not a stored value.
     */
    private void fill(String name, int sex, String licence) {
        ((TextView) info.findViewById(R.id.edit_personinfo_name)).setText(name);
        ((RadioButton) info.findViewById(sex)).setChecked(true);
        ((TextView) info.findViewById(R.id.edit_personinfo_license_num)).setText(licence);
    }

    @Test
    public void loadsEditsAndSavesTheInfo() {
        // A fresh user starts with the boy button checked and an empty name.
        assertTrue(((RadioButton) info.findViewById(R.id.rb_personinfo_boy)).isChecked());
        assertEquals("", text(R.id.edit_personinfo_name));
        fill("张三", R.id.rb_personinfo_girl, "130102199001011234");
        info.findViewById(R.id.tv_confirm).performClick();
        Host.until(info::isFinishing);
        assertEquals("个人信息设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", ConfigManager.getString(info, "info_name", ""));
        // The girl button is stored as 1, both in the config and in the backend.
        assertEquals("1", ConfigManager.getString(info, "info_sex", ""));
        assertEquals("130102199001011234", ConfigManager.getString(info, "info_driver_license_num", ""));
        JsonObject user = backend.user(PHONE);
        assertEquals("张三", user.get("name").getAsString());
        assertEquals("1", user.get("sex").getAsString());
        assertEquals("130102199001011234", user.get("driverlicenseno").getAsString());
        // No avatar was taken, so headurl is stored empty.
        assertEquals("", user.get("headurl").getAsString());

        // Opened again, the screen shows what was saved.
        info = Robolectric.buildActivity(Self_Center_PersonInfoActivity.class).setup().get();
        Host.until(() -> "张三".equals(text(R.id.edit_personinfo_name)));
        assertTrue(((RadioButton) info.findViewById(R.id.rb_personinfo_girl)).isChecked());
        assertEquals("130102199001011234", text(R.id.edit_personinfo_license_num));
    }

    @Test
    public void invalidInputIsRefusedBeforeSending() {
        // Checks run in order of name, licence and then phone. Each case leaves the earlier fields
        // valid so that the next toast can be reached.
        fill("张三3", R.id.rb_personinfo_boy, "130102199001011234");
        info.findViewById(R.id.tv_confirm).performClick();
        assertEquals("姓名只能为20位以内中文或英文字母", ShadowToast.getTextOfLatestToast());
        fill("张三", R.id.rb_personinfo_boy, "");
        info.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请您输入驾驶证号", ShadowToast.getTextOfLatestToast());
        fill("张三", R.id.rb_personinfo_boy, "130102199001011234");
        ((TextView) info.findViewById(R.id.tv_phone)).setText("2370013700");
        info.findViewById(R.id.tv_confirm).performClick();
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
        // Pending work runs before the count so the check shows that no request went out.
        Host.until(() -> true);
        assertEquals(0, backend.requests("personalinfor").size());
        assertFalse(info.isFinishing());
    }

    @Test
    public void avatarTakenWithTheCameraIsShownAndSaved() throws Exception {
        // Files already in the avatar folder are listed so the one this test writes can be told
        // apart from them.
        java.util.List<String> before = java.util.Arrays.asList(new File(Constants.MYINFOPATH).list());
        info.findViewById(R.id.img_personinfo_pic).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dp_takepic).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 320 by 240 bitmap comes back as the camera's data extra. The screen shows it scaled to
        // a width of 128 and writes exactly one new file.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        BitmapDrawable shown = (BitmapDrawable) ((ImageView) info.findViewById(R.id.img_personinfo_pic)).getDrawable();
        assertEquals(128, shown.getBitmap().getWidth());
        File[] saved = new File(Constants.MYINFOPATH).listFiles(f -> !before.contains(f.getName()));
        assertEquals(1, saved.length);

        fill("李四", R.id.rb_personinfo_boy, "130102199001015678");
        info.findViewById(R.id.tv_confirm).performClick();
        Host.until(info::isFinishing);
        String headurl = backend.user(PHONE).get("headurl").getAsString();
        assertNotNull(backend.file(headurl));
        // The backend must hold the same bytes as the saved file, under the headurl stored for the
        // user.
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), backend.file(headurl));
    }
}
