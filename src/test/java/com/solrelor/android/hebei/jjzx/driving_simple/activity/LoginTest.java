/*
 * Drives LoginActivity under Robolectric, reaching it the way a user does. setUp starts
 * MainActivity, selects tab index 2 and clicks the phone-number view, which must start
 * LoginActivity. That Intent then builds the login screen while MainActivity is paused and
 * stopped. Each test types into the phone and code fields, taps buttons, and reads toasts, button
 * text and the backend's recorded requests and users. The voice-code test also restarts
 * MainActivity to check that the login shows on the Mine tab; the other tests check that bad input
 * is refused without logging in.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** Login by SMS or voice code, opened from the Mine tab's "注册登录". */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Eleven digits; the malformed-phone test types this number with its last digit dropped.
     */
    private static final String PHONE = "13800138000";

    /**
     * Taken from Host in setUp and stopped in tearDown; tests read its recorded requests, issued
     * codes and stored users.
     */
    private BackendStandIn backend;
    /**
     * Kept as a controller rather than an activity so the voice-code test can restart and resume
     * it after logging in.
     */
    private ActivityController<MainActivity> main;
    private LoginActivity login;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        main = Host.startMain();
        Host.tab(main.get(), 2);
        main.get().findViewById(R.id.tv_myinfo_telnumber).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Stopping main here is what allows the later restart().resume() call to bring it back to
        // the foreground.
        main.pause().stop();
        // setup() drives the activity through create, start and resume, so its views are ready for
        // typing and clicks.
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail.
        backend.stop();
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        login.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void loginWithVoiceCodeAfterCountdown() {
        type(R.id.edit_login_phone, PHONE);
        tap(R.id.bt_login_getcode);
        // Waiting for the toast ensures the verification request was answered before the countdown
        // text is read.
        Host.until(() -> ShadowToast.showedToast("验证码已发送，请注意查收"));
        // the first tick comes as the countdown starts, a moment after it was set
        assertTrue(text(R.id.bt_login_getcode).matches("(60|59)秒"));
        // Whichever of 60 or 59 was shown, idling shown minus 30 seconds lands on exactly 30: for
        // 59, idling 29 seconds leaves the button reading 30秒.
        int shown = Integer.parseInt(text(R.id.bt_login_getcode).replace("秒", ""));
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_voices).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(shown - 30));
        assertEquals("30秒", text(R.id.bt_login_getcode));
        // The voice-code row is hidden at the start and must become visible once 30 seconds
        // remain.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_voices).getVisibility());
        tap(R.id.tv_login_voicecode);
        Host.until(() -> ShadowToast.showedToast("语音验证码已发送，请注意接听来电"));
        // The first request to verificationvoice must carry the field regist with the value
        // regist.
        assertEquals("regist", backend.requests("verificationvoice").get(0).get("regist").getAsString());
        // The code the backend holds for the phone after the voice request is the one typed to log
        // in.
        String voice = backend.codeFor(PHONE);

        // The remaining 30 seconds run the countdown out, after which the button offers a new
        // code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("再次获取验证码", text(R.id.bt_login_getcode));

        type(R.id.edit_login_code, voice);
        tap(R.id.btn_loginactivity_login);
        // Both conditions are awaited, so the login preferences and the city-code list flag are
        // written before the checks below read them.
        Host.until(() -> login.isFinishing() && ConfigManager.getBoolean(login, "had_got_city_code_list", false));

        JsonObject user = backend.user(PHONE);
        assertTrue(ConfigManager.getBoolean(login, "haslogin", false));
        assertEquals(user.get("userid").getAsString(), ConfigManager.getString(login, "userid", ""));
        assertEquals(user.get("accesstoken").getAsString(), ConfigManager.getString(login, "accesstoken", ""));
        assertEquals(PHONE, ConfigManager.getString(login, "owner_phone", ""));
        assertEquals(PHONE, ConfigManager.getString(login, "save_login_phone", ""));
        assertEquals("13", ConfigManager.getString(login, "provincecode", ""));
        // The push registration goes to the server with the login, the city codes become push tags.
        assertEquals(JPushInterface.getRegistrationID(login), user.get("pushtoken").getAsString());
        SharedPreferences push = login.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        assertTrue(push.getStringSet("tags", null).contains("1301"));
        assertNotNull(push.getString("alias", null));

        // Brings main back to the foreground; the Mine tab must now show the phone and both
        // account buttons.
        main.restart().resume();
        assertEquals(PHONE, ((TextView) main.get().findViewById(R.id.tv_myinfo_telnumber)).getText().toString());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.btn_myinfo_tuichudenglu).getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.btn_myinfo_zhuxiao).getVisibility());
    }

    @Test
    public void wrongCodeIsRefused() {
        type(R.id.edit_login_phone, PHONE);
        tap(R.id.bt_login_getcode);
        Host.until(() -> backend.codeFor(PHONE) != null);
        // Picks a code that cannot match the issued one: 000000, or 111111 when 000000 is the
        // issued code.
        String wrong = backend.codeFor(PHONE).equals("000000") ? "111111" : "000000";
        type(R.id.edit_login_code, wrong);
        tap(R.id.btn_loginactivity_login);
        Host.until(() -> ShadowToast.showedToast("验证码错误"));
        // The refusal leaves the activity open and the login flag unset.
        assertFalse(login.isFinishing());
        assertFalse(ConfigManager.getBoolean(login, "haslogin", false));
    }

    @Test
    public void malformedPhoneIsRefusedBeforeSending() {
        // Ten digits, one short of PHONE, so the phone check rejects it.
        type(R.id.edit_login_phone, "1380013800");
        tap(R.id.bt_login_getcode);
        assertEquals("手机号输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        // With a code typed, logging in checks the phone again and shows the same toast.
        type(R.id.edit_login_code, "123456");
        tap(R.id.btn_loginactivity_login);
        assertEquals("手机号输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_login_phone, "");
        tap(R.id.btn_loginactivity_login);
        assertEquals("请您输入手机号", ShadowToast.getTextOfLatestToast());
        // Called with a condition that already holds, so the request counts below are read only
        // after Host.until returns.
        Host.until(() -> true);
        assertEquals(0, backend.requests("verification").size());
        assertEquals(0, backend.requests("login").size());
        // The button keeps its idle label, so no countdown started.
        assertEquals("获取验证码", text(R.id.bt_login_getcode));
    }
}
