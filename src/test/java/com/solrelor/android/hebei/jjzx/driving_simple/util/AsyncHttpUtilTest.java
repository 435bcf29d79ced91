/*
 * Each test starts a loopback HTTP server on a free port. Its handler records the URL-decoded
 * request body in received and answers 200 with whatever reply holds. post sends a fixed
 * URL-encoded body through AsyncHttpUtil.post_RequestHttp and waits until onSuccess or onFailure
 * has fired, then returns the Bundle. The tests check how the JSON reply's rescode becomes
 * resultcode and which fields are copied into the Bundle. reply must be set before each post
 * because the handler reads it when the request arrives.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.solrelor.android.hebei.jjzx.Host;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/** post_RequestHttp against a loopback server: the body sent, and AsyncParseDB's rescode mapping. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpUtilTest {

    private HttpServer server;
    /**
     * reply is written by the test thread and read by the server's handler thread, and received is
     * written the other way round, so both are volatile.
     */
    private volatile String reply;
    private volatile String received;
    /**
     * One-element arrays let the anonymous callback write its outcome, because captured locals and
     * fields used this way cannot be reassigned from inside it.
     */
    private final Bundle[] result = new Bundle[1];
    private final boolean[] failed = new boolean[1];

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads it back. A backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Reads until read returns -1 at the end of the body, so a body longer than 4096
                // bytes is joined from several chunks.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // Decoding turns the form-encoded body back into plain JSON, so the assertion compares
            // readable text.
            received = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            byte[] out = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Bundle post(String url) throws Exception {
        // The same arrays serve several posts in one test; without the reset the wait would end at
        // once on the previous result.
        result[0] = null;
        failed[0] = false;
        new AsyncHttpUtil(Host.app()).post_RequestHttp(url, new StringEntity("%7B%22verno%22%3A%220%22%7D"),
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Bundle b) {
                        result[0] = b;
                    }

                    @Override
                    public void onFailure() {
                        failed[0] = true;
                    }
                });
        // Returns as soon as either callback has fired; after onFailure the result is null.
        Host.until(() -> result[0] != null || failed[0]);
        return result[0];
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/getdictionary";
    }

    @Test
    public void rescodeMapsToResultcode() throws Exception {
        // rescode "200" maps to resultcode 1, "206" to 2 and "201" to 0; json_str keeps the raw
        // reply text.
        reply = "{\"rescode\":\"200\",\"resdes\":\"ok\",\"phoneno\":\"13800000000\"}";
        Bundle ok = post(url());
        assertEquals("{\"verno\":\"0\"}", received);
        assertEquals(1, ok.getInt("resultcode"));
        assertEquals("ok", ok.getString("resdes"));
        assertEquals("13800000000", ok.getString("phoneno"));
        assertEquals(reply, ok.getString("json_str"));

        reply = "{\"rescode\":\"206\",\"resdes\":\"insurer\"}";
        assertEquals(2, post(url()).getInt("resultcode"));

        reply = "{\"rescode\":\"201\",\"resdes\":\"failed\"}";
        Bundle other = post(url());
        assertEquals(0, other.getInt("resultcode"));
        assertEquals("failed", other.getString("resdes"));
    }

    @Test
    public void unparsableBodyIsResultcodeZero() throws Exception {
        // A non-JSON body still arrives through onSuccess, with resultcode 0 and a fixed resdes
        // message, and not through onFailure.
        reply = "<html>busy</html>";
        Bundle b = post(url());
        assertEquals(0, b.getInt("resultcode"));
        assertEquals("返回结果异常", b.getString("resdes"));
    }
}
