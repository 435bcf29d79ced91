/*
 * Robolectric tests for the push settings screen, opened from the Mine tab after login. open
 * counts getpushconf requests before the click, then waits for a new request and for the loading
 * dialog to close, so the switches show what the server returned. toggle clicks a switch and
 * checks its toast. It then waits until a savepushconf request has been added and the user's conf1
 * and conf2 in the backend match the expected pair.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Push settings (推送定制) from the Mine tab: 交通 is conf1, 违章 is conf2. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingTest {

    private static final String PHONE = "13500135000";

    private BackendStandIn backend;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        main = Host.startMain();
        Host.loginFrom(main, backend, PHONE);
        Host.tab(main.get(), 2);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Counting first lets the same helper be called twice in one test.
     */
    private MypushSetting open() {
        int asked = backend.requests("getpushconf").size();
        main.get().findViewById(R.id.rl_myinfo_tuisongdingzhi).performClick();
        MypushSetting push = Robolectric.buildActivity(MypushSetting.class, Host.nextStarted()).setup().get();
        Host.until(() -> backend.requests("getpushconf").size() > asked && !ShadowDialog.getLatestDialog().isShowing());
        return push;
    }

    /**
     * A switch's state is read from the resource id its drawable was created from, either the on
     * icon or the off icon.
     */
    private static int switchOf(MypushSetting push, int id) {
        return shadowOf(((ImageView) push.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void toggle(MypushSetting push, int id, String toast, String conf1, String conf2) {
        // Counted before the click, so the wait sees this toggle's request and not an earlier one.
        int saved = backend.requests("savepushconf").size();
        push.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        Host.until(() -> backend.requests("savepushconf").size() > saved);
        Host.until(() -> conf1.equals(backend.user(PHONE).get("conf1").getAsString())
                && conf2.equals(backend.user(PHONE).get("conf2").getAsString()));
    }

    @Test
    public void switchesFollowTheServerAndEachTogglePosts() {
        MypushSetting push = open();
        assertEquals(R.drawable.wfcx_on_icon, switchOf(push, R.id.iv_push_jiaotong));
        assertEquals(R.drawable.wfcx_on_icon, switchOf(push, R.id.iv_push_weizhang));

        // Each click flips one switch and posts both values, so each expected pair follows from
        // the one before it: 1,0 then 0,0 then 0,1.
        toggle(push, R.id.iv_push_weizhang, "违章推送关闭", "1", "0");
        assertEquals(R.drawable.wfcx_off_icon, switchOf(push, R.id.iv_push_weizhang));
        toggle(push, R.id.iv_push_jiaotong, "交通推送关闭", "0", "0");
        toggle(push, R.id.iv_push_weizhang, "违章推送打开", "0", "1");

        // The third icon posts nothing, so the save count stays at three.
        push.findViewById(R.id.iv_push_pingtai).performClick();
        Host.until(() -> true);
        assertEquals(3, backend.requests("savepushconf").size());

        // Reopening loads traffic off and violation on, the last pair saved.
        push = open();
        assertEquals(R.drawable.wfcx_off_icon, switchOf(push, R.id.iv_push_jiaotong));
        assertEquals(R.drawable.wfcx_on_icon, switchOf(push, R.id.iv_push_weizhang));
        // Index 2 is the last save, and it carries the userid of the logged-in user.
        JsonObject sent = backend.requests("savepushconf").get(2);
        assertEquals(backend.user(PHONE).get("userid").getAsString(), sent.get("userid").getAsString());
    }
}
