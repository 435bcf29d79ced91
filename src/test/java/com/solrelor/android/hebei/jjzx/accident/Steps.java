package com.solrelor.android.hebei.jjzx.accident;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CaseHandleActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Case_SignActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Case_TrafficeTypeActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CustomeCameraActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A user's steps shared by the accident tests. */
final class Steps {

    /**
     * Holds only static steps, so it is never instantiated.
     */
    private Steps() {
    }

    /** The hub's 拍照取证 → 双车事故 registers the accident; returns the photo screen's intent. */
    static Intent registerDouble() {
        CaseHandleActivity hub = open(CaseHandleActivity.class, new Intent(Host.app(), CaseHandleActivity.class));
        Host.until(() -> true);
        tap(hub, R.id.btn_case_photo);
        Case_TrafficeTypeActivity kind = next(hub, Case_TrafficeTypeActivity.class);
        tap(kind, R.id.btn_traffictype_double);
        // peek leaves the started screen on the list; the get on the next line takes it off, so a
        // later next() on this screen does not see it again.
        Host.until(() -> shadowOf(kind).peekNextStartedActivity() != null);
        return shadowOf(kind).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the screen through create, start, post-create, resume and visible, the
        // same states it reaches when opened for real.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen the caller started last, checking it is of this type. */
    static <T extends Activity> T next(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Fails if the caller last started some other screen; if it started none, the intent is
        // null and this line throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Lays a list out tall enough that every row (and footer) is a child. */
    static void layout(View list) {
        // The 20000-pixel exact height leaves room for every row. A list only makes children for
        // rows that fit, so rows outside this height could not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.until(() -> true);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets time pass on the main looper (timers, delayed posts). */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen the caller started for a result (taken off the list of started screens too). */
    static Intent forResult(Activity caller) {
        // A screen started for a result also sits on the plain started list. Dropping it here
        // keeps a later next() on the caller from finding it again.
        shadowOf(caller).getNextStartedActivity();
        return shadowOf(caller).getNextStartedActivityForResult().intent;
    }

    /** The camera the caller opened for a result: the preview starts, the shutter is pressed, the photo goes back. */
    static void shoot(Activity caller) {
        Intent intent = forResult(caller);
        assertEquals(CustomeCameraActivity.class.getName(), intent.getComponent().getClassName());
        CustomeCameraActivity camera = open(CustomeCameraActivity.class, intent);
        // The preview only starts once its surface reports a size: format 256 (ImageFormat.JPEG),
        // 640 by 480.
        shadowOf((SurfaceView) camera.findViewById(R.id.sv_camera)).getFakeSurfaceHolder().emitSurfaceChanged(256, 640, 480);
        tap(camera, R.id.iv_photo);
        // Hands the camera's result to the caller, as the system would when the camera finishes.
        shadowOf(caller).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Host.until(() -> true);
    }

    /**
     * Both parties sign on a confirm screen; the other party's wrong code is refused, then its right code (as texted to
     * its phone) leads on to the next screen.
     */
    static void signWithCodes(Activity screen, com.solrelor.android.hebei.jjzx.backend.BackendStandIn backend,
                              String phone, String wrongCode) {
        assertEquals("张三", sign(screen, R.id.btn_sign));
        assertEquals("李四", sign(screen, R.id.btn_sign1));
        type(screen, R.id.et_sign1, wrongCode);
        tap(screen, R.id.btn_create_book);
        // The wrong-code toast names the phone, e.g. "验证码错误：13800000004".
        Host.until(() -> ("验证码错误：" + phone).equals(toast()));

        type(screen, R.id.et_sign1, backend.codeFor(phone));
        tap(screen, R.id.btn_create_book);
        Host.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    /** A party signs on the signing screen the button opens; the signature goes back to the caller. Returns the screen's title. */
    static String sign(Activity caller, int button) {
        tap(caller, button);
        Intent intent = forResult(caller);
        assertEquals(Case_SignActivity.class.getName(), intent.getComponent().getClassName());
        Case_SignActivity pad = open(Case_SignActivity.class, intent);
        View view = pad.findViewById(R.id.signview);
        // All three events share down time t, so they form one stroke through (20,20), (60,40) and
        // (90,30) over 20 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 30, 0));
        tap(pad, R.id.tv_sign_ok);
        // Runs 800 ms of delayed posts before the pad's result is read.
        wait(800);
        shadowOf(caller).receiveResult(intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // The title is read after the result went back; the pad object is still readable then.
        return text(pad, R.id.txt_sign_title);
    }
}
