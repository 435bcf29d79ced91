package com.solrelor.android.hebei.jjzx.driving_simple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.*;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The steps of the accident flow the tests share: the app started and logged in, the hub, the camera. */
final class CaseSteps {

    /**
     * PHONE is used for login and is expected on the party forms; LICENCE is the 18-character
     * licence the forms accept.
     */
    static final String PHONE = "13912345678";
    static final String LICENCE = "130102199001011234";

    private CaseSteps() {
    }

    /** From the start to the home page, logged in, in Shijiazhuang with a location fix; returns MainActivity. */
    static MainActivity startLoggedIn(BackendStandIn backend) {
        // Location and sounds are set before the app starts.
        Host.inShijiazhuang();
        Host.sounds();
        Host.startToMain();
        // Built from the intent the start flow issued last.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.nextStarted()).setup().get();
        Host.logIn(backend, PHONE);
        Host.until(() -> true);
        return main;
    }

    /** The hub as the home page's location dialog opens it: a plain Intent. */
    static CaseHandleActivity openHub(Activity from) {
        return Robolectric.buildActivity(CaseHandleActivity.class, new Intent(from, CaseHandleActivity.class)).setup().get();
    }

    /** Waits until the given activity starts one of this type (answers come from the backend); returns its intent. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        // A one-element array, so the lambda can hand the intent out.
        final Intent[] found = new Intent[1];
        Host.until(() -> {
            // Consumes started intents until one matches; intents skipped on the way are gone, and
            // the match is not seen again.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                // An implicit intent has no component and is skipped.
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Builds the activity of this type the given one starts. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Builds the activity the given one started last for a result; returns it with its intent. */
    static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        // Peeked, not taken, so returnResult can consume the same entry later.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void returnResult(Activity from, Activity target) {
        // Consumes the for-result entry so the next nextForResult sees the following one.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
    }

    /** In the camera screen started by the given one: the preview comes up, the user presses the shutter. */
    static void shoot(Activity from) {
        CustomeCameraActivity camera = nextForResult(from, CustomeCameraActivity.class);
        // The surface change brings the preview up; the shutter is pressed only after that.
        shadowOf((SurfaceView) camera.findViewById(R.id.sv_camera)).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.RGBX_8888, 1280, 720);
        camera.findViewById(R.id.iv_photo).performClick();
        // The camera finishes in the background after the shutter.
        Host.until(camera::isFinishing);
        returnResult(from, camera);
    }

    /** Registers an accident of the type from the hub and takes its required photos; returns the move-car prompt. */
    static Case_MoveCarActivity photographed(CaseHandleActivity hub, int typeButton, Class<? extends Activity> screenType,
                                             int required) {
        hub.findViewById(R.id.btn_case_photo).performClick();
        Case_TrafficeTypeActivity type = next(hub, Case_TrafficeTypeActivity.class);
        type.findViewById(typeButton).performClick();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenType, started(type, screenType)).setup();
        Activity photos = screen.get();
        // Required tiles come first, positions 0 to required - 1; the pause and resume match
        // CasePhotoTest's tap and back.
        for (int position = 0; position < required; position++) {
            tapTile(photos, position);
            screen.pause();
            shoot(photos);
            screen.resume();
        }
        photos.findViewById(R.id.btn_confirm).performClick();
        return next(photos, Case_MoveCarActivity.class);
    }

    /**
     * A single accident from the hub to its confirmed party (李四, 冀B54321, 中国人寿财产保险, no bound car); returns the
     * hub it goes back to, with 保险报案 open.
     */
    static CaseHandleActivity singleCaseConfirmed(CaseHandleActivity hub) {
        // No car is bound here, so move-car leads straight to the form.
        Case_MoveCarActivity moveCar = photographed(hub, R.id.btn_traffictype_single, SingleCarPhotoActivity2.class, 3);
        moveCar.findViewById(R.id.btn_movecar_ok).performClick();
        Case_Self_SinglePersonInfoActivity form = next(moveCar, Case_Self_SinglePersonInfoActivity.class);
        type(form, R.id.et_driver_name, "李四");
        pick(form, R.id.rl_carnum_selector, "冀");
        type(form, R.id.tv_carnum_tail, "B54321");
        type(form, R.id.et_license_num, LICENCE);
        pick(form, R.id.rl_company_selector, "中国人寿财产保险");
        form.findViewById(R.id.btn_confirm).performClick();
        Case_Single_Confirm_Activity confirm = next(form, Case_Single_Confirm_Activity.class);
        confirm.findViewById(R.id.btn_confirm).performClick();
        CaseHandleActivity back = next(confirm, CaseHandleActivity.class);
        // Returns only once the hub has loaded the confirmed party.
        Host.until(() -> back.findViewById(R.id.btn_case_insurance).isEnabled());
        return back;
    }

    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    static String text(Activity screen, int field) {
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    /** Opens a screen's drop-down list (popup_car_num) and taps the item. */
    static void pick(Activity screen, int selector, String item) {
        screen.findViewById(selector).performClick();
        // The latest popup shown anywhere in the app, which should be this selector's list.
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        Host.tapRow((ListView) popup.getContentView().findViewById(R.id.lv_car_num), item);
    }

    /** The screen's spoken prompt (its field myMediaPlayer) as Robolectric's media player sees it. */
    static ShadowMediaPlayer prompt(Activity screen) {
        try {
            // getDeclaredField looks only at the screen's own class, not its superclasses.
            java.lang.reflect.Field player = screen.getClass().getDeclaredField("myMediaPlayer");
            player.setAccessible(true);
            return shadowOf((MediaPlayer) player.get(screen));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The cell of a photo screen's tile, its grid laid out as on a phone. */
    static View tileView(Activity photos, int position) {
        GridView grid = (GridView) photos.findViewById(R.id.photogridview);
        // Nothing is laid out on its own; 480 wide and 20000 high gives every tile a child view,
        // so child index equals position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 20000);
        return grid.getChildAt(position);
    }

    static void tapTile(Activity photos, int position) {
        ((GridView) photos.findViewById(R.id.photogridview)).performItemClick(tileView(photos, position), position, position);
    }
}
