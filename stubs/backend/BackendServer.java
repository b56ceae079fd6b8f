// Stand-in for the app's own backend (all its API hosts): an in-process HTTP server on loopback,
// installed as the JVM's HTTP(S) proxy, that answers every request by its path; HTTPS requests
// reach it through CONNECT, and it shows the certificate of the key store that the JVM trusts.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Entry point. {@link #start()} starts the server once and points {@code http(s).proxyHost/Port}
 * at it. A small front socket takes each connection first: it answers CONNECT by speaking TLS on
 * the tunnel, reduces an absolute request target to its path, percent-encodes bytes the JDK server
 * would reject (raw UTF-8, spaces, ...), and hands the request on to the JDK server.
 */
public final class BackendServer {

    private static HttpServer server;
    private static ServerSocket front;
    private static ExecutorService pool;
    private static int port;
    private static SSLContext tls;
    private static final List<String> cleartext = new ArrayList<>();

    private BackendServer() {
    }

    /** Starts the server if needed and returns its (proxy) port. */
    public static synchronized int start() {
        if (server == null) {
            listen();
        }
        // Set on every call: each Robolectric sandbox (class loader) has its own server, and the
        // proxy settings of the JVM point at the one whose test runs now.
        String p = String.valueOf(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        return port;
    }

    private static void listen() {
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            server.createContext("/", BackendServer::handle);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            // started from a daemon thread so that the dispatcher thread is a daemon too and the
            // server never keeps a test JVM alive
            Thread starter = new Thread(server::start, "backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            // the key store that the JVM trusts (made by build-android.sh, named by pom.xml)
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("javax.net.ssl.trustStore")))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            front = new ServerSocket(0, 50, loopback);
            port = front.getLocalPort();
            Thread acceptor = new Thread(BackendServer::acceptLoop, "backend-front");
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("backend could not start", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("backend start interrupted", e);
        }
        System.out.println("[backend] listening on 127.0.0.1:" + port);
    }

    /** The port, or 0 when not started. */
    public static synchronized int port() {
        return port;
    }

    /** Fresh state from the seed (users, orders, answers... all dropped). */
    public static void reset() {
        Store.get().reset();
        synchronized (cleartext) {
            cleartext.clear();
        }
    }

    /** Test hook: the requests ("METHOD /path?query") that came in plain HTTP since the last reset. */
    public static List<String> cleartext() {
        synchronized (cleartext) {
            return new ArrayList<>(cleartext);
        }
    }

    /** The last verification code issued for a mobile (what the SMS gateway would have sent), or null. */
    public static String lastCode(String mobile) {
        return Store.get().lastCode(mobile);
    }

    /** Test hook: gives points to the account with that mobile (the app has no way to earn them). */
    public static boolean addPoints(String mobile, int points) {
        return Store.get().addPoints(mobile, points);
    }

    // ---------------------------------------------------------------- front socket

    private static void acceptLoop() {
        while (true) {
            Socket client;
            try {
                client = front.accept();
            } catch (IOException e) {
                return;
            }
            pool.execute(() -> relay(client));
        }
    }

    private static void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("connection:") || lower.startsWith("proxy-connection:")
                        || lower.startsWith("keep-alive:")) {
                    continue;
                }
                head.write(line.getBytes(StandardCharsets.ISO_8859_1));
                head.write('\r');
                head.write('\n');
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                return;
            }
            String method = parts[0];
            if ("CONNECT".equalsIgnoreCase(method)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), false);
                tunnel.setUseClientMode(false);
                relay(tunnel);
                return;
            }
            // The target may itself contain spaces when the client did not encode it.
            int firstSpace = requestLine.indexOf(' ');
            int lastSpace = requestLine.lastIndexOf(' ');
            String target;
            String version;
            if (lastSpace > firstSpace && requestLine.substring(lastSpace + 1).startsWith("HTTP/")) {
                target = requestLine.substring(firstSpace + 1, lastSpace);
                version = requestLine.substring(lastSpace + 1);
            } else {
                target = requestLine.substring(firstSpace + 1);
                version = "HTTP/1.1";
            }
            String path = cleanTarget(target);
            if (!(c instanceof SSLSocket)) {
                synchronized (cleartext) {
                    cleartext.add(method + " " + path);
                }
            }
            try (Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), server.getAddress().getPort())) {
                OutputStream io = inner.getOutputStream();
                io.write((method + " " + path + " " + version + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                io.write(head.toByteArray());
                io.write("Connection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                io.flush();
                Thread up = new Thread(() -> {
                    try {
                        in.transferTo(io);
                    } catch (IOException ignored) {
                        // the exchange is over
                    }
                }, "backend-up");
                up.setDaemon(true);
                up.start();
                inner.getInputStream().transferTo(out);
                out.flush();
            }
        } catch (IOException ignored) {
            // client went away
        }
    }

    /** Reads one CRLF (or LF) terminated line as ISO-8859-1 (raw bytes kept as chars). */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                int len = sb.length();
                if (len > 0 && sb.charAt(len - 1) == '\r') {
                    sb.setLength(len - 1);
                }
                return sb.toString();
            }
            sb.append((char) b);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** "http(s)://host:port/p?q" to "/p?q", with every byte the URI grammar refuses percent-encoded. */
    static String cleanTarget(String target) {
        String t = target;
        int scheme = t.indexOf("://");
        if (scheme > 0 && scheme < 10) {
            int slash = t.indexOf('/', scheme + 3);
            int question = t.indexOf('?', scheme + 3);
            if (slash < 0 || (question >= 0 && question < slash)) {
                t = "/" + (question >= 0 ? t.substring(question) : "");
            } else {
                t = t.substring(slash);
            }
        }
        int hash = t.indexOf('#');
        if (hash >= 0) {
            t = t.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.length(); i++) {
            char ch = t.charAt(i);
            boolean plain = ch > 0x20 && ch < 0x7f && "\"<>\\^`{|}[]".indexOf(ch) < 0;
            if (ch == '%') {
                plain = i + 2 < t.length() && isHex(t.charAt(i + 1)) && isHex(t.charAt(i + 2));
            }
            if (plain) {
                sb.append(ch);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit((ch >> 4) & 0xf, 16)))
                        .append(Character.toUpperCase(Character.forDigit(ch & 0xf, 16)));
            }
        }
        return sb.length() == 0 || sb.charAt(0) != '/' ? "/" + sb : sb.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = Req.read(ex);
            System.out.println("[backend] " + req.method + " " + req.path);
            resp = Routes.dispatch(req);
        } catch (Exception | Error e) {
            e.printStackTrace();
            resp = Resp.fail("服务器内部错误");
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.getResponseHeaders().set("Connection", "close");
        byte[] body = resp.body;
        ex.sendResponseHeaders(resp.code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
