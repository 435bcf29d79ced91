/*
 * Exercises the Mine → 车辆 screens from end to end under Robolectric, using the backend from Host
 * and a logged-in phone number. Helpers drive the screens: one opens the car list, one fills and
 * confirms the add-car form, one passes activity results back by hand, and one opens a car's
 * detail. Page-to-native bridge calls are simulated by passing JSON to
 * WVJBWebViewClient.handleMessageFromPage. The messages native code sent back are read from the
 * WebView's last evaluated JavaScript. Each test checks toasts, dialogs, started intents, the
 * requests the backend recorded and the cars it stored.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.AddcarActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.CommentWebView;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MyCarList;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;

/** Mine → 车辆: the car list, adding a car, the car's detail with its QR code, deleting it and the violation query. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

    /**
     * Used both to log in and to look up this user's stored cars and the QR code's phone number.
     */
    private static final String PHONE = "13800138000";

    private BackendStandIn backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        // The intent that would open MainActivity is captured and used below to build the activity
        // with setup().
        Host.startToMain();
        Intent toMain = Host.nextStarted();
        Host.logIn(backend, PHONE);
        // The owner's name, as the personal-information screen stores it.
        ConfigManager.put(Host.app(), "info_name", "张三");
        main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Host.until(() -> true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** Mine → 车辆, answered. */
    private MyCarList myCars() {
        ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getChildAt(2).performClick();
        Host.until(() -> true);
        Intent open = opened(main.findViewById(R.id.rl_myinfo_chelian));
        assertEquals(MyCarList.class.getName(), open.getComponent().getClassName());
        MyCarList cars = Robolectric.buildActivity(MyCarList.class, open).setup().get();
        answered(cars);
        return cars;
    }

    private Intent opened(View button) {
        // Earlier starts are cleared so that nextStarted returns only the activity this click
        // opened.
        shadowOf(Host.app()).clearNextStartedActivities();
        button.performClick();
        return Host.nextStarted();
    }

    /** Waits until the list screen shows its cars or its empty view. */
    private static void answered(MyCarList cars) {
        AdapterView<?> list = cars.findViewById(R.id.lv_mycarlist_listview);
        // The list counts as answered when either the empty view is visible or the adapter holds
        // at least one row.
        Host.until(() -> cars.findViewById(R.id.ll_nocarlist).getVisibility() == View.VISIBLE
                || list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    private static void pickInDialog(int listId, String text) {
        // Taps the row whose text matches in the list of the most recently shown dialog.
        Host.tapRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(listId), text);
        Host.until(() -> true);
    }

    /** Fills the add-car form: type from the dialog, region from the grid, plate and engine number as typed. */
    private static void fill(AddcarActivity add, String type, String region, String plate, String engine) {
        // A null type or region skips that picker and leaves the form's default.
        if (type != null) {
            add.findViewById(R.id.re_addcar_type).performClick();
            pickInDialog(R.id.addcar_list, type);
        }
        if (region != null) {
            add.findViewById(R.id.iv_addcar_img).performClick();
            pickInDialog(R.id.gv_jjz_car_gridview, region);
        }
        Host.type((EditText) add.findViewById(R.id.et_addcar_num), plate);
        Host.type((EditText) add.findViewById(R.id.et_addcar_enginenum), engine);
    }

    /** From the list's add icon: adds a car and hands the result back to the list. */
    private void addCar(MyCarList cars, String type, String region, String plate, String engine) {
        cars.findViewById(R.id.iv_mycarlist_addcar).performClick();
        // The list opens AddcarActivity for a result, so the intent is taken from the for-result
        // record.
        ShadowActivity.IntentForResult open = shadowOf(cars).getNextStartedActivityForResult();
        AddcarActivity add = Robolectric.buildActivity(AddcarActivity.class, open.intent).setup().get();
        fill(add, type, region, plate, engine);
        add.findViewById(R.id.btn_addcar_carinfo_confirm).performClick();
        Host.until(add::isFinishing);
        // Robolectric does not deliver results between activities built by hand, so the add
        // screen's result is passed to the list here.
        shadowOf(cars).receiveResult(open.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The list shows the region followed by the upper-cased plate. For example, "京" and
        // "a12b3c" appear as "京A12B3C".
        Host.until(() -> Host.screen(cars).contains(region + plate.toUpperCase()));
    }

    private CarInfoDetailActivity detailOf(MyCarList cars, String carno, ShadowActivity.IntentForResult[] out) {
        Host.tapRow((AdapterView<?>) cars.findViewById(R.id.lv_mycarlist_listview), carno);
        out[0] = shadowOf(cars).getNextStartedActivityForResult();
        // A car row opens its detail with request code 2; the add buttons use 0.
        assertEquals(2, out[0].requestCode);
        return Robolectric.buildActivity(CarInfoDetailActivity.class, out[0].intent).setup().get();
    }

    private JsonObject storedCar(int i) {
        // Cars are indexed in the order the backend stored them for this user.
        return backend.user(PHONE).getAsJsonArray("cars").get(i).getAsJsonObject();
    }

    private static WVJBWebViewClient bridge(WebView web) {
        // Returns the client installed on the WebView, which these tests expect to be the bridge
        // client.
        return (WVJBWebViewClient) shadowOf(web).getWebViewClient();
    }

    /** The answer the page got for its call with this callback id. */
    private static JSONObject answer(WebView web, String callbackId) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The evaluated script is WebViewJavascriptBridge._handleMessageFromNative("...");. The
        // text between the first "(" and the last ")" is the quoted JSON literal.
        String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        // nextValue unquotes the literal back into the JSON text, which is then parsed as the
        // message object.
        JSONObject message = new JSONObject(new org.json.JSONTokener(quoted).nextValue().toString());
        // A reply carries the page's callbackId as responseId. A mismatch means the last thing
        // sent was not this call's answer.
        assertEquals(callbackId, message.getString("responseId"));
        return message.getJSONObject("responseData");
    }

    /** The message the native side sent to the page last (a call of a page handler). */
    private static JSONObject lastSent(WebView web) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject(new org.json.JSONTokener(quoted).nextValue().toString());
    }

    // ------------------------------------------------------------------ the list

    @Test
    public void carListShowsEmptyViewAndEveryAddButtonOpensAddCar() {
        MyCarList cars = myCars();
        // A new user has no cars, so only the empty view is shown.
        assertEquals(View.VISIBLE, cars.findViewById(R.id.ll_nocarlist).getVisibility());
        assertEquals(View.GONE, cars.findViewById(R.id.lv_mycarlist_listview).getVisibility());
        // Each of the three add buttons must open AddcarActivity for a result with request code 0.
        for (int id : new int[]{R.id.iv_mycarlist_addcar, R.id.bt_nocarlist_addcar, R.id.ll_nocarlist}) {
            cars.findViewById(id).performClick();
            ShadowActivity.IntentForResult open = shadowOf(cars).getNextStartedActivityForResult();
            assertEquals(AddcarActivity.class.getName(), open.intent.getComponent().getClassName());
            assertEquals(0, open.requestCode);
        }
    }

    @Test
    public void carListToastsWhenTheServerCannotBeReached() {
        backend.down();
        Robolectric.buildActivity(MyCarList.class, new Intent(Host.app(), MyCarList.class)).setup();
        // When the server is unreachable, a network toast appears, and no loading dialog may be
        // left showing.
        Host.until(() -> ShadowToast.showedToast("网络不给力，请稍候重试"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingProgressDialog && d.isShowing()));
    }

    // ------------------------------------------------------------------ adding a car

    @Test
    public void addedCarIsPostedUpperCasedAndTheListReloads() {
        MyCarList cars = myCars();
        addCar(cars, "小型汽车", "京", "a12b3c", "ab98765d");

        JsonObject sent = backend.requests("carinfo").get(0);
        // The lower-case plate and engine number are sent upper-cased, with the region prefixed to
        // the plate.
        assertEquals("京A12B3C", sent.get("carno").getAsString());
        assertEquals("AB98765D", sent.get("engineno").getAsString());
        // The test expects the code "02" to be sent for 小型汽车.
        assertEquals("02", sent.get("cartype").getAsString());
        assertEquals("张三", storedCar(0).get("ownername").getAsString());
        String screen = Host.screen(cars);
        assertTrue(screen, screen.contains("京A12B3C") && screen.contains("小型汽车"));
        assertEquals(View.GONE, cars.findViewById(R.id.ll_nocarlist).getVisibility());
    }

    @Test
    public void plateTypedFasterThanItsUpperCasingKeepsEveryCharacter() {
        MyCarList cars = myCars();
        cars.findViewById(R.id.iv_mycarlist_addcar).performClick();
        AddcarActivity add = Robolectric.buildActivity(AddcarActivity.class,
                shadowOf(cars).getNextStartedActivityForResult().intent).setup().get();
        EditText plate = (EditText) add.findViewById(R.id.et_addcar_num);
        // Two characters arrive before any delayed upper-casing runs. Idling the looper 350 ms
        // then lets it run, and neither character may be lost.
        plate.append("a");
        plate.append("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals("A1", plate.getText().toString());
    }

    @Test
    public void addRefusesMissingFieldsAndShowsServerRefusal() {
        AddcarActivity add = Robolectric.buildActivity(AddcarActivity.class,
                new Intent(Host.app(), AddcarActivity.class)).setup().get();
        assertEquals("京", ((TextView) add.findViewById(R.id.iv_addcar_img)).getText().toString());
        View confirm = add.findViewById(R.id.btn_addcar_carinfo_confirm);
        confirm.performClick();
        // Each tap of confirm reports the first missing field in turn: type, then plate, then
        // engine number.
        assertEquals("请您选择车辆类型", ShadowToast.getTextOfLatestToast());
        fill(add, "小型汽车", null, "", "");
        confirm.performClick();
        assertEquals("请您输入车牌号", ShadowToast.getTextOfLatestToast());
        Host.type((EditText) add.findViewById(R.id.et_addcar_num), "12");
        confirm.performClick();
        assertEquals("请输入发动机号", ShadowToast.getTextOfLatestToast());
        // Missing fields are refused on the device, so no request reaches the backend.
        assertTrue(backend.requests("carinfo").isEmpty());

        Host.type((EditText) add.findViewById(R.id.et_addcar_enginenum), "123456");
        confirm.performClick();
        // The plate "12" passes the local checks and is refused by the server. The screen stays
        // open.
        Host.until(() -> ShadowToast.showedToast("车牌号码不正确"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void addFromEntryPermitPageDefaultsTheRegion() throws Exception {
        WebView home = ((CustomProgressWebView) main.findViewById(R.id.customProgressWebView)).getWebViewInstances();
        shadowOf(Host.app()).clearNextStartedActivities();
        // No callbackId is sent, so whatever the addNewCar handler replies is dropped.
        bridge(home).handleMessageFromPage("{\"handlerName\":\"addNewCar\",\"data\":{\"defaultSimpleName\":\"津\"}}");
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        AddcarActivity add = Robolectric.buildActivity(AddcarActivity.class, open.intent).setup().get();
        TextView region = add.findViewById(R.id.iv_addcar_img);
        // The page's defaultSimpleName becomes the form's starting region.
        assertEquals("津", region.getText().toString());

        add.findViewById(R.id.re_addcar_type).performClick();
        pickInDialog(R.id.addcar_list, "大型汽车");
        // Picking 大型汽车 here gives a toast telling the user to apply at a window.
        assertEquals("大型汽车暂不开放网上申请进京证，请到窗口办理", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.re_addcar_type).performClick();
        pickInDialog(R.id.addcar_list, "使馆汽车");
        // Choosing 使馆汽车 forces the region to 使.
        assertEquals("使", region.getText().toString());
        int dialogs = ShadowDialog.getShownDialogs().size();
        region.performClick();
        // An unchanged dialog count shows that tapping the region opened no picker.
        assertEquals("the embassy region cannot be changed", dialogs, ShadowDialog.getShownDialogs().size());
        add.findViewById(R.id.re_addcar_type).performClick();
        pickInDialog(R.id.addcar_list, "小型汽车");
        // Going back to 小型汽车 resets the region to 冀 and not to the page's default 津.
        assertEquals("冀", region.getText().toString());

        // Empty data with no defaultSimpleName leaves the form on 冀.
        bridge(home).handleMessageFromPage("{\"handlerName\":\"addNewCar\",\"data\":{}}");
        AddcarActivity plain = Robolectric.buildActivity(AddcarActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("冀", ((TextView) plain.findViewById(R.id.iv_addcar_img)).getText().toString());
    }

    // ------------------------------------------------------------------ detail, QR code, delete, query

    @Test
    public void detailShowsTheCarAndItsQrCode() throws Exception {
        MyCarList cars = myCars();
        addCar(cars, "大型汽车", "冀", "A1234D", "E12345");
        CarInfoDetailActivity detail = detailOf(cars, "冀A1234D", new ShadowActivity.IntentForResult[1]);

        assertEquals("车辆类型：大型汽车", ((TextView) detail.findViewById(R.id.tv_cartype)).getText().toString());
        assertEquals("车牌号码：冀A1234D", ((TextView) detail.findViewById(R.id.tv_carnum)).getText().toString());
        assertEquals("发动机号：E12345", ((TextView) detail.findViewById(R.id.tv_carengine)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.carinfor_image)).getDrawable()).getBitmap();
        int w = qr.getWidth();
        int h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // The decoder below then sees dark modules on a light background.
            pixels[i] = (pixels[i] >>> 24) == 0 ? 0xffffffff : pixels[i]; // the screen behind a clear pixel
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
        // The decoded text is URL-encoded JSON, so it is decoded before parsing.
        JSONObject code = new JSONObject(URLDecoder.decode(text, "UTF-8"));
        assertEquals("冀A1234D", code.getString("licenseno"));
        assertEquals(ConfigManager.getString(Host.app(), "userid", ""), code.getString("qruserid"));
        assertEquals(PHONE, code.getString("phoneno"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheCarAndTheListReloads() {
        MyCarList cars = myCars();
        addCar(cars, "小型汽车", "京", "B22222", "E22222");
        ShadowActivity.IntentForResult[] open = new ShadowActivity.IntentForResult[1];
        CarInfoDetailActivity detail = detailOf(cars, "京B22222", open);

        detail.findViewById(R.id.btn_delet_carinfo).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定删除车辆信息!", shadowOf(ask).getMessage().toString());
        // Cancelling must not send a delete request.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.until(() -> true);
        assertTrue(backend.requests("deletecar").isEmpty());

        detail.findViewById(R.id.btn_delet_carinfo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(detail::isFinishing);
        assertEquals("删除车辆成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.user(PHONE).getAsJsonArray("cars").size());
        // The detail screen's result is passed to the list by hand, and the list then reloads to
        // its empty view.
        shadowOf(cars).receiveResult(open[0].intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Host.until(() -> cars.findViewById(R.id.ll_nocarlist).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cars.findViewById(R.id.ll_nocarlist).getVisibility());
        assertEquals(View.GONE, cars.findViewById(R.id.lv_mycarlist_listview).getVisibility());
    }

    private CommentWebView queryPage(WebView[] web) {
        MyCarList cars = myCars();
        addCar(cars, "小型汽车", "京", "C33333", "E33333");
        CarInfoDetailActivity detail = detailOf(cars, "京C33333", new ShadowActivity.IntentForResult[1]);
        Intent open = opened(detail.findViewById(R.id.btn_carinfo_detail_chaxun));
        // Opening the violation query closes the detail screen.
        assertTrue(detail.isFinishing());
        CommentWebView page = Robolectric.buildActivity(CommentWebView.class, open).setup().get();
        web[0] = ((PullToRefreshWebView) page.findViewById(R.id.commenWebView_web_view)).getRefreshableView();
        return page;
    }

    @Test
    public void queryOpensTheViolationPageWhoseBridgeAnswers() throws Exception {
        WebView[] web = new WebView[1];
        CommentWebView page = queryPage(web);
        // The page address is built from the backend base, the portal path and inquire/skip.jsp.
        assertEquals(backend.base() + BackendStandIn.PORTAL + "inquire/skip.jsp", shadowOf(web[0]).getLastLoadedUrl());
        // the page the stand-in serves at that address
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web[0]).getLastLoadedUrl())
                .openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("违法查询"));

        // Under Robolectric the test runs on the main looper, so dispatch is synchronous. This
        // first page message also clears the startup queue, so the reply is evaluated at once.
        bridge(web[0]).handleMessageFromPage("{\"handlerName\":\"isLogin\",\"callbackId\":\"cb1\"}");
        JSONObject user = answer(web[0], "cb1");
        assertEquals(ConfigManager.getString(Host.app(), "userid", ""), user.getString("userid"));
        assertEquals("android", user.getString("token"));

        bridge(web[0]).handleMessageFromPage("{\"handlerName\":\"getLocationCoordinate\",\"callbackId\":\"cb2\"}");
        JSONObject where = answer(web[0], "cb2");
        assertEquals("石家庄市", where.getString("cityname"));
        // The latitude is checked to within 0.001 of 38.0428 after parsing the string sent.
        assertEquals(38.0428, Double.parseDouble(where.getString("lat")), 0.001);
        assertEquals(ConfigManager.getString(Host.app(), "insurance_citycode", "1101"), where.getString("citycode"));
        web[0].loadUrl("https://elsewhere.example/page.html");
        bridge(web[0]).handleMessageFromPage("{\"handlerName\":\"isLogin\",\"callbackId\":\"cb3\"}");
        // After another site is loaded the isLogin call draws no reply, so the last evaluated
        // message is still the cb2 answer.
        answer(web[0], "cb2"); // a page from another site is told nothing: the last answer is still cb2's

        // A volume key must not close the page; the goToFirstPager call must.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse("a volume key leaves the page open", page.isFinishing());
        bridge(web[0]).handleMessageFromPage("{\"handlerName\":\"goToFirstPager\"}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void queryPageAddsACarAndSendsAPhoto() throws Exception {
        WebView[] web = new WebView[1];
        CommentWebView page = queryPage(web);

        bridge(web[0]).handleMessageFromPage("{\"handlerName\":\"addNewCar\",\"callbackId\":\"cb1\"}");
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        // The query page opens the add form with request code 0.
        assertEquals(0, open.requestCode);
        AddcarActivity add = Robolectric.buildActivity(AddcarActivity.class, open.intent).setup().get();
        fill(add, "小型汽车", "京", "D44444", "E44444");
        add.findViewById(R.id.btn_addcar_carinfo_confirm).performClick();
        Host.until(add::isFinishing);
        shadowOf(page).receiveResult(open.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Host.until(() -> true);
        // After the add result comes back, native code calls the page's webviewRefresh handler.
        // The queue was cleared by the earlier page message, so the call is evaluated immediately.
        assertEquals("webviewRefresh", lastSent(web[0]).getString("handlerName"));
        // The car added through the page joins the one added by queryPage, giving two stored cars.
        assertEquals(2, backend.user(PHONE).getAsJsonArray("cars").size());

        bridge(web[0]).handleMessageFromPage("{\"handlerName\":\"openCamera\",\"data\":{\"position\":\"3\"}}");
        // The photo slot from the page is kept under camera_number until the camera result
        // returns.
        assertEquals("3", ConfigManager.getString(Host.app(), "camera_number", ""));
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // The thumbnail is passed back as the "data" extra, the form a camera intent uses for a
        // small bitmap result.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        Host.until(() -> true);
        JSONObject sent = lastSent(web[0]);
        assertEquals("webviewGetImage", sent.getString("handlerName"));
        assertEquals("3", sent.getJSONObject("data").getString("position"));
        // The image travels to the page as Base64 text, so a non-empty decode shows it was sent.
        assertTrue(android.util.Base64.decode(sent.getJSONObject("data").getString("image"), 0).length > 0);

        // The page replies to the webviewGetImage call using the callbackId it received. A rescode
        // of "500" in the reply makes native code show the upload-failure toast.
        bridge(web[0]).handleMessageFromPage("{\"responseId\":\"" + sent.getString("callbackId")
                + "\",\"responseData\":{\"rescode\":\"500\"}}");
        assertEquals("图片上传失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
