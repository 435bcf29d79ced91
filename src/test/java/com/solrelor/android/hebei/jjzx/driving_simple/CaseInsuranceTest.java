/*
 * Exercises the case hub's insurance step and the rating of a paid claim. setUp logs in, opens the
 * hub with one confirmed case, reads its accident number, and opens the insurance choice screen.
 * From there the tests go one of three ways: decline and return home, report online through
 * ConfirmCompanyActivity and the wait screen, or pay a claim on the backend and build a result
 * screen that leads to Case_EvaluationActivity. Each step is checked against both what the screens
 * show and what the backend stored for the accident. The CaseSteps helpers (next, started, pick,
 * type) move between screens.
 */
package com.solrelor.android.hebei.jjzx.driving_simple;

import static com.solrelor.android.hebei.jjzx.driving_simple.CaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.HostCamera;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.*;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The hub's 保险报案 step (choose, report, wait) and rating the paid claim. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class CaseInsuranceTest {

    private BackendStandIn backend;
    private MainActivity main;
    private CaseInsuranceChooseActivity choose;
    private String accidentno;

    @Before
    public void setUp() {
        backend = Host.backend();
        // startLoggedIn and singleCaseConfirmed come from CaseSteps, and they leave a current
        // accident whose number the app keeps under "accidentno".
        main = startLoggedIn(backend);
        CaseHandleActivity hub = singleCaseConfirmed(openHub(main));
        // The accident number is read once here; the claim and evaluation checks look it up on the
        // backend.
        accidentno = ConfigManager.getString(main, "accidentno", "");
        hub.findViewById(R.id.btn_case_insurance).performClick();
        choose = next(hub, CaseInsuranceChooseActivity.class);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The online button leads to the insurer and city form, which report() and
     * reportWithoutInsurerOrCityIsRefused both fill from here.
     */
    private ConfirmCompanyActivity online() {
        choose.findViewById(R.id.btn_online).performClick();
        return next(choose, ConfirmCompanyActivity.class);
    }

    /** 在线报案 with the party's insurer and Shijiazhuang; returns the wait screen. */
    private Case_Insurance_WaitActivity report() {
        ConfirmCompanyActivity company = online();
        pick(company, R.id.ll_company_selector, "中国人寿财产保险");
        pick(company, R.id.ll_insurance_city, "石家庄市");
        company.findViewById(R.id.btn_confim).performClick();
        return next(company, Case_Insurance_WaitActivity.class);
    }

    /**
     * Takes a result screen and its rating button. It checks that the tap finishes the result
     * screen and returns the evaluation screen the tap started.
     */
    private Case_EvaluationActivity rate(android.app.Activity result, int button) {
        result.findViewById(button).performClick();
        assertTrue(result.isFinishing());
        return next(result, Case_EvaluationActivity.class);
    }

    @Test
    public void notNowAsksAndGoesHome() {
        choose.findViewById(R.id.btn_cancel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定暂不在线报案吗?(随后可以在首页的历史案件中选择在线报案)", shadowOf(dialog).getMessage().toString());
        // Declining leads home with CLEAR_TOP and sends no claimcaseinfo request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent home = started(choose, MainActivity.class);
        // Masking with the flag checks that CLEAR_TOP is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(choose.isFinishing());
        assertTrue(backend.requests("claimcaseinfo").isEmpty());
    }

    @Test
    public void onlineReportReachesTheInsurerAndEndsTheCase() {
        Case_Insurance_WaitActivity wait = report();
        // The report lands on the backend under the accident as a "claim" object, holding the
        // chosen insurer's code, the city code 1301 and the logged-in phone.
        JsonObject claim = backend.accident(accidentno).getAsJsonObject("claim");
        assertEquals("CLPC", claim.get("companycode").getAsString());
        assertEquals("1301", claim.get("citycode").getAsString());
        assertEquals(PHONE, claim.get("reportcall").getAsString());
        // The wait screen shows the phone number for the chosen insurer.
        assertEquals("95519", text(wait, R.id.tv_phone));

        wait.findViewById(R.id.btn_confirm).performClick();
        Intent home = started(wait, MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Finishing the wait screen clears the stored accident number, so a freshly opened hub
        // reports that no case is in progress.
        assertEquals("", ConfigManager.getString(main, "accidentno", ""));
        CaseHandleActivity hub = openHub(main);
        assertTrue(Host.screen(hub).contains("当前没有正在处理的事故"));
    }

    @Test
    public void hubWithoutTheServerKeepsTheLaterStepsClosed() {
        // With the server down, the hub's progress query fails, a network toast shows, and both
        // later steps stay disabled.
        backend.down();
        CaseHandleActivity hub = openHub(main);
        Host.until(() -> Host.screen(hub).contains("处理进度查询失败"));
        assertEquals("网络不给力，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertTrue(!hub.findViewById(R.id.btn_case_insurance).isEnabled() && !hub.findViewById(R.id.btn_case_duty).isEnabled());
    }

    @Test
    public void reportWithoutInsurerOrCityIsRefused() {
        // A dictionary that came without insurance cities: nothing to choose from.
        ConfigManager.put(main, "insurecity_list", "[]");
        ConfirmCompanyActivity company = online();
        // With an empty city list and no insurer picked, confirming only shows the toast and
        // stores no claim.
        company.findViewById(R.id.btn_confim).performClick();
        Host.until(() -> ShadowToast.showedToast("请选择保险公司"));
        assertTrue(!backend.accident(accidentno).has("claim"));
    }

    @Test
    public void paidClaimIsRatedWithAReasonAndAComment() {
        report();
        // The backend marks the claim paid with amount 1200 before the result screen is built.
        backend.payClaim(accidentno, "1200");
        // The ClAIMRESULT push's notification opens the claim result with these extras (MyReceiver.sendNotify).
        HistoryCasePayInfoActivity result = Robolectric.buildActivity(HistoryCasePayInfoActivity.class,
                new Intent(main, HistoryCasePayInfoActivity.class).putExtra("result", "理赔金额1200元")
                        .putExtra("accidentno", accidentno)).setup().get();
        Case_EvaluationActivity evaluation = rate(result, R.id.btn_insurance_evaluation);

        // Submitting before choosing a rating is refused with a toast.
        evaluation.findViewById(R.id.btn_evaluation_submit).performClick();
        assertEquals("请对服务进行评价", ShadowToast.getTextOfLatestToast());
        // rl_yb is the rating stored as personescord "2", and it needs a reason. The reason
        // screen's choice 服务态度差 comes back as reasoncode "02".
        evaluation.findViewById(R.id.rl_yb).performClick();
        EvaluationActivity reasons = nextForResult(evaluation, EvaluationActivity.class);
        Host.tapRow((ListView) reasons.findViewById(R.id.lv_reason), "服务态度差");
        reasons.findViewById(R.id.btn_confirm).performClick();
        // The reason screen's result is handed to the evaluation screen by hand.
        returnResult(evaluation, reasons);
        type(evaluation, R.id.et_envaluate, "定损员来得很晚，希望改进。");
        evaluation.findViewById(R.id.btn_evaluation_submit).performClick();

        Intent home = started(evaluation, MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("评价提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject rating = backend.accident(accidentno).getAsJsonObject("evaluation");
        assertEquals("2", rating.get("personescord").getAsString());
        assertEquals("02", rating.get("reasoncode").getAsString());
        assertEquals("定损员来得很晚，希望改进。", rating.get("personevaluate").getAsString());
    }

    @Test
    public void olderResultScreenLeadsToTheRatingAndEmojiIsRefused() {
        report();
        backend.payClaim(accidentno, "800");
        Case_Insurance_PayResultActivity result = Robolectric.buildActivity(Case_Insurance_PayResultActivity.class,
                new Intent(main, Case_Insurance_PayResultActivity.class).putExtra("accidentno", accidentno)
                        .putExtra("result", "理赔金额800元")).setup().get();
        assertEquals("理赔金额800元", text(result, R.id.txt_inspayresult_promt));
        Case_EvaluationActivity evaluation = rate(result, R.id.btn_inspayresult_evaluation);

        // rl_fcmy is stored as personescord "0" with an empty reasoncode, so no reason screen is
        // needed.
        evaluation.findViewById(R.id.rl_fcmy).performClick();
        // The comment ends in a surrogate pair. Typing it gives a warning toast, and submitting it
        // is refused with a second toast, so no evaluationInfo request is sent.
        type(evaluation, R.id.et_envaluate, "很好\uD83D\uDE00");
        assertEquals("输入内容不支持表情符号和特殊字符", ShadowToast.getTextOfLatestToast());
        evaluation.findViewById(R.id.btn_evaluation_submit).performClick();
        assertEquals("输入内容不支持表情符号和特殊字符，请删除后再提交", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("evaluationInfo").isEmpty());

        // After the text is replaced with plain characters, the submit goes through and leads
        // home.
        type(evaluation, R.id.et_envaluate, "很好，谢谢!");
        evaluation.findViewById(R.id.btn_evaluation_submit).performClick();
        started(evaluation, MainActivity.class);
        JsonObject rating = backend.accident(accidentno).getAsJsonObject("evaluation");
        assertEquals("0", rating.get("personescord").getAsString());
        assertEquals("", rating.get("reasoncode").getAsString());
        assertEquals("很好，谢谢!", rating.get("personevaluate").getAsString());
    }
}
