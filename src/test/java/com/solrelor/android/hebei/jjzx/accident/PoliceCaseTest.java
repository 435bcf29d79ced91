/*
 * Drives the disputed two-party accident flow through the real screens under Robolectric, checking
 * each step against the backend object's recorded requests and accident JSON. setUp logs the own
 * party in and registers a two-car accident. It then posts both parties and opens the confirm
 * screen, so every test starts from the same point. waitScreen, decided/accepted and chooseTalk
 * chain the screens: dispute, the police waiting screen, the decision dialog, the decision screen
 * and its follow-ups. Time is advanced with Steps.wait on the main looper, and Host.until drives
 * queued work until a condition holds.
 */
package com.solrelor.android.hebei.jjzx.accident;

import static com.solrelor.android.hebei.jjzx.accident.AgreedCaseTest.OTHER;
import static com.solrelor.android.hebei.jjzx.accident.AgreedCaseTest.OWN;
import static com.solrelor.android.hebei.jjzx.accident.Steps.next;
import static com.solrelor.android.hebei.jjzx.accident.Steps.open;
import static com.solrelor.android.hebei.jjzx.accident.Steps.tap;
import static com.solrelor.android.hebei.jjzx.accident.Steps.text;
import static com.solrelor.android.hebei.jjzx.accident.Steps.toast;
import static com.solrelor.android.hebei.jjzx.accident.Steps.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.HostCamera;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.*;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.DoubleSignInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfos;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.Police_IM;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.UploadPicService;
import com.solrelor.android.hebei.jjzx.params.Constants;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The disputed two-party case, decided by the police, with the chat. From Case_Double_Confirm_Activity's 有争议. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class PoliceCaseTest {

    /**
     * Taken from Host in setUp and stopped in tearDown; tests read its recorded requests and
     * accident JSON and push decisions and chat messages through it.
     */
    private BackendStandIn backend;
    private String userid;
    /**
     * Read from ConfigManager after registration; the backend keys every accident query, decision
     * and chat by it.
     */
    private String accidentno;
    /**
     * Opened last in setUp with both parties' extras; waitScreen taps its dispute button.
     */
    private Case_Double_Confirm_Activity confirm;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        Host.sounds();
        backend.setPusher(Host::push);
        Host.startToMain();
        userid = Host.login(backend, OWN);
        // Province and city codes are put in config before any screen that reads them is opened.
        ConfigManager.put(Host.app(), "insurance_provincecode", "13");
        ConfigManager.put(Host.app(), "insurance_citycode", "1301");
        // The photo and MP3 directories are created up front; the camera shot and voice recording
        // in the chat test write files under them.
        new File(Constants.PHOTOPATH).mkdirs();
        new File(Constants.MP3PATH).mkdirs();
        // Drains every intent started during the app's start, so later Host.nextStarted calls see
        // only screens these tests cause.
        while (Host.nextStarted() != null) {
            // the start's own screens
        }
        // The accident as the earlier screens leave it: registered by the type screen, photos done,
        // the parties recorded (accidentcarinfo, as the parties' screen posts them).
        Steps.registerDouble();
        // Takes the photo screen's queued intent off the list, so that it is not mistaken for a
        // screen started later.
        Host.nextStarted();
        // Registration stores the accident number in config; an empty default would make every
        // later backend lookup miss.
        accidentno = ConfigManager.getString(Host.app(), "accidentno", "");
        // The key is removed only after accidentno has been read, so the value captured above is
        // unaffected.
        ConfigManager.remove(Host.app(), "double_temp_accidentno");
        // The own phone is listed first with localflag 1 and the other party second with 0; the
        // ordering test reverses the police duty list against this order.
        Host.post(backend, "accidentcarinfo", "{\"userid\":\"" + userid + "\",\"accidentno\":\"" + accidentno + "\",\"casecarlist\":["
                + "{\"casecarno\":\"京A12345\",\"caseperson\":\"张三\",\"casephone\":\"" + OWN + "\",\"localflag\":\"1\",\"companycode\":\"PAIC\",\"companyname\":\"中国平安财产保险\",\"driverlicenseno\":\"130102199001011234\"},"
                + "{\"casecarno\":\"京B54321\",\"caseperson\":\"李四\",\"casephone\":\"" + OTHER + "\",\"localflag\":\"0\",\"companycode\":\"PICC\",\"companyname\":\"中国人民财产保险\",\"driverlicenseno\":\"130102199202021234\"}]}");
        // The car1 and car2 extras mirror the posted parties field for field; threeCar false keeps
        // the flow to two parties.
        confirm = open(Case_Double_Confirm_Activity.class, new Intent(Host.app(), Case_Double_Confirm_Activity.class)
                .putExtra("threeCar", false).putExtra("accidentdesCode", "01").putExtra("accidentother", "")
                .putExtra("car1", new DoubleSignInfo("张三", OWN, "京A12345", "中国平安财产保险", "PAIC", null, "1", "130102199001011234"))
                .putExtra("car2", new DoubleSignInfo("李四", OTHER, "京B54321", "中国人民财产保险", "PICC", null, "0", "130102199202021234")));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** 有争议: the case goes to the police and the waiting screen opens. */
    private ActivityController<Case_Police_WaitActivity> waitScreen() {
        // The dispute button is the 有争议 choice on the confirm screen.
        tap(confirm, R.id.btn_argue);
        // The waiting screen is started only after the dispute has been handled, so the helper
        // waits until an intent is queued before taking it.
        Host.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent intent = Host.nextStarted();
        assertEquals(Case_Police_WaitActivity.class.getName(), intent.getComponent().getClassName());
        // A controller is returned rather than the activity, so a test can pause and resume the
        // screen and check that it finishes.
        return Robolectric.buildActivity(Case_Police_WaitActivity.class, intent).setup();
    }

    private static AlertDialog latestDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Robolectric keeps the last dialog even after it is dismissed, so only a showing one
        // counts; every assertNull(latestDialog()) relies on this filter.
        return d != null && d.isShowing() ? d : null;
    }

    /** The police decide (own party 全责); the next heartbeat brings the dialog, whose 接收 opens the decision (accepted). */
    private Case_Double_JJ_Handle_Sign1_Confirm_Activity decided() {
        // With the codes in this order the own party's row reads 全责 and the other's 无责; the chat
        // test's reverse order yields 无责 for the own party.
        backend.decide(accidentno, "0", "1");
        return accepted();
    }

    private Case_Double_JJ_Handle_Sign1_Confirm_Activity accepted() {
        // Five seconds of looper time let the waiting screen's poll run once and fetch the
        // decision.
        Steps.wait(5000);
        Host.until(() -> latestDialog() != null);
        AlertDialog dialog = latestDialog();
        assertEquals("交警给您发来事故责任指导意见，请接收", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An always-true condition just lets the work queued by the click run before the started
        // intent is read.
        Host.until(() -> true);
        Intent intent = Host.nextStarted();
        assertEquals(Case_Double_JJ_Handle_Sign1_Confirm_Activity.class.getName(), intent.getComponent().getClassName());
        // The decision reaches the next screen as the json_str extra; the dutylist inside it is
        // what the screen lays out.
        assertTrue(intent.getStringExtra("json_str").contains("dutylist"));
        return open(Case_Double_JJ_Handle_Sign1_Confirm_Activity.class, intent);
    }

    /**
     * Reads the screen's private MediaPlayer by field name through reflection; renaming that field
     * fails the test with NoSuchFieldException rather than returning false.
     */
    private static boolean playing(Object screen, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return shadowOf((MediaPlayer) f.get(screen)).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** GouTongChooseActivity opened by 不认可, answered with one of its buttons. */
    private static void chooseTalk(Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1, int button) {
        // The 不认可 button opens the choice screen for a result.
        tap(sign1, R.id.btn_brk);
        Intent intent = Steps.forResult(sign1);
        GouTongChooseActivity choose = open(GouTongChooseActivity.class, intent);
        tap(choose, button);
        // Only the choice screen's result code is passed back, with null data, so the chosen
        // button must be carried by the code alone.
        shadowOf(sign1).receiveResult(intent, shadowOf(choose).getResultCode(), null);
        Host.until(() -> true);
    }

    /**
     * The where string is a raw SQL condition on the local Police_IM table, which the chat screens
     * fill.
     */
    private static List<Police_IM> rows(String where) {
        return FinalDb.create(Host.app()).findAllByWhere(Police_IM.class, where);
    }

    @Test
    public void disputeWaitsAndPollsUntilThePoliceDecide() throws Exception {
        // Entering the waiting screen makes the app store the assigned police team's phone, name
        // and position in config; each is compared with the backend's police record.
        ActivityController<Case_Police_WaitActivity> wait = waitScreen();
        JsonObject police = backend.accident(accidentno).getAsJsonObject("police");
        assertEquals(police.get("trafficphone").getAsString(), ConfigManager.getString(Host.app(), "now_traffic_teamno", ""));
        assertEquals(police.get("trafficname").getAsString(), ConfigManager.getString(Host.app(), "trafficname", ""));
        assertEquals(police.get("lon").getAsString(), ConfigManager.getString(Host.app(), "now_police_lon", ""));
        // The waiting screen plays its sound as soon as it opens.
        assertTrue(playing(wait.get(), "myMediaPlayer"));

        // Each 5 s step of looper time yields exactly one processpapertimer request: after 10 s
        // there are two, and no dialog yet since nothing has been decided.
        Steps.wait(5000);
        Host.until(() -> backend.requests("processpapertimer").size() == 1);
        Steps.wait(5000);
        Host.until(() -> backend.requests("processpapertimer").size() == 2);
        assertNull(latestDialog());

        Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1 = decided();
        // Accepting the decision closes the waiting screen as well.
        assertTrue(wait.get().isFinishing());
        // The police paper number saved in config is the accident number prefixed with JJ.
        assertEquals("JJ" + accidentno, ConfigManager.getString(Host.app(), "now_police_paperno", ""));
        assertEquals("张三 全责", text(sign1, R.id.tv_driver_name) + " " + text(sign1, R.id.tv_resp));
        assertEquals("李四 无责", text(sign1, R.id.tv_driver_name1) + " " + text(sign1, R.id.tv_resp1));
    }

    @Test
    public void decisionInTheBackgroundIsANotificationThenTheDialog() {
        ActivityController<Case_Police_WaitActivity> wait = waitScreen();
        // Reporting the app's own process as background importance makes the decision arrive as a
        // notification instead of a dialog.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                Host.app().getPackageName(), Process.myPid(), null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
        backend.decide(accidentno, "0", "1");
        Steps.wait(5000);
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.until(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // The notification's PendingIntent already targets the decision screen, so tapping it
        // would skip the dialog.
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Case_Double_JJ_Handle_Sign1_Confirm_Activity.class.getName(), tapped.getComponent().getClassName());
        assertNull(latestDialog());
        // The decision JSON is saved under process_json_str; this is what the dialog is built from
        // when the app returns.
        assertTrue(ConfigManager.getString(Host.app(), "process_json_str", "").contains("JJ" + accidentno));

        // Back in the foreground, pausing and resuming the waiting screen shows the dialog from
        // the saved decision without a new poll.
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        wait.pause().resume();
        assertTrue(latestDialog() != null);
    }

    @Test
    public void decisionListingTheOwnCarSecondStillShowsItFirst() {
        waitScreen();
        // The first decision is only a source for the backend's dutylist; reversing it puts the
        // other party first, and deciding again replaces it, yet the screen still puts the own
        // party in the top row.
        backend.decide(accidentno, "0", "1");
        List<Map<String, String>> duties = new Gson().fromJson(backend.accident(accidentno).getAsJsonObject("decision").get("dutylist"),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        Collections.reverse(duties);
        backend.decide(accidentno, duties);
        Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1 = accepted();
        assertEquals("张三 全责", text(sign1, R.id.tv_driver_name) + " " + text(sign1, R.id.tv_resp));
        assertEquals("李四 无责", text(sign1, R.id.tv_driver_name1) + " " + text(sign1, R.id.tv_resp1));
        // Accepting the reordered decision still leads on to the second signing screen.
        tap(sign1, R.id.btn_rk);
        next(sign1, Case_Double_JJ_Handle_Sign2_Confirm_Activity.class);
    }

    @Test
    public void givingUpAsksThenCancelsTheCase() {
        Case_Police_WaitActivity wait = waitScreen().get();
        // Back and the return icon both open the give-up screen for a result rather than leaving
        // at once.
        wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent ask = Steps.forResult(wait);
        assertEquals(GiveupDingZeActivity.class.getName(), ask.getComponent().getClassName());
        GiveupDingZeActivity giveup = open(GiveupDingZeActivity.class, ask);
        tap(giveup, R.id.btn_giveup_cancel);
        // Cancelling keeps the waiting screen open and sends no taskstate request; only the
        // confirm answer below changes the case.
        shadowOf(wait).receiveResult(ask, shadowOf(giveup).getResultCode(), null);
        Host.until(() -> true);
        assertFalse(wait.isFinishing());
        assertTrue(backend.requests("taskstate").isEmpty());

        tap(wait, R.id.iv_return);
        ask = Steps.forResult(wait);
        giveup = open(GiveupDingZeActivity.class, ask);
        tap(giveup, R.id.btn_giveup_confirm);
        shadowOf(wait).receiveResult(ask, shadowOf(giveup).getResultCode(), null);
        Host.until(wait::isFinishing);
        JsonObject acc = backend.accident(accidentno);
        // Giving up resets state and statetype to 0 and marks the police assignment cancelled.
        assertEquals("0 0 cancelled", acc.get("state").getAsString() + " " + acc.get("statetype").getAsString() + " "
                + acc.getAsJsonObject("police").get("status").getAsString());
    }

    @Test
    public void notAcceptedOffersChatCallOrOnSite() {
        waitScreen();
        Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1 = decided();
        // The three answers of the choice screen are tried in turn on the same decision screen,
        // which stays open until the on-site choice.
        chooseTalk(sign1, R.id.btn_jj_online);
        assertEquals(Police_IMActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        chooseTalk(sign1, R.id.btn_jj_tel);
        String phone = ConfigManager.getString(Host.app(), "now_traffic_teamno", "");
        AlertDialog dial = latestDialog();
        assertTrue(shadowOf(dial).getMessage().toString().contains(phone));
        // The dialog's negative button is the one that places the call, with ACTION_CALL on a tel:
        // URI of the team's phone.
        dial.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.until(() -> true);
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL + " tel:" + phone, call.getAction() + " " + call.getData());

        // Choosing on-site closes the decision screen, returns to the main screen and marks the
        // accident state 1 with the police status onsite.
        chooseTalk(sign1, R.id.btn_zxc);
        Host.until(sign1::isFinishing);
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        JsonObject acc = backend.accident(accidentno);
        assertEquals("1 0 onsite", acc.get("state").getAsString() + " " + acc.get("statetype").getAsString() + " "
                + acc.getAsJsonObject("police").get("status").getAsString());
    }

    @Test
    public void acceptedDecisionIsSignedIntoTheAgreement() {
        waitScreen();
        Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1 = decided();
        tap(sign1, R.id.btn_rk);
        Case_Double_JJ_Handle_Sign2_Confirm_Activity sign2 = next(sign1, Case_Double_JJ_Handle_Sign2_Confirm_Activity.class);
        // The other party's phone is filled in from car2, so the code goes to that phone.
        assertEquals(OTHER, text(sign2, R.id.et_phone1));
        tap(sign2, R.id.tv_varify_code1);
        Host.until(() -> backend.codeFor(OTHER) != null);
        String smsCode = backend.codeFor(OTHER);
        // After 30 s of looper time the voice-code option shows; asking for it replaces the texted
        // code, so smsCode becomes the wrong code that signWithCodes expects to be refused.
        Steps.wait(30000);
        assertEquals(View.VISIBLE, sign2.findViewById(R.id.ll_case_double_sin2_voices).getVisibility());
        tap(sign2, R.id.tv_case_double_sin2_voicecode);
        Host.until(() -> !smsCode.equals(backend.codeFor(OTHER)));

        Steps.signWithCodes(sign2, backend, OTHER, smsCode);
        assertTrue(backend.accident(accidentno).get("signed").getAsBoolean());
        AgreementActivity agreement = next(sign2, AgreementActivity.class);
        tap(agreement, R.id.btn_confirm);
        SaveInsuranceActivity save = next(agreement, SaveInsuranceActivity.class);
        tap(save, R.id.btn_confirm);
        CaseHandleActivity hub = next(save, CaseHandleActivity.class);
        // The insurance button on the hub is enabled only once the signed case has been saved.
        Host.until(() -> hub.findViewById(R.id.btn_case_insurance).isEnabled());
    }

    @Test
    public void chatSendsTextVoiceAndPhoto() throws Exception {
        // The chat screen is opened without extras; it works from the accident already held in
        // config.
        ActivityController<Police_IMActivity> chat = Robolectric.buildActivity(Police_IMActivity.class,
                new Intent(Host.app(), Police_IMActivity.class)).setup();
        backend.sendChat(accidentno, "请说明事故经过");
        ListView list = (ListView) chat.get().findViewById(R.id.lv_content);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The police sender id is taken from the backend's first chat entry, so the reply's to
        // field can be checked against it.
        String police = backend.accident(accidentno).getAsJsonArray("chat").get(0).getAsJsonObject().get("from").getAsString();

        type(chat.get(), R.id.et_content, "对方追尾");
        tap(chat.get(), R.id.btn_send);
        // A sent text is stored locally with state 301 once the backend has taken it.
        Host.until(() -> rows("content='对方追尾' and state='301'").size() == 1);
        JsonArray sent = backend.accident(accidentno).getAsJsonArray("chat");
        assertEquals(userid + " " + police + " 对方追尾", field(sent, 1, "from") + " " + field(sent, 1, "to") + " " + field(sent, 1, "content"));
        assertEquals(2, list.getAdapter().getCount());

        tap(chat.get(), R.id.iv_toggle_speak);
        View speak = chat.get().findViewById(R.id.btn_speak);
        // The press is held for 900 ms of real time as well as event time before release, then 2 s
        // of looper time let the voice message be sent.
        long t = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(900);
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 5, 5, 0));
        Steps.wait(2000);
        Host.until(() -> backend.accident(accidentno).getAsJsonArray("chat").size() == 3);
        sent = backend.accident(accidentno).getAsJsonArray("chat");
        // A voice message goes out as msgtype 1 to the same police id, and its content names an
        // uploaded file whose first byte is checked.
        assertEquals("1 " + police, field(sent, 2, "msgtype") + " " + field(sent, 2, "to"));
        byte[] mp3 = backend.file(field(sent, 2, "content"));
        assertEquals((byte) 0xFF, mp3[0]);

        tap(chat.get(), R.id.btn_camera);
        Steps.shoot(chat.get());
        // The photo result starts UploadPicService; Robolectric does not run started services, so
        // the test builds and starts it by hand.
        Intent upload = shadowOf(Host.app()).getNextStartedService();
        assertEquals(UploadPicService.class.getName(), upload.getComponent().getClassName());
        // With the backend down the first upload fails, the photo row is kept with uploadsuccess
        // false and a repeating 30 s retry alarm is scheduled.
        backend.down();
        Robolectric.buildService(UploadPicService.class, upload).create().startCommand(0, 1);
        Host.until(() -> FinalDb.create(Host.app()).findAllByWhere(PhotoInfos.class, "uploadsuccess='false'").size() == 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = alarms.getNextScheduledAlarm();
        assertEquals(30000, retry.getIntervalMs());
        backend.up();
        // Firing the alarm's PendingIntent by hand once the backend is up stands for the retry;
        // the image is stored as imagetype 5, flowtype 1 and the row is flipped to true.
        retry.operation.send();
        Host.until(() -> backend.accident(accidentno).getAsJsonArray("images").size() == 1);
        JsonObject image = backend.accident(accidentno).getAsJsonArray("images").get(0).getAsJsonObject();
        assertEquals("5 1", image.get("imagetype").getAsString() + " " + image.get("flowtype").getAsString());
        Host.until(() -> FinalDb.create(Host.app()).findAllByWhere(PhotoInfos.class, "uploadsuccess='true'").size() == 1);
    }

    @Test
    public void chatShowsEarlierMessagesAndLeadsToTheDecision() {
        // A message sent before the chat is opened is still stored locally, and the screen shows
        // it from that history.
        backend.sendChat(accidentno, "交警已受理");
        Host.until(() -> rows("content='交警已受理'").size() == 1);
        Police_IMActivity chat = open(Police_IMActivity.class, new Intent(Host.app(), Police_IMActivity.class));
        assertTrue(Host.screen(chat).contains("交警已受理"));

        // The dialog also appears over the chat screen; accepting it closes the chat and opens the
        // decision with the own party 无责.
        backend.decide(accidentno, "1", "0");
        Steps.wait(5000);
        Host.until(() -> latestDialog() != null);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(chat::isFinishing);
        Intent intent = Host.nextStarted();
        assertEquals(Case_Double_JJ_Handle_Sign1_Confirm_Activity.class.getName(), intent.getComponent().getClassName());
        Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1 = open(Case_Double_JJ_Handle_Sign1_Confirm_Activity.class, intent);
        assertEquals("无责", text(sign1, R.id.tv_resp));
    }

    /**
     * Reads one string member of the i-th object in a backend JSON array; an absent key throws a
     * NullPointerException rather than returning null.
     */
    private static String field(JsonArray list, int i, String key) {
        return list.get(i).getAsJsonObject().get(key).getAsString();
    }
}
