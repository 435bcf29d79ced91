/*
 * Drives the agreed-accident flow screen by screen under Robolectric against a local backend,
 * checking toasts, view text, started intents and the accident record the backend holds. Each test
 * begins from a logged-in app with province and city codes set and the photo directory made. The
 * private helpers chain: registerDouble, situation, partiesForm, confirmScreen and signingScreen
 * each call the step before and return the screen that comes next. Any test can start deep in the
 * flow this way. The accident number that registerDouble reads from config keys every lookup on
 * the backend.
 */
package com.solrelor.android.hebei.jjzx.accident;

import static com.solrelor.android.hebei.jjzx.accident.Steps.next;
import static com.solrelor.android.hebei.jjzx.accident.Steps.open;
import static com.solrelor.android.hebei.jjzx.accident.Steps.tap;
import static com.solrelor.android.hebei.jjzx.accident.Steps.text;
import static com.solrelor.android.hebei.jjzx.accident.Steps.toast;
import static com.solrelor.android.hebei.jjzx.accident.Steps.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.HostCamera;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.*;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.DoubleSignInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.params.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/** A two-party accident settled by agreement, from the hub to the agreement and back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class AgreedCaseTest {

    /**
     * OWN is the number that logs in; OTHER and THIRD are the numbers the backend is later asked
     * for codes by.
     */
    static final String OWN = "13800000001";
    static final String OTHER = "13900000002";
    static final String THIRD = "13700000003";

    private BackendStandIn backend;
    /**
     * Set only by registerDouble, so a test must pass through it, directly or through situation,
     * before backend.accident(accidentno) means anything; an empty string is what it holds if
     * config had no number.
     */
    private String accidentno;

    @Before
    public void setUp() {
        // The backend comes first because login is given it.
        backend = Host.backend();
        Host.inShijiazhuang();
        Host.sounds();
        Host.startToMain();
        Host.login(backend, OWN);
        ConfigManager.put(Host.app(), "insurance_provincecode", "13");
        ConfigManager.put(Host.app(), "insurance_citycode", "1301");
        new File(Constants.PHOTOPATH).mkdirs();
        // Takes every screen the start launched off the queue, so the next started activity a test
        // inspects is one its own steps opened.
        while (Host.nextStarted() != null) {
            // the start's own screens
        }
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so each setUp starts its own backend.
        backend.stop();
    }

    private CaseHandleActivity hub() {
        // The hub is given one turn to run its queued work; callers that need loaded state wait on
        // a concrete condition instead.
        CaseHandleActivity hub = open(CaseHandleActivity.class, new Intent(Host.app(), CaseHandleActivity.class));
        Host.until(() -> true);
        return hub;
    }

    private Intent registerDouble() {
        // Returns the intent for the photo screen; the accident number is read afterwards because
        // the registration is what stores it in config.
        Intent photos = Steps.registerDouble();
        accidentno = ConfigManager.getString(Host.app(), "accidentno", "");
        return photos;
    }

    /** The accident as the photo step leaves it (registered, photos done), then the hub's 责任认定. */
    private Case_SituationActivity situation() {
        registerDouble();
        // Dropping this key is part of leaving the accident as the photo step leaves it, before
        // the hub opens.
        ConfigManager.remove(Host.app(), "double_temp_accidentno");
        CaseHandleActivity hub = hub();
        // Waits for the duty button to become enabled before tapping it; a tap on a disabled
        // button would start nothing and next would find no screen.
        Host.until(() -> hub.findViewById(R.id.btn_case_duty).isEnabled());
        tap(hub, R.id.btn_case_duty);
        return next(hub, Case_SituationActivity.class);
    }

    private static void tapTile(Activity photos, int position) {
        GridView grid = (GridView) photos.findViewById(R.id.photogridview);
        // An AdapterView has no child views before layout, so without this getChildAt would return
        // null for every position.
        Steps.layout(grid);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Host.until(() -> true);
    }

    private static void shootTile(ActivityController<DoubleCarPhotoActivity2> photos, int position) {
        tapTile(photos.get(), position);
        Steps.shoot(photos.get());
        // Pausing and resuming runs the photo screen through the lifecycle a phone's camera round
        // trip causes, after the shot is taken.
        photos.pause().resume();
    }

    private static View footer(Case_SituationActivity s, int id) {
        ListView list = (ListView) s.findViewById(R.id.grid_situation);
        // The footer is looked up only after this call, which is what puts it in the hierarchy.
        Host.tapRow(list, "追尾"); // lays the list out, footer included, and picks the first situation
        return s.findViewById(id);
    }

    /** Fills the parties' form: own party (name, plate, licence, insurer from the popup) and the other party. */
    private static void fillParties(Case_Self_DoublePersonInfoActivity form) {
        type(form, R.id.et_double_name, "张三");
        type(form, R.id.et_double_carnum_tail, "A12345");
        type(form, R.id.et_double_license, "130102199001011234");
        tap(form, R.id.ll_double_company_selector);
        // The insurer list opens in a popup window, found as the latest one the app showed, and
        // its row is picked by text.
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        Host.tapRow((ListView) popup.getContentView().findViewById(R.id.lv_car_num), "中国平安财产保险");
        type(form, R.id.et_double_name1, "李四");
        type(form, R.id.et_double_carnum_tail1, "B54321");
        type(form, R.id.et_double_phone1, OTHER);
        type(form, R.id.et_double_license1, "130102199202021234");
        // The other party's insurer is typed into its field, not picked from a popup.
        type(form, R.id.tv_double_company1, "中国人民财产保险");
    }

    /** The parties' screen after the situation step; the confirm screen it opens. */
    private Case_Self_DoublePersonInfoActivity partiesForm() {
        Case_SituationActivity s = situation();
        footer(s, R.id.btn_confirm).performClick();
        // The form is taken only once the situation screen has queued its start; next before that
        // would find nothing.
        Host.until(() -> shadowOf(s).peekNextStartedActivity() != null);
        Case_Self_DoublePersonInfoActivity form = next(s, Case_Self_DoublePersonInfoActivity.class);
        Host.until(() -> true);
        fillParties(form);
        return form;
    }

    private Case_Double_Confirm_Activity confirmScreen() {
        Case_Self_DoublePersonInfoActivity form = partiesForm();
        tap(form, R.id.btn_double_next);
        // Next is waited on the same way, since the confirm screen is started only after the
        // form's work completes.
        Host.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        return next(form, Case_Double_Confirm_Activity.class);
    }

    /** Own party 无责 (the other becomes 全责), no dispute: the codes are sent and the signing screen opens. */
    private Case_Double_Self_Handle_Sign_Confirm_Activity signingScreen() {
        Case_Double_Confirm_Activity confirm = confirmScreen();
        // Marks the own party, after which the other party is expected as 全责, as
        // noDisputeSendsCodesAndOpensSigning checks.
        tap(confirm, R.id.iv_wz);
        tap(confirm, R.id.btn_no_argue);
        Host.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        return next(confirm, Case_Double_Self_Handle_Sign_Confirm_Activity.class);
    }

    @Test
    public void doublePhotosThenMoveCarAndBackToHub() {
        Intent intent = registerDouble();
        ActivityController<DoubleCarPhotoActivity2> photos = Robolectric.buildActivity(DoubleCarPhotoActivity2.class, intent).setup();
        String tiles = Host.screen(photos.get());
        // All eleven tile labels, required and optional, must appear in the screen's text.
        for (String tile : new String[]{"侧前方", "侧后方", "本方车全景", "对方车全景", "碰撞部位", "本方驾驶证", "本方行驶证",
                "对方驾驶证", "对方行驶证", "其他现场照片", "其他现场视频"}) {
            assertTrue(tile, tiles.contains(tile));
        }
        tap(photos.get(), R.id.btn_confirm);
        // With nothing shot, confirm is refused.
        assertEquals("您有必拍照片未拍照", toast());

        // Shooting tiles 0 to 4 is enough for confirm to pass later, while tiles 5 to 8 stay
        // unshot.
        for (int i = 0; i < 5; i++) {
            shootTile(photos, i);
        }
        for (int extra = 0; extra < 5; extra++) {
            // After five extras the add tile stands at 9 + 5 = 14.
            shootTile(photos, 9 + extra); // the add-photo tile moves one on after each shot
        }
        tapTile(photos.get(), 14);
        // A sixth extra photo is refused with this limit toast.
        assertEquals("其他现场照片数量最多5张", toast());
        tapTile(photos.get(), 15);
        // Tile 15 starts the video screen for a result and passes its position, 15, as a string
        // extra.
        Intent video = Steps.forResult(photos.get());
        assertEquals(TestBasicVideo.class.getName() + " 15", video.getComponent().getClassName() + " " + video.getStringExtra("position"));
        // Ten images are expected: five required shots plus five extras. The test waits because
        // they reach the backend only later.
        Host.until(() -> backend.accident(accidentno).getAsJsonArray("images").size() == 10);

        tap(photos.get(), R.id.btn_confirm);
        Host.until(() -> shadowOf(photos.get()).peekNextStartedActivity() != null);
        // Confirming moves the accident to state "7" on the backend.
        assertEquals("7", backend.accident(accidentno).get("state").getAsString());
        Case_MoveCarActivity move = next(photos.get(), Case_MoveCarActivity.class);
        tap(move, R.id.btn_movecar_ok);
        Intent back = shadowOf(move).getNextStartedActivity();
        assertEquals(CaseHandleActivity.class.getName(), back.getComponent().getClassName());
        // The move-car screen both starts the hub and finishes itself.
        assertTrue(move.isFinishing());

        CaseHandleActivity hub = open(CaseHandleActivity.class, back);
        Host.until(() -> hub.findViewById(R.id.btn_case_duty).isEnabled());
        // Insurance stays disabled at this stage; codesAndSignaturesMakeTheAgreement waits for it
        // to turn on at the end of the flow.
        assertFalse(hub.findViewById(R.id.btn_case_insurance).isEnabled());
    }

    @Test
    public void situationIsRequiredThenPartiesOpenTheConfirmScreen() {
        Case_SituationActivity s = situation();
        ListView list = (ListView) s.findViewById(R.id.grid_situation);
        // Laid out before confirm, so the empty selection is what the confirm check sees.
        Steps.layout(list);
        s.findViewById(R.id.btn_confirm).performClick();
        assertEquals("至少选择一种事故情形", toast());

        Host.tapRow(list, "倒车");
        // Choosing 倒车 shows the gif area, and a tap on it hides it again.
        assertEquals(View.VISIBLE, s.findViewById(R.id.area_gif).getVisibility());
        s.findViewById(R.id.area_gif).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.area_gif).getVisibility());
        type(s, R.id.et_situation, "对方倒车时未注意后方");
        s.findViewById(R.id.btn_confirm).performClick();
        Host.until(() -> shadowOf(s).peekNextStartedActivity() != null);
        Case_Self_DoublePersonInfoActivity form = next(s, Case_Self_DoublePersonInfoActivity.class);
        Host.until(() -> true);
        // The own phone comes filled with the logged-in number, and the other plate's head
        // defaults to 京.
        assertEquals(OWN, text(form, R.id.tv_double_phone));
        assertEquals("京", text(form, R.id.tv_double_carnum_head1));

        fillParties(form);
        // Adding a third party and leaving it empty blocks next; the second tap on add takes it
        // away, so threeCar is false below.
        tap(form, R.id.btn_double_add_third);
        tap(form, R.id.btn_double_next);
        assertEquals("第三方有信息未填写", toast());
        tap(form, R.id.btn_double_add_third);
        tap(form, R.id.btn_double_next);
        Host.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(Case_Double_Confirm_Activity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("threeCar", true));
        // The chosen 倒车 travels as code 03, and the typed note travels as accidentother.
        assertEquals("03", next.getStringExtra("accidentdesCode"));
        assertEquals("对方倒车时未注意后方", next.getStringExtra("accidentother"));
        DoubleSignInfo own = (DoubleSignInfo) next.getSerializableExtra("car1");
        DoubleSignInfo other = (DoubleSignInfo) next.getSerializableExtra("car2");
        // Plates join head and tail, and the chosen insurer names come out as the codes PAIC and
        // PICC.
        assertEquals("京A12345 张三 PAIC", own.carNum + " " + own.driverName + " " + own.insuranceCode);
        assertEquals("京B54321 李四 " + OTHER + " PICC", other.carNum + " " + other.driverName + " " + other.phoneNum + " " + other.insuranceCode);
        // By this point the backend holds both cars of the case.
        assertEquals(2, backend.accident(accidentno).getAsJsonArray("casecarlist").size());

        Case_Double_Confirm_Activity confirm = open(Case_Double_Confirm_Activity.class, next);
        assertTrue(Host.screen(confirm).contains("李四"));
    }

    @Test
    public void boundCarIsChosenBeforeTheParties() {
        // Binds a car to the logged-in user, whose id is read from config, before the flow begins.
        Host.post(backend, "carinfo", "{\"userid\":\"" + ConfigManager.getString(Host.app(), "userid", "")
                + "\",\"carno\":\"冀A88888\",\"engineno\":\"E12345\",\"insname\":\"中国太平洋财产保险\",\"inscode\":\"CPIC\"}");
        Case_SituationActivity s = situation();
        footer(s, R.id.btn_confirm).performClick();
        Host.until(() -> shadowOf(s).peekNextStartedActivity() != null);
        // With a bound car, the situation step opens the car list instead of going straight to the
        // form.
        Case_CarnoListActivity cars = next(s, Case_CarnoListActivity.class);
        Host.tapRow((ListView) cars.findViewById(R.id.lv_carlist), "冀A88888");
        tap(cars, R.id.btn_selected);
        Case_Self_DoublePersonInfoActivity form = next(cars, Case_Self_DoublePersonInfoActivity.class);
        // The chosen car fills the own plate, split into head and tail, and the insurer name.
        assertEquals("冀", text(form, R.id.tv_double_carnum_head));
        assertEquals("A88888", text(form, R.id.et_double_carnum_tail));
        assertEquals("中国太平洋财产保险", text(form, R.id.tv_double_company));
    }

    @Test
    public void noDisputeSendsCodesAndOpensSigning() {
        Case_Double_Confirm_Activity confirm = confirmScreen();
        tap(confirm, R.id.btn_no_argue);
        assertEquals("请您选择责任类型", toast());
        // Without a duty mark the confirm is refused before any code request reaches the backend.
        assertTrue(backend.requests("selfvalicode").isEmpty());

        tap(confirm, R.id.iv_wz);
        tap(confirm, R.id.btn_no_argue);
        Host.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Marking the own party and confirming makes the backend issue a code for the other party.
        assertNotNull(backend.codeFor(OTHER));
        Case_Double_Self_Handle_Sign_Confirm_Activity sign = next(confirm, Case_Double_Self_Handle_Sign_Confirm_Activity.class);
        assertEquals("无责", text(sign, R.id.tv_resp));
        assertEquals("全责", text(sign, R.id.tv_resp1));
        assertEquals(OTHER, text(sign, R.id.et_phone1));
    }

    @Test
    public void codesAndSignaturesMakeTheAgreement() {
        Case_Double_Self_Handle_Sign_Confirm_Activity sign = signingScreen();
        // Steps.wait(30000) passes before the voice-code row is expected to show.
        Steps.wait(30000);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.ll_case_double_voices).getVisibility());
        tap(sign, R.id.ll_case_double_voicescode);
        Host.until(() -> "语音验证码已发送，请注意接听来电".equals(toast()));
        // After a further Steps.wait(31000) the label reads as a resend link again.
        Steps.wait(31000);
        assertEquals("再次发送验证码", text(sign, R.id.tv_varify_code1));
        String voiceCode = backend.codeFor(OTHER);
        tap(sign, R.id.tv_varify_code1);
        // The resend replaces the other party's code, so voiceCode now holds the earlier code and
        // is passed to signWithCodes as such.
        Host.until(() -> !voiceCode.equals(backend.codeFor(OTHER)));

        Steps.signWithCodes(sign, backend, OTHER, voiceCode);
        JsonObject acc = backend.accident(accidentno);
        assertEquals(2, acc.getAsJsonArray("signatures").size());
        // Two signatures are stored, and accidentdes is 01, the situation that footer selects.
        assertEquals("01", acc.get("accidentdes").getAsString());

        AgreementActivity agreement = next(sign, AgreementActivity.class);
        WebView page = ((PullToRefreshWebView) agreement.findViewById(R.id.web_view)).getRefreshableView();
        // The agreement page is loaded from the backend's base address and the accident number.
        assertEquals(backend.base() + "/pages/agreement/" + accidentno, shadowOf(page).getLastLoadedUrl());
        tap(agreement, R.id.btn_confirm);
        SaveInsuranceActivity save = next(agreement, SaveInsuranceActivity.class);
        tap(save, R.id.btn_confirm);
        CaseHandleActivity hub = next(save, CaseHandleActivity.class);
        // The hub's insurance button turns on only at the end of the agreement flow.
        Host.until(() -> hub.findViewById(R.id.btn_case_insurance).isEnabled());
    }

    @Test
    public void agreementIsNotSentBeforeThePartiesSign() {
        Case_Double_Self_Handle_Sign_Confirm_Activity sign = signingScreen();
        type(sign, R.id.et_sign1, backend.codeFor(OTHER));
        // A code alone is not enough without signatures, and no dutyinfo request is sent.
        tap(sign, R.id.btn_create_book);
        assertEquals("请您签名后再提交", toast());
        assertTrue(backend.requests("dutyinfo").isEmpty());
    }

    @Test
    public void threePartiesAreMarkedEachOnTheirOwn() {
        Case_Self_DoublePersonInfoActivity form = partiesForm();
        tap(form, R.id.btn_double_add_third);
        type(form, R.id.et_double_name2, "王五");
        type(form, R.id.et_double_carnum_tail2, "C67890");
        type(form, R.id.et_double_phone2, THIRD);
        type(form, R.id.et_double_license2, "130102199303031234");
        type(form, R.id.tv_double_company2, "中国大地财产保险");
        tap(form, R.id.btn_double_next);
        Host.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Case_Double_Confirm_Activity confirm = next(form, Case_Double_Confirm_Activity.class);
        // With a third party filled in, the three-car area shows and the backend holds three cars.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_three_car).getVisibility());
        assertEquals(3, backend.accident(accidentno).getAsJsonArray("casecarlist").size());

        tap(confirm, R.id.iv_qz);
        tap(confirm, R.id.btn_no_argue);
        assertEquals("请您选择责任类型", toast()); // with three cars a mark sets no other party
        // Each of the other two parties has to be marked on its own before confirm goes through.
        tap(confirm, R.id.iv_wz1);
        tap(confirm, R.id.iv_wz2);
        tap(confirm, R.id.btn_no_argue);
        Host.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Codes are issued for both other parties.
        assertTrue(backend.codeFor(OTHER) != null && backend.codeFor(THIRD) != null);
        Case_Double_Self_Handle_Sign_Confirm_Activity sign = next(confirm, Case_Double_Self_Handle_Sign_Confirm_Activity.class);
        // The third party's row shows the name, the 无责 mark and the number typed for them.
        assertEquals("王五 无责 " + THIRD, text(sign, R.id.tv_driver_name2) + " " + text(sign, R.id.tv_resp2) + " " + text(sign, R.id.et_phone2));
    }

    @Test
    public void olderSigningScreenWorksWithItsExtras() {
        Case_Double_Confirm_Activity confirm = confirmScreen();
        // Sets a mark on the confirm screen before the older signing screen is opened straight
        // from an intent.
        tap(confirm, R.id.iv_qz);
        // The extras are the ones the older screen reads: the situation code, an empty note, and
        // the two parties as DoubleSignInfo, own 全责 with "1" and other 无责 with "0".
        Intent intent = new Intent(Host.app(), Case_Double_Sign_Confirm_Activity.class)
                .putExtra("accidentdesCode", "03").putExtra("accidentother", "")
                .putExtra("car1", new DoubleSignInfo("张三", OWN, "京A12345", "中国平安财产保险", "PAIC", "全责", "1", "130102199001011234"))
                .putExtra("car2", new DoubleSignInfo("李四", OTHER, "京B54321", "中国人民财产保险", "PICC", "无责", "0", "130102199202021234"));
        Case_Double_Sign_Confirm_Activity old = open(Case_Double_Sign_Confirm_Activity.class, intent);
        // On this screen the code is requested by a tap, and the test waits until the backend has
        // issued it.
        tap(old, R.id.tv_varify_code1);
        Host.until(() -> backend.codeFor(OTHER) != null);
        // Both signatures come before the code is typed and the book is created.
        Steps.sign(old, R.id.btn_sign);
        Steps.sign(old, R.id.btn_sign1);
        type(old, R.id.et_sign1, backend.codeFor(OTHER));
        tap(old, R.id.btn_create_book);
        Host.until(() -> shadowOf(old).peekNextStartedActivity() != null);
        assertEquals(AgreementActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        // The backend's first dutylist entry carries dutytype "0".
        assertEquals("0", backend.accident(accidentno).getAsJsonArray("dutylist").get(0).getAsJsonObject().get("dutytype").getAsString());
    }
}
