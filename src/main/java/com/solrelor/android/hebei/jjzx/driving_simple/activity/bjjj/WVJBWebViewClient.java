/*
 * Connects a WebView page to native code by passing JSON messages in both directions. Page
 * messages arrive on the JS thread through PageMessageReceiver and are moved to the main thread.
 * There they are split into replies, which go to callbacks stored by callHandler, or handler
 * calls, which go to registered handlers. Messages to the page are queued until the page is ready,
 * which happens when onPageFinished injects the bridge script or the page sends its first message.
 * After that they go out at once as evaluateJavascript calls. All shared maps, the id counter and
 * the queue are touched only inside runOnMain, so they are used from one thread.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与原生之间的 JS 桥（WebViewClient）。
 *
 * 网页一侧：页面加载完成时注入 assets/{@link #BRIDGE_SCRIPT_ASSET}，它提供
 * window.WebViewJavascriptBridge（registerHandler / callHandler），并把页面发给原生的消息
 * 以 JSON 字符串交给 JS 接口对象 {@link #JS_INTERFACE_NAME}.postMessage(...)。
 *
 * 原生一侧：所有页面消息都走 {@link #handleMessageFromPage(String)}，消息格式
 * <pre>
 *   调用原生处理器：{"handlerName":"isLogin","data":{...},"callbackId":"js_cb_1"}
 *   回复原生的调用：{"responseId":"java_cb_1","responseData":{...}}
 * </pre>
 * 处理器在主线程运行；处理器调用 callback.callback(x) 时，原生向页面发送
 * {"responseId":"js_cb_1","responseData":x}。原生调用页面处理器用 {@link #callHandler}，
 * 发出 {"handlerName":..,"data":..,"callbackId":"java_cb_N"}。发往页面的每条消息都是一次
 * evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative('...');")；
 * 页面尚未注入桥时先排队，注入后（或页面已发来消息后）再发送。
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJB";

    /** 注入页面的桥脚本（assets 下的文件名） */
    private static final String BRIDGE_SCRIPT_ASSET = "wvjb_bridge.js";

    /** 页面中接收消息的 JS 接口对象名 */
    private static final String JS_INTERFACE_NAME = "WVJBAndroid";

    /**
     * 网页调用的原生处理器
     */
    public interface WVJBHandler {
        /**
         * @param data     网页传来的数据（JSONObject、JSONArray、String、数字或 null）
         * @param callback 回复网页；网页没有要求回复时调用它也没有影响
         */
        void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * 回复：网页对原生调用的回复，或原生对网页调用的回复
     */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /**
     * Cached script text, shared by every instance and filled at most once under the class lock. A
     * failed read leaves it null, so the next finished page tries again.
     */
    private static String bridgeScript;

    private WebView webView;

    /**
     * Read during dispatch on the main thread; a name registered twice keeps only the last
     * handler.
     */
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    /**
     * Callbacks waiting for page replies, keyed by the id sent as callbackId. An entry is removed
     * on its first reply, so a second reply with the same id only logs a warning.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
    /** 页面桥就绪之前要发给页面的消息；为 null 表示桥已就绪，直接发送 */
    private List<JSONObject> startupMessageQueue = new ArrayList<JSONObject>();
    /**
     * Pre-incremented before use, so the first id is java_cb_1, then java_cb_2, and so on.
     */
    private long uniqueId = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView) {
        this.webView = webView;
        // The injected script needs JavaScript enabled, and it needs the interface object to reach
        // native code.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new PageMessageReceiver(), JS_INTERFACE_NAME);
    }

    /** CommentWebView 调用；收发消息不另记日志 */
    public void enableLogging() {
    }

    /**
     * 注册网页可调用的处理器，同名再次注册时替换原来的处理器。
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        // A null name or handler is ignored, so nothing is registered and no error is raised.
        if (handlerName == null || handler == null) {
            return;
        }
        messageHandlers.put(handlerName, handler);
    }

    /** 当前页面是否来自应用自己的服务器：协议、主机和端口与 Constants.Ip_Port 相同 */
    protected boolean isOwnPage() {
        // A WebView with no URL yields the text "null", which parses with no scheme or authority.
        // The authority includes the port, so the same host on another port does not match.
        Uri page = Uri.parse(String.valueOf(webView.getUrl()));
        Uri own = Uri.parse(Constants.Ip_Port);
        return TextUtils.equals(page.getScheme(), own.getScheme())
                && TextUtils.equals(page.getEncodedAuthority(), own.getEncodedAuthority());
    }

    /**
     * 调用网页注册的处理器；网页回复时 callback 在主线程被调用。
     */
    public void callHandler(final String handlerName, final Object data, final WVJBResponseCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject message = new JSONObject();
                    message.put("handlerName", handlerName);
                    // With null data the "data" key is left out entirely, and the page sees it as
                    // missing.
                    if (data != null) {
                        message.put("data", toJsonValue(data));
                    }
                    // Without a callback no callbackId is sent, so the page has nothing to reply
                    // to.
                    if (callback != null) {
                        String callbackId = "java_cb_" + (++uniqueId);
                        responseCallbacks.put(callbackId, callback);
                        message.put("callbackId", callbackId);
                    }
                    // Queued while the page bridge is not ready, otherwise sent at once.
                    queueMessage(message);
                } catch (JSONException e) {
                    Log.e(TAG, "callHandler " + handlerName + " failed", e);
                }
            }
        });
    }

    /**
     * 网页发来消息的唯一入口：一条 JSON 消息（或消息数组），见类说明中的格式。
     * 在主线程调用时立即分发，否则转到主线程分发。
     */
    public void handleMessageFromPage(final String messageJson) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dispatchPageMessages(messageJson);
            }
        });
    }

    private void dispatchPageMessages(String messageJson) {
        if (messageJson == null) {
            return;
        }
        // Surrounding whitespace is dropped so that the "[" test below sees the first real
        // character.
        String trimmed = messageJson.trim();
        if (trimmed.length() == 0) {
            return;
        }
        // 网页既然发来了消息，说明它的桥已经就绪，排队的消息可以发出
        flushStartupQueue();
        try {
            // A batch is dispatched element by element. If an element is not an object, an
            // exception stops the loop, but the elements before it have already been handled.
            if (trimmed.startsWith("[")) {
                JSONArray messages = new JSONArray(trimmed);
                for (int i = 0; i < messages.length(); i++) {
                    dispatchPageMessage(messages.getJSONObject(i));
                }
            } else {
                dispatchPageMessage(new JSONObject(trimmed));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad page message: " + trimmed, e);
        }
    }

    private void dispatchPageMessage(JSONObject message) {
        String responseId = message.optString("responseId", null);
        // The reply check comes first, so a message carrying both responseId and handlerName is
        // treated only as a reply.
        if (responseId != null && responseId.length() > 0) {
            WVJBResponseCallback responseCallback = responseCallbacks.remove(responseId);
            if (responseCallback == null) {
                Log.w(TAG, "no callback waiting for response " + responseId);
                return;
            }
            invokeSafely(responseCallback, fromJsonValue(message.opt("responseData")), responseId);
            return;
        }

        String handlerName = message.optString("handlerName", null);
        final String callbackId = message.optString("callbackId", null);
        WVJBResponseCallback responseCallback;
        // Replies are wired only when the page sent a non-empty callbackId. The id is echoed back
        // as responseId.
        if (callbackId != null && callbackId.length() > 0) {
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    respondToPage(callbackId, data);
                }
            };
        } else {
            // A no-op callback lets handlers always call back without checking whether the page is
            // waiting.
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    // 网页没有等待回复
                }
            };
        }
        // With no matching handler the call is dropped. A page that sent a callbackId then gets no
        // reply.
        WVJBHandler handler = handlerName != null ? messageHandlers.get(handlerName) : null;
        if (handler == null) {
            Log.w(TAG, "no handler registered for " + handlerName);
            return;
        }
        try {
            // Both a missing "data" key and a JSON null reach the handler as a Java null.
            handler.request(fromJsonValue(message.opt("data")), responseCallback);
        } catch (RuntimeException e) {
            // 网页的错误数据不应让应用崩溃
            Log.e(TAG, "handler " + handlerName + " failed", e);
        }
    }

    private void invokeSafely(WVJBResponseCallback callback, Object data, String id) {
        try {
            callback.callback(data);
        } catch (RuntimeException e) {
            Log.e(TAG, "response callback " + id + " failed", e);
        }
    }

    /**
     * Handlers may reply from any thread, so sending is moved to the main thread to keep the queue
     * single-threaded.
     */
    private void respondToPage(final String callbackId, final Object data) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject message = new JSONObject();
                    message.put("responseId", callbackId);
                    // Null becomes JSONObject.NULL, so the responseData key is always present in
                    // the reply.
                    message.put("responseData", data == null ? JSONObject.NULL : toJsonValue(data));
                    queueMessage(message);
                } catch (JSONException e) {
                    Log.e(TAG, "respond to " + callbackId + " failed", e);
                }
            }
        });
    }

    private void queueMessage(JSONObject message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchToPage(message);
        }
    }

    private void flushStartupQueue() {
        if (startupMessageQueue == null) {
            return;
        }
        // The field is set to null before sending, so the bridge counts as ready. Anything queued
        // from here on goes straight to the page.
        List<JSONObject> queued = startupMessageQueue;
        startupMessageQueue = null;
        for (JSONObject message : queued) {
            dispatchToPage(message);
        }
    }

    private void dispatchToPage(JSONObject message) {
        String json = message.toString();
        // JSONObject.quote turns the JSON into a JavaScript string literal. For example, {"a":1}
        // becomes "{\"a\":1}", which the page script receives as a string argument.
        webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(json) + ");", null);
    }

    /**
     * JSON-native values pass through unchanged. Any other object, such as a java.util.List, is
     * sent as its toString text and not as a JSON array.
     */
    private static Object toJsonValue(Object data) {
        if (data instanceof JSONObject || data instanceof JSONArray || data instanceof String
                || data instanceof Number || data instanceof Boolean || data == JSONObject.NULL) {
            return data;
        }
        return String.valueOf(data);
    }

    /**
     * JSON null is turned into Java null so that handlers and callbacks check only for null.
     */
    private static Object fromJsonValue(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    private void runOnMain(Runnable runnable) {
        // Already on the main thread, the work runs at once, so the caller sees its effects when
        // the call returns. Otherwise it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** 读取桥脚本（只读一次） */
    private static synchronized String loadBridgeScript(Context context) {
        if (bridgeScript == null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(BRIDGE_SCRIPT_ASSET);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // The asset is read in 4096-byte chunks until read returns -1, with every chunk
                // appended to the buffer.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bridgeScript = out.toString("UTF-8");
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + BRIDGE_SCRIPT_ASSET, e);
                // Returns without caching, so the cached field stays null and a later call
                // retries.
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
        return bridgeScript;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 新页面还没有桥，发往页面的消息先排队
        if (startupMessageQueue == null) {
            startupMessageQueue = new ArrayList<JSONObject>();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script is injected before the queue is flushed, so WebViewJavascriptBridge exists
        // when the queued _handleMessageFromNative calls run.
        String script = loadBridgeScript(view.getContext());
        if (script != null) {
            view.evaluateJavascript(script, null);
        }
        // The queue is flushed even when the script could not be read, so queued messages are not
        // held back for good.
        flushStartupQueue();
    }

    /**
     * 网页桥脚本调用的 JS 接口（页面中的 window.WVJBAndroid）；在 JS 线程被调用，
     * 消息转到主线程由 {@link #handleMessageFromPage(String)} 分发。
     */
    public class PageMessageReceiver {
        @JavascriptInterface
        public void postMessage(String messageJson) {
            // Runs on the WebView's JS thread. handleMessageFromPage posts the dispatch to the
            // main thread.
            handleMessageFromPage(messageJson);
        }
    }
}
