/*
 * Follows a single accident from its finished photos through the move-car prompt to the confirmed
 * party and back to the hub, and a double accident straight back to the hub. A party comes either
 * from a car bound earlier through the backend's carinfo service or from a form filled by hand.
 * Some bad entries are refused on the form itself. Others are refused only after the confirm
 * screen posts, and while that happens the temporary accident number is kept. singlePhotographed
 * records accidentno, so it must run before party() or any check on the hub's message.
 */
package com.solrelor.android.hebei.jjzx.driving_simple;

import static com.solrelor.android.hebei.jjzx.driving_simple.CaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.HostCamera;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.*;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CaseInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Moving the car after the photos, the own car and party of a single accident, back to the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class CaseSinglePartyTest {

    private BackendStandIn backend;
    private MainActivity main;
    private CaseHandleActivity hub;
    /**
     * Set by singlePhotographed. Both party() and the hub's message checks read it.
     */
    private String accidentno;

    @Before
    public void setUp() {
        backend = Host.backend();
        main = startLoggedIn(backend);
        hub = openHub(main);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A car the user bound earlier (Mine → my cars), through the backend's carinfo service. */
    private void bindCar(String carno, String insname, String inscode) throws Exception {
        JsonObject car = new JsonObject();
        car.addProperty("userid", ConfigManager.getString(main, "userid", ""));
        car.addProperty("carno", carno);
        car.addProperty("engineno", "E123456");
        car.addProperty("insname", insname);
        car.addProperty("inscode", inscode);
        HttpURLConnection http = (HttpURLConnection) new URL(backend.base() + BackendStandIn.GLOBAL + "carinfo").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            // The JSON text is URL-encoded and then sent as UTF-8 bytes. Writing to the output
            // stream makes HttpURLConnection send a POST.
            out.write(URLEncoder.encode(car.toString(), "UTF-8").getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Success is a reply containing the quoted string "200". The assertion shows the whole
        // reply when it fails.
        assertTrue(reply, reply.contains("\"200\""));
    }

    private Case_MoveCarActivity singlePhotographed() {
        // A single accident needs 3 photos; the double test passes 5.
        Case_MoveCarActivity moveCar = photographed(hub, R.id.btn_traffictype_single, SingleCarPhotoActivity2.class, 3);
        accidentno = ConfigManager.getString(main, "accidentno", "");
        return moveCar;
    }

    /** 确定 on the form, then 确定 on the confirm screen (which posts accidentcarinfo). */
    private Case_Single_Confirm_Activity submit(Case_Self_SinglePersonInfoActivity form) {
        form.findViewById(R.id.btn_confirm).performClick();
        Case_Single_Confirm_Activity confirm = next(form, Case_Single_Confirm_Activity.class);
        confirm.findViewById(R.id.btn_confirm).performClick();
        return confirm;
    }

    private JsonObject party() {
        // A single accident has one party, so its details are the first entry of casecarlist.
        return backend.accident(accidentno).getAsJsonArray("casecarlist").get(0).getAsJsonObject();
    }

    @Test
    public void boundCarIsPickedAndTheConfirmedPartyLeadsTheHubToTheInsuranceReport() throws Exception {
        bindCar("冀A12345", "中国平安财产保险", "PAIC");
        Case_MoveCarActivity moveCar = singlePhotographed();
        assertEquals(R.raw.g5, prompt(moveCar).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, prompt(moveCar).getState());

        moveCar.findViewById(R.id.btn_movecar_ok).performClick();
        Case_CarnoListActivity cars = next(moveCar, Case_CarnoListActivity.class);
        // With no row selected, confirming only shows a toast and starts nothing.
        cars.findViewById(R.id.btn_selected).performClick();
        assertEquals("请选择事故车辆，或者选择不是以上车辆", ShadowToast.getTextOfLatestToast());
        Host.tapRow((ListView) cars.findViewById(R.id.lv_carlist), "冀A12345");
        cars.findViewById(R.id.btn_selected).performClick();

        Case_Self_SinglePersonInfoActivity form = next(cars, Case_Self_SinglePersonInfoActivity.class);
        // Fields are read only after the form has sent getaccidentcarinfo.
        Host.until(() -> backend.requests("getaccidentcarinfo").size() >= 1);
        // The plate appears split into its leading character and the rest. The phone shown is the
        // login phone.
        assertEquals("冀|A12345|中国平安财产保险|" + PHONE, text(form, R.id.tv_carnum_head) + "|" + text(form, R.id.tv_carnum_tail)
                + "|" + text(form, R.id.tv_insurance_company) + "|" + text(form, R.id.tv_phone));
        type(form, R.id.et_driver_name, "张三");
        type(form, R.id.et_license_num, LICENCE);
        form.findViewById(R.id.btn_confirm).performClick();

        Case_Single_Confirm_Activity confirm = next(form, Case_Single_Confirm_Activity.class);
        assertEquals("张三|冀A12345|" + PHONE + "|" + LICENCE + "|中国平安财产保险", text(confirm, R.id.tv_driver_name) + "|"
                + text(confirm, R.id.tv_car_num) + "|" + text(confirm, R.id.tv_phone) + "|" + text(confirm, R.id.tv_license_num)
                + "|" + text(confirm, R.id.tv_company));
        confirm.findViewById(R.id.btn_confirm).performClick();
        Intent back = started(confirm, CaseHandleActivity.class);
        // Only the CLEAR_TOP bit is checked, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The backend stores the whole plate, the bound car's inscode PAIC and the typed licence.
        assertEquals("冀A12345|PAIC|" + LICENCE, party().get("casecarno").getAsString() + "|"
                + party().get("companycode").getAsString() + "|" + party().get("driverlicenseno").getAsString());
        // Confirming clears the temporary number. A refused post keeps it, as the second test
        // shows.
        assertEquals("", ConfigManager.getString(main, "single_temp_accidentno", ""));

        // The hub is rebuilt from the intent the confirm screen sent back.
        hub = org.robolectric.Robolectric.buildActivity(CaseHandleActivity.class, back).setup().get();
        // A single accident opens insurance reporting, not the duty step.
        Host.until(() -> hub.findViewById(R.id.btn_case_insurance).isEnabled());
        assertFalse(hub.findViewById(R.id.btn_case_duty).isEnabled());
        assertTrue(Host.screen(hub).contains("单车事故（事故号：" + accidentno + "）的车辆信息已确认"));
        hub.findViewById(R.id.btn_case_insurance).performClick();
        Intent report = started(hub, CaseInsuranceChooseActivity.class);
        CaseInfo caseinfo = (CaseInfo) report.getSerializableExtra("caseinfo");
        // The serialized CaseInfo carries the accident number and the company code, and the intent
        // carries the type.
        assertEquals(accidentno + "|PAIC|single", caseinfo.accidentno + "|" + caseinfo.inscomcode + "|" + report.getStringExtra("type"));
    }

    @Test
    public void noneOfTheBoundCarsFormFilledByHandAndBadEntriesRefused() throws Exception {
        bindCar("冀A12345", "中国平安财产保险", "PAIC");
        Case_MoveCarActivity moveCar = singlePhotographed();
        moveCar.findViewById(R.id.btn_movecar_ok).performClick();
        Case_CarnoListActivity cars = next(moveCar, Case_CarnoListActivity.class);
        // Choosing none of the bound cars opens a blank form. It starts with the default leading
        // character and no company.
        cars.findViewById(R.id.btn_unselected).performClick();
        Case_Self_SinglePersonInfoActivity form = next(cars, Case_Self_SinglePersonInfoActivity.class);
        assertEquals("京", text(form, R.id.tv_carnum_head));
        assertEquals("", text(form, R.id.tv_insurance_company));

        // An empty form is refused before the confirm screen opens.
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("您有信息未填写", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.rl_carnum_selector, "冀");
        pick(form, R.id.rl_company_selector, "中国人寿财产保险");
        type(form, R.id.tv_carnum_tail, "B54321");
        type(form, R.id.et_license_num, LICENCE);
        // A name with a digit is refused on the form itself.
        type(form, R.id.et_driver_name, "张3");
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("姓名输入有误", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_driver_name, "李四");
        // This 8-character licence gets past the form. It is refused only after the confirm screen
        // posts, so the test waits for the toast, and the temporary number stays set.
        type(form, R.id.et_license_num, "13010219");
        submit(form);
        Host.until(() -> ShadowToast.showedToast("驾驶证号不正确"));
        assertEquals(accidentno, ConfigManager.getString(main, "single_temp_accidentno", ""));
        type(form, R.id.et_license_num, LICENCE);
        // A two-character plate tail is likewise refused only after posting.
        type(form, R.id.tv_carnum_tail, "B5");
        submit(form);
        Host.until(() -> ShadowToast.showedToast("车牌号码不正确"));

        type(form, R.id.tv_carnum_tail, "B54321");
        started(submit(form), CaseHandleActivity.class);
        // Here the company code comes from the company picked in the list.
        assertEquals("冀B54321|李四|CLPC", party().get("casecarno").getAsString() + "|" + party().get("caseperson").getAsString()
                + "|" + party().get("companycode").getAsString());
    }

    @Test
    public void doubleAccidentGoesBackToTheHubAfterMovingTheCar() {
        Case_MoveCarActivity moveCar = photographed(hub, R.id.btn_traffictype_double, DoubleCarPhotoActivity2.class, 5);
        // The return icon is hidden, and the back key is consumed (onKeyDown returns true), so the
        // prompt can be left only through its button.
        assertEquals(View.GONE, moveCar.findViewById(R.id.iv_return).getVisibility());
        assertTrue(moveCar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        moveCar.findViewById(R.id.btn_movecar_ok).performClick();
        // A double accident skips the car list and goes straight back to the hub, and the prompt
        // finishes.
        Intent back = started(moveCar, CaseHandleActivity.class);
        assertTrue(moveCar.isFinishing());

        hub = org.robolectric.Robolectric.buildActivity(CaseHandleActivity.class, back).setup().get();
        // After a double accident, the hub opens the duty step instead of insurance reporting.
        Host.until(() -> hub.findViewById(R.id.btn_case_duty).isEnabled());
        assertFalse(hub.findViewById(R.id.btn_case_insurance).isEnabled());
        hub.findViewById(R.id.btn_case_duty).performClick();
        assertEquals("double", started(hub, Case_SituationActivity.class).getStringExtra("type"));
    }
}
