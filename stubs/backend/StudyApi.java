// Part of the backend stand-in (see BackendServer): exam categories, courses, papers, practice,
// collections, the wrong-question book and news.
package backend;

import backend.Store.Collect;
import backend.Store.PaperQ;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StudyApi {

    private static final String NEED_LOGIN = "请先登录";
    static final String T_QUESTION = "question";
    static final String T_PAPER = "paper_question";

    private StudyApi() {
    }

    private static Store s() {
        return Store.get();
    }

    private static String str(JsonElement o, String k) {
        return Store.str(o, k);
    }

    private static int num(JsonElement o, String k) {
        return Store.num(o, k);
    }

    /** "-1", "", "null" and "0" mean no category filter. */
    private static boolean anyCategory(String c) {
        return c.isEmpty() || "-1".equals(c) || "null".equals(c) || "0".equals(c);
    }

    // ------------------------------------------------------------ categories

    static Resp categories(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject c : s().categories.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("name", str(c, "name"));
            o.addProperty("school_id", str(c, "school_id"));
            o.addProperty("src_img", s().mediaUrl("img", "category-" + str(c, "id") + ".png"));
            a.add(o);
        }
        return Resp.okData(a);
    }

    // ------------------------------------------------------------ courses

    private static int unitCount(JsonObject course) {
        int n = 0;
        for (JsonElement ch : course.getAsJsonArray("chapters")) {
            n += ch.getAsJsonObject().getAsJsonArray("units").size();
        }
        return n;
    }

    private static boolean hasFreeUnit(JsonObject course) {
        for (JsonElement ch : course.getAsJsonArray("chapters")) {
            for (JsonElement u : ch.getAsJsonObject().getAsJsonArray("units")) {
                if (num(u, "fee") == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject courseJson(JsonObject c, User u) {
        JsonObject o = new JsonObject();
        String img = s().mediaUrl("img", "course-" + str(c, "id") + ".png");
        o.addProperty("id", str(c, "id"));
        o.addProperty("title", str(c, "title"));
        o.addProperty("name", str(c, "title"));
        o.addProperty("price", num(c, "price"));
        o.addProperty("payed", s().ownsCourse(u, c) ? "1" : "0");
        o.addProperty("exist_free", Store.isFree(c) || hasFreeUnit(c) ? 1 : 0);
        o.addProperty("intro", str(c, "intro").replaceAll("<[^>]+>", ""));
        o.addProperty("school_id", s().schoolOf(str(c, "exam_category_id")));
        o.addProperty("img_src", img);
        o.addProperty("image", img);
        o.addProperty("lesson_count", unitCount(c));
        return o;
    }

    static Resp courseList(Req r) {
        String cat = r.param("exam_category_id");
        String free = r.param("free_type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s().courses.values()) {
            if (!anyCategory(cat) && !cat.equals(str(c, "exam_category_id"))) {
                continue;
            }
            if ("0".equals(free) && !Store.isFree(c) || "2".equals(free) && Store.isFree(c)) {
                continue;
            }
            list.add(courseJson(c, r.user));
        }
        return Resp.okData(AccountApi.array(AccountApi.page(list, r, 20)));
    }

    /** Bought courses, plus free ones the user has studied; type 0 = studied ones, latest first. */
    static Resp myCourseList(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String cat = r.param("exam_category_id");
        boolean studying = "0".equals(r.param("type"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : s().courses.values()) {
            String id = str(c, "id");
            boolean studied = u.progress.containsKey(id);
            if (!(u.courses.contains(id) || studied) || studying && !studied) {
                continue;
            }
            if (!anyCategory(cat) && !cat.equals(str(c, "exam_category_id"))) {
                continue;
            }
            mine.add(c);
        }
        if (studying) {
            mine.sort((a, b) -> Long.compare(u.progressTime.getOrDefault(str(b, "id"), 0L),
                    u.progressTime.getOrDefault(str(a, "id"), 0L)));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : mine) {
            out.add(courseJson(c, u));
        }
        return Resp.okData(AccountApi.array(AccountApi.page(out, r, 10)));
    }

    /** A unit as the app reads it; what a locked unit leads to is left out. */
    static JsonObject unitJson(JsonObject[] unit, User u) {
        JsonObject un = unit[0];
        boolean open = s().unitOpen(u, unit);
        String type = str(un, "type");
        JsonObject o = new JsonObject();
        o.addProperty("unit_id", str(un, "id"));
        o.addProperty("unit_title", str(un, "title"));
        o.addProperty("unit_fee", num(un, "fee"));
        o.addProperty("type", type);
        String url = "";
        if ("0".equals(type) || "1".equals(type)) {
            url = s().mediaUrl("media", str(un, "media"));
        } else if ("5".equals(type)) {
            url = s().mediaUrl("doc", str(un, "id"));
        }
        o.addProperty("url", open ? url : "");
        o.addProperty("cid", open && un.has("cid") ? str(un, "cid") : "0");
        o.addProperty("content", open && un.has("doc") ? str(un, "doc") : "");
        return o;
    }

    static Resp chapterList(Req r) {
        JsonObject c = s().courses.get(r.param("course_id"));
        if (c == null) {
            return Resp.fail("课程不存在");
        }
        JsonArray a = new JsonArray();
        for (JsonElement ch : c.getAsJsonArray("chapters")) {
            JsonObject o = new JsonObject();
            o.addProperty("chapter_id", str(ch, "id"));
            o.addProperty("chapter_title", str(ch, "title"));
            JsonArray us = new JsonArray();
            for (JsonElement un : ch.getAsJsonObject().getAsJsonArray("units")) {
                us.add(unitJson(s().units.get(str(un, "id")), r.user));
            }
            o.add("units", us);
            a.add(o);
        }
        return Resp.okData(a);
    }

    /** The unit to resume (last saved progress, within the chapter if one is given) and the intro. */
    static Resp courseContent(Req r) {
        JsonObject c = s().courses.get(r.param("course_id"));
        if (c == null) {
            return Resp.fail("课程不存在");
        }
        JsonObject unit = new JsonObject();
        User u = r.user;
        if (u != null) {
            String[] p = u.progress.get(str(c, "id"));
            String chapter = r.param("chapter_id");
            if (p != null && (chapter.isEmpty() || chapter.equals(p[1]))) {
                JsonObject[] un = s().units.get(p[0]);
                if (un != null && s().unitOpen(u, un)) {
                    unit = unitJson(un, u);
                }
            }
        }
        JsonObject intro = new JsonObject();
        intro.addProperty("intro", str(c, "intro"));
        return Resp.okData(unit, intro);
    }

    static Resp courseProgress(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String courseId = r.param("course_id");
        JsonObject[] un = s().units.get(r.param("unit_id"));
        if (un == null || !str(un[2], "id").equals(courseId)) {
            return Resp.fail("章节不存在");
        }
        if (!s().unitOpen(u, un)) {
            return Resp.fail("请先购买课程");
        }
        u.progress.put(courseId, new String[]{str(un[0], "id"), str(un[1], "id")});
        u.progressTime.put(courseId, System.currentTimeMillis());
        return Resp.ok("已保存");
    }

    /** type 0 = course, 1 = paper: success only when the user may open the paid content. */
    static Resp orderCheck(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String id = r.param("id");
        if ("1".equals(r.param("type"))) {
            JsonObject p = s().papers.get(id);
            if (p == null) {
                return Resp.fail("试卷不存在");
            }
            return s().paperOpen(u, p) ? Resp.ok("已购买") : Resp.fail("您尚未购买该试卷");
        }
        JsonObject c = s().courses.get(id);
        if (c == null) {
            return Resp.fail("课程不存在");
        }
        return s().ownsCourse(u, c) || Store.isFree(c) ? Resp.ok("已购买") : Resp.fail("您尚未购买该课程");
    }

    // ------------------------------------------------------------ question formats

    private static String categoryOf(JsonObject q) {
        return str(s().topOf(q), "exam_category_id");
    }

    private static String outlineOf(JsonObject q) {
        return str(s().topOf(q), "outline_id");
    }

    private static List<JsonObject> children(JsonObject q) {
        List<JsonObject> out = new ArrayList<>();
        if (q.has("children")) {
            for (JsonElement c : q.getAsJsonArray("children")) {
                out.add(c.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<String> answerOf(JsonObject q) {
        List<String> a = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("answer")) {
            a.add(e.getAsString());
        }
        return a;
    }

    /** json_content as a JSON text (every key present). */
    private static String content(JsonObject q, boolean child) {
        JsonObject o = new JsonObject();
        o.addProperty("titleText", str(q, "stem"));
        o.addProperty("titleTextPad", child ? str(q, "stem") : "");
        JsonArray opts = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("options")) {
            JsonObject op = new JsonObject();
            op.addProperty("id", str(e, "id"));
            op.addProperty("optionText", str(e, "text"));
            opts.add(op);
        }
        o.add("options", opts);
        o.add("answer", q.getAsJsonArray("answer").deepCopy());
        JsonArray media = new JsonArray();
        if (q.has("media")) {
            JsonObject m = new JsonObject();
            m.addProperty("url", s().mediaUrl("media", str(q, "media")));
            media.add(m);
        }
        o.add("mediaUrls", media);
        return o.toString();
    }

    private static int collected(User u, String table, String fromId) {
        return u != null && u.collections.containsKey(table + "|" + fromId) ? 1 : 0;
    }

    /** Practice format: from_id is the exercise id, so every key is sent at every level. */
    static JsonObject practiceJson(JsonObject q, User u, int num, boolean child) {
        String id = str(q, "id");
        String cat = categoryOf(q);
        JsonObject o = new JsonObject();
        o.addProperty("exercise_id", id);
        o.addProperty("type", num(q, "type"));
        o.addProperty("tip", str(q, "tip"));
        o.addProperty("collected", collected(u, T_QUESTION, id));
        o.addProperty("question_origin_id", id);
        o.addProperty("question_num", num);
        o.addProperty("exam_category_id", cat);
        o.addProperty("question_id", id);
        o.addProperty("from_table", T_QUESTION);
        o.addProperty("school_id", s().schoolOf(cat));
        o.addProperty("question_hints", str(q, "hints"));
        JsonArray ch = new JsonArray();
        int n = 0;
        for (JsonObject c : children(q)) {
            ch.add(practiceJson(c, u, ++n, true));
        }
        o.add("children", ch);
        o.addProperty("json_content", content(q, child));
        return o;
    }

    /** Paper format: pc_id is the paper-question id echoed by the hand-in. */
    static JsonObject paperQuestionJson(PaperQ pq, User u, int order, boolean child) {
        JsonObject q = pq.question;
        String cat = categoryOf(q);
        JsonObject o = new JsonObject();
        o.addProperty("collected", collected(u, T_PAPER, pq.pcId));
        o.addProperty("json_content", content(q, child));
        o.addProperty("question_id", str(q, "id"));
        o.addProperty("question_type", num(q, "type"));
        o.addProperty("question_tip", str(q, "tip"));
        o.addProperty("pc_id", pq.pcId);
        o.addProperty("from_table", T_PAPER);
        o.addProperty("school_id", s().schoolOf(cat));
        o.addProperty("exam_category_id", cat);
        o.addProperty("question_order", order);
        o.addProperty("question_score", pq.score);
        o.addProperty("question_origin_id", str(q, "id"));
        o.addProperty("question_hints", str(q, "hints"));
        JsonArray ch = new JsonArray();
        int n = 0;
        for (JsonObject c : children(q)) {
            PaperQ cq = s().paperQs.get(s().pcByQuestion.get(pq.paperId + "|" + str(c, "id")));
            ch.add(paperQuestionJson(cq, u, ++n, true));
        }
        o.add("children", ch);
        return o;
    }

    /** Favourite / wrong-book format, keyed by (table, from id); user_answer is comma separated. */
    static JsonObject reviewJson(JsonObject q, User u, String table, String paperId, boolean child) {
        String id = str(q, "id");
        String cat = categoryOf(q);
        String fromId = T_PAPER.equals(table) ? s().pcByQuestion.get(paperId + "|" + id) : id;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", num(q, "type"));
        o.addProperty("tip", str(q, "tip"));
        o.addProperty("from_id", fromId);
        o.addProperty("from_table", table);
        o.addProperty("exam_category_id", cat);
        o.addProperty("school_id", s().schoolOf(cat));
        o.addProperty("school_name", s().schoolName(s().schoolOf(cat)));
        o.addProperty("answer", String.join(",", answerOf(q)));
        o.addProperty("user_answer", u.wrong.getOrDefault(id, ""));
        o.addProperty("question_id", id);
        o.addProperty("question_hints", str(q, "hints"));
        o.addProperty("collected", collected(u, table, fromId));
        JsonArray ch = new JsonArray();
        for (JsonObject c : children(q)) {
            ch.add(reviewJson(c, u, table, paperId, true));
        }
        o.add("children", ch);
        o.addProperty("json_content", content(q, child));
        return o;
    }

    // ------------------------------------------------------------ papers

    private static int paperMinutes(JsonObject p) {
        int m = 0;
        for (JsonElement sec : p.getAsJsonArray("sections")) {
            m += num(sec, "time");
        }
        return m;
    }

    static Resp paperList(Req r) {
        String cat = r.param("exam_category_id");
        User u = r.user;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s().papers.values()) {
            String c = str(p, "exam_category_id");
            if (!anyCategory(cat) && !cat.equals(c)) {
                continue;
            }
            String id = str(p, "id");
            JsonObject o = new JsonObject();
            o.addProperty("category_name", str(s().categories.get(c), "name"));
            o.addProperty("paper_id", id);
            o.addProperty("paper_title", str(p, "title"));
            o.addProperty("paper_price", String.valueOf(num(p, "price")));
            o.addProperty("payed", num(p, "price") == 0 || u != null && u.papers.contains(id) ? "1" : "0");
            o.addProperty("paper_time", String.valueOf(paperMinutes(p)));
            o.addProperty("school_id", s().schoolOf(c));
            o.addProperty("school_name", s().schoolName(s().schoolOf(c)));
            o.addProperty("paper_is_new", str(p, "is_new"));
            o.addProperty("score", u == null ? "" : u.paperScore.getOrDefault(id, ""));
            o.addProperty("pass_point", num(p, "pass_point"));
            o.addProperty("notice", str(p, "notice"));
            list.add(o);
        }
        return Resp.okData(AccountApi.array(AccountApi.page(list, r, 10)));
    }

    static Resp paperContent(Req r) {
        JsonObject p = s().papers.get(r.param("paper_id"));
        if (p == null) {
            return Resp.fail("试卷不存在");
        }
        if (!s().paperOpen(r.user, p)) {
            return Resp.fail(r.user == null ? NEED_LOGIN : "请先购买该试卷");
        }
        String pid = str(p, "id");
        JsonArray sections = new JsonArray();
        int order = 0;
        for (JsonElement sec : p.getAsJsonArray("sections")) {
            JsonObject o = new JsonObject();
            o.addProperty("paper_type", str(sec, "title"));
            o.addProperty("type_order", sections.size() + 1);
            o.addProperty("paper_time", num(sec, "time"));
            o.addProperty("is_back", num(sec, "is_back"));
            JsonArray qs = new JsonArray();
            for (JsonElement e : sec.getAsJsonObject().getAsJsonArray("questions")) {
                PaperQ pq = s().paperQs.get(s().pcByQuestion.get(pid + "|" + str(e, "id")));
                qs.add(paperQuestionJson(pq, r.user, ++order, false));
            }
            o.add("questions", qs);
            sections.add(o);
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("pass_point", num(p, "pass_point"));
        return Resp.okData(sections, extra);
    }

    private static Set<String> answerSet(String joined, String sep) {
        Set<String> set = new HashSet<>();
        for (String a : joined.split(java.util.regex.Pattern.quote(sep))) {
            if (!a.trim().isEmpty()) {
                set.add(a.trim());
            }
        }
        return set;
    }

    private static boolean right(JsonObject q, Set<String> given) {
        return !given.isEmpty() && given.equals(new HashSet<>(answerOf(q)));
    }

    /** Scores the hand-in from the stored answers (the client's score is not trusted). */
    static Resp paperSave(Req r) {
        JsonObject p = s().papers.get(r.param("paper_id"));
        if (p == null) {
            return Resp.fail("试卷不存在");
        }
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        if (!s().paperOpen(u, p)) {
            return Resp.fail("请先购买该试卷");
        }
        JsonArray answers;
        try {
            JsonElement e = JsonParser.parseString(r.param("answers"));
            answers = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return Resp.fail("答案格式错误");
        }
        String pid = str(p, "id");
        int score = 0;
        Set<String> seen = new HashSet<>();
        for (JsonElement e : answers) {
            if (!e.isJsonObject()) {
                continue;
            }
            PaperQ pq = s().paperQs.get(str(e, "pc_id"));
            if (pq == null || !pq.paperId.equals(pid) || !seen.add(pq.pcId)) {
                continue;
            }
            Set<String> given = answerSet(str(e, "user_answer"), "@#&");
            if (right(pq.question, given)) {
                score += pq.score;
            } else if (!given.isEmpty()) {
                u.wrong.put(str(pq.question, "id"), String.join(",", new java.util.TreeSet<>(given)));
            }
        }
        u.paperScore.put(pid, String.valueOf(score));
        return Resp.ok("交卷成功，得分" + score);
    }

    // ------------------------------------------------------------ practice

    private static Resp practiceReply(List<JsonObject> qs, User u, String key) {
        JsonArray a = new JsonArray();
        int n = 0;
        for (JsonObject q : qs) {
            a.add(practiceJson(q, u, ++n, false));
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("next_exercise_id", u == null ? "" : u.pointer.getOrDefault(key, ""));
        return Resp.okData(a, extra);
    }

    private static List<JsonObject> categoryQuestions(String cat) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s().seed.getAsJsonArray("questions")) {
            if (cat.equals(str(e, "exam_category_id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static List<JsonObject> practiceQuestions(JsonObject practice) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : practice.getAsJsonArray("questions")) {
            list.add(s().questions.get(e.getAsString()));
        }
        return list;
    }

    static Resp intelligentPractice(Req r) {
        String cat = r.param("exam_category_id");
        if (!s().categories.containsKey(cat)) {
            return Resp.fail("请先选择考试类别");
        }
        return practiceReply(categoryQuestions(cat), r.user, "intel|" + cat);
    }

    /** The practice sets (knowledge points) of a category. */
    static Resp practiceList(Req r) {
        String cat = r.param("exam_category_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s().practices.values()) {
            if (cat.equals(str(p, "exam_category_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(p, "id"));
                o.addProperty("name", str(p, "name"));
                o.addProperty("question_num", p.getAsJsonArray("questions").size());
                list.add(o);
            }
        }
        // start and limit page the list; a limit of 0 asks for the whole list
        return Resp.okData(AccountApi.array(AccountApi.page(list, r, Math.max(1, list.size()))));
    }

    /**
     * thisInAuthority: the set exists and is open to the user;
     * allInAuthority: every set of the category is. Either one makes the practice free of stamina.
     */
    static Resp practiceAuthority(Req r) {
        if (r.user == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String cat = r.param("exam_category_id");
        boolean all = true;
        for (JsonObject p : s().practices.values()) {
            if (cat.equals(str(p, "exam_category_id")) && !s().practiceOpen(r.user, str(p, "id"))) {
                all = false;
            }
        }
        String id = r.param("practice_id");
        JsonObject o = new JsonObject();
        o.addProperty("allInAuthority", all);
        o.addProperty("thisInAuthority", s().practices.containsKey(id) && s().practiceOpen(r.user, id));
        return Resp.okData(o);
    }

    static Resp practiceContent(Req r) {
        String id = r.param("practice_id");
        JsonObject practice = s().practices.get(id);
        if (practice == null) {
            return Resp.fail("练习不存在");
        }
        // A logged-in user gets a set outside their authority too: the app then charges stamina.
        if (r.user == null && !s().practiceOpen(null, id)) {
            return Resp.fail(NEED_LOGIN);
        }
        return practiceReply(practiceQuestions(practice), r.user, "practice|" + id);
    }

    /**
     * Judges one answer against the stored one; a wrong one goes to the wrong book (and costs one
     * stamina when need_physical is 1). Right or wrong, a recorded answer is a success.
     */
    static Resp practiceSave(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        JsonObject q = s().questions.get(r.param("exercise_id"));
        if (q == null) {
            return Resp.fail("试题不存在");
        }
        Set<String> given = answerSet(r.param("answer"), "@#&");
        if (given.isEmpty()) {
            return Resp.fail("请选择答案");
        }
        JsonObject judged = q;
        if (!children(q).isEmpty()) {
            // a parent id: judge against the sub-question whose options hold the answer
            judged = children(q).get(0);
            for (JsonObject c : children(q)) {
                Set<String> ids = new HashSet<>();
                for (JsonElement op : c.getAsJsonArray("options")) {
                    ids.add(str(op, "id"));
                }
                if (ids.containsAll(given) && !u.wrong.containsKey(str(c, "id"))) {
                    judged = c;
                    break;
                }
            }
        }
        boolean ok = right(judged, given);
        if (!ok && "1".equals(r.param("need_physical"))) {
            if (u.countGive > 0) {
                u.countGive--;
            } else if (u.countBuy > 0) {
                u.countBuy--;
            } else {
                return Resp.fail("体力值不足");
            }
            AccountApi.addStamina(u, -1, "答错扣除");
        }
        if (!ok) {
            u.wrong.put(str(judged, "id"), String.join(",", new java.util.TreeSet<>(given)));
        }
        advance(u, judged);
        return Resp.ok(ok ? "回答正确" : "回答错误");
    }

    /** Moves the resume point of every set holding the question past it (or onto its group). */
    private static void advance(User u, JsonObject answered) {
        JsonObject top = s().topOf(answered);
        String topId = str(top, "id");
        List<JsonObject> siblings = children(top);
        boolean groupDone = siblings.isEmpty() || str(siblings.get(siblings.size() - 1), "id").equals(str(answered, "id"));
        Map<String, List<JsonObject>> sets = new LinkedHashMap<>();
        sets.put("intel|" + str(top, "exam_category_id"), categoryQuestions(str(top, "exam_category_id")));
        for (JsonObject pr : s().practices.values()) {
            sets.put("practice|" + str(pr, "id"), practiceQuestions(pr));
        }
        for (Map.Entry<String, List<JsonObject>> e : sets.entrySet()) {
            List<JsonObject> list = e.getValue();
            for (int i = 0; i < list.size(); i++) {
                if (str(list.get(i), "id").equals(topId)) {
                    String next = !groupDone ? topId : i + 1 < list.size() ? str(list.get(i + 1), "id") : "";
                    u.pointer.put(e.getKey(), next);
                }
            }
        }
    }

    // ------------------------------------------------------------ collections

    /** The question behind (table, from id), or null. */
    private static JsonObject resolve(String table, String fromId) {
        if (T_QUESTION.equals(table)) {
            return s().questions.get(fromId);
        }
        if (T_PAPER.equals(table)) {
            PaperQ pq = s().paperQs.get(fromId);
            return pq == null ? null : pq.question;
        }
        return null;
    }

    static Resp collectionSave(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String table = r.param("from_table");
        String fromId = r.param("from_id");
        JsonObject q = resolve(table, fromId);
        if (q == null) {
            return Resp.fail("试题不存在");
        }
        String key = table + "|" + fromId;
        Collect c = u.collections.get(key);
        if (c == null) {
            c = new Collect();
            c.table = table;
            c.fromId = fromId;
            c.time = System.currentTimeMillis();
            u.collections.put(key, c);
        }
        c.questionId = str(q, "id");
        c.schoolId = s().schoolOf(categoryOf(q));
        c.categoryId = categoryOf(q);
        return Resp.ok("收藏成功");
    }

    static Resp collectionRemove(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        u.collections.remove(r.param("from_table") + "|" + r.param("from_id"));
        return Resp.ok("已取消收藏");
    }

    private static JsonObject outlineRow(String outlineId, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("outline_id", outlineId);
        String name = "";
        for (JsonElement e : s().seed.getAsJsonArray("outlines")) {
            if (outlineId.equals(str(e, "id"))) {
                name = str(e, "name");
            }
        }
        o.addProperty("outline_name", name);
        o.addProperty("total_count", count);
        return o;
    }

    static Resp collectionList(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        List<JsonObject> collected = new ArrayList<>();
        for (Collect c : u.collections.values()) {
            collected.add(resolve(c.table, c.fromId));
        }
        return outlines(collected, r);
    }

    /** A page of the outlines that the questions of the asked category fall under, with their counts. */
    private static Resp outlines(List<JsonObject> questions, Req r) {
        String cat = r.param("exam_category_id");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject q : questions) {
            if (q != null && (anyCategory(cat) || cat.equals(categoryOf(q)))) {
                counts.merge(outlineOf(q), 1, Integer::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            rows.add(outlineRow(e.getKey(), e.getValue()));
        }
        return Resp.okData(AccountApi.array(AccountApi.page(rows, r, 10)));
    }

    static Resp collectionContent(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String outline = r.param("outline_id");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (Collect c : u.collections.values()) {
            JsonObject q = resolve(c.table, c.fromId);
            if (q == null || !outline.equals(outlineOf(q))) {
                continue;
            }
            JsonObject top = s().topOf(q);
            String paperId = T_PAPER.equals(c.table) ? s().paperQs.get(c.fromId).paperId : "";
            String key = c.table + "|" + paperId + "|" + str(top, "id");
            if (!groups.containsKey(key)) {
                groups.put(key, reviewJson(top, u, c.table, paperId, false));
            }
        }
        return Resp.okData(AccountApi.array(new ArrayList<>(groups.values())));
    }

    // ------------------------------------------------------------ wrong book

    static Resp wrongList(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        List<JsonObject> wrong = new ArrayList<>();
        for (String qid : u.wrong.keySet()) {
            wrong.add(s().questions.get(qid));
        }
        return outlines(wrong, r);
    }

    static Resp wrongContent(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String outline = r.param("outline_id");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (String qid : u.wrong.keySet()) {
            JsonObject q = s().questions.get(qid);
            if (q == null || !outline.equals(outlineOf(q))) {
                continue;
            }
            JsonObject top = s().topOf(q);
            if (!groups.containsKey(str(top, "id"))) {
                groups.put(str(top, "id"), reviewJson(top, u, T_QUESTION, "", false));
            }
        }
        return Resp.okData(AccountApi.array(new ArrayList<>(groups.values())));
    }

    // ------------------------------------------------------------ news and pages

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A bare JSON array, newest first (no envelope: the app parses it directly). */
    static Resp newsList(Req r) {
        String channel = r.param("channel_id");
        List<JsonObject> list = new ArrayList<>();
        JsonObject byChannel = s().seed.getAsJsonObject("news");
        if (byChannel.has(channel)) {
            for (JsonElement e : byChannel.getAsJsonArray(channel)) {
                JsonObject n = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", str(n, "id"));
                o.addProperty("title", str(n, "title"));
                o.addProperty("description", str(n, "description"));
                o.addProperty("click", String.valueOf(s().clicks.getOrDefault(str(n, "id"), 0)));
                o.addProperty("release_at", str(n, "release_at"));
                o.addProperty("thumb_small", s().mediaUrl("img", "news-" + str(n, "id") + ".png"));
                list.add(o);
            }
        }
        list.sort((a, b) -> str(b, "release_at").compareTo(str(a, "release_at")));
        int limit = r.intParam("limit", 20);
        int p = Math.max(1, r.intParam("p", 1));
        int from = (p - 1) * Math.max(1, limit);
        List<JsonObject> page = from >= list.size() ? new ArrayList<>()
                : list.subList(from, Math.min(list.size(), from + Math.max(1, limit)));
        return Resp.json(AccountApi.array(page));
    }

    static Resp newsPage(Req r, String id) {
        JsonObject n = s().news.get(id);
        if (n == null) {
            return new Resp(404, "text/html; charset=utf-8",
                    "<html><body><p>文章不存在</p></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        s().clicks.merge(id, 1, Integer::sum);
        return Resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(str(n, "title")) + "</title></head><body><h2>"
                + esc(str(n, "title")) + "</h2><p>" + esc(str(n, "release_at")) + "</p>" + str(n, "body")
                + "</body></html>");
    }

    static Resp document(Req r, String unitId) {
        JsonObject[] un = s().units.get(unitId);
        if (un == null || !un[0].has("doc")) {
            return Resp.notFound();
        }
        return Resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(un[0], "title"))
                + "</title></head><body>" + str(un[0], "doc") + "</body></html>");
    }
}
