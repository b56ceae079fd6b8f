// Part of the backend stand-in (see BackendServer): one request, its parameters read leniently.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Query, form body, multipart parts and the AES "data" field of a request. {@link #param} looks in
 * the decrypted data, then the body, then the query; the session comes from the query's
 * access_token only (third-party calls put a social token of the same name in the body).
 */
final class Req {

    final String method;
    final String path;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> form = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> data = new HashMap<>();
    Store.User user;

    private Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Req read(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        Req r = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), decode(rawPath == null ? "/" : rawPath, false));
        parsePairs(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            r.parseMultipart(body, type);
        } else if (body.length > 0) {
            parsePairs(new String(body, StandardCharsets.ISO_8859_1), r.form);
        }
        String cipher = r.form.containsKey("data") ? r.form.get("data") : null;
        if (cipher != null && !cipher.isEmpty()) {
            // Base64 has no spaces: a '+' that came through unencoded was turned into one.
            String plain = Resp.decrypt(cipher.trim().replace(' ', '+'));
            if (plain != null) {
                try {
                    JsonElement e = JsonParser.parseString(plain);
                    if (e.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
                            JsonElement v = en.getValue();
                            r.data.put(en.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                } catch (RuntimeException ignored) {
                    // not JSON: no data fields
                }
            }
        }
        r.user = Store.get().userByToken(r.query.get("access_token"));
        return r;
    }

    /** Parameter from the decrypted data, the body or the query, in that order; "" if absent. */
    String param(String name) {
        String v = data.get(name);
        if (v == null) {
            v = form.get(name);
        }
        if (v == null) {
            v = query.get(name);
        }
        return v == null ? "" : v.trim();
    }

    int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void parsePairs(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k, true), decode(v, true));
        }
    }

    /**
     * Decodes %XX where it is well formed (and '+' as a space in query/form text); anything else is
     * kept as it is. Input chars are bytes (ISO-8859-1); the bytes are read back as UTF-8.
     */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c < 0x100) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void parseMultipart(byte[] body, String type) {
        int bi = type.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = type.substring(bi + 9).trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            int end = next < 0 ? body.length : next - 2;
            if (end < headEnd + 4) {
                end = headEnd + 4;
            }
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            String name = headerAttr(headers, "name");
            if (name != null) {
                if (headerAttr(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttr(String headers, String attr) {
        String lower = headers.toLowerCase(Locale.ROOT);
        int i = lower.indexOf("; " + attr + "=");
        if (i < 0) {
            i = lower.indexOf(";" + attr + "=");
            if (i < 0) {
                return null;
            }
            i += attr.length() + 2;
        } else {
            i += attr.length() + 3;
        }
        if (i < headers.length() && headers.charAt(i) == '"') {
            int close = headers.indexOf('"', i + 1);
            return close < 0 ? headers.substring(i + 1) : headers.substring(i + 1, close);
        }
        int end = i;
        while (end < headers.length() && headers.charAt(end) != ';' && headers.charAt(end) != '\r'
                && headers.charAt(end) != '\n') {
            end++;
        }
        return headers.substring(i, end).trim();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
