/*
 * Robolectric tests for the case-history screens, run against the backend over real HTTP. setUp
 * logs in and then posts three cases straight to the backend before MainActivity is built: a
 * double-car case with photo, duty, video, claim, payment and chat; a single-car case with its own
 * party only; and a case that is only registered. Each test reaches the list from the Mine tab
 * through listFromMineTab and taps a row to reach the detail screen through detail. It then taps
 * entries with open, which builds each next screen from the intent the previous one started. post,
 * get and send share one HTTP path that asserts every reply carries rescode 200, so a rejected
 * setup request fails before any screen is built.
 */
package com.solrelor.android.hebei.jjzx.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.AccidentCarActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.AccidentDetailActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.AccidentFastInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.AccidentImageActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.AccidentPayInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Case_EvaluationActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryAccidentCarListActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryCaseDetailActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryCaseFastInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryCaseImageActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryCasePayInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryCaseVideoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryInsuranceInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryInsuranceListActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.WebViewActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.customeview.DragImage;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Case history from the Mine tab's 保险库 (and the home page bridge): the list, a case's detail and its entries. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The logged-in user's number; the first party of both stored cars uses it.
     */
    private static final String PHONE = "13800000001";
    /**
     * The other party's number; dutyinfo needs a verification code issued for it.
     */
    private static final String OTHER = "13900000002";

    /**
     * Taken fresh in each setUp and stopped in tearDown.
     */
    private BackendStandIn backend;
    private MainActivity main;
    /**
     * Read from ConfigManager after login; every post below carries it, so login must run before
     * the first accident call.
     */
    private String userid;
    /** A double-car case settled by agreement, with a photo, a video, a claim paid and a chat line. */
    private String full;
    /** A single-car case with its party only. */
    private String plain;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        Host.inShijiazhuang();
        Host.startToMain();
        // Must run before accident(), whose requests need userid.
        login();
        // The first car has the user's phone and localflag 1, the second has OTHER and localflag
        // 0.
        full = accident("1", car("冀A12345", "张三", PHONE, "1"), car("冀B54321", "李四", OTHER, "0"));
        // The image time posted here is the one the image list must later show.
        post("image", o("userid", userid, "accidentno", full, "imagename", "front.jpg", "imagetype", "0",
                "imagedate", "2026-12-12 08:01:00", "contentdata", Base64.getEncoder().encodeToString(new byte[]{1, 2, 3})));
        // Requests a code for OTHER first, so backend.codeFor(OTHER) has a value to put in the
        // other party's duty entry.
        post("verification", o("phone", OTHER));
        JsonArray duties = new JsonArray();
        duties.add(o("carno", "冀A12345", "dutytpe", "0", "phoneno", PHONE, "localflag", "1", "content", "c2lnbg=="));
        // Only the other party's entry carries valicode; the user's own entry (localflag 1) goes
        // without one.
        duties.add(o("carno", "冀B54321", "dutytpe", "1", "phoneno", OTHER, "localflag", "0",
                "valicode", backend.codeFor(OTHER), "content", "c2lnbg=="));
        post("dutyinfo", o("userid", userid, "accidentno", full, "dutylist", duties));
        // The video goes up as multipart, not JSON; see video().
        video(full);
        post("claimcaseinfo", o("userid", userid, "accidentno", full, "companycode", "PICC", "citycode", "1301"));
        // The paid amount "3000" is what both pay screens must show.
        backend.payClaim(full, "3000");
        backend.sendChat(full, "请把车移到路边");
        // No photo, claim, report or duty: caseWithoutClaimPhotosOrReportSaysSo relies on this
        // case having nothing but its party.
        plain = accident("0", car("冀A67890", "张三", PHONE, "1"));
        // With this case the list holds three rows, the count listFromMineTab(true) waits for; it
        // has no car, so its row is found by its state label.
        accident("1"); // registered only: photos not reviewed yet (state 7)

        // The city URL points the home page at the backend's portal page.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("city_code", "1301").putExtra("cityName", "石家庄市")
                .putExtra("city_Url", backend.base() + "/portal/city/1301.html")).setup().get();
        Host.until(() -> true);
        // Drops every intent started so far, so started() and getNextStartedActivity in the tests
        // only see what the test itself causes.
        while (Host.nextStarted() != null) {
            // what the start opened before
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void listFromMineTabOpensDetailButNotUnreviewedCase() {
        // Both stored car numbers and the unreviewed label must appear together on the one list
        // screen.
        HistoryInsuranceListActivity list = listFromMineTab();
        String screen = Host.screen(list);
        assertTrue(screen, screen.contains("冀A12345") && screen.contains("冀A67890") && screen.contains("照片未审核"));

        // Tapping the unreviewed row must only toast and start nothing.
        Host.tapRow((ListView) list.findViewById(R.id.lv_history), "照片未审核");
        assertEquals("照片未审核状态不能看详情，只能点击处理", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        HistoryCaseDetailActivity detail = detail(list, "冀A12345");
        assertEquals("双车", text(detail, R.id.text_history_type));
        // Time and address are compared with what the backend stored, not with literals.
        assertEquals(backend.accident(full).get("accidentdate").getAsString(), text(detail, R.id.tv_insurance_time));
        assertEquals(backend.accident(full).get("caseaddress").getAsString(), text(detail, R.id.text_history_address));
        // The first detail request names the double-car case, so the detail screen fetches by the
        // tapped row's case number.
        assertEquals(full, backend.requests("historycasedetail").get(0).get("accidentno").getAsString());
    }

    @Test
    public void bridgeType5OpensTheList() {
        // Sends the type 5 message straight into the home page's bridge client, the same path the
        // page's script uses.
        WebView home = ((CustomProgressWebView) main.findViewById(R.id.customProgressWebView)).getWebViewInstances();
        ((WVJBWebViewClient) shadowOf(home).getWebViewClient())
                .handleMessageFromPage("{\"handlerName\":\"pushViewController\",\"data\":{\"type\":\"5\"}}");
        Host.until(() -> true);
        // started() skips any other intents queued before the list's.
        Intent next = started(HistoryInsuranceListActivity.class);
        HistoryInsuranceListActivity list = Robolectric.buildActivity(HistoryInsuranceListActivity.class, next).setup().get();
        // Three rows means the list fetched every case the user owns, the unreviewed one included.
        Host.until(() -> ((ListView) list.findViewById(R.id.lv_history)).getAdapter().getCount() == 3);
    }

    @Test
    public void carsWithCallButtonAndImages() {
        HistoryCaseDetailActivity detail = detail(listFromMineTab(), "冀A12345");

        // The car list is opened from the detail screen, which itself came from the list.
        HistoryAccidentCarListActivity cars = open(detail, R.id.rl_accident_car, HistoryAccidentCarListActivity.class);
        ListView carRows = (ListView) cars.findViewById(R.id.lv_accident_car);
        String rows = rows(carRows);
        // The other party's name and phone and the insurer name for companycode PICC must all show
        // up in the row text.
        assertTrue(rows, rows.contains("本方驾驶人及车辆信息") && rows.contains("车牌号:冀A12345") && rows.contains("驾驶员姓名:李四")
                && rows.contains("联系方式:" + OTHER) && rows.contains("投保公司:中国人民财产保险"));
        // getChildAt needs the layout pass that rows() just ran; child 1 is the row carrying
        // OTHER's call button.
        carRows.getChildAt(1).findViewById(R.id.iv_phone).performClick();
        Intent call = shadowOf(cars).getNextStartedActivity();
        // The button dials directly with ACTION_CALL and a tel: URI of the other party's phone.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + OTHER, call.getDataString());

        HistoryCaseImageActivity images = open(detail, R.id.rl_accident_image, HistoryCaseImageActivity.class);
        String imageRows = rows((ListView) images.findViewById(R.id.lv_accident_image));
        // The image row must show both its type label and the time posted in setUp.
        assertTrue(imageRows, imageRows.contains("车前方") && imageRows.contains("2026-12-12 08:01:00"));
    }

    @Test
    public void reportVideoAndChatPages() {
        HistoryCaseDetailActivity detail = detail(listFromMineTab(), "冀A12345");

        HistoryCaseFastInfoActivity report = open(detail, R.id.rl_accident_fast_message, HistoryCaseFastInfoActivity.class);
        // The report page loads a URL whose file the backend can serve; a non-null backend.file is
        // all that is checked.
        String reportUrl = shadowOf((WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertNotNull(backend.file(reportUrl));

        HistoryCaseVideoActivity video = open(detail, R.id.rl_accident_video, HistoryCaseVideoActivity.class);
        // The video page URL is the backend base, then /pages/video/, then the case number.
        assertEquals(backend.base() + "/pages/video/" + full, shadowOf((WebView) video.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("事故视频", text(video, R.id.tv_title));

        WebViewActivity chat = open(detail, R.id.rl_goutong_info, WebViewActivity.class);
        assertEquals("远程沟通过内容", text(chat, R.id.tv_plain_webview_title));
        // The chat page follows the same pattern under /pages/chat/.
        assertEquals(backend.base() + "/pages/chat/" + full,
                shadowOf((WebView) chat.findViewById(R.id.wv_plain_webview)).getLastLoadedUrl());
    }

    @Test
    public void claimPaymentLeadsToEvaluationAndInsurerInfoShowsPhones() {
        HistoryCaseDetailActivity detail = detail(listFromMineTab(), "冀A12345");

        HistoryCasePayInfoActivity pay = open(detail, R.id.rl_accident_pay_info, HistoryCasePayInfoActivity.class);
        // Shows the amount set by payClaim in setUp.
        assertEquals("3000", text(pay, R.id.tv_insurance_text));
        pay.findViewById(R.id.btn_insurance_evaluation).performClick();
        Intent evaluate = shadowOf(pay).getNextStartedActivity();
        assertEquals(Case_EvaluationActivity.class.getName(), evaluate.getComponent().getClassName());
        // The evaluation screen gets the case number with its first two characters replaced by
        // "BA", for example "XX0001" becomes "BA0001".
        assertEquals("BA" + full.substring(2), evaluate.getStringExtra("accidentno"));
        // The pay screen finishes once it has started the evaluation screen.
        assertTrue(pay.isFinishing());

        HistoryInsuranceInfoActivity insurer = open(detail, R.id.rl_insurance_info, HistoryInsuranceInfoActivity.class);
        // The call time is the claim's insreportdate, which the backend filled when claimcaseinfo
        // was posted.
        assertEquals(backend.accident(full).getAsJsonObject("claim").get("insreportdate").getAsString(),
                text(insurer, R.id.tv_call_time));
        // Two phone rows, each showing the same number, one per line in the row text.
        assertEquals("95518\n95518\n", rows((ListView) insurer.findViewById(R.id.lv_phone)));
    }

    /** Job 4: the older detail set, started by its manifest entry with the extras it reads. */
    @Test
    public void olderDetailSetShowsTheCaseFromItsExtras() throws Exception {
        // The detail JSON is fetched with the helper's GET and passed whole as the jsonstr extra,
        // as the older screens expect.
        JsonObject json = get("historycasedetail?userid=" + userid + "&accidentno=" + full);
        AccidentDetailActivity detail = Robolectric.buildActivity(AccidentDetailActivity.class,
                new Intent(Host.app(), AccidentDetailActivity.class).putExtra("jsonstr", json.toString())
                        .putExtra("reportime", "2026-12-12 08:00:00")).setup().get();
        assertEquals("双车", text(detail, R.id.text_history_type));
        // The time shown comes from the reportime extra, not from the JSON.
        assertEquals("2026-12-12 08:00:00", text(detail, R.id.tv_insurance_time));
        assertEquals(json.get("caseaddress").getAsString(), text(detail, R.id.text_history_address));

        AccidentCarActivity cars = open(detail, R.id.rl_accident_car, AccidentCarActivity.class);
        String carRows = rows((ListView) cars.findViewById(R.id.lv_accident_car));
        assertTrue(carRows, carRows.contains("冀B54321") && carRows.contains("李四"));
        AccidentImageActivity images = open(detail, R.id.rl_accident_image, AccidentImageActivity.class);
        // This older image list prefixes the time with its own label.
        assertTrue(rows((ListView) images.findViewById(R.id.lv_accident_image)).contains("拍摄时间：2026-12-12 08:01:00"));
        AccidentPayInfoActivity pay = open(detail, R.id.rl_accident_pay_info, AccidentPayInfoActivity.class);
        assertEquals("3000", text(pay, R.id.txt_hispay_text));

        AccidentFastInfoActivity report = open(detail, R.id.rl_accident_fast_message, AccidentFastInfoActivity.class);
        DragImage image = (DragImage) report.findViewById(R.id.iv_fast_info);
        // The report image loads asynchronously, so the width is read only after a drawable has
        // arrived.
        Host.until(() -> image.getDrawable() != null);
        assertEquals(640, image.getDrawable().getIntrinsicWidth());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void caseWithoutClaimPhotosOrReportSaysSo() {
        // The single-car case; its type text must differ from the double-car one.
        HistoryCaseDetailActivity detail = detail(listFromMineTab(), "冀A67890");
        assertEquals("单车", text(detail, R.id.text_history_type));

        detail.findViewById(R.id.rl_insurance_info).performClick();
        // Without a claim the insurer entry only toasts and starts nothing.
        assertEquals("此案件暂时没有保险报案信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        HistoryCasePayInfoActivity pay = open(detail, R.id.rl_accident_pay_info, HistoryCasePayInfoActivity.class);
        assertEquals("暂无理赔信息", text(pay, R.id.tv_insurance_text));
        // With no claim the evaluation button is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.btn_insurance_evaluation).getVisibility());
        // The image and report screens still start, and each then toasts that it has nothing to
        // show.
        open(detail, R.id.rl_accident_image, HistoryCaseImageActivity.class);
        assertEquals("没有事故影像信息", ShadowToast.getTextOfLatestToast());
        open(detail, R.id.rl_accident_fast_message, HistoryCaseFastInfoActivity.class);
        assertEquals("此案件没有快处信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsNetworkToast() {
        // The backend is down before the list asks, so the list request fails.
        backend.down();
        // false skips waiting for three rows, which would never arrive.
        HistoryInsuranceListActivity list = listFromMineTab(false);
        Host.until(() -> ShadowToast.showedToast("网络不给力，请稍候重试"));
        // The adapter exists but stays empty after the failure.
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_history)).getAdapter().getCount());
    }

    @Test
    public void insurerInfoBeforeTheDetailHasComeOpensNothing() {
        HistoryInsuranceListActivity list = listFromMineTab();
        // The list has loaded; only the detail request that follows fails.
        backend.down();
        Host.tapRow((ListView) list.findViewById(R.id.lv_history), "冀A12345");
        // Built by hand because detail() would wait for a type text that never comes.
        HistoryCaseDetailActivity detail = Robolectric.buildActivity(HistoryCaseDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Host.until(() -> ShadowToast.showedToast("网络不给力，请稍候重试"));
        detail.findViewById(R.id.rl_insurance_info).performClick();
        // The insurer entry must start nothing while the detail data is missing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    private void login() {
        Host.logIn(backend, new Intent(Host.app(), LoginActivity.class), PHONE);
        // The empty default is returned if login stored no userid.
        userid = ConfigManager.getString(Host.app(), "userid", "");
    }

    private HistoryInsuranceListActivity listFromMineTab() {
        return listFromMineTab(true);
    }

    private HistoryInsuranceListActivity listFromMineTab(boolean filled) {
        ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getChildAt(2).performClick();
        Host.until(() -> true);
        main.findViewById(R.id.rl_myinfo_baoan).performClick();
        HistoryInsuranceListActivity list = Robolectric.buildActivity(HistoryInsuranceListActivity.class,
                started(HistoryInsuranceListActivity.class)).setup().get();
        if (filled) {
            // With filled true this waits for all three setUp cases to be listed.
            Host.until(() -> ((ListView) list.findViewById(R.id.lv_history)).getAdapter().getCount() == 3);
        }
        return list;
    }

    private HistoryCaseDetailActivity detail(HistoryInsuranceListActivity list, String carno) {
        Host.tapRow((ListView) list.findViewById(R.id.lv_history), carno);
        Intent next = shadowOf(list).getNextStartedActivity();
        // Both cases that reach detail are expected to carry the same state extra; the unreviewed
        // one never gets this far.
        assertEquals("取证完成", next.getStringExtra("state"));
        HistoryCaseDetailActivity detail = Robolectric.buildActivity(HistoryCaseDetailActivity.class, next).setup().get();
        // The detail data arrives asynchronously; both type texts end with the same character, so
        // this waits for either case.
        Host.until(() -> text(detail, R.id.text_history_type).endsWith("车"));
        return detail;
    }

    /** Taps an entry of a screen and builds the screen it starts. */
    private <T extends Activity> T open(Activity from, int entry, Class<T> type) {
        from.findViewById(entry).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // buildActivity would build type from any intent, so the component check is what shows the
        // tapped entry really targets that screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        Host.until(() -> true);
        return screen;
    }

    /**
     * Consumes intents until one names type; those before it are dropped, and intents with no
     * component, such as ACTION_CALL, are skipped.
     */
    private static Intent started(Class<?> type) {
        Intent next;
        while ((next = Host.nextStarted()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // The queue ran empty without a match.
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rows(ListView list) {
        // A ListView creates row views only during layout, so the list is measured and laid out
        // tall enough for every row before its text is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return Host.visibleText(list);
    }

    private static JsonObject car(String carno, String person, String phone, String localflag) {
        // Every party gets the same companycode and licence number; only plate, name, phone and
        // localflag vary.
        return o("casecarno", carno, "caseperson", person, "casephone", phone, "localflag", localflag,
                "companycode", "PICC", "driverlicenseno", "130102199001011234");
    }

    /** An accident registered and its parties stored as the case flow does; its number. */
    private String accident(String type, JsonObject... cars) throws Exception {
        String no = post("accidentinfor", o("userid", userid, "accidenttype", type, "accidentdate", "2026-12-12 08:00:00",
                "lat", "38.0428", "lon", "114.5149", "provincecode", "13", "citycode", "1301")).get("accidentno").getAsString();
        // With no cars only accidentinfor is posted, which leaves the case in its registered-only
        // state.
        if (cars.length > 0) {
            JsonArray list = new JsonArray();
            for (JsonObject c : cars) {
                list.add(c);
            }
            post("accidentcarinfo", o("userid", userid, "accidentno", no, "casecarlist", list));
        }
        return no;
    }

    private void video(String no) throws Exception {
        // The multipart boundary is derived from the case number, so it cannot collide with the
        // body.
        String b = "----case" + no;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Two parts: "param" with the JSON fields, then "file" with the video bytes, in the order
        // the upload expects.
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"param\"\r\n\r\n"
                + o("userid", userid, "accidentno", no, "videoname", "scene.mp4") + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"scene.mp4\"\r\nContent-Type: video/mp4\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The closing boundary ends with "--" after it, per multipart rules.
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        send("videoproof", "multipart/form-data; boundary=" + b, body.toByteArray());
    }

    private JsonObject post(String endpoint, JsonObject fields) throws Exception {
        // The JSON is sent as a UTF-8 body with content type application/json.
        return send(endpoint, "application/json", fields.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject get(String endpointAndQuery) throws Exception {
        // A null body means no output is opened, so HttpURLConnection sends a GET.
        return send(endpointAndQuery, null, null);
    }

    private JsonObject send(String endpoint, String type, byte[] body) throws Exception {
        // Every endpoint hangs under the backend base plus BackendStandIn.GLOBAL; endpoint may
        // carry a query string.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base() + BackendStandIn.GLOBAL + endpoint).openConnection();
        if (body != null) {
            // setDoOutput makes the connection a POST once a body is written.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // getInputStream throws an IOException for an error status, so such replies fail the
        // caller before parsing.
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // The reply text is the assertion message, so a rejected request shows what the
            // backend said.
            assertEquals(reply.toString(), "200", reply.get("rescode").getAsString());
            return reply;
        }
    }

    /**
     * Takes key, value pairs; an odd count runs past the array's end and throws.
     */
    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            // JsonElement values such as arrays are nested as they are; anything else becomes a
            // string through String.valueOf.
            if (kv[i + 1] instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        return o;
    }
}
