/*
 * Tests HttpUtil and the request task classes against a local com.sun HttpServer that the JVM's
 * http proxy properties point at. Each request the server receives is recorded as method, URI,
 * cookie and body, and every reply sets a session cookie and returns a success JSON. The proxy
 * properties are saved in @Before and put back in @After, so other tests in the same JVM keep
 * their own settings. The tests check the query parameters HttpUtil adds and the cookie it
 * carries, which thread a RequestTask reports its error on, and that a task leaves the default
 * uncaught-exception handler unchanged.
 */
package cn.talneren.study.net;

import android.app.Activity;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.talneren.study.Screens;
import cn.talneren.study.bean.User;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.request.AsyncTaskWrapper;
import cn.talneren.study.net.request.RequestCallback;
import cn.talneren.study.net.request.RequestTask;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.util.net.HttpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's requests go out through the proxy settings to whatever serves this machine's loopback,
 * with the client info in the query and the session cookie carried from one call to the next; the
 * request tasks report on the thread that started them.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    /**
     * Filled on the server's own threads and read by the test thread, so writes are synchronized
     * on the list.
     */
    private final List<String> seen = new ArrayList<>();
    private String[] proxy;

    @Before
    public void proxy() throws Exception {
        Screens.install();
        // Port 0 asks the system for any free port; the real one is read back from getAddress()
        // below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole request body is read so that it can be recorded.
            in.transferTo(body);
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " cookie="
                        + exchange.getRequestHeaders().getFirst("Cookie") + " body=" + body.toString("UTF-8"));
            }
            exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/");
            byte[] reply = "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            // The exact reply length is sent before the body is written.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Kept so that @After can restore the properties, or clear them if none were set.
        proxy = new String[]{System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort")};
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    @After
    public void stop() {
        Screens.finish();
        server.stop(0);
        // The backend stand-in of the other tests in this JVM gets its proxy settings back.
        if (proxy[0] != null) {
            System.setProperty("http.proxyHost", proxy[0]);
            System.setProperty("http.proxyPort", proxy[1]);
        } else {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void requestsCarryClientInfoTokenAndSessionCookie() throws Exception {
        SharedPrefUtil.setClientId("c-42");
        User user = new User();
        user.setId("u1");
        user.setAccess_token("t-1");
        SharedPrefUtil.saveUserInfo(user);

        // getSyncWithClientInfo returns the reply body as a string.
        assertEquals("{\"status\":\"success\"}",
                HttpUtil.getSyncWithClientInfo("http://api.learnapp.example/api/a?x=1"));
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", "13800000000");
        HttpUtil.postSyncWithClientInfo("http://api.learnapp.example/api/b?", params);

        String get = seen.get(0);
        // After the caller's own query come app_key, client_id, net, the version fields and the
        // saved access token. The first request goes out with no cookie.
        assertTrue(get, get.startsWith("GET http://api.learnapp.example/api/a?x=1&app_key=" + AppConfig.APP_KEY
                + "&client_id=c-42&net="));
        assertTrue(get, get.contains("&versionName=1.0.8&versionCode=26&access_token=t-1 cookie=null"));
        String post = seen.get(1);
        // A URL that ends in "?" gets the client parameters added straight after it.
        assertTrue(post, post.startsWith("POST http://api.learnapp.example/api/b?app_key="));
        // The second request carries back the "session=s1" cookie set by the first reply, and the
        // form body is sent as given.
        assertTrue(post, post.contains("cookie=session=s1 body=mobile=13800000000"));
    }

    @Test
    public void requestTaskStartsAndReportsOnTheCallersThread() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Thread> ended = new ArrayList<>();
        // The callback is given a screen and a loading message, and shows a progress dialog while
        // the task runs.
        RequestCallback<String> callback = new RequestCallback<String>(screen, "加载中") {
            @Override
            protected void onError(RequestTask.Result result) {
                super.onError(result);
                ended.add(Thread.currentThread());
            }
        };
        new RequestTask<String>(callback) {
            @Override
            public String onGetDataInBackground() throws Exception {
                // Failing in the background sends the task down its error path to onError.
                throw new IOException("unreachable");
            }

            @Override
            public Result<String> onParseDataInBackground(String results) {
                return new Result<>(results);
            }
        }.execute();
        // The dialog is already showing when execute() returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screens.waitFor(() -> !ended.isEmpty()));
        // onError runs on the main looper's thread even though the failure happened in the
        // background, and the dialog is gone by then.
        assertEquals(Looper.getMainLooper().getThread(), ended.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTaskLeavesTheCrashHandlerOfOtherThreadsAlone() {
        // The default handler is read before the task runs so that it can be compared with the one
        // left afterwards.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Screens.request runs the wrapper and returns what the callback received, here the parsed
        // "ok".
        assertEquals("ok", Screens.request(callBack -> new AsyncTaskWrapper<String>(callBack) {
            @Override
            public String onGetDataInBackground() {
                return "ok";
            }

            @Override
            public ApiCallBack.Result onParseDataInBackground(String response) {
                return new ApiCallBack.Result<>(response);
            }
        }));
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
