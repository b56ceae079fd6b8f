/*
 * Runs the course screens end to end under Robolectric. It covers the course list with its subject
 * and price filter popups, and a tap on a course that leads to login, to the buy dialog and
 * PayActivity, or to CourseDetailActivity. It also covers that screen's chapter drawer with audio,
 * video, document, practice, exam and error units. Most tests log in with a mobile of their own,
 * reach screens by building activities or following the one just started, and find list rows by
 * their title text. The rules for the starting unit and for other unit types are driven by handing
 * chapter lists built from JSON straight to onGetCourseChapterList. Private popups, the media
 * player and the WebView are read by reflection.
 */
package cn.talneren.study.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cn.talneren.study.MainActivity;
import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.CourseChapter;
import cn.talneren.study.bean.ExamCategory;
import cn.talneren.study.fragment.AudioFragment;
import cn.talneren.study.fragment.DocumentFragment;
import cn.talneren.study.fragment.ErrorFragment;
import cn.talneren.study.fragment.PracticeFragment;
import cn.talneren.study.fragment.VideoFragment;
import cn.talneren.study.net.PayTask;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.CommonFragmentActivity;
import cn.talneren.study.view.course.CourseActivity;
import cn.talneren.study.view.course.CourseDetailActivity;
import cn.talneren.study.view.course.CourseFragment;
import cn.talneren.study.view.home.CourseMyActivity;
import cn.talneren.study.view.home.ExamDetailFragment;
import cn.talneren.study.view.pay.PayActivity;
import cn.talneren.study.widget.recyclerview.EasyRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courses and their media (issue 13): the course list with its filters, a tap on a course, the
 * course screen with its chapters, units and paid-unit check, and the unit players.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseJobsTest {

    /**
     * Titles of the three courses as the list rows show them, and the text of the buy dialog.
     */
    private static final String FREE = "生理学入门（免费）";
    private static final String TRIAL = "内科学精讲";
    private static final String PAID = "药理学系统班";
    private static final String BUY = "您尚未购买该课程，是否前往购买？";

    /**
     * The bound service instance, kept so audioUnit can read the MediaPlayer the audio screen
     * plays through.
     */
    private MusicService music;

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        // Bound before any screen starts, so screens that bind MusicService reach this same
        // instance.
        music = Screens.bindable(MusicService.class);
        // What the first start's study plan does: the subjects are kept, the first one chosen.
        Screens.request((ApiCallBack<List<ExamCategory>> cb) -> UserTask.getStudyPlan(cb));
    }

    // ------------------------------------------------------------ jobs

    /** 31: My courses' menu opens all courses, of the study type at first; a subject is picked. */
    @Test
    public void allCoursesFromMyCoursesFilteredBySubject() {
        login("13800000031");
        // Recreating the built activity stands in for a screen rotation. The assertion below
        // checks the rebuilt screen holds one fragment, not a second list.
        ActivityController<CourseMyActivity> turned = Robolectric.buildActivity(CourseMyActivity.class).setup();
        // a turn of the screen keeps one list of my courses
        turned.recreate();
        CourseMyActivity my = turned.get();
        assertEquals(1, my.getSupportFragmentManager().getFragments().size());
        Screens.click(my, "全部课程");
        CommonFragmentActivity all = Screens.next(my);
        // The list starts filtered to the first subject, whose courses are FREE and TRIAL.
        assertTrue(Screens.waitFor(() -> titles(all).equals(Arrays.asList(FREE, TRIAL))));
        assertEquals("执业医师", ((TextView) all.findViewById(R.id.course_screen_type)).getText().toString());
        // The footer appears because the first page already holds every course of the subject.
        assertTrue(Screens.texts(all).contains("没有更多了"));
        pick(all, "mTypeWindow", "执业药师");
        assertTrue(Screens.waitFor(() -> titles(all).equals(Arrays.asList(PAID))));
        // The subject window's "全部课程" entry drops the subject filter, so all three courses return.
        pick(all, "mTypeWindow", "全部课程");
        assertTrue(Screens.waitFor(() -> titles(all).size() == 3));
        Screens.show(all, "course-all");
        assertEquals("全部课程", ((TextView) all.findViewById(R.id.common_title)).getText().toString());
    }

    /** 31: Home's "more courses"; each price label asks for its own courses; refresh and an empty next page. */
    @Test
    public void priceFilterAndPages() {
        login("13800000033");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_more_course).performClick();
        CommonFragmentActivity all = Screens.next(main);
        // Home's button opens the list on the first subject, with its two courses.
        assertTrue(Screens.waitFor(() -> titles(all).size() == 2));
        pick(all, "mTypeWindow", "全部课程");
        assertTrue(Screens.waitFor(() -> titles(all).size() == 3));
        // The paid filter keeps TRIAL and PAID, in list order.
        pick(all, "mPriceWindow", "收费课程");
        assertTrue(Screens.waitFor(() -> titles(all).equals(Arrays.asList(TRIAL, PAID))));
        Screens.show(all, "course-paid");
        pick(all, "mPriceWindow", "免费课程");
        assertTrue(Screens.waitFor(() -> titles(all).equals(Arrays.asList(FREE))));
        pick(all, "mPriceWindow", "不限");
        assertTrue(Screens.waitFor(() -> titles(all).size() == 3));
        // After the filters, a refresh reloads the same three rows. A load-more asks for a next
        // page that brings nothing, so the count stays three.
        CourseFragment list = fragment(all);
        list.onRefresh();
        Screens.settle();
        assertEquals(3, titles(all).size());
        list.onLoadMore();
        Screens.settle();
        assertEquals(3, titles(all).size());
    }

    /** 31: CourseActivity, which nothing starts, shows the same list when it is started. */
    @Test
    public void courseActivityShowsTheList() {
        // Set before the screen starts; this study type leads to a list holding PAID alone.
        SharedPrefUtil.setStudyType("2");
        CourseActivity screen = Robolectric.buildActivity(CourseActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> titles(screen).equals(Arrays.asList(PAID))));
        Screens.show(screen, "course-activity");
    }

    /** 32: a tap asks to log in, to buy (PayActivity), or opens the course with the extras it reads. */
    @Test
    public void tapOnACourse() {
        CommonFragmentActivity all = allCourses();
        // Logged out, a tap on any course shows a dialog that asks to log in.
        tap(all, PAID);
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog(), "登录")));
        login("13800000032");
        // Logged in but not having bought PAID, the tap shows the buy dialog instead of opening
        // the course.
        tap(all, PAID);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(shows(buy, BUY));
        click(buy, "立即购买");
        // The buy button starts PayActivity with the Course parcel (id "3") and type 0.
        Intent pay = shadowOf(all).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3", ((Course) pay.getParcelableExtra("data")).getId());
        assertEquals(0, pay.getIntExtra("type", -1));

        // TRIAL, though priced at 30 and not bought, opens the course screen rather than the buy
        // dialog, with pay false.
        tap(all, TRIAL);
        Intent trial = shadowOf(all).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), trial.getComponent().getClassName());
        assertEquals("2", trial.getStringExtra("id"));
        assertEquals(30, trial.getIntExtra("price", 0));
        assertFalse(trial.getBooleanExtra("pay", false));
        // A free course opens with pay true and its name as an extra.
        tap(all, FREE);
        CourseDetailActivity free = Screens.next(all);
        assertTrue(free.getIntent().getBooleanExtra("pay", false));
        assertEquals(FREE, free.getIntent().getStringExtra("name"));
    }

    /** 34: intro, the chapter drawer, opening units; the last unit opened is where it starts again. */
    @Test
    public void studyACourse() {
        login("13800000034");
        CourseDetailActivity detail = open(FREE);
        assertTrue(Screens.waitFor(() -> String.join("", Screens.texts(detail)).contains("生理学入门课程，免费学习。")));
        // The screen opens on the first unit, whose title replaces the course name in the toolbar.
        assertEquals("细胞膜的结构（视频）", title(detail));
        shadowOf(detail).clickMenuItem(R.id.course_chapter_select);
        DrawerLayout drawer = detail.findViewById(R.id.course_drawer);
        // The drawer animates, so its open state is checked only after the slide has run.
        slide(detail);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        ((ExpandableListView) detail.findViewById(R.id.course_chapter_list)).performItemClick(null, 0, 0);
        Screens.show(detail, "course-drawer");
        // The third unit of the first chapter is a document. Opening it closes the drawer and
        // swaps the content fragment.
        unit(detail, 0, 2);
        slide(detail);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertTrue(content(detail) instanceof DocumentFragment);
        Screens.settle();

        // A fresh screen for the same course opens on the document unit last opened, not on the
        // first unit.
        CourseDetailActivity again = open(FREE);
        assertTrue(Screens.waitFor(() -> "本章讲义（文档）".equals(title(again))));
        assertTrue(content(again) instanceof DocumentFragment);
    }

    /** 35: the video unit plays in the player; full screen turns the screen to landscape and back. */
    @Test
    public void videoUnit() {
        login("13800000035");
        CourseDetailActivity detail = open(FREE);
        assertTrue(Screens.waitFor(() -> content(detail) instanceof VideoFragment));
        Screens.settle();
        Screens.show(detail, "course-video");
        View player = detail.findViewById(R.id.video_player);
        // The first click on the player turns on full screen: landscape, with toolbar and intro
        // hidden. The second click returns to portrait and shows the intro again.
        player.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertEquals(View.GONE, detail.findViewById(R.id.common_toolbar).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.course_introduce_container).getVisibility());
        player.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.course_introduce_container).getVisibility());
    }

    /**
     * 36, 67, 68: the main screen starts MusicService; the audio unit plays through it, its status
     * comes back through MusicReceiver; pause, ±10 s and the seek bar; a failing track ends the screen.
     */
    @Test
    public void audioUnit() throws ReflectiveOperationException {
        login("13800000036");
        // Starting the main screen is what starts MusicService; the check reads the next started
        // service from the application.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        // Gives the track a 120000 ms duration with no preparation delay. 120000 ms is the "02:00"
        // asserted below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "http://res.medstudy.example/media/transport.mp3"), new ShadowMediaPlayer.MediaInfo(120000, 0));
        CourseDetailActivity detail = open(FREE);
        unit(detail, 0, 1);
        assertTrue(content(detail) instanceof AudioFragment);
        // The service's private player is read through the bound instance, because the screen only
        // sees status through broadcasts.
        Field f = MusicService.class.getDeclaredField("mPlayer");
        f.setAccessible(true);
        android.media.MediaPlayer player = (android.media.MediaPlayer) f.get(music);
        tap(detail, R.id.audio_play);
        // Lets the delayed status updates reach the screen before the duration label and play
        // state are read.
        Screens.pass(600);
        assertTrue(player.isPlaying());
        assertEquals("02:00", ((TextView) detail.findViewById(R.id.audio_duration)).getText().toString());
        // Fast forward adds 10 s, so position is at least 10000. Fast backward then takes it back
        // below 10000.
        tap(detail, R.id.audio_fast_forward);
        assertTrue(player.getCurrentPosition() >= 10000);
        tap(detail, R.id.audio_fast_backward);
        assertTrue(player.getCurrentPosition() < 10000);
        SeekBar seek = detail.findViewById(R.id.audio_progress);
        // A user move to 50 seeks to about half the track: 50% of 120000 ms is 60000, the bound
        // asserted next.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true);
        idle();
        assertTrue(player.getCurrentPosition() >= 60000);
        Screens.pass(600);
        assertTrue(seek.getProgress() >= 50);
        Screens.show(detail, "course-audio");
        tap(detail, R.id.audio_play);
        assertFalse(player.isPlaying());
        Screens.pass(600);
        Screens.show(detail, "course-audio-paused");
        tap(detail, R.id.audio_play);
        assertTrue(player.isPlaying());

        // An audio unit (type "1") whose URL has no media info registered, so playing it fails and
        // the error dialog appears. Dismissing that dialog finishes the screen.
        detail.onGetCourseChapterList(chapters(unitOf("1", 0, "坏音频")));
        idle();
        tap(detail, R.id.audio_play);
        Screens.pass(600);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing() && shows(error, "无法播放!"));
        click(error, "知道了");
        assertTrue(detail.isFinishing());
    }

    /** 37: the document unit loads its page in the WebView. */
    @Test
    public void documentUnit() throws ReflectiveOperationException {
        login("13800000037");
        CourseDetailActivity detail = open(FREE);
        unit(detail, 0, 2);
        // The loading text stays until the WebView client reports the page finished.
        assertTrue(Screens.texts(detail).contains("加载中..."));
        Field f = DocumentFragment.class.getDeclaredField("mWebView");
        f.setAccessible(true);
        android.webkit.WebView web = (android.webkit.WebView) f.get(content(detail));
        String url = shadowOf(web).getLastLoadedUrl();
        // The document unit loads a URL ending in its document path.
        assertTrue(url.endsWith("/doc/113"));
        // What the web engine does once the page is in:
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(Screens.texts(detail).contains("加载中..."));
        assertTrue(web.isAttachedToWindow());
        Screens.show(detail, "course-document");
        // Document units hide the course intro.
        assertEquals(View.GONE, detail.findViewById(R.id.course_introduce_container).getVisibility());
        // a unit of inline HTML (type 4) is handed to the WebView whole, '%' and '#' with it
        String html = "<p style=\"width:100%\">讲义<a href=\"#note\">注</a></p>";
        // A Units object built from JSON with type "4" and an inline HTML content field.
        com.google.gson.JsonObject unit = new com.google.gson.JsonObject();
        unit.addProperty("type", "4");
        unit.addProperty("content", html);
        DocumentFragment inline = DocumentFragment.newInstance(
                new com.google.gson.Gson().fromJson(unit, cn.talneren.study.bean.Units.class));
        detail.getSupportFragmentManager().beginTransaction().replace(R.id.course_content_container, inline).commitNow();
        android.webkit.WebView page = (android.webkit.WebView) f.get(inline);
        // Inline HTML goes in through loadData with base64 encoding, and reading it back must give
        // the exact original text.
        assertEquals("base64", shadowOf(page).getLastLoadData().encoding);
        assertEquals(html, Screens.html(page));
    }

    /** 38: the practice and exam units; a unit of any other type shows the error page. */
    @Test
    public void practiceExamAndOtherUnits() {
        login("13800000038");
        CourseDetailActivity detail = open(FREE);
        // The second chapter's units are a practice and an exam, and each content fragment loads
        // question pages into its ViewPager.
        unit(detail, 1, 0);
        assertTrue(content(detail) instanceof PracticeFragment);
        assertTrue(Screens.waitFor(() -> Screens.hasPages(detail.findViewById(R.id.practice_viewPager))));
        Screens.settle();
        Screens.show(detail, "course-practice");
        unit(detail, 1, 1);
        assertTrue(content(detail) instanceof ExamDetailFragment);
        assertTrue(Screens.waitFor(() -> Screens.hasPages(detail.findViewById(R.id.exam_detail_viewPager))));
        Screens.settle();
        Screens.show(detail, "course-exam");
        // Type "9" matches no player, so the error fragment and its message are shown.
        detail.onGetCourseChapterList(chapters(unitOf("9", 0, "直播")));
        idle();
        assertTrue(content(detail) instanceof ErrorFragment);
        assertTrue(Screens.texts(detail).contains("无法打开该内容，请尝试其他章节!"));
    }

    // ------------------------------------------------------------ rules

    /** The unit to start from (after the last studied one, see studyACourse): not bought, the first free one; else the first. */
    @Test
    public void unitToStartFrom() {
        login("13800000040");
        // Opens the not-bought TRIAL screen, where the first free unit is the start.
        CourseDetailActivity paid = openTrial(false);
        assertTrue(Screens.waitFor(() -> content(paid) != null));
        assertEquals("慢性支气管炎（试听）", title(paid));
        // Not bought, with a paid unit first and a free one second: the free one becomes the
        // start.
        paid.onGetCourseChapterList(chapters(unitOf("0", 1, "付费一"), unitOf("1", 0, "免费二")));
        assertEquals("免费二", title(paid));
        // Not bought and every unit paid: the first unit becomes the start.
        paid.onGetCourseChapterList(chapters(unitOf("0", 1, "付费一"), unitOf("1", 1, "付费二")));
        assertEquals("付费一", title(paid));
        CourseDetailActivity bought = openTrial(true);
        assertTrue(Screens.waitFor(() -> content(bought) != null));
        // Bought (pay true): the first unit starts even though a free one follows.
        bought.onGetCourseChapterList(chapters(unitOf("0", 1, "付费一"), unitOf("1", 0, "免费二")));
        assertEquals("付费一", title(bought));
    }

    /** A paid unit: refused without access (buy dialog leads to PayActivity), opened once bought. */
    @Test
    public void paidUnitRefusedWithoutAccessOpenedWithIt() {
        login("13800000041");
        CourseDetailActivity detail = openTrial(false);
        assertTrue(Screens.waitFor(() -> content(detail) instanceof VideoFragment));
        Screens.settle();
        // The second unit is paid and the course is not bought, so the buy dialog shows instead of
        // the audio.
        unit(detail, 0, 1);
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(shows(buy, BUY));
        // After declining, another paid-unit tap shows the same dialog again and the video unit
        // stays.
        click(buy, "暂不购买");
        unit(detail, 0, 2);
        assertTrue(buy.isShowing());
        assertTrue(content(detail) instanceof VideoFragment);
        // Choosing to buy closes the course screen and starts PayActivity.
        click(buy, "立即购买");
        assertTrue(detail.isFinishing());
        PayActivity pay = Screens.next(detail);
        Screens.settle();
        Screens.show(pay, "course-pay");

        // After a purchase on the server, even a screen opened without the pay extra opens the
        // paid audio unit.
        buy("13800000041", "2", 30);
        CourseDetailActivity bought = openTrial(false);
        assertTrue(Screens.waitFor(() -> content(bought) != null));
        Screens.settle();
        unit(bought, 0, 1);
        assertTrue(content(bought) instanceof AudioFragment);
        assertEquals("肺功能解读（音频）", title(bought));
    }

    // ------------------------------------------------------------ helpers

    /** All courses as Home's "more courses" opens them, with the subject filter set to all. */
    private static CommonFragmentActivity allCourses() {
        // Type 4 is the extra Home's "more courses" puts; the list starts on the first subject.
        Bundle extras = new Bundle();
        extras.putInt("type", 4);
        CommonFragmentActivity all = Robolectric.buildActivity(CommonFragmentActivity.class,
                new Intent().putExtras(extras)).setup().get();
        // The subject filter can only be picked once the first page is shown.
        assertTrue(Screens.waitFor(() -> titles(all).size() > 0));
        pick(all, "mTypeWindow", "全部课程");
        assertTrue(Screens.waitFor(() -> titles(all).size() == 3));
        return all;
    }

    /** Taps the course in the list, and opens the course screen it starts. */
    private static CourseDetailActivity open(String course) {
        CommonFragmentActivity all = allCourses();
        tap(all, course);
        CourseDetailActivity detail = Screens.next(all);
        assertTrue(Screens.waitFor(() -> content(detail) != null));
        return detail;
    }

    /** 内科学精讲's screen with the extras the list puts (pay true if bought, absent if not). */
    private static CourseDetailActivity openTrial(boolean pay) {
        Bundle extras = new Bundle();
        extras.putString("id", "2");
        extras.putString("schoolId", "11");
        extras.putString("name", TRIAL);
        extras.putInt("price", 30);
        if (pay) {
            extras.putBoolean("pay", true);
        }
        return Robolectric.buildActivity(CourseDetailActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    /** The course rows the list shows, by title (none while its loading view stands in for it). */
    private static Map<String, View> rows(Activity a) {
        // A LinkedHashMap keeps on-screen order, so titles can be compared as ordered lists. Only
        // rows currently laid out as RecyclerView children are found.
        Map<String, View> rows = new LinkedHashMap<>();
        EasyRecyclerView view = a.findViewById(R.id.course_list);
        // While the loading view stands in for the list, no EasyRecyclerView is found and the map
        // stays empty.
        RecyclerView list = view == null ? null : view.getRecyclerView();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_course_title);
            if (t != null) {
                rows.put(t.getText().toString(), list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> titles(Activity a) {
        return new ArrayList<>(rows(a).keySet());
    }

    private static void tap(Activity a, String course) {
        // Throws NullPointerException if no shown row has that title.
        rows(a).get(course).performClick();
    }

    /** Opens a filter window of the list, as a tap on its label does, and picks an entry. */
    private static void pick(Activity a, String window, String entry) {
        CourseFragment list = fragment(a);
        // "mTypeWindow" taps the subject label; any other window name taps the price label.
        a.findViewById("mTypeWindow".equals(window) ? R.id.course_screen_type : R.id.course_screen_price)
                .performClick();
        try {
            // The popup is read from the CourseFragment field with the same name as the window
            // argument.
            Field f = CourseFragment.class.getDeclaredField(window);
            f.setAccessible(true);
            PopupWindow popup = (PopupWindow) f.get(list);
            assertTrue(popup.isShowing());
            ListView entries = popup.getContentView().findViewById(R.id.popup_screen_list);
            for (int i = 0; i < entries.getCount(); i++) {
                // Entries are compared to the text with equals. Picking one must close the popup.
                if (entry.equals(entries.getItemAtPosition(i))) {
                    entries.performItemClick(null, i, i);
                    assertFalse(popup.isShowing());
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when no entry in the popup equals the text.
        throw new AssertionError("no " + entry + " to pick");
    }

    private static CourseFragment fragment(Activity a) {
        // Takes the first fragment of the hosting activity as the course list.
        return (CourseFragment) ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
    }

    private static Fragment content(CourseDetailActivity detail) {
        return detail.getSupportFragmentManager().findFragmentById(R.id.course_content_container);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.common_title)).getText().toString();
    }

    /** Lets the drawer's slide run to its end, frame by frame as the screen draws it. */
    private static void slide(Activity a) {
        // Advances time one second and draws the screen so the animation runs frame by frame, then
        // drains the main looper.
        Screens.pass(1000);
        Screens.shot(a, "course-slide");
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper now, including posted clicks and callbacks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps a unit in the chapter drawer. */
    private static void unit(CourseDetailActivity detail, int chapter, int unit) {
        ExpandableListView list = detail.findViewById(R.id.course_chapter_list);
        // The group must be expanded for its children to have flat positions. For chapter 0, unit
        // 2 sits at flat position 3: the header at 0, then units at 1, 2 and 3.
        list.expandGroup(chapter);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(chapter, unit));
        list.performItemClick(null, flat, 0);
        idle();
    }

    /** A unit as the chapter list brings it, titled and keyed by its title. */
    private static String unitOf(String type, int fee, String title) {
        // Single-quoted, unquoted-key JSON, which Gson's lenient parsing accepts. The title serves
        // as both unit_id and unit_title, and every unit gets the same media URL.
        return "{unit_id:'" + title + "',unit_title:'" + title + "',type:'" + type + "',unit_fee:" + fee
                + ",cid:'0',url:'http://res.medstudy.example/media/none.mp3'}";
    }

    /** One chapter of the given units, as the chapter list request parses it. */
    private static List<CourseChapter> chapters(String... units) {
        // Wraps the units in one chapter with id 99, parsed into the same bean list the chapter
        // request produces.
        return new com.google.gson.Gson().fromJson("[{chapter_id:'99',chapter_title:'第九章',units:["
                + String.join(",", units) + "]}]", new com.google.gson.reflect.TypeToken<List<CourseChapter>>() {
                }.getType());
    }

    private static boolean shows(Dialog d, String text) {
        return find(d.getWindow().getDecorView(), text) != null;
    }

    private static void click(Dialog d, String text) {
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("the dialog shows no " + text);
        }
        v.performClick();
    }

    /**
     * Unlike the account helper's search, this one matches text that contains the value and also
     * looks inside hidden views.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A registered, logged-in user, as registration and the password login leave it. */
    private static void login(String mobile) {
        // Every login here uses the same password; only the mobile differs between tests.
        Screens.signIn(mobile, "123456");
    }

    /** Buys the course with study coins got from points, through the app's own tasks. */
    private static void buy(String mobile, String courseId, int price) {
        // The server is given 100 points per price unit, so a price of 30 adds 3000 points.
        assertTrue(BackendServer.addPoints(mobile, price * 100));
        Screens.request((ApiCallBack<Double> cb) -> UserTask.exchangeIntegral(price, "1", 1, 100, cb));
        // The order number returned here is what the payment call settles.
        String no = Screens.request((ApiCallBack<String> cb) -> PayTask.getOrderInfo(0, courseId, 0, 1, price, cb));
        Screens.request((ApiCallBack<Double> cb) -> PayTask.payment(no, price, null, cb));
    }
}
