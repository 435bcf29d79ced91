/*
 * Tests how the app handles push messages. Each test delivers a push in one of two ways: it adds a
 * message on the backend, which setUp routes into Host.push, or it calls Host.push directly with a
 * kind and a JSON body. It then checks the red dots on the bottom and message-type tabs, the
 * notifications posted, the intent a notification's tap starts, or the rows saved in the local
 * chat table. setUp must run first. It wires the pusher, starts MainActivity for city 1301 and
 * empties the started-activity queue, so later nextStarted calls see only the test's own starts.
 */
package com.solrelor.android.hebei.jjzx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryCasePayInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.message.MessageWebView;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.Police_IM;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.activity.SplashActivity;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Push messages reaching MyReceiver as the JPush broadcast: red dots, notifications and their taps, chat. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private BackendStandIn backend;
    /**
     * Kept beside the activity so tests can deliver a new intent to it or take it through pause,
     * stop and destroy.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = Host.backend();
        // Without this, addMessage would only store the message and no broadcast would reach the
        // app, so no dot or notification would appear.
        backend.setPusher(Host::push);
        Host.inShijiazhuang();
        Host.startToMain();
        // These are the same three extras StartTest expects the splash to hand MainActivity.
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("city_code", "1301").putExtra("cityName", "石家庄市")
                .putExtra("city_Url", backend.base() + "/portal/city/1301.html")).setup();
        main = mainController.get();
        Host.until(() -> true);
        while (Host.nextStarted() != null) {
            // drops SplashActivity's start of MainActivity
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Logs in from the Mine tab and goes back to the home tab. */
    private void logIn() {
        // Bottom tab 2 holds the phone-number field whose click starts the login screen;
        // Host.logIn takes that intent from nextStarted.
        tapTab(2);
        main.findViewById(R.id.tv_myinfo_telnumber).performClick();
        Host.logIn(backend, Host.nextStarted(), "13800000002");
        tapTab(0);
    }

    private void tapTab(int index) {
        ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getChildAt(index).performClick();
        Host.until(() -> true);
    }

    private void openMessages() {
        tapTab(1);
        // The message pager gets its adapter only after the messages tab is opened, so reading
        // pages earlier would find none.
        Host.until(() -> pager().getAdapter() != null);
    }

    private ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.news_viewPager);
    }

    private static boolean dotted(ViewGroup tabs, int index) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // drawable; a tab counts as dotted when it has one.
        return ((TextView) tabs.getChildAt(index)).getCompoundDrawables()[2] != null;
    }

    private boolean messagesTabDotted() {
        return dotted((ViewGroup) main.findViewById(R.id.mTabLayout), 1);
    }

    private boolean typeDotted(int index) {
        // Child 0 of news_mTabLayout is the strip holding one TextView per message type, indexed
        // from 0.
        return dotted((ViewGroup) ((ViewGroup) main.findViewById(R.id.news_mTabLayout)).getChildAt(0), index);
    }

    private void tapType(int index) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.news_mTabLayout)).getChildAt(0)).getChildAt(index).performClick();
        Host.until(() -> true);
    }

    private List<Notification> notifications() {
        // Robolectric's shadow keeps every notification posted and not cancelled, so earlier
        // tests' state does not leak but this test's posts accumulate.
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What tapping the notification with this ticker starts; it must show this text. */
    private Intent tap(String ticker, String text) {
        // The first notification with a matching ticker wins, so two posts with one ticker can
        // only be told apart by cancelling.
        for (Notification n : notifications()) {
            if (ticker.equals(String.valueOf(n.tickerText))) {
                assertEquals(text, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
                // The saved intent is the one wrapped by the notification's PendingIntent, which
                // is what a tap would start.
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + ticker + " in " + notifications().size());
    }

    @Test
    public void pushDotsTheMessagesTabAndItsTypeBeforeTheTabWasEverOpened() {
        logIn();
        // Message type 2 lands on type index 1, and type 3 lands on index 2 in the next test; that
        // is, index equals type minus one.
        backend.addMessage(2, "违法提醒", "您的车辆有一条新违法记录");
        assertTrue(messagesTabDotted());

        openMessages();
        // Opening the tab clears the bottom dot but leaves the type dot until that type is itself
        // opened.
        assertFalse(messagesTabDotted());
        assertTrue(typeDotted(1));
        tapType(1);
        assertFalse(typeDotted(1));
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void pushWhileReadingMessagesDotsItsTypeUntilThatTypeIsOpened() {
        logIn();
        openMessages();
        backend.addMessage(3, "案件受理", "您的案件已受理");
        // Only the pushed type is dotted; index 0 stays clear.
        assertTrue(typeDotted(2));
        assertFalse(typeDotted(0));

        tapType(2);
        assertFalse(typeDotted(2));
        // The bottom dot stays clear because the push arrived while the messages tab was showing.
        assertFalse(messagesTabDotted());
    }

    @Test
    public void otherKindsNotifyAndTheTapOpensTheirMessageType() {
        logIn();
        openMessages();
        // Returns to home so that the tap has to switch tabs back.
        tapTab(0);
        // An ILLEGALCAR push with msgType 2 posts a generic ticker, and its tap must open type
        // page 1.
        Host.push("ILLEGALCAR", "{\"result\":\"冀A12345有新违法\",\"msgType\":2}");

        Intent tapped = tap("交警在线", "冀A12345有新违法");
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // The tap is delivered to the running MainActivity as a new intent rather than by building
        // a second activity.
        mainController.newIntent(tapped);
        Host.until(() -> true);
        assertEquals(1, ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getCurrentTab());
        assertEquals(1, pager().getCurrentItem());
        assertFalse(messagesTabDotted());
    }

    @Test
    public void claimResultNotificationOpensThePayInfo() {
        Host.push("ClAIMRESULT", "{\"accidentno\":\"130100201\",\"result\":\"理赔金额500元\"}");

        Intent tapped = tap("理赔信息到了", "理赔金额500元");
        assertEquals(HistoryCasePayInfoActivity.class.getName(), tapped.getComponent().getClassName());
        // The pay-info screen is built from the tapped intent alone, so the result text must
        // travel in its extras.
        HistoryCasePayInfoActivity payInfo = Robolectric.buildActivity(HistoryCasePayInfoActivity.class, tapped).setup().get();
        assertTrue(Host.screen(payInfo).contains("理赔金额500元"));
    }

    @Test
    public void restrictionAndNoticeNotificationsOpenTheApp() {
        Host.push("ASTRICTDRIVE", "{\"result\":\"明日尾号1和6限行\"}");
        backend.addMessage(1, "春运出行提示", "请注意行车安全");

        // The restriction ticker prefixes the result text, and the same text rides along as the
        // "result" extra.
        Intent restriction = tap("限行提醒：明日尾号1和6限行", "明日尾号1和6限行");
        assertEquals(MainActivity.class.getName(), restriction.getComponent().getClassName());
        assertEquals("明日尾号1和6限行", restriction.getStringExtra("result"));
        // A backend message of type 1 shows its title both after the ticker prefix and as the
        // notification text.
        assertEquals(MainActivity.class.getName(), tap("交警在线：春运出行提示", "春运出行提示").getComponent().getClassName());
    }

    @Test
    public void withTheAppClosedTheTapStartsItAndLoggedOutItOpensLogin() {
        // With MainActivity destroyed, the tap has to start the app from SplashActivity.
        mainController.pause().stop().destroy();
        Host.push("ALLPUSH", "{\"result\":\"全省交通安全提示\",\"msgType\":1}");
        assertEquals(SplashActivity.class.getName(), tap("交警在线", "全省交通安全提示").getComponent().getClassName());
        // the closed MainActivity no longer hears pushes
        assertFalse(messagesTabDotted());

        ((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A fresh MainActivity with no login state makes the next tap go to LoginActivity instead.
        Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class)).setup();
        Host.push("ALLPUSH", "{\"result\":\"全省交通安全提示\",\"msgType\":1}");
        assertEquals(LoginActivity.class.getName(), tap("交警在线", "全省交通安全提示").getComponent().getClassName());
    }

    @Test
    public void chatMessageOfTheCurrentCaseGoesToTheChatWithoutNotification() {
        // Marks 130100201 as the current case; only MSG pushes for that case are stored.
        ConfigManager.put(Host.app(), "accidentno", "130100201");
        Host.push("HANDLEPAPER", "{\"accidentno\":\"130100201\"}");
        // A chat for another case must be neither saved nor notified.
        Host.push("MSG", "{\"accidentno\":\"130100999\",\"msgid\":\"M1\",\"from\":\"police01\",\"type\":\"0\","
                + "\"content\":\"别的案件\",\"msgtype\":\"0\"}");
        Host.push("MSG", "{\"accidentno\":\"130100201\",\"msgid\":\"M2\",\"from\":\"police01\",\"type\":\"0\","
                + "\"content\":\"请将车辆移至路边\",\"msgtype\":\"0\"}");

        // FinalDb reads the Police_IM table; caseno holds the push's accidentno and person_from
        // holds its from field.
        List<Police_IM> chat = FinalDb.create(Host.app()).findAllByWhere(Police_IM.class, "caseno = '130100201'");
        assertEquals(1, chat.size());
        assertEquals("请将车辆移至路边", chat.get(0).getContent());
        assertEquals("police01", chat.get(0).getPerson_from());
        assertTrue(FinalDb.create(Host.app()).findAllByWhere(Police_IM.class, "caseno = '130100999'").isEmpty());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void messageWebViewShowsItsRedirectPage() {
        String page = backend.base() + "/pages/message/1";
        // The page to show arrives as the redirecturl extra, and the WebView loads it as given.
        MessageWebView view = Robolectric.buildActivity(MessageWebView.class,
                new Intent(Host.app(), MessageWebView.class).putExtra("redirecturl", page)).setup().get();
        assertEquals(page, shadowOf((WebView) view.findViewById(R.id.wb_message_webview)).getLastLoadedUrl());
        view.findViewById(R.id.iv_messageview_return).performClick();
        assertTrue(view.isFinishing());
    }
}
