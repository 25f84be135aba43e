/*
 * Runs DodRequest against a local HttpServer on a free loopback port. The handler records the
 * method and form body in received and replies with answer. The request helper waits on a latch
 * for either callback, and it checks that a DodProgressDialog shows during the call and is hidden
 * once the answer is handled. Tests cover form encoding and JSON parsing, and the codes -1, -2 and
 * -3 that onFail receives for an empty body, a malformed URL and an unreachable host.
 */
package com.galrodex.utilities;

import android.app.Dialog;
import android.util.Pair;

import com.galrodex.GameTestBase;
import com.galrodex.utils.DodSdkEngine;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DodRequestTest extends GameTestBase {

    private HttpServer server;
    /**
     * Volatile because the server thread writes it and the test thread reads it.
     */
    private volatile String received;
    /**
     * Set by each test before its request and read on the server thread, so it must not be null
     * when a request arrives.
     */
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so an empty answer yields an empty
            // reply.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServerAndEngine() {
        server.stop(0);
        // Clears DodSdkEngine's static sApiHandler so it does not carry over into the next test.
        ReflectionHelpers.setStaticField(DodSdkEngine.class, "sApiHandler", null);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/role";
    }

    /** Runs a request as the game does; gives the JSON text, or "fail " and the error code. */
    private String request(String url, List<Pair<String, String>> params) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // One-element array so the anonymous callback can hand its result back to this method.
        String[] result = new String[1];
        DodRequest.request(url, params, new RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                result[0] = json.toString();
                done.countDown();
            }

            @Override
            public void onFail(String error) {
                result[0] = "fail " + error;
                done.countDown();
            }
        });
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DodProgressDialog);
        assertTrue("shown while waiting", progress.isShowing());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Lets queued main-looper work run before checking that the dialog is hidden.
        idle();
        assertFalse("hidden after the answer", progress.isShowing());
        return result[0];
    }

    @Test
    public void requestPostsFormAndGivesJsonWithProgressDialog() throws Exception {
        startAgreed();
        answer = "{\"code\":0,\"msg\":\"成功\"}";
        String json = request(url(), List.of(Pair.create("uid", "42"), Pair.create("name", "星 辰&1")));
        // Form encoding as UTF-8 percent codes, with space sent as + and & as %26, so "星 辰&1"
        // stays one value.
        assertEquals("POST uid=42&name=%E6%98%9F+%E8%BE%B0%261", received);
        JSONObject got = new JSONObject(json);
        assertEquals(0, got.getInt("code"));
        assertEquals("成功", got.getString("msg"));
    }

    @Test
    public void requestErrorCodes() throws Exception {
        startAgreed();
        answer = "";
        assertEquals("empty body", "fail -1", request(url(), null));
        assertEquals("malformed url", "fail -2", request("htp:/127.0.0.1/x", null));
        int closedPort;
        // Binding and then closing a socket gives a port on which nothing listens.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        received = null;
        assertEquals("unreachable", "fail -3", request("http://127.0.0.1:" + closedPort + "/x", null));
        // received stays null, showing that the failed request never reached the test server.
        assertNull(received);
    }
}
