/*
 * Runs MainActivity's Mine tab through its account, cache and update actions, with the backend
 * answering logout, account cancel and version-check requests. Tests switch to tab 2 with Host.tab
 * and act through tap, which clicks a view by id. confirm checks the shared hint dialog, and
 * assertSignedOut checks the stored sign-in state. Update tests prepare the package manager first.
 * device gives the installed app a signature and an installer for the APK. acceptUpdate then
 * publishes a version, sets the signature read from the downloaded archive and walks through the
 * notice until the progress dialog closes.
 */
package com.solrelor.android.hebei.jjzx.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryInsuranceListActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Self_Center_PersonInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ShareAppActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MyCarList;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MySuggestActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MypushSetting;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.params.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** The Mine tab of MainActivity: version, logout, cancel account, clear cache, update check and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Phone number used to log in and to look the user up on the backend.
     */
    private static final String PHONE = "13900139000";

    private BackendStandIn backend;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        main = Host.startMain();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void tap(int id) {
        main.get().findViewById(id).performClick();
        Host.until(() -> true);
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    /** Taps 确定 in the confirm dialog (the button with the cancel id, as the code labels it). */
    private void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The question text is checked first, so a dialog with other wording fails the test before
        // any button is pressed.
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_expose_hint_dialog)).getText().toString());
        TextView yes = dialog.findViewById(R.id.but_expose_hint_cancel);
        assertEquals("确定", yes.getText().toString());
        yes.performClick();
    }

    private void assertSignedOut() {
        // The default of true makes a missing haslogin fail, so the flag must be stored as false.
        assertFalse(ConfigManager.getBoolean(main.get(), "haslogin", true));
        for (String key : new String[]{"userid", "owner_phone", "save_login_phone", "password"}) {
            // A null default means each key must be removed, not merely emptied.
            assertNull(key, ConfigManager.getString(main.get(), key, null));
        }
        // had_got_city_code_list must also be stored as false after sign-out.
        assertFalse(ConfigManager.getBoolean(main.get(), "had_got_city_code_list", true));
        assertEquals("注册登录", text(R.id.tv_myinfo_telnumber));
        assertEquals(View.GONE, main.get().findViewById(R.id.btn_myinfo_tuichudenglu).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.btn_myinfo_zhuxiao).getVisibility());
    }

    @Test
    public void logoutAfterConfirm() {
        Host.loginFrom(main, backend, PHONE);
        Host.tab(main.get(), 2);
        assertEquals("1.0", text(R.id.tv_myinfo_versionDesc));
        assertEquals(PHONE, text(R.id.tv_myinfo_telnumber));
        String userid = ConfigManager.getString(main.get(), "userid", "");

        tap(R.id.btn_myinfo_tuichudenglu);
        // Pressing this button must dismiss the dialog without a logout request and leave haslogin
        // true.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_expose_hint_confirm).performClick(); // 取消
        Host.until(() -> true);
        assertEquals(0, backend.requests("logout").size());
        assertTrue(ConfigManager.getBoolean(main.get(), "haslogin", false));

        tap(R.id.btn_myinfo_tuichudenglu);
        confirm("您确定要退出吗？");
        Host.until(() -> !ConfigManager.getBoolean(main.get(), "haslogin", true));
        // The logout request carries the stored userid, and the backend user ends up marked as
        // logged out.
        assertEquals(userid, backend.requests("logout").get(0).get("userid").getAsString());
        assertFalse(backend.user(PHONE).get("loggedin").getAsBoolean());
        assertSignedOut();
    }

    @Test
    public void cancelAccountAfterConfirm() {
        Host.loginFrom(main, backend, PHONE);
        Host.tab(main.get(), 2);
        tap(R.id.btn_myinfo_zhuxiao);
        confirm("您确定要注销账号吗？");
        Host.until(() -> !ConfigManager.getBoolean(main.get(), "haslogin", true));
        // Cancelling removes the user from the backend entirely and sends no logout request.
        assertNull(backend.user(PHONE));
        assertEquals(0, backend.requests("logout").size());
        assertSignedOut();
    }

    @Test
    public void clearCacheEmptiesTheFoldersAndToastsTheSize() throws IOException {
        Host.tab(main.get(), 2);
        write(new File(Constants.PHOTOPATH, "a.jpg"), 1000);
        write(new File(Constants.APKPATH, "old.apk"), 548);
        write(new File(Constants.MP3PATH, "v.mp3"), 500);
        tap(R.id.rl_myinfo_clearhuancun);
        Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // 1000 + 548 + 500 = 2048 bytes, and 2048 / 1024 gives 2.00KB with two decimals.
        assertEquals("清理2.00KB缓存", ShadowToast.getTextOfLatestToast());
        for (String dir : new String[]{Constants.PHOTOPATH, Constants.APKPATH, Constants.MP3PATH}) {
            // The folders remain and only their contents go; list() on a missing folder would
            // return null here.
            assertEquals(0, new File(dir).list().length);
        }
    }

    /**
     * Writes size zero bytes, creating the parent folders first so the cache paths need not exist
     * beforehand.
     */
    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void updateSaysNewestWhenNothingNewer() {
        Host.tab(main.get(), 2);
        tap(R.id.rl_myinfo_genxin);
        Host.until(() -> ShadowToast.showedToast("软件已是最新版本，无需更新"));
        // The check sends the current version code 1 as curver. With no newer version published,
        // the tab only shows a toast.
        assertEquals("1", backend.requests("checksoft").get(backend.requests("checksoft").size() - 1).get("curver").getAsString());
    }

    /** The installed app and the package installer, as the device has them. */
    private void device(Signature appSigner) {
        // The app's own PackageInfo is edited in place, so its signature becomes appSigner.
        PackageInfo app = shadowOf(main.get().getPackageManager()).getInternalMutablePackageInfo(main.get().getPackageName());
        app.signatures = new Signature[]{appSigner};
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "InstallStart";
        Intent apk = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.fromFile(new File(Constants.APKPATH, "Nationwide_Driving.apk")), "application/vnd.android.package-archive");
        // Registering an installer activity for the APK view intent lets the install intent
        // resolve on the test device.
        shadowOf(main.get().getPackageManager()).addResolveInfoForIntent(apk, installer);
    }

    /** Offers version 2 and taps 更新 → 确定 in the notice; returns the progress dialog. */
    private Dialog acceptUpdate(byte[] apk, Signature apkSigner) {
        // Publishes version 2 with notes joined by @&@, which the notice shows on separate lines.
        // false means the update is not forced; forcedUpdateCannotBeDeclined passes true.
        backend.publishSoftware(2, "修复问题@&@提升速度", false, apk);
        PackageInfo archive = new PackageInfo();
        archive.packageName = main.get().getPackageName();
        archive.signatures = new Signature[]{apkSigner};
        // This is what the package manager reports for the downloaded file, so apkSigner decides
        // whether the file matches the installed app.
        shadowOf(main.get().getPackageManager()).setPackageArchiveInfo(Constants.APKPATH + "Nationwide_Driving.apk", archive);
        Host.tab(main.get(), 2);
        tap(R.id.rl_myinfo_genxin);
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("修复问题\n提升速度", ((TextView) notice.findViewById(R.id.tv_expose_hint_dialog)).getText().toString());
        // The second button is visible because this update is not forced.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.but_expose_hint_cancel).getVisibility());
        notice.findViewById(R.id.but_expose_hint_confirm).performClick();
        // Clicking through replaces the notice with the progress dialog. The helper waits until
        // that dialog is no longer showing and returns it for inspection.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.until(() -> !progress.isShowing());
        return progress;
    }

    @Test
    public void updateDownloadsWithProgressAndStartsTheInstaller() throws IOException {
        // The app and the archive share one signature, so the download may be installed.
        Signature signer = new Signature("3082abcd");
        device(signer);
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            // The bytes cycle through all 256 byte values and wrap, so a misplaced or truncated
            // chunk would change the file compared below.
            apk[i] = (byte) i;
        }
        Dialog progress = acceptUpdate(apk, signer);
        // Waits until some activity start is queued on the application.
        Host.until(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);

        int shown = ((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress();
        // Progress may stop at 99 instead of 100, so at least 99 is accepted. The label must show
        // the same number followed by %.
        assertTrue(shown >= 99);
        assertEquals(shown + "%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        File file = new File(Constants.APKPATH, "Nationwide_Driving.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        // The install intent views the file URI with the APK MIME type, which matches the resolver
        // registered in device.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateSignedByAnotherKeyIsNotInstalled() {
        device(new Signature("3082abcd"));
        acceptUpdate(new byte[3000], new Signature("3082ffff"));
        Host.until(() -> ShadowToast.showedToast("安装失败，请您手动下载安装"));
        // A signature mismatch deletes the download, shows the failure toast and starts no
        // installer.
        assertFalse(new File(Constants.APKPATH, "Nationwide_Driving.apk").exists());
        assertNull(Host.nextStarted());
    }

    @Test
    public void forcedUpdateCannotBeDeclined() {
        backend.publishSoftware(3, "必须更新", true, new byte[100]);
        Host.tab(main.get(), 2);
        tap(R.id.rl_myinfo_genxin);
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        // A forced update hides the second button and makes the notice non-cancelable.
        assertEquals(View.GONE, notice.findViewById(R.id.but_expose_hint_cancel).getVisibility());
        assertFalse(shadowOf(notice).isCancelable());
    }

    @Test
    public void entriesOpenTheirScreensWhenLoggedIn() {
        Host.loginFrom(main, backend, PHONE);
        Host.tab(main.get(), 2);
        // Each pair holds an entry's view id and the activity class that entry must start.
        Object[][] entries = {{R.id.rl_myinfo_chelian, MyCarList.class}, {R.id.rl_myinfo_baoan, HistoryInsuranceListActivity.class},
                {R.id.rl_myinfo_ziliao, Self_Center_PersonInfoActivity.class}, {R.id.rl_myinfo_tucao, MySuggestActivity.class},
                {R.id.rl_myinfo_tuisongdingzhi, MypushSetting.class}, {R.id.rl_myinfo_fenxiang, ShareAppActivity.class}};
        for (Object[] entry : entries) {
            tap((Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), Host.nextStarted().getComponent().getClassName());
        }
        // Once logged in, the phone number label opens nothing.
        tap(R.id.tv_myinfo_telnumber);
        assertNull(Host.nextStarted());
    }

    @Test
    public void loggedOutEntriesOpenLoginButShareDoesNot() {
        Host.tab(main.get(), 2);
        for (int id : new int[]{R.id.rl_myinfo_chelian, R.id.rl_myinfo_baoan, R.id.rl_myinfo_ziliao, R.id.rl_myinfo_tucao,
                R.id.rl_myinfo_tuisongdingzhi, R.id.myhead}) {
            tap(id);
            assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        }
        // Sharing is the one entry that needs no login.
        tap(R.id.rl_myinfo_fenxiang);
        assertEquals(ShareAppActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
