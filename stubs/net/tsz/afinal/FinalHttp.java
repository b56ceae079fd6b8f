// Stand-in for afinal's FinalHttp: a blocking POST through an Apache HttpClient 4 DefaultHttpClient that uses the
// JVM's http(s).proxyHost/proxyPort settings.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxParams;
import com.lidroid.xutils.http.client.SystemProxyRoutePlanner;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final DefaultHttpClient httpClient;
    private String userAgent;

    public FinalHttp() {
        // Thread-safe: one instance is shared by several background threads.
        httpClient = SystemProxyRoutePlanner.newHttpClient(DEFAULT_TIMEOUT);
    }

    public void configUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Posts on the calling thread and returns the body as a String, or null when the request fails or the
     * status is 300 or more.
     */
    public Object postSync(String url, AjaxParams params) {
        HttpPost post;
        try {
            post = new HttpPost(toUri(url));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (params != null) {
            post.setEntity(params.getEntity());
        }
        if (userAgent != null) {
            post.setHeader("User-Agent", userAgent);
        }
        try {
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
            if (response.getStatusLine().getStatusCode() >= 300) {
                return null;
            }
            return body;
        } catch (IOException e) {
            post.abort();
            return null;
        } catch (RuntimeException e) {
            post.abort();
            return null;
        }
    }

    // Percent-encodes what a URI may not hold (query values are appended unencoded by the app).
    private static URI toUri(String url) {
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
