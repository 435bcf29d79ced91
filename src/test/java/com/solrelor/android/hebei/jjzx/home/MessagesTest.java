/*
 * Exercises the Messages tab for a logged-in user against the backend's message types and message
 * lists. setUp registers one extra message type and opens MainActivity. It then taps Messages
 * while logged out so that LoginActivity is started, logs in through that intent and drops any
 * queued started activities. Tests call openMessages before reading the pager, and the per-page
 * views are looked up through shownPage, because the ViewPager keeps several pages as children.
 * Backend outages are produced by calling down and up around taps and pulls.
 */
package com.solrelor.android.hebei.jjzx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.CommonWebView;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's Messages tab for a logged-in user: message types, their lists, retries, opening a message. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private BackendStandIn backend;
    private MainActivity main;
    /**
     * Id of the extra message type. The tests expect it as the fourth type tab, at pager index 3,
     * and as the tab the pager opens on.
     */
    private int roads;

    @Before
    public void setUp() {
        backend = Host.backend();
        roads = backend.addMessageType("路况信息", true);
        Host.inShijiazhuang();
        Host.startToMain();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("city_code", "1301").putExtra("cityName", "石家庄市")
                .putExtra("city_Url", backend.base() + "/portal/city/1301.html")).setup().get();
        Host.until(() -> true);
        tapTab(1);
        // The LoginActivity started by the logged-out tap is handed to Host.logIn together with
        // the user's phone number.
        Host.logIn(backend, Host.nextStarted(), "13800000001");
        while (Host.nextStarted() != null) {
            // drops the screens started before (SplashActivity's MainActivity)
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void tapTab(int index) {
        ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getChildAt(index).performClick();
        Host.until(() -> true);
    }

    private ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.news_viewPager);
    }

    /**
     * Opens the Messages tab and waits for the default type's list to be answered. Selecting a default type other
     * than the first asks for its list twice (its first showing, then the page change), so this lets both answers in.
     */
    private void openMessages() {
        // The count is taken before the tap, so requests made earlier, such as during setUp,
        // cannot satisfy the wait.
        int asked = backend.requests("getMsgList.do").size();
        tapTab(1);
        Host.until(() -> backend.requests("getMsgList.do").size() > asked && !swipe().isRefreshing());
        // A fixed half-second wall-clock pause after the first answer leaves room for the second
        // list request and its answer.
        long settled = System.currentTimeMillis() + 500;
        Host.until(() -> System.currentTimeMillis() > settled);
    }

    private android.support.v4.widget.SwipeRefreshLayout swipe() {
        // The view is looked up afresh on each call, since the shown page changes with the pager's
        // current item.
        return (android.support.v4.widget.SwipeRefreshLayout) shownPage().findViewById(R.id.zcbl_news_fragment_swipeRefreshLayout);
    }

    /** The page of the pager's current item (where the pager scrolls to; the host does not run the scroll). */
    private View shownPage() {
        ViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager lays pages out one pager width apart. With a width of 1080 and current
            // item 3, the shown page is the child whose left edge is at 3240.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private ListView list() {
        return (ListView) shownPage().findViewById(R.id.zcbl_news_fragment_listView);
    }

    private ImageView image() {
        return (ImageView) shownPage().findViewById(R.id.zcbl_news_item_load_false_or_nolist_image);
    }

    private int imageRes(ImageView view) {
        // The shadow records the resource id the drawable was created from, and that id is
        // compared with R.drawable ids below.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void typesComeAsTabsWithTheDefaultOneShowingItsListInBothRowStyles() {
        backend.addMessage(roads, "限行通知", "明日尾号1和6限行");
        BackendStandIn.Message jjz = backend.addMessage(roads, "进京证办理", "办理进度");
        // A msg_type of 1 together with a sender switches this message to the separate row layout
        // that is checked below as jjzRow.
        jjz.msg_type = 1;
        jjz.from = "石家庄交警";
        // Type 1 is a different type, so this message must not appear in the registered type's
        // list.
        backend.addMessage(1, "春运出行提示", "另一类型");
        openMessages();

        String screen = Host.screen(main);
        assertTrue(screen, screen.contains("通知公告\n违法提醒\n案件进度\n路况信息\n"));
        // Index 3 is the registered type, so the pager opens on it rather than on the first tab.
        assertEquals(3, pager().getCurrentItem());
        Host.until(() -> list().getChildCount() == 2);
        ViewGroup jjzRow = (ViewGroup) list().getChildAt(0);
        ViewGroup plainRow = (ViewGroup) list().getChildAt(1);
        assertEquals(R.id.zcbl_item_jjz_module_style_item_root, jjzRow.getId());
        assertEquals("进京证办理\n" + jjz.pushtime + "\n石家庄交警\n", Host.visibleText(jjzRow));
        assertEquals(R.id.zcbl_message_common_root, plainRow.getId());
        assertTrue(Host.visibleText(plainRow).endsWith("限行通知\n明日尾号1和6限行\n查看详情\n"));
        assertTrue(!Host.visibleText(list()).contains("春运出行提示"));

        // every list was asked for by the logged-in user (none while the Messages tap sent them to log in)
        assertEquals(0, backend.requests("getMsgType.do").size() - 1);
        // Every list request must carry the logged-in userid and the stored city code list;
        // citycodes is compared as JSON text.
        for (JsonObject asked : backend.requests("getMsgList.do")) {
            assertEquals(ConfigManager.getString(main, "userid", ""), asked.get("userid").getAsString());
            assertEquals(ConfigManager.getString(main, "request_cityCodeList_success", ""), asked.get("citycodes").toString());
        }
        // The last list request is the one for the default type, so its msgtype is the registered
        // type's id.
        JsonObject asked = backend.requests("getMsgList.do").get(backend.requests("getMsgList.do").size() - 1);
        assertEquals(String.valueOf(roads), asked.get("msgtype").getAsString());
    }

    @Test
    public void pullToRefreshReloadsTheList() {
        backend.addMessage(roads, "限行通知", "明日尾号1和6限行");
        openMessages();
        backend.addMessage(roads, "道路施工", "中山路封闭施工");
        Host.pull(swipe());
        // The pull must leave the spinner running until the reload is answered.
        assertTrue(swipe().isRefreshing());
        Host.until(() -> Host.visibleText(list()).contains("道路施工") && !swipe().isRefreshing());
    }

    @Test
    public void emptyListShowsItsImageAndATapRetries() {
        openMessages();
        // With no messages the placeholder image replaces the list: the image is shown, the swipe
        // layout is gone and the drawable is the empty-message one.
        assertEquals(View.VISIBLE, image().getVisibility());
        assertEquals(View.GONE, swipe().getVisibility());
        assertEquals(R.drawable.news_empty_message, imageRes(image()));

        backend.addMessage(roads, "限行通知", "明日尾号1和6限行");
        image().performClick();
        Host.until(() -> Host.visibleText(list()).contains("限行通知"));
        assertEquals(View.GONE, image().getVisibility());
    }

    @Test
    public void emptyListThatFillsOnAPageChangeIsShown() {
        openMessages();
        assertEquals(View.VISIBLE, image().getVisibility());

        backend.addMessage(roads, "限行通知", "明日尾号1和6限行");
        // Moving to item 2 and back to 3 makes the shown page ask for its list again, and that
        // list now holds a message.
        pager().setCurrentItem(2);
        pager().setCurrentItem(3);
        Host.until(() -> Host.visibleText(list()).contains("限行通知"));
        assertEquals(View.VISIBLE, swipe().getVisibility());
        assertEquals(View.GONE, image().getVisibility());
    }

    @Test
    public void failedListShowsItsImageAgainUntilARetrySucceeds() throws Exception {
        backend.addMessage(roads, "限行通知", "明日尾号1和6限行");
        openMessages();
        // With the backend down, the pull's reload fails and the failure drawable replaces the
        // list.
        backend.down();
        Host.pull(swipe());
        // The null check keeps the wait from throwing while the image view is not found yet.
        Host.until(() -> image() != null && image().getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.news_loadfalse, imageRes(image()));

        image().performClick();
        // The retry hides the image at once, before its request is answered. Because the request
        // still fails, the image comes back and the list stays hidden.
        assertEquals(View.GONE, image().getVisibility());
        Host.until(() -> image().getVisibility() == View.VISIBLE && !swipe().isRefreshing());
        assertEquals(View.GONE, swipe().getVisibility());

        backend.up();
        image().performClick();
        Host.until(() -> !swipe().isRefreshing() && Host.visibleText(list()).contains("限行通知"));
        assertEquals(View.GONE, image().getVisibility());
    }

    @Test
    public void failedTypesShowTheirImageAndATapRetries() throws Exception {
        backend.down();
        tapTab(1);
        // When the types request fails, the whole tab shows zcbl_iv_newsfalse_image. It is found
        // on the activity, since the pager has no adapter until a later success.
        Host.until(() -> main.findViewById(R.id.zcbl_iv_newsfalse_image) != null);
        ImageView typesFailed = (ImageView) main.findViewById(R.id.zcbl_iv_newsfalse_image);
        assertEquals(R.drawable.news_loadfalse, imageRes(typesFailed));
        assertEquals(View.GONE, main.findViewById(R.id.news_mTabLayout).getVisibility());

        backend.up();
        typesFailed.performClick();
        // A successful types answer gives the pager its adapter, which marks the retry as done.
        Host.until(() -> pager().getAdapter() != null);
        assertEquals(View.GONE, typesFailed.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.news_mTabLayout).getVisibility());
        assertTrue(Host.screen(main).contains("通知公告\n违法提醒\n案件进度\n路况信息\n"));
    }

    @Test
    public void aMessageOpensByItsDetailType() {
        BackendStandIn.Message none = backend.addMessage(roads, "无详情消息", "只有摘要");
        // With detailtype 0, tapping the row starts nothing.
        none.detailtype = 0;
        BackendStandIn.Message link = backend.addMessage(roads, "外链消息", "外链摘要");
        link.detailtype = 1;
        // The link's query holds non-ASCII text and a space; the test expects CommonWebView to
        // load it exactly as stored.
        link.externallink = backend.base() + "/pages/message/2?from=消息&a=b c";
        // detailtype is left as addMessage sets it. The test expects this message to open with
        // detailType 2 and to show its details as HTML data.
        BackendStandIn.Message html = backend.addMessage(roads, "图文消息", "图文摘要");
        openMessages();

        Host.tapRow(list(), "无详情消息");
        assertNull(Host.nextStarted());

        Host.tapRow(list(), "外链消息");
        Intent started = Host.nextStarted();
        assertEquals(CommonWebView.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("detailType"));
        assertEquals("外链摘要", started.getStringExtra("desciption"));
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, started).setup().get();
        assertEquals(link.externallink, shadowOf(webView(page)).getLastLoadedUrl());
        page.findViewById(R.id.zcbl_iv_commonWebView_back).performClick();
        assertTrue(page.isFinishing());
        assertNull(Host.nextStarted());

        Host.tapRow(list(), "图文消息");
        started = Host.nextStarted();
        assertEquals("2", started.getStringExtra("detailType"));
        page = Robolectric.buildActivity(CommonWebView.class, started).setup().get();
        // Details for detailType 2 are loaded through loadDataWithBaseURL, so the test compares
        // the shadow's last data rather than a URL.
        assertEquals(html.details, shadowOf(webView(page)).getLastLoadDataWithBaseURL().data);
    }

    private WebView webView(CommonWebView page) {
        return ((CustomProgressWebView) page.findViewById(R.id.zcbl_commmonWebView)).getWebViewInstances();
    }
}
