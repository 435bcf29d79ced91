/*
 * Robolectric tests for sharing: the share screen opened from the Mine tab, and the share sheet
 * opened from a web page's share button. The share screen's QR image is read back and decoded with
 * the zxing reader to check that it encodes DOWNLOAD. Targets that need a messaging client fail
 * with a toast, or do nothing, until weChatInstalled registers that client's package with the
 * shadow package manager. Each test installs it halfway through so that both outcomes are seen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.home.activity.CommonWebView;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing the app: the share screen from the Mine tab, the home page's nativeShare, and the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Text the QR code must decode to.
     */
    private static final String DOWNLOAD = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.nationwide_driving";

    private BackendStandIn backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.inShijiazhuang();
        main = Host.startMain().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Only the package name is set, which is enough for the share checks to find the client.
     */
    private void weChatInstalled() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(weChat);
    }

    private void tap(Activity activity, int id, String toast) {
        activity.findViewById(id).performClick();
        Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareScreenBuildsTheDownloadQrCodeAndShares() throws Exception {
        Host.tab(main, 2);
        main.findViewById(R.id.rl_myinfo_fenxiang).performClick();
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class, Host.nextStarted()).setup().get();

        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // Pixels are copied row by row into one int array of width times height, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(DOWNLOAD, decoded);
        assertEquals("该功能正在开发中...", ShadowToast.getTextOfLatestToast());
        // The screen is a stub that closes itself at once; its share buttons still answer while it closes.
        assertTrue(share.isFinishing());

        // The first target succeeds with no client installed; the next fails until the package is
        // installed.
        tap(share, R.id.iv_dx, "分享成功");
        tap(share, R.id.iv_wxhy, "未检测到分享的客户端，请首先下载，谢谢");
        weChatInstalled();
        // The reset stops an earlier success toast from satisfying the next wait.
        ShadowToast.reset();
        tap(share, R.id.iv_wxpyq, "分享成功");
    }

    @Test
    public void shareSheetSharesToWeChatOnlyWhenInstalled() {
        Host.tab(main, 2);
        main.findViewById(R.id.tv_policy).performClick();
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, Host.nextStarted()).setup().get();
        // The page hides its share button; its click is what opens the share sheet.
        page.findViewById(R.id.zcbl_iv_commonWebView_share).performClick();
        // The latest dialog is the sheet that click just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_wechat).performClick();
        // Without the client, the click leaves the sheet open and shows no toast.
        Host.until(() -> true);
        assertTrue(sheet.isShowing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        weChatInstalled();
        sheet.findViewById(R.id.share_wechat).performClick();
        Host.until(() -> ShadowToast.showedToast("分享成功"));
        // A successful share closes the sheet.
        assertFalse(sheet.isShowing());
    }
}
