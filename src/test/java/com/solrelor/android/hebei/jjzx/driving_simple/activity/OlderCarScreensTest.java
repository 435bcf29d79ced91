/*
 * Robolectric tests that build the older car screens directly from intents, fill their forms
 * through shared helpers, and check what the backend stores and which screen each choice starts.
 * setUp logs in with PHONE and writes an owner name into ConfigManager, which the stored cars are
 * expected to carry as ownername. fill uses pick for the drop-down rows, types the text fields,
 * and leaves a selector alone when given null. confirm then clicks the confirm button and waits
 * for a new bind-another dialog. bind chains these steps on the bound-car form and declines the
 * dialog, so later tests start with cars already stored in the backend.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older car screens, which the manifest declares and no screen of today's app opens: the bound-car list with
 * its binding form, binding after login, and the native violation query.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderCarScreensTest {

    /**
     * Phone used to log in; backend.user(PHONE) reads back the cars and fields stored for this
     * account.
     */
    private static final String PHONE = "13900139000";
    /**
     * Licence number shared by the violations added and by the driver query, so the by-driver
     * search finds them.
     */
    private static final String LICENCE = "130102199001011234";

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        Host.startToMain();
        Host.logIn(backend, PHONE);
        // Stored after login; the binding forms send this value as the owner name the tests
        // assert.
        ConfigManager.put(Host.app(), "info_name", "李四");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(Host.app(), screen);
    }

    /**
     * Earlier started intents are cleared first, so nextStarted returns the one this click caused
     * and not one from opening the screen.
     */
    private static Intent opened(View button) {
        shadowOf(Host.app()).clearNextStartedActivities();
        button.performClick();
        Host.until(() -> true);
        return Host.nextStarted();
    }

    /** Taps a selector and picks a row of the list it drops down. */
    private static void pick(View selector, String text) {
        selector.performClick();
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        Host.tapRow((AdapterView<?>) popup.getContentView().findViewById(R.id.lv_car_num), text);
        Host.until(() -> true);
    }

    /** Fills a binding form (Self_Center_CarInfoActivity and CarInfoActivity share the ids); null leaves a field. */
    private static void fill(Activity form, String type, String tail, String engine, String xsz, String insurer) {
        // Car type and insurer come from popups and are skipped on null. The three text fields are
        // always typed, even with an empty string.
        if (type != null) {
            pick(form.findViewById(R.id.rl_cartype_selector), type);
        }
        Host.type((TextView) form.findViewById(R.id.et_carnum_tail), tail);
        Host.type((TextView) form.findViewById(R.id.et_engine_num), engine);
        Host.type((TextView) form.findViewById(R.id.et_xsz_num), xsz);
        if (insurer != null) {
            pick(form.findViewById(R.id.rl_company_selector), insurer);
        }
    }

    /** Confirms a filled form and returns the "bind another?" dialog shown on success. */
    private static AlertDialog confirm(Activity form) {
        // The dialog that was showing before is remembered so an older success dialog cannot
        // satisfy the wait. This matters when one test binds more than once.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.btn_carinfo_confirm).performClick();
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before && "车辆绑定成功！您是否还要绑定其它车辆？"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Started intents are cleared so the caller reads only what this button starts.
        shadowOf(Host.app()).clearNextStartedActivities();
        dialog.getButton(button).performClick();
        Host.until(() -> true);
    }

    /** Binds a car through the bound-car list's form and says no to another. */
    private void bind(String tail, String engine) {
        // Opened without a type extra.
        Activity form = open(Self_Center_CarInfoActivity.class, intent(Self_Center_CarInfoActivity.class));
        fill(form, "小型汽车", tail, engine, "", "中国人民财产保险");
        // Declining finishes the form; accepting would also start another form.
        press(confirm(form), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(form.isFinishing());
    }

    private JsonObject storedCar(int i) {
        // Cars are read from the user's cars array in the order they were stored, so index 0 is
        // the first bind.
        return backend.user(PHONE).getAsJsonArray("cars").get(i).getAsJsonObject();
    }

    // ------------------------------------------------------------------ Self_CarnoListActivity + Self_Center_CarInfoActivity

    @Test
    public void boundCarListBindsACarWithItsInsurerThenOffersAnother() {
        // The type extra selects the self-centre mode. With no cars, the list shows a toast
        // instead of rows.
        ActivityController<Self_CarnoListActivity> list = Robolectric.buildActivity(Self_CarnoListActivity.class,
                intent(Self_CarnoListActivity.class).putExtra("type", "CARINFO_SELF_CENTER")).setup();
        Host.until(() -> ShadowToast.showedToast("您暂无绑定车辆信息"));

        Intent add = opened(list.get().findViewById(R.id.iv_addcar));
        assertEquals("CARINFO_SELF_CENTER", add.getStringExtra("type"));
        Activity form = open(Self_Center_CarInfoActivity.class, add);
        // The plate prefix starts at its default until the user picks a province.
        assertEquals("京", ((TextView) form.findViewById(R.id.tv_carnum_head)).getText().toString());
        // Validation runs field by field. With no car type chosen, the car-type toast appears.
        // Once every field but the insurer is filled, the toast asks for the insurer.
        form.findViewById(R.id.btn_carinfo_confirm).performClick();
        assertEquals("请您选择车辆类型", ShadowToast.getTextOfLatestToast());
        // These lower-case entries are stored upper-cased below, and the prefix is changed
        // afterwards, so the stored plate is the picked prefix followed by G5555H.
        fill(form, "小型汽车", "g5555h", "e5555f", "x123y", null);
        form.findViewById(R.id.btn_carinfo_confirm).performClick();
        assertEquals("请您选择投保公司", ShadowToast.getTextOfLatestToast());
        pick(form.findViewById(R.id.rl_carnum_selector), "冀");
        pick(form.findViewById(R.id.rl_company_selector), "中国平安财产保险");
        AlertDialog another = confirm(form);

        JsonObject car = storedCar(0);
        assertEquals("冀G5555H", car.get("carno").getAsString());
        assertEquals("E5555F", car.get("engineno").getAsString());
        assertEquals("X123Y", car.get("drivinglicenseno").getAsString());
        // The picked insurer is stored as both a code and a name. This test expects cartype 02 for
        // the small-car row, and the CarInfoActivity test expects 01 for the large-car row.
        assertEquals("PAIC", car.get("inscode").getAsString());
        assertEquals("中国平安财产保险", car.get("insname").getAsString());
        assertEquals("02", car.get("cartype").getAsString());
        assertEquals("李四", car.get("ownername").getAsString());

        // Accepting starts a fresh binding form and still finishes this one.
        press(another, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Self_Center_CarInfoActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(form.isFinishing());

        // Pausing and resuming makes the list load again so the new car appears; tapping its row
        // then opens the detail screen.
        list.pause().resume();
        Host.until(() -> Host.screen(list.get()).contains("冀G5555H"));
        Host.tapRow((AdapterView<?>) list.get().findViewById(R.id.lv_carlist), "冀G5555H");
        assertEquals(CarInfoDetailActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ CarInfoActivity

    @Test
    public void bindAfterLoginLoadsTheListsAndLeadsToMain() {
        Activity form = open(CarInfoActivity.class, intent(CarInfoActivity.class).putExtra("type", "CARINFO_LOGIN"));
        // the insurers arrive from insurerlist; the user taps the selector once they have
        Host.until(() -> {
            form.findViewById(R.id.rl_company_selector).performClick();
            PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
            boolean loaded = ((ListView) popup.getContentView().findViewById(R.id.lv_car_num)).getCount() > 0;
            popup.dismiss();
            return loaded;
        });
        // Visible only in login mode; the centre-mode screen at the end of this test waits for the
        // button to be GONE.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_carinfo_pass).getVisibility());
        fill(form, "大型汽车", "h7777", "E7777", "", "中国大地财产保险");
        AlertDialog another = confirm(form);
        assertEquals("李四", storedCar(0).get("ownername").getAsString());
        assertEquals("CCIC", storedCar(0).get("inscode").getAsString());
        // The large-car row is expected to store 01.
        assertEquals("01", storedCar(0).get("cartype").getAsString());

        press(another, DialogInterface.BUTTON_NEGATIVE);
        Intent main = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main is started with CLEAR_TOP, so the activities above an existing main are dropped
        // instead of a second main being stacked on them.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The pass button skips binding and also leads to main.
        Intent skipped = opened(form.findViewById(R.id.btn_carinfo_pass));
        assertEquals(MainActivity.class.getName(), skipped.getComponent().getClassName());

        Activity fromCentre = open(CarInfoActivity.class, intent(CarInfoActivity.class).putExtra("type", "CARINFO_SELF_CENTER"));
        Host.until(() -> fromCentre.findViewById(R.id.btn_carinfo_pass).getVisibility() == View.GONE);
    }

    // ------------------------------------------------------------------ BreakRuleSearch

    @Test
    public void byVehicleListsTheViolationsAndRemembersTheCar() {
        // Binding a car gives the backend an engine number to check the query against.
        bind("F6666", "E6666");
        backend.addViolation("京F6666", LICENCE, "违法停车", "石家庄市中山路", "2026-11-01 10:00", "200", "3");
        Activity search = open(BreakRuleSearch.class, intent(BreakRuleSearch.class));
        search.findViewById(R.id.app_btn_submit).performClick();
        // Submitting with empty fields is refused with a toast.
        assertEquals("请输入完成信息后提交", ShadowToast.getTextOfLatestToast());

        pick(search.findViewById(R.id.app_ll_carnum), "京");
        Host.type((TextView) search.findViewById(R.id.et_carnum_end), "f6666");
        // The engine number ends in 5 rather than 6, so the first query fails with the
        // engine-mismatch toast.
        Host.type((TextView) search.findViewById(R.id.et_carengine_num), "e6665");
        search.findViewById(R.id.break_flapper).performClick();
        // Item 1 of the vehicle-type dialog is expected to show the small-car label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("小型汽车", ((TextView) search.findViewById(R.id.break_flapper)).getText().toString());
        // Ticking remember saves the car fields, which the second BreakRuleSearch below reads
        // back.
        search.findViewById(R.id.app_iv_remeber_car).performClick();
        search.findViewById(R.id.app_btn_submit).performClick();
        Host.until(() -> ShadowToast.showedToast("车辆信息不符，请核对发动机号"));

        TextView engine = search.findViewById(R.id.et_carengine_num);
        engine.setText("");
        Host.type(engine, "E6666");
        shadowOf(Host.app()).clearNextStartedActivities();
        search.findViewById(R.id.app_btn_submit).performClick();
        Host.until(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Intent listed = Host.nextStarted();
        // Index 1 is the second vehicleillegalinfo request, the one with the correct engine
        // number, and its platetype follows the small-car choice.
        assertEquals("02", backend.requests("vehicleillegalinfo").get(1).get("platetype").getAsString());
        Activity violations = open(BreakRuleListActivity.class, listed);
        String screen = Host.screen(violations);
        // The screen text must carry the plate, the count, the reason, the place and the fine with
        // its points, all from the one violation added.
        assertTrue(screen, screen.contains("京F6666") && screen.contains("共有1条违章记录") && screen.contains("违法停车")
                && screen.contains("石家庄市中山路") && screen.contains("罚款200元  记3分"));

        // A fresh screen refills prefix, tail, engine and type from what remember stored.
        Activity again = open(BreakRuleSearch.class, intent(BreakRuleSearch.class));
        assertEquals("京", ((TextView) again.findViewById(R.id.tv_carnum_head)).getText().toString());
        assertEquals("F6666", ((TextView) again.findViewById(R.id.et_carnum_end)).getText().toString());
        assertEquals("E6666", ((TextView) again.findViewById(R.id.et_carengine_num)).getText().toString());
        assertEquals("小型汽车", ((TextView) again.findViewById(R.id.break_flapper)).getText().toString());
    }

    @Test
    public void byDriverShowsThePointsAndRemembersTheDriver() {
        // Two violations of 6 points each on the same licence, so the points shown add up to 12.
        backend.addViolation("冀A11111", LICENCE, "超速", "京港澳高速", "2026-10-01 08:00", "200", "6");
        backend.addViolation("冀A22222", LICENCE, "闯红灯", "裕华路", "2026-10-02 08:00", "200", "6");
        Activity search = open(BreakRuleSearch.class, intent(BreakRuleSearch.class));
        // Switching to the driver query shows the driver fields and hides the car fields.
        search.findViewById(R.id.app_rb_ancx).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.wfcx_ll_arcx).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.wfcx_ll_accx).getVisibility());
        Host.type((TextView) search.findViewById(R.id.et_driver_name), "李四");
        search.findViewById(R.id.app_btn_submit).performClick();
        // A name without a licence number still counts as incomplete.
        assertEquals("请输入完成信息后提交", ShadowToast.getTextOfLatestToast());
        Host.type((TextView) search.findViewById(R.id.et_driver_num), LICENCE);
        search.findViewById(R.id.app_iv_remeber_persion).performClick();
        search.findViewById(R.id.app_btn_submit).performClick();
        TextView points = search.findViewById(R.id.wfcx_jf);
        // The points appear on this screen, not on a newly started list.
        Host.until(() -> "12".equals(points.getText().toString()));

        Activity again = open(BreakRuleSearch.class, intent(BreakRuleSearch.class));
        assertEquals("李四", ((TextView) again.findViewById(R.id.et_driver_name)).getText().toString());
        assertEquals(LICENCE, ((TextView) again.findViewById(R.id.et_driver_num)).getText().toString());
    }

    @Test
    public void carPickerAsksToBindFirstThenFillsTheChosenCar() {
        // With no bound car, the picker shows a dialog asking the user to bind first instead of
        // starting a screen.
        Activity search = open(BreakRuleSearch.class, intent(BreakRuleSearch.class));
        search.findViewById(R.id.app_ll_select_car).performClick();
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请先绑定车辆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        bind("K8888", "E8888");
        bind("K9999", "E9999");
        search.findViewById(R.id.app_ll_select_car).performClick();
        // Once cars exist, the picker starts a screen for a result, with SELECT_CAR as its type.
        Host.until(() -> shadowOf(search).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult choose = shadowOf(search).getNextStartedActivityForResult();
        assertEquals("SELECT_CAR", choose.intent.getStringExtra("type"));
        Activity cars = open(Case_CarnoListActivity.class, choose.intent);
        Host.tapRow((AdapterView<?>) cars.findViewById(R.id.lv_carlist), "京K9999");
        cars.findViewById(R.id.btn_selected).performClick();
        // The chosen car's result is passed back by hand because the list screen was built
        // separately; the search then fills the tail and engine fields from it.
        shadowOf(search).receiveResult(choose.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        assertEquals("K9999", ((TextView) search.findViewById(R.id.et_carnum_end)).getText().toString());
        assertEquals("E9999", ((TextView) search.findViewById(R.id.et_carengine_num)).getText().toString());
    }
}
