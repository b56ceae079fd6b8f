// Stand-in support for xUtils 2's HttpUtils and afinal's FinalHttp: routes each request through the proxy that the JVM's
// standard system properties name (http.proxyHost/http.proxyPort for http, https.proxyHost/https.proxyPort
// for https, http.nonProxyHosts for exceptions), read when the request is made.
package com.lidroid.xutils.http.client;

import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class SystemProxyRoutePlanner implements HttpRoutePlanner {

    /** A thread-safe UTF-8 client with the given timeout, routed by this planner. */
    public static DefaultHttpClient newHttpClient(int timeout) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
        client.setRoutePlanner(new SystemProxyRoutePlanner());
        return client;
    }

    // The JVM's own default when http.nonProxyHosts is unset.
    private static final String DEFAULT_NON_PROXY_HOSTS = "localhost|127.*|[::1]|0.0.0.0|[::0]";

    /**
     * Unlike HttpClient's own route planners, this one ignores the request and context, so a
     * forced route, default proxy or local address set in the request's parameters has no effect;
     * only the system properties decide the route.
     */
    @Override
    public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context)
            throws HttpException {
        if (target == null) {
            throw new HttpException("No target host");
        }
        boolean secure = "https".equalsIgnoreCase(target.getSchemeName());
        int port = target.getPort();
        if (port < 0) {
            port = secure ? 443 : 80;
        }
        HttpHost fullTarget = new HttpHost(target.getHostName(), port, target.getSchemeName());
        HttpHost proxy = proxyFor(target.getHostName(), secure);
        if (proxy == null) {
            return new HttpRoute(fullTarget, null, secure);
        }
        return new HttpRoute(fullTarget, null, proxy, secure);
    }

    private static HttpHost proxyFor(String targetHost, boolean secure) {
        String prefix = secure ? "https" : "http";
        String host = System.getProperty(prefix + ".proxyHost");
        if (host == null || host.trim().length() == 0) {
            return null;
        }
        if (isNonProxyHost(targetHost)) {
            return null;
        }
        int port = secure ? 443 : 80;
        String portText = System.getProperty(prefix + ".proxyPort");
        if (portText != null && portText.trim().length() > 0) {
            try {
                port = Integer.parseInt(portText.trim());
            } catch (NumberFormatException e) {
                // keep the default port, as the JVM does
            }
        }
        return new HttpHost(host.trim(), port, "http");
    }

    private static boolean isNonProxyHost(String targetHost) {
        String patterns = System.getProperty("http.nonProxyHosts");
        if (patterns == null) {
            patterns = DEFAULT_NON_PROXY_HOSTS;
        }
        String host = targetHost.toLowerCase(Locale.US);
        for (String pattern : patterns.split("\\|")) {
            String p = pattern.trim().toLowerCase(Locale.US);
            if (p.length() == 0) continue;
            if (p.equals("*")) return true;
            if (p.startsWith("*") && host.endsWith(p.substring(1))) return true;
            if (p.endsWith("*") && host.startsWith(p.substring(0, p.length() - 1))) return true;
            if (host.equals(p)) return true;
        }
        return false;
    }
}
