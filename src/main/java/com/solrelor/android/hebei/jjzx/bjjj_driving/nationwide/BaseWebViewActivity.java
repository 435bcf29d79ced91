/*
 * Hosts a web page that talks to native code through a JavaScript bridge. onCreate reads the
 * Intent extras, builds the title bar and WebView, then loads load_url or a local error page.
 * BridgeWebViewClient receives the page's handler calls. Opening the camera, the gallery or the
 * add-car screen routes back through onActivityResult, which answers the page with webviewGetImage
 * or webviewRefresh. onStop and onResume share the leftScreen and pageNotified flags so a return
 * to the screen refreshes the page at most once. The back key and back button step through the
 * page history before closing.
 */
package com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Base64Utils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.StatusBarCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带 JS 桥的网页界面（进京证、进津证、公共平台网页、更多服务）。网页可调用 BaseWebViewClient
 * 中注册的全部处理器；拍照/相册得到的图片、添加车辆的结果再通过桥交给网页。
 *
 * Intent 参数：
 * <ul>
 * <li>load_url：网页地址</li>
 * <li>intent_from："commonMethod"（公共平台）、"jinJingZheng"（进京证），不传为进津证；决定默认标题</li>
 * <li>isShowRightView（boolean，默认 true）：是否显示右上角的“关闭”</li>
 * <li>controlFlag（int，默认 1）：选用哪种 WebViewClient，目前只有 1（桥）一种</li>
 * <li>htmlHasOrNoTitle（"true"/"false"，默认 "false"）：true 网页没有标题，标题栏一直显示默认标题；
 *     false 网页有标题，标题栏显示网页标题</li>
 * <li>isOrNoNeedRefresh（"true"/"false"，默认 "true"）：true 不需要处理；false 从别的界面回到本界面时
 *     通过桥的 webviewRefresh 把登录信息交给网页</li>
 * </ul>
 */
public class BaseWebViewActivity extends Activity implements View.OnClickListener {

    /** 加载失败时显示的本地页面 */
    private static final String LOAD_FALSE_URL = "file:///android_asset/load_false.html";
    /** addNewCar 处理器用 startActivityForResult(i, 0) 打开添加车辆，成功时返回 1 */
    private static final int REQUEST_ADD_CAR = 0;
    private static final int RESULT_CAR_ADDED = 1;
    /**
     * Camera and gallery request codes differ from REQUEST_ADD_CAR (0) so onActivityResult can
     * tell the three results apart.
     */
    private static final int REQUEST_CAMERA = 153;
    private static final int REQUEST_GALLERY = 154;
    /** 交给网页的图片最长边 */
    private static final int MAX_IMAGE_SIDE = 1024;

    private LinearLayout ll_base_webview_title;
    private TextView tv_base_webview_back;
    private TextView tv_base_webview_title;
    private TextView tv_base_webview_right;
    private ProgressBar pb_base_webview;
    private WebView wv_base_webview;
    private BridgeWebViewClient webViewClient;

    /**
     * The six fields below are filled once by readExtras from the Intent, with defaults applied
     * there.
     */
    private String load_url;
    private String intent_from;
    private boolean isShowRightView;
    private int controlFlag;
    private String htmlHasOrNoTitle;
    private String isOrNoNeedRefresh;

    /** 离开过本界面（打开了别的界面） */
    private boolean leftScreen = false;
    /** 回到本界面前已经通知过网页 */
    private boolean pageNotified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_webview_activity);
        // Extras must be read before initView, which uses isShowRightView, intent_from and
        // htmlHasOrNoTitle, and before loadPage, which uses load_url.
        readExtras();
        initView();
        loadPage();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost, so the colour is set again
        // each time.
        StatusBarCompat.setColor(this, Color.parseColor("#0d70d8"));
    }

    private void readExtras() {
        Intent intent = getIntent();
        load_url = intent.getStringExtra("load_url");
        intent_from = intent.getStringExtra("intent_from");
        isShowRightView = intent.getBooleanExtra("isShowRightView", true);
        controlFlag = intent.getIntExtra("controlFlag", 1);
        htmlHasOrNoTitle = intent.getStringExtra("htmlHasOrNoTitle");
        // A missing or empty extra becomes "false", meaning the page's own title replaces the
        // default one.
        if (TextUtils.isEmpty(htmlHasOrNoTitle)) {
            htmlHasOrNoTitle = "false";
        }
        isOrNoNeedRefresh = intent.getStringExtra("isOrNoNeedRefresh");
        // A missing or empty extra becomes "true", which switches off the refresh in onResume.
        if (TextUtils.isEmpty(isOrNoNeedRefresh)) {
            isOrNoNeedRefresh = "true";
        }
        MyLogUtils.i("BaseWebViewActivity load_url=" + load_url + " intent_from=" + intent_from
                + " isShowRightView=" + isShowRightView + " controlFlag=" + controlFlag
                + " htmlHasOrNoTitle=" + htmlHasOrNoTitle + " isOrNoNeedRefresh=" + isOrNoNeedRefresh);
    }

    /** 网页标题到来之前（或网页没有标题时）显示的标题 */
    private String defaultTitle() {
        // For example, intent_from "commonMethod" gives 交警在线, while null or any unlisted value
        // falls through to 进津证.
        if ("jinJingZheng".equals(intent_from)) {
            return "进京证";
        } else if ("commonMethod".equals(intent_from)) {
            return "交警在线";
        }
        return "进津证";
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        ll_base_webview_title = (LinearLayout) findViewById(R.id.ll_base_webview_title);
        tv_base_webview_back = (TextView) findViewById(R.id.tv_base_webview_back);
        tv_base_webview_back.setOnClickListener(this);
        tv_base_webview_title = (TextView) findViewById(R.id.tv_base_webview_title);
        tv_base_webview_title.setText(defaultTitle());
        tv_base_webview_right = (TextView) findViewById(R.id.tv_base_webview_right);
        tv_base_webview_right.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the close button's space in the title bar layout.
        tv_base_webview_right.setVisibility(isShowRightView ? View.VISIBLE : View.INVISIBLE);
        pb_base_webview = (ProgressBar) findViewById(R.id.pb_base_webview);
        wv_base_webview = (WebView) findViewById(R.id.wv_base_webview);

        WebSettings webSettings = wv_base_webview.getSettings();
        // JavaScript must be on for the bridge calls to run. LOAD_NO_CACHE makes every load fetch
        // from the network instead of the cache.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // controlFlag 目前只有 1：带桥的 WebViewClient
        webViewClient = new BridgeWebViewClient(wv_base_webview, this);
        wv_base_webview.setWebViewClient(webViewClient);
        wv_base_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so a later navigation
                // brings it back.
                if (newProgress >= 100) {
                    pb_base_webview.setVisibility(View.GONE);
                } else {
                    pb_base_webview.setVisibility(View.VISIBLE);
                    pb_base_webview.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Applies only when the page is declared to have a title, and only for a non-empty
                // one, so a blank title never wipes the default.
                if ("false".equals(htmlHasOrNoTitle) && !TextUtils.isEmpty(title)) {
                    tv_base_webview_title.setText(title);
                }
            }
        });
    }

    private void loadPage() {
        // An empty or missing URL shows the local failure page instead of a blank WebView.
        if (TextUtils.isEmpty(load_url)) {
            MyLogUtils.i("BaseWebViewActivity: no load_url");
            wv_base_webview.loadUrl(LOAD_FALSE_URL);
        } else {
            wv_base_webview.loadUrl(load_url);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks that another screen or the home screen covered this one; onResume reads and clears
        // it.
        leftScreen = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only after the screen was really left, only when the caller passed "false",
        // and not if onActivityResult already refreshed after adding a car. onActivityResult runs
        // before onResume, so pageNotified is set in time. Both flags are then cleared for the
        // next round.
        if (leftScreen && "false".equals(isOrNoNeedRefresh) && !pageNotified) {
            notifyPageOfReturn();
        }
        leftScreen = false;
        pageNotified = false;
    }

    /** 回到本界面时把登录信息交给网页（isOrNoNeedRefresh 为 false 时） */
    private void notifyPageOfReturn() {
        try {
            JSONObject data = new JSONObject();
            // The boolean becomes the text "true" or "false" by appending an empty string. The
            // user id is empty when none is stored.
            data.put("isLogin", ConfigManager.getBoolean(this, "haslogin", false) + "");
            data.put("userid", ConfigManager.getString(this, "userid", ""));
            webViewClient.callHandler("webviewRefresh", data, new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    MyLogUtils.i("webviewRefresh answered: " + data);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from the add-car screen counts; a cancelled screen
        // (RESULT_CANCELED is 0) sends nothing.
        if (requestCode == REQUEST_ADD_CAR && resultCode == RESULT_CAR_ADDED) {
            // 车辆添加成功，通知网页刷新
            pageNotified = true;
            webViewClient.callHandler("webviewRefresh", "", new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    MyLogUtils.i("添加车辆后网页已刷新");
                }
            });
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                Bitmap bitmap = null;
                if (data != null && data.getExtras() != null) {
                    // Without an output file, the camera app returns only a small thumbnail Bitmap
                    // under the "data" extra. Anything else there is ignored and leads to the
                    // failure toast.
                    Object thumbnail = data.getExtras().get("data");
                    if (thumbnail instanceof Bitmap) {
                        bitmap = (Bitmap) thumbnail;
                    }
                }
                if (bitmap != null) {
                    sendImage(bitmap);
                } else {
                    Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                // A null Intent or a Uri that cannot be decoded gives null, which shows the
                // failure toast.
                Bitmap bitmap = data != null ? decodeImage(data.getData()) : null;
                if (bitmap != null) {
                    sendImage(bitmap);
                } else {
                    Toast.makeText(this, "图片读取失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /** 读出相册中选的图片，按 MAX_IMAGE_SIDE 缩小采样 */
    private Bitmap decodeImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            // The sample size doubles until both sides fit. A 4000x3000 image tries 1 (4000 >
            // 1024), 2 (2000 > 1024), then 4 (1000x750 fits), so it decodes at about 1000x750. If
            // the bounds could not be read, outWidth and outHeight are -1 and the sample stays 1.
            int sample = 1;
            while (bounds.outWidth / sample > MAX_IMAGE_SIDE || bounds.outHeight / sample > MAX_IMAGE_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 图片转成 JPEG 的 Base64，连同网页给的位置（camera_number）交给网页的 webviewGetImage */
    private void sendImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scales so the longer side becomes 1024, keeping the aspect ratio: 2048x1536 gives scale
        // 0.5 and 1024x768. Math.max keeps each side at least 1 pixel, so 3000x1, whose height
        // rounds to 0, becomes 1024x1. Images already within 1024 are sent unchanged.
        int longSide = Math.max(width, height);
        if (longSide > MAX_IMAGE_SIDE) {
            float scale = (float) MAX_IMAGE_SIDE / longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 80, then as Base64 text so it can travel inside the JSON sent
        // over the bridge.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        String image = Base64Utils.encodeToString(baos.toByteArray(), false);
        try {
            JSONObject json = new JSONObject();
            // Falls back to "0" when no camera_number has been stored.
            json.put("position", ConfigManager.getString(this, "camera_number", "0"));
            json.put("image", image);
            webViewClient.callHandler("webviewGetImage", json, new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    try {
                        // The page's answer is read as JSON. Any rescode other than "200" shows
                        // the failure toast, and an answer that is not JSON is only logged.
                        JSONObject result = new JSONObject(String.valueOf(data));
                        if (!"200".equals(result.optString("rescode"))) {
                            Toast.makeText(BaseWebViewActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 网页有上一页时退回上一页，否则关闭界面 */
    private void goBack() {
        // Shared by the back key and the back button, so both walk the page history first.
        if (wv_base_webview.canGoBack()) {
            wv_base_webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning true consumes the back key, so the Activity closes only through finish in
            // goBack.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_base_webview_back:
                goBack();
                break;
            case R.id.tv_base_webview_right:
                // The close button finishes at once, ignoring any page history.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView destroyed before super.onDestroy, so it does not keep
        // working after the screen is gone.
        if (wv_base_webview != null) {
            wv_base_webview.stopLoading();
            wv_base_webview.destroy();
        }
        super.onDestroy();
    }

    /**
     * 本界面的桥：BaseWebViewClient 的全部处理器，加上标题栏隐藏、拍照和相册。
     */
    public class BridgeWebViewClient extends BaseWebViewClient {

        /**
         * A non-static inner class, so the handlers can reach this Activity's views, request codes
         * and startActivityForResult.
         */
        public BridgeWebViewClient(WebView webView, Context context) {
            super(webView, context);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            MyLogUtils.i("BaseWebViewActivity load error " + errorCode + " " + description + " " + failingUrl);
            // Any load error replaces the page with the local failure page.
            view.loadUrl(LOAD_FALSE_URL);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress bar here as well as in the WebChromeClient's 100% check.
            pb_base_webview.setVisibility(View.GONE);
        }

        @Override
        public void notificationNativeHideTitleBar(boolean isHide) {
            // GONE removes the whole title row so the page takes its space; false brings it back.
            ll_base_webview_title.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void open_Camera() {
            try {
                // No output Uri is passed, so the result carries only the thumbnail read in
                // onActivityResult. A missing camera app shows a toast instead of crashing.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(BaseWebViewActivity.this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void open_Gallery() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Picks from the shared image store and accepts any image type; the chosen Uri is
            // decoded by decodeImage.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            try {
                startActivityForResult(intent, REQUEST_GALLERY);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(BaseWebViewActivity.this, "没有可用的相册", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
