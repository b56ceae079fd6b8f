// Stand-in for xUtils 2's HttpUtils: sends requests through an Apache HttpClient 4
// DefaultHttpClient that uses the JVM's http(s).proxyHost/proxyPort settings, synchronously or off the main thread
// with callbacks on the main thread. Responses are never cached.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.SystemProxyRoutePlanner;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Every request, synchronous or not, is built and run by sendSync on one shared client, which
 * reads the whole body into memory before it returns. send runs that on a fixed pool of three
 * daemon threads and posts the outcome to the main looper.
 */
public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final DefaultHttpClient httpClient;
    private volatile String userAgent;

    public HttpUtils() {
        // Thread-safe: one instance is shared by several background threads.
        httpClient = SystemProxyRoutePlanner.newHttpClient(DEFAULT_TIMEOUT);
    }

    /**
     * Kept for the callers: this stand-in never caches, which is what expiry 0 asks for.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public HttpUtils configUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * Later requests read and write cookies in this store; getHttpClient().getCookieStore() returns it.
     */
    public HttpUtils configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
        return this;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    /**
     * Runs on the calling thread. A status of 300 or more (after redirects) or an I/O failure is an HttpException.
     */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        HttpRequestBase request;
        try {
            URI uri = toUri(url);
            if (method == HttpRequest.HttpMethod.POST) {
                HttpPost post = new HttpPost(uri);
                if (params != null) {
                    post.setEntity(params.getEntity());
                }
                request = post;
            } else {
                // Params are used only as a POST body, so a GET ignores them; xUtils 2 also
                // appends query-string parameters to the URL.
                request = new HttpGet(uri);
            }
        } catch (IllegalArgumentException e) {
            throw new HttpException("Bad url: " + url, e);
        }
        String agent = userAgent;
        if (agent != null) {
            request.setHeader("User-Agent", agent);
        }
        try {
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            if (status >= 300) {
                throw new HttpException(status + " " + response.getStatusLine().getReasonPhrase());
            }
            return new ResponseStream(body, charsetOf(entity));
        } catch (IOException e) {
            request.abort();
            throw new HttpException(String.valueOf(e.getMessage()), e);
        } catch (RuntimeException e) {
            request.abort();
            throw new HttpException(String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Runs the request on a background thread; the callback is called on the main thread with the body as a String.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
        // Only onSuccess or onFailure is called, without the onStart and onLoading calls that
        // xUtils 2 makes. Nothing is returned, whereas xUtils 2 returns an HttpHandler that can
        // cancel the request.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = sendSync(method, url).readString();
                    postToMain(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    });
                } catch (HttpException e) {
                    postFailure(callBack, e);
                } catch (IOException e) {
                    postFailure(callBack, new HttpException(String.valueOf(e.getMessage()), e));
                }
            }
        });
    }

    private static <T> void postFailure(final RequestCallBack<T> callBack, final HttpException error) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String charsetOf(HttpEntity entity) {
        if (entity == null) return null;
        Header contentType = entity.getContentType();
        if (contentType == null) return null;
        for (HeaderElement element : contentType.getElements()) {
            NameValuePair charset = element.getParameterByName("charset");
            if (charset != null && charset.getValue() != null && charset.getValue().length() > 0) {
                return charset.getValue();
            }
        }
        return null;
    }

    /**
     * Accepts URLs whose query values were appended without encoding: characters a URI may not hold
     * (spaces, quotes, non-ASCII, ...) are percent-encoded as UTF-8; everything else is kept as given.
     */
    public static URI toUri(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append(c);
                continue;
            }
            int end = i + 1;
            if (Character.isHighSurrogate(c) && end < url.length()) {
                end++;
            }
            for (byte b : url.substring(i, end).getBytes(UTF_8)) {
                sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
            i = end - 1;
        }
        return URI.create(sb.toString());
    }
}
