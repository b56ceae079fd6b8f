// Stand-in for afinal's FinalHttp: a blocking POST through an Apache HttpClient 4 DefaultHttpClient that uses the
// JVM's http(s).proxyHost/proxyPort settings.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxParams;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.SystemProxyRoutePlanner;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

    private static final int DEFAULT_TIMEOUT = 10 * 1000;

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
            post = new HttpPost(HttpUtils.toUri(url));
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
}
