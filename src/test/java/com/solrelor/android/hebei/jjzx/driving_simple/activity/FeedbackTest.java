/*
 * Robolectric tests that log a user in on the main screen, drive three feedback screens by
 * clicking their views, and check the toasts shown and the one record the backend received. setUp
 * creates the backend first, then starts main and logs in with PHONE, so each test begins signed
 * in, and tearDown stops the backend. assertStored compares the only stored feedback entry with an
 * expected kind and text, and with the userid held in ConfigManager, so each test must post
 * exactly one entry.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MySuggestActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.ExposeActivitynew;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Feedback (平台吐槽 from the Mine tab, the older SuggestActivity) and violation-report feedback (违章反馈). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Number the login in setUp uses; no test reads it afterwards.
     */
    private static final String PHONE = "13600136000";

    private BackendStandIn backend;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        main = Host.startMain();
        Host.loginFrom(main, backend, PHONE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Requires exactly one stored entry: a second post, or none, fails the size check before kind,
     * text and userid are compared. The userid is read from the main activity's config, so it must
     * be the one the login stored.
     */
    private void assertStored(String kind, String text) {
        List<JsonObject> stored = backend.feedback();
        assertEquals(1, stored.size());
        assertEquals(kind, stored.get(0).get("kind").getAsString());
        assertEquals(text, stored.get(0).get("text").getAsString());
        assertEquals(ConfigManager.getString(main.get(), "userid", ""), stored.get(0).get("userid").getAsString());
    }

    @Test
    public void mineTabFeedbackPostsTheText() {
        // Index 2 is the tab that holds the feedback row. MySuggestActivity is then built from the
        // intent that click started; the click does not run it.
        Host.tab(main.get(), 2);
        main.get().findViewById(R.id.rl_myinfo_tucao).performClick();
        MySuggestActivity suggest = Robolectric.buildActivity(MySuggestActivity.class, Host.nextStarted()).setup().get();

        // Whitespace-only text is refused with a toast, so nothing is stored before the real text
        // below, and assertStored still sees a single entry.
        field(suggest, R.id.et_suggest).setText("   ");
        suggest.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入内容后再提交意见", ShadowToast.getTextOfLatestToast());

        field(suggest, R.id.et_suggest).setText("希望增加夜间模式");
        suggest.findViewById(R.id.btn_confirm).performClick();
        // Posting does not finish on the click. Waiting for the screen to finish is what makes the
        // success toast and the stored entry visible.
        Host.until(suggest::isFinishing);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        assertStored("feedback", "希望增加夜间模式");
    }

    @Test
    public void olderSuggestScreenPostsTheText() {
        // Built with no intent, unlike the Mine tab path.
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        field(suggest, R.id.et_suggest).setText("地图加载慢");
        suggest.findViewById(R.id.btn_confirm).performClick();
        Host.until(suggest::isFinishing);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        assertStored("feedback", "地图加载慢");
    }

    @Test
    public void violationFeedbackFiltersEmojiAndKeepsAHundredCharacters() {
        ExposeActivitynew expose = Robolectric.buildActivity(ExposeActivitynew.class).setup().get();
        expose.findViewById(R.id.tv_expose_suggestion).performClick();
        Intent intent = Host.nextStarted();
        // The click may start other activities first, so intents are drained until the one for
        // SuggestionActivity turns up.
        while (!intent.getComponent().getClassName().equals(SuggestionActivity.class.getName())) {
            intent = Host.nextStarted();
        }
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class, intent).setup().get();
        EditText edit = field(suggestion, R.id.et_suggestion_edit);

        // Submitting empty text is checked only through the hint, which must still carry the
        // prompt.
        suggestion.findViewById(R.id.bt_suggestion_submit).performClick();
        assertTrue(edit.getHint().toString().contains("请输入要提交的建议或者意见"));

        // The appended surrogate pair is one emoji. The field filters it out with a toast and
        // keeps only the six characters typed before it.
        edit.getText().append("举报处理很快\uD83D\uDE00");
        assertEquals("请输入合法字符", ShadowToast.getTextOfLatestToast());
        assertEquals("举报处理很快", edit.getText().toString());

        // 110 letters cycling from a to z. With the 6 characters already in the field that makes
        // 116, so the field cuts the text to 100 and keeps the first 94 letters, starting abc.
        StringBuilder longer = new StringBuilder();
        for (int i = 0; i < 110; i++) {
            longer.append((char) ('a' + i % 26));
        }
        edit.getText().append(longer);
        assertEquals("最多输入100字", ShadowToast.getTextOfLatestToast());
        assertEquals(100, edit.length());
        String text = edit.getText().toString();
        assertTrue(text.startsWith("举报处理很快abc"));

        // Pending work is allowed to run so the zero count shows that the input filters above
        // posted nothing.
        Host.until(() -> true);
        assertEquals(0, backend.feedback().size());
        suggestion.findViewById(R.id.bt_suggestion_submit).performClick();
        Host.until(suggestion::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The kind differs from the other two screens, and the stored text must equal what the
        // field held after filtering.
        assertStored("illegalfeedback", text);
        assertFalse(text.contains("\uD83D"));
    }
}
