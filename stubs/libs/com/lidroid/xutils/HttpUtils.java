// Stand-in for xUtils 2 (com.lidroid.xutils): HttpUtils, a real HTTP request through HttpURLConnection on a
// worker thread, its callback called on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

    private final int timeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    /**
     * send returns nothing in this stub, unlike xUtils, whose send returns an HttpHandler that the
     * caller can keep to cancel the request.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        // onStart is posted first, so it runs on the main thread before the result, which is posted later.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final int[] status = new int[1];
                HttpException error = null;
                String body = null;
                try {
                    body = request(method, url, params, status);
                } catch (HttpException e) {
                    error = e;
                } catch (IOException | RuntimeException e) {
                    error = new HttpException(e);
                }
                final HttpException failure = error;
                final String result = body;
                main.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            callBack.onSuccess(new ResponseInfo<T>((T) result, status[0]));
                        }
                    }
                });
            }
        });
    }

    /** Runs on a worker thread: sends the request and returns the reply body as text. */
    private String request(HttpRequest.HttpMethod method, String url, RequestParams params, int[] status)
            throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                RequestParams p = params != null ? params : new RequestParams();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", p.getContentType());
                conn.setFixedLengthStreamingMode(p.getContentLength());
                OutputStream out = conn.getOutputStream();
                try {
                    p.writeTo(out);
                } finally {
                    out.close();
                }
            }
            status[0] = conn.getResponseCode();
            if (status[0] >= 300) {
                throw new HttpException(status[0], conn.getResponseMessage());
            }
            return readAll(conn.getInputStream(), charsetOf(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            Matcher m = CHARSET.matcher(contentType);
            if (m.find()) {
                return m.group(1).replace("\"", "");
            }
        }
        return "UTF-8";
    }

    private static String readAll(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), charset);
        } finally {
            in.close();
        }
    }
}
