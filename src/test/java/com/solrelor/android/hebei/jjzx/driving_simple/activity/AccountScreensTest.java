/*
 * Checks three screens the tests open directly by explicit intents: the login explanation, the
 * password change and an older personal centre. The explanation returns to the login screen from
 * both its return icon and the back key. The password change refuses bad input without sending
 * anything. When it does send, it stores the new password in preferences, and the backend keeps
 * its MD5 hash. Logging out from the personal centre clears the login preferences and the
 * backend's logged-in flag, then resets the screen. setUp empties the queue of started activities,
 * so Host.nextStarted in the tests sees only what these screens start.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide.PersonalCenter;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Screens no code starts, opened by the host through their manifest entries: login explanation, password change, older personal centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static final String PHONE = "13400134000";

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        Host.startToMain();
        // The empty loop takes started intents until none remain.
        while (Host.nextStarted() != null) {
            // MainActivity, which the start opened; these screens are opened by the host instead.
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // The intent is explicit, built on the application context. setup runs the whole launch
        // lifecycle.
        return Robolectric.buildActivity(screen, new Intent(Host.app(), screen)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // With signum 1, BigInteger reads the digest as positive. Leading zero bytes then drop out
        // of its hex, for example a digest starting 0x0a gives 31 digits, and %032x pads it back
        // to 32.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void loginExplanationLeadsBackToLogin() {
        Login_DescribeActivity describe = open(Login_DescribeActivity.class);
        describe.findViewById(R.id.iv_return).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(describe.isFinishing());

        describe = open(Login_DescribeActivity.class);
        // The back key must have the same effect as the return icon.
        describe.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(describe.isFinishing());
    }

    private ResetPwdActivity changePassword(String old, String new1, String new2) {
        // Each call opens a fresh screen, so the toasts of earlier calls do not interfere.
        ResetPwdActivity reset = open(ResetPwdActivity.class);
        type(reset, R.id.et_old_pwd, old);
        type(reset, R.id.et_pwd1, new1);
        type(reset, R.id.et_pwd2, new2);
        reset.findViewById(R.id.btn_confirm).performClick();
        return reset;
    }

    @Test
    public void passwordChangeStoresTheNewPassword() throws Exception {
        Host.logIn(backend, PHONE);
        ResetPwdActivity reset = changePassword("start1", "abc12345", "abc12345");
        Host.until(reset::isFinishing);
        assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("abc12345", ConfigManager.getString(reset, "password", ""));
        // The backend's hash is compared ignoring case, since hex digits may be upper or lower
        // case.
        assertTrue(md5("abc12345").equalsIgnoreCase(backend.user(PHONE).get("pwd").getAsString()));

        // start1 is no longer the current password. The backend refuses it, the screen stays open
        // and the stored password is unchanged.
        ResetPwdActivity again = changePassword("start1", "xyz98765", "xyz98765");
        Host.until(() -> ShadowToast.showedToast("原密码错误"));
        assertFalse(again.isFinishing());
        assertEquals("abc12345", ConfigManager.getString(reset, "password", ""));
    }

    @Test
    public void passwordChecksRefuseBeforeSending() {
        Host.logIn(backend, PHONE);
        changePassword("start1", "abc12345", "abc12346");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // Three characters is below the six the rule asks for.
        changePassword("start1", "abc", "abc");
        assertEquals("密码由6-20位数字或英文字母组成", ShadowToast.getTextOfLatestToast());
        changePassword("", "abc12345", "abc12345");
        assertEquals("请您输入原始密码", ShadowToast.getTextOfLatestToast());
        Host.until(() -> true);
        // Each refusal above happens before sending, so no updatepwd request may have reached the
        // backend.
        assertEquals(0, backend.requests("updatepwd").size());
    }

    @Test
    public void olderPersonalCentreOpensLogsOutAndGoesBack() {
        Host.logIn(backend, PHONE);
        PersonalCenter centre = open(PersonalCenter.class);
        assertEquals(PHONE, ((TextView) centre.findViewById(R.id.tv_myinfo_telnumber)).getText().toString());
        assertEquals("交警在线1.0", ((TextView) centre.findViewById(R.id.tv_myinfo_versionDesc)).getText().toString());

        centre.findViewById(R.id.btn_myinfo_tuichudenglu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_expose_hint_cancel).performClick(); // labelled 确定
        // The default true keeps this waiting until the logout has written false itself.
        Host.until(() -> !ConfigManager.getBoolean(centre, "haslogin", true));
        assertFalse(backend.user(PHONE).get("loggedin").getAsBoolean());
        // A null result with a null default means the userid key has been removed.
        assertNull(ConfigManager.getString(centre, "userid", null));
        // The screen resets in place: the label changes and the logout button is hidden.
        assertEquals("注册登录", ((TextView) centre.findViewById(R.id.tv_myinfo_telnumber)).getText().toString());
        assertEquals(View.GONE, centre.findViewById(R.id.btn_myinfo_tuichudenglu).getVisibility());

        centre.findViewById(R.id.iv_personal_goback).performClick();
        assertTrue(centre.isFinishing());
    }
}
