package com.solrelor.android.hebei.jjzx.driving_simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.HostCamera;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CaseHandleActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CaseInsuranceChooseActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Case_CarnoListActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Case_MoveCarActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Case_Self_SinglePersonInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Case_Single_Confirm_Activity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Case_TrafficeTypeActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.DoubleCarPhotoActivity2;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.SingleCarPhotoActivity2;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CaseInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Issue 8, jobs 3 and 4: moving the car after the photos, the own car and party of a single accident, back to the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class CaseSinglePartyTest {

    private BackendStandIn backend;
    private MainActivity main;
    private CaseHandleActivity hub;
    private String accidentno;

    @Before
    public void setUp() {
        backend = Host.backend();
        main = CaseSteps.startLoggedIn(backend);
        hub = CaseSteps.openHub(main);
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
            out.write(URLEncoder.encode(car.toString(), "UTF-8").getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("\"200\""));
    }

    @Test
    public void boundCarIsPickedAndTheConfirmedPartyLeadsTheHubToTheInsuranceReport() throws Exception {
        bindCar("冀A12345", "中国平安财产保险", "PAIC");
        Case_MoveCarActivity moveCar = CaseSteps.photographed(hub, R.id.btn_traffictype_single, SingleCarPhotoActivity2.class, 3);
        accidentno = ConfigManager.getString(main, "accidentno", "");
        java.lang.reflect.Field prompt = Case_MoveCarActivity.class.getDeclaredField("myMediaPlayer");
        prompt.setAccessible(true);
        assertEquals(R.raw.g5, shadowOf((MediaPlayer) prompt.get(moveCar)).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) prompt.get(moveCar)).getState());

        moveCar.findViewById(R.id.btn_movecar_ok).performClick();
        Case_CarnoListActivity cars = CaseSteps.next(moveCar, Case_CarnoListActivity.class);
        cars.findViewById(R.id.btn_selected).performClick();
        assertEquals("请选择事故车辆，或者选择不是以上车辆", ShadowToast.getTextOfLatestToast());
        Host.tapRow((ListView) cars.findViewById(R.id.lv_carlist), "冀A12345");
        cars.findViewById(R.id.btn_selected).performClick();

        Case_Self_SinglePersonInfoActivity form = CaseSteps.next(cars, Case_Self_SinglePersonInfoActivity.class);
        Host.until(() -> backend.requests("getaccidentcarinfo").size() >= 1);
        assertEquals("冀", CaseSteps.text(form, R.id.tv_carnum_head));
        assertEquals("A12345", CaseSteps.text(form, R.id.tv_carnum_tail));
        assertEquals("中国平安财产保险", CaseSteps.text(form, R.id.tv_insurance_company));
        assertEquals(CaseSteps.PHONE, CaseSteps.text(form, R.id.tv_phone));
        CaseSteps.type(form, R.id.et_driver_name, "张三");
        CaseSteps.type(form, R.id.et_license_num, CaseSteps.LICENCE);
        form.findViewById(R.id.btn_confirm).performClick();

        Case_Single_Confirm_Activity confirm = CaseSteps.next(form, Case_Single_Confirm_Activity.class);
        assertEquals("张三\n冀A12345\n" + CaseSteps.PHONE + "\n" + CaseSteps.LICENCE + "\n中国平安财产保险",
                String.join("\n", CaseSteps.text(confirm, R.id.tv_driver_name), CaseSteps.text(confirm, R.id.tv_car_num),
                        CaseSteps.text(confirm, R.id.tv_phone), CaseSteps.text(confirm, R.id.tv_license_num), CaseSteps.text(confirm, R.id.tv_company)));
        confirm.findViewById(R.id.btn_confirm).performClick();
        Intent back = CaseSteps.started(confirm, CaseHandleActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        JsonObject party = backend.accident(accidentno).getAsJsonArray("casecarlist").get(0).getAsJsonObject();
        assertEquals("冀A12345", party.get("casecarno").getAsString());
        assertEquals("PAIC", party.get("companycode").getAsString());
        assertEquals(CaseSteps.LICENCE, party.get("driverlicenseno").getAsString());
        assertEquals("", ConfigManager.getString(main, "single_temp_accidentno", ""));

        hub = Robolectric.buildActivity(CaseHandleActivity.class, back).setup().get();
        Host.until(() -> hub.findViewById(R.id.btn_case_insurance).isEnabled());
        assertFalse(hub.findViewById(R.id.btn_case_duty).isEnabled());
        assertTrue(Host.screen(hub).contains("单车事故（事故号：" + accidentno + "）的车辆信息已确认"));
        hub.findViewById(R.id.btn_case_insurance).performClick();
        Intent report = CaseSteps.started(hub, CaseInsuranceChooseActivity.class);
        CaseInfo caseinfo = (CaseInfo) report.getSerializableExtra("caseinfo");
        assertEquals(accidentno, caseinfo.accidentno);
        assertEquals("PAIC", caseinfo.inscomcode);
        assertEquals("single", report.getStringExtra("type"));
    }

    @Test
    public void withoutABoundCarTheFormIsFilledByHandAndBadEntriesAreRefused() {
        Case_MoveCarActivity moveCar = CaseSteps.photographed(hub, R.id.btn_traffictype_single, SingleCarPhotoActivity2.class, 3);
        accidentno = ConfigManager.getString(main, "accidentno", "");
        moveCar.findViewById(R.id.btn_movecar_ok).performClick();
        Case_Self_SinglePersonInfoActivity form = CaseSteps.next(moveCar, Case_Self_SinglePersonInfoActivity.class);
        assertEquals("京", CaseSteps.text(form, R.id.tv_carnum_head));

        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("您有信息未填写", ShadowToast.getTextOfLatestToast());
        CaseSteps.pick(form, R.id.rl_carnum_selector, "冀");
        CaseSteps.pick(form, R.id.rl_company_selector, "中国人寿财产保险");
        CaseSteps.type(form, R.id.tv_carnum_tail, "B54321");
        CaseSteps.type(form, R.id.et_license_num, CaseSteps.LICENCE);
        CaseSteps.type(form, R.id.et_driver_name, "张3");
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("姓名输入有误", ShadowToast.getTextOfLatestToast());

        CaseSteps.type(form, R.id.et_driver_name, "李四");
        CaseSteps.type(form, R.id.et_license_num, "13010219");
        form.findViewById(R.id.btn_confirm).performClick();
        Case_Single_Confirm_Activity confirm = CaseSteps.next(form, Case_Single_Confirm_Activity.class);
        confirm.findViewById(R.id.btn_confirm).performClick();
        Host.until(() -> "驾驶证号不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(accidentno, ConfigManager.getString(main, "single_temp_accidentno", ""));

        CaseSteps.type(form, R.id.tv_carnum_tail, "B5");
        CaseSteps.type(form, R.id.et_license_num, CaseSteps.LICENCE);
        form.findViewById(R.id.btn_confirm).performClick();
        confirm = CaseSteps.next(form, Case_Single_Confirm_Activity.class);
        confirm.findViewById(R.id.btn_confirm).performClick();
        Host.until(() -> "车牌号码不正确".equals(ShadowToast.getTextOfLatestToast()));

        CaseSteps.type(form, R.id.tv_carnum_tail, "B54321");
        form.findViewById(R.id.btn_confirm).performClick();
        confirm = CaseSteps.next(form, Case_Single_Confirm_Activity.class);
        confirm.findViewById(R.id.btn_confirm).performClick();
        CaseSteps.started(confirm, CaseHandleActivity.class);
        JsonObject party = backend.accident(accidentno).getAsJsonArray("casecarlist").get(0).getAsJsonObject();
        assertEquals("冀B54321", party.get("casecarno").getAsString());
        assertEquals("李四", party.get("caseperson").getAsString());
        assertEquals("CLPC", party.get("companycode").getAsString());
    }

    @Test
    public void doubleAccidentGoesBackToTheHubAfterMovingTheCar() {
        Case_MoveCarActivity moveCar = CaseSteps.photographed(hub, R.id.btn_traffictype_double, DoubleCarPhotoActivity2.class, 5);
        accidentno = ConfigManager.getString(main, "accidentno", "");
        assertEquals(View.GONE, moveCar.findViewById(R.id.iv_return).getVisibility());
        assertTrue(moveCar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        moveCar.findViewById(R.id.btn_movecar_ok).performClick();
        Intent back = CaseSteps.started(moveCar, CaseHandleActivity.class);
        assertTrue(moveCar.isFinishing());

        hub = Robolectric.buildActivity(CaseHandleActivity.class, back).setup().get();
        Host.until(() -> hub.findViewById(R.id.btn_case_duty).isEnabled());
        assertFalse(hub.findViewById(R.id.btn_case_insurance).isEnabled());
        hub.findViewById(R.id.btn_case_duty).performClick();
        assertEquals("double", CaseSteps.started(hub, com.solrelor.android.hebei.jjzx.driving_simple.activity.Case_SituationActivity.class)
                .getStringExtra("type"));
    }
}
