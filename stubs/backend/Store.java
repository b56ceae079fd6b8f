// Part of the backend stand-in (see BackendServer): the in-memory state and the seed content.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows. Seed content is read from /backend/seed.json; users, codes,
 * orders and answers live in memory until {@link #reset()}. Handlers run under the store's lock.
 */
final class Store {

    private static final Store INSTANCE = new Store();
    private static final SecureRandom RANDOM = new SecureRandom();
    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    static Store get() {
        return INSTANCE;
    }

    /** One account and everything it owns. */
    static final class User {
        String id;
        String mobile;
        String pwdHash = "";
        String salt = "";
        String nick = "";
        String email = "";
        String headImg = "";
        double money;
        int points;
        int countGive;
        int countBuy;
        String giftDay = "";
        final Set<String> courses = new LinkedHashSet<>();
        final Set<String> papers = new LinkedHashSet<>();
        /** course id to [unit id, chapter id, time]. */
        final Map<String, String[]> progress = new HashMap<>();
        final Map<String, Long> progressTime = new HashMap<>();
        /** practice key ("intel|cat" or "practice|id") to next top-level question id. */
        final Map<String, String> pointer = new HashMap<>();
        /** question id (top-level or child) to the user's last wrong answer, comma separated. */
        final Map<String, String> wrong = new LinkedHashMap<>();
        /** "from_table|from_id" to the collection row. */
        final Map<String, Collect> collections = new LinkedHashMap<>();
        final Map<String, String> paperScore = new HashMap<>();
        final List<JsonObject> balance = new ArrayList<>();
        final List<JsonObject> exchanges = new ArrayList<>();
        final List<JsonObject> stamina = new ArrayList<>();
        final List<JsonObject> activations = new ArrayList<>();
        final List<Voucher> vouchers = new ArrayList<>();
        final Set<String> socials = new LinkedHashSet<>();
    }

    static final class Collect {
        String table;
        String fromId;
        String questionId;
        String schoolId;
        String categoryId;
        long time;
    }

    static final class Voucher {
        int id;
        double amount;
        int duration;
        String name;
        String remark;
        long got;
        long expires;
        long used;
        int schoolId;
    }

    static final class Order {
        String no;
        String userId;
        int type;
        String itemId;
        String title;
        double price;
        boolean paid;
    }

    static final class Recharge {
        String no;
        String userId;
        int amount;
        int give;
        String chargeId;
        boolean credited;
    }

    /** A paper question (or child) as placed in a paper: its pc_id, question and score. */
    static final class PaperQ {
        String pcId;
        String paperId;
        JsonObject question;
        int score;
    }

    // ------------------------------------------------------------ seed indexes
    JsonObject seed;
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    /** every question by id, children included. */
    final Map<String, JsonObject> questions = new LinkedHashMap<>();
    /** child id to parent question. */
    final Map<String, JsonObject> parents = new HashMap<>();
    final Map<String, JsonObject> practices = new LinkedHashMap<>();
    final Map<String, JsonObject> papers = new LinkedHashMap<>();
    final Map<String, PaperQ> paperQs = new LinkedHashMap<>();
    /** "paperId|questionId" to pc id. */
    final Map<String, String> pcByQuestion = new HashMap<>();
    final Map<String, JsonObject> courses = new LinkedHashMap<>();
    /** unit id to {unit, chapter, course}. */
    final Map<String, JsonObject[]> units = new LinkedHashMap<>();
    final Map<String, JsonObject> news = new LinkedHashMap<>();
    final Map<String, String> newsChannel = new HashMap<>();

    // ------------------------------------------------------------ live state
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, String> clients = new HashMap<>();
    final Map<String, String> socialLinks = new HashMap<>();
    final Map<String, String[]> pendingMerges = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, Recharge> recharges = new HashMap<>();
    final Map<String, String> charges = new HashMap<>();
    final Map<String, Integer> clicks = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    int seq;
    int openLogs;

    private Store() {
        reset();
    }

    synchronized void reset() {
        seed = loadSeed();
        categories.clear();
        questions.clear();
        parents.clear();
        practices.clear();
        papers.clear();
        paperQs.clear();
        pcByQuestion.clear();
        courses.clear();
        units.clear();
        news.clear();
        newsChannel.clear();
        users.clear();
        tokens.clear();
        codes.clear();
        clients.clear();
        socialLinks.clear();
        pendingMerges.clear();
        orders.clear();
        recharges.clear();
        charges.clear();
        clicks.clear();
        avatars.clear();
        seq = 1000;
        openLogs = 0;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            categories.put(str(e, "id"), e.getAsJsonObject());
        }
        Map<String, String> outlineCategory = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("outlines")) {
            outlineCategory.put(str(e, "id"), str(e, "exam_category_id"));
        }
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            q.addProperty("exam_category_id", outlineCategory.get(str(q, "outline_id")));
            questions.put(str(q, "id"), q);
            if (q.has("children")) {
                for (JsonElement c : q.getAsJsonArray("children")) {
                    questions.put(str(c, "id"), c.getAsJsonObject());
                    parents.put(str(c, "id"), q);
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("practices")) {
            practices.put(str(e, "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("papers")) {
            JsonObject p = e.getAsJsonObject();
            String pid = str(p, "id");
            papers.put(pid, p);
            int n = 0;
            for (JsonElement s : p.getAsJsonArray("sections")) {
                for (JsonElement pq : s.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject q = questions.get(str(pq, "id"));
                    int score = pq.getAsJsonObject().get("score").getAsInt();
                    n++;
                    addPaperQ(pid, q, score, n);
                    if (q.has("children")) {
                        JsonArray ch = q.getAsJsonArray("children");
                        for (JsonElement c : ch) {
                            n++;
                            // each sub-question is a page of its own and carries the score
                            addPaperQ(pid, c.getAsJsonObject(), score / Math.max(1, ch.size()), n);
                        }
                    }
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            courses.put(str(c, "id"), c);
            for (JsonElement ch : c.getAsJsonArray("chapters")) {
                for (JsonElement u : ch.getAsJsonObject().getAsJsonArray("units")) {
                    units.put(str(u, "id"), new JsonObject[]{u.getAsJsonObject(), ch.getAsJsonObject(), c});
                }
            }
        }
        for (Map.Entry<String, JsonElement> ch : seed.getAsJsonObject("news").entrySet()) {
            for (JsonElement n : ch.getValue().getAsJsonArray()) {
                news.put(str(n, "id"), n.getAsJsonObject());
                newsChannel.put(str(n, "id"), ch.getKey());
                clicks.put(str(n, "id"), 100 + Math.abs(str(n, "id").hashCode() % 900));
            }
        }
    }

    private void addPaperQ(String paperId, JsonObject q, int score, int n) {
        PaperQ pq = new PaperQ();
        pq.pcId = String.valueOf(Integer.parseInt(paperId) * 1000 + n);
        pq.paperId = paperId;
        pq.question = q;
        pq.score = score;
        paperQs.put(pq.pcId, pq);
        pcByQuestion.put(paperId + "|" + str(q, "id"), pq.pcId);
    }

    private static JsonObject loadSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("/backend/seed.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------ helpers

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int num(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    synchronized String nextId(String prefix) {
        seq++;
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq;
    }

    synchronized int nextInt() {
        return ++seq;
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ------------------------------------------------------------ accounts

    synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    synchronized User createUser(String mobile, String password) {
        User u = new User();
        u.id = String.valueOf(10000 + nextInt());
        u.mobile = mobile;
        setPassword(u, password);
        u.nick = mobile != null && mobile.length() >= 4 ? "学员" + mobile.substring(mobile.length() - 4) : "学员";
        users.put(u.id, u);
        return u;
    }

    static void setPassword(User u, String password) {
        if (password == null || password.isEmpty()) {
            u.salt = "";
            u.pwdHash = "";
            return;
        }
        u.salt = randomHex(8);
        u.pwdHash = hash(u.salt, password);
    }

    static boolean checkPassword(User u, String password) {
        return !u.pwdHash.isEmpty() && password != null && hash(u.salt, password).equals(u.pwdHash);
    }

    synchronized String issueToken(User u) {
        String t = randomHex(16);
        tokens.put(t, u.id);
        return t;
    }

    synchronized void revokeTokens(User u) {
        tokens.values().removeIf(id -> id.equals(u.id));
    }

    synchronized String issueCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL_MS)});
        System.out.println("[backend] verification code for " + mobile + ": " + code);
        return code;
    }

    /** Checks the code issued to the mobile and uses it up when it matches. */
    synchronized boolean useCode(String mobile, String code) {
        String[] c = codes.get(mobile);
        if (c == null || code == null || code.isEmpty()) {
            return false;
        }
        if (Long.parseLong(c[1]) < System.currentTimeMillis()) {
            codes.remove(mobile);
            return false;
        }
        if (!c[0].equals(code)) {
            // a few wrong tries use the code up
            int tries = c.length > 2 ? Integer.parseInt(c[2]) + 1 : 1;
            if (tries >= 5) {
                codes.remove(mobile);
            } else {
                codes.put(mobile, new String[]{c[0], c[1], String.valueOf(tries)});
            }
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    synchronized String lastCode(String mobile) {
        String[] c = codes.get(mobile);
        return c == null ? null : c[0];
    }

    synchronized boolean addPoints(String mobile, int points) {
        User u = userByMobile(mobile);
        if (u == null) {
            return false;
        }
        u.points += points;
        return true;
    }

    // ------------------------------------------------------------ access rules

    static boolean isFree(JsonObject course) {
        return num(course, "price") == 0;
    }

    boolean ownsCourse(User u, JsonObject course) {
        return u != null && u.courses.contains(str(course, "id"));
    }

    /** A unit is open when it is free, its course is free, or the user bought the course. */
    boolean unitOpen(User u, JsonObject[] unit) {
        return num(unit[0], "fee") == 0 || isFree(unit[2]) || ownsCourse(u, unit[2]);
    }

    boolean paperOpen(User u, JsonObject paper) {
        if (num(paper, "price") == 0 || (u != null && u.papers.contains(str(paper, "id")))) {
            return true;
        }
        for (JsonObject[] unit : units.values()) {
            if ("3".equals(str(unit[0], "type")) && str(paper, "id").equals(str(unit[0], "cid")) && unitOpen(u, unit)) {
                return true;
            }
        }
        return false;
    }

    /** A practice set is open unless it sits only behind units the user cannot open. */
    boolean practiceOpen(User u, String practiceId) {
        boolean used = false;
        for (JsonObject[] unit : units.values()) {
            if ("2".equals(str(unit[0], "type")) && practiceId.equals(str(unit[0], "cid"))) {
                used = true;
                if (unitOpen(u, unit)) {
                    return true;
                }
            }
        }
        return !used;
    }

    /** The top-level question a (sub-)question belongs to. */
    JsonObject topOf(JsonObject q) {
        JsonObject p = parents.get(str(q, "id"));
        return p == null ? q : p;
    }

    String schoolOf(String categoryId) {
        JsonObject c = categories.get(categoryId);
        return c == null ? "" : str(c, "school_id");
    }

    String schoolName(String schoolId) {
        JsonObject s = seed.getAsJsonObject("schools");
        return s.has(schoolId) ? s.get(schoolId).getAsString() : "";
    }

    String mediaUrl(String kind, String name) {
        return str(seed.get("hosts"), "media") + "/" + kind + "/" + name;
    }
}
