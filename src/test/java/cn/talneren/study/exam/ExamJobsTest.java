/*
 * Drives the mock-exam screens end to end: the paper list and its pay prompt, a free paper
 * answered page by page and handed in, and the review after hand-in. Static helpers sign in, open
 * ExamActivity, and follow "使用" into ExamDetailActivity, keeping its controller in the static
 * field paper so a test can later turn the screen. page() reads the pager's current fragment,
 * answer() clicks option rows, and handIn()/confirm() go through the confirmation dialog. Scores
 * are checked on screen and again through ExamModel's paper list; each test signs in a different
 * mobile number.
 */
package cn.talneren.study.exam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lidroid.xutils.DbUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.bean.db.PaperResult;
import cn.talneren.study.fragment.IPracticeDetailView;
import cn.talneren.study.model.home.ExamModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.home.ExamActivity;
import cn.talneren.study.view.home.ExamDetailActivity;
import cn.talneren.study.view.home.ExamFragment;
import cn.talneren.study.view.pay.PayActivity;
import cn.talneren.study.widget.recyclerview.EasyRecyclerView;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mock exams (jobs 26-28): the paper list, a timed exam handed in, and its review, through the
 * app's screens against the backend stand-in. Paper 1 of category 1 (free, pass mark 60) has five
 * pages: single choice B (20), single choice A (20, audio), multiple choice ABC (20) and a shared
 * stem question whose two children (A; AB) are worth 10 each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExamJobsTest {

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        // Done before each test, while no activity exists yet; activities are built only inside
        // the tests.
        Screens.bindable(MusicService.class);
    }

    /** A registered, logged-in user who studies category 1, as registration and log-in leave it. */
    static void login(String mobile) {
        // Every test account shares one password. The study type is stored after sign-in because
        // the paper list and score queries here are for category 1.
        Screens.signIn(mobile, "123456");
        SharedPrefUtil.setStudyType("1");
    }

    static ExamActivity papers() {
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class).setup().get();
        // "执业医师冲刺卷" is the paid paper; waiting for it means the list's first page has loaded.
        assertTrue(Screens.waitFor(() -> Screens.texts(exam).contains("执业医师冲刺卷")));
        return exam;
    }

    /**
     * Set by openFreePaper() and used by aTurnedPaperKeepsItsPagesAndTheAnswer() for
     * configurationChange(); it holds the last paper opened and is not cleared between tests.
     */
    static ActivityController<ExamDetailActivity> paper;

    /** From the paper list, "使用" on the free paper, until its first page is there. */
    static ExamDetailActivity openFreePaper() {
        ExamActivity exam = papers();
        Screens.click(exam, "使用");
        // Robolectric records the started intent without launching it, so the detail screen is
        // built from that intent here.
        paper = Robolectric.buildActivity(ExamDetailActivity.class, shadowOf(exam).getNextStartedActivity()).setup();
        ExamDetailActivity detail = paper.get();
        assertTrue(Screens.waitFor(() -> Screens.hasPages(detail.findViewById(R.id.exam_detail_viewPager))));
        // Having pages does not yet mean the first page has a view; the extra second lets it
        // inflate before the assertion below.
        Screens.pass(1000);
        assertNotNull(page(detail).getView());
        return detail;
    }

    static Fragment page(ExamDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.exam_detail_viewPager);
        // Tests read this fragment's view, so they rely on the adapter returning the fragment that
        // is on screen for the current item.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** Taps the options at the given positions on the current page. */
    static void answer(ExamDetailActivity detail, int... positions) {
        ListView options = page(detail).getView().findViewById(R.id.practice_choice_question_option);
        for (int p : positions) {
            // A fresh row view from the adapter is passed with position and id both p. Positions
            // are clicked in the given order, so {0, 1, 2} picks A, B and C.
            options.performItemClick(options.getAdapter().getView(p, null, options), p, p);
        }
    }

    static void tap(ExamDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        // The second of passed time lets page switches, toasts and popups from the click take
        // effect.
        Screens.pass(1000);
    }

    /** Answers the five pages with the given options (none: left unanswered), page by page. */
    static void answerAll(ExamDetailActivity detail, int[]... pages) {
        // Next is tapped after every page but the last given, so n arrays leave the pager on page
        // n. Four arrays on the five-page paper end on 4/5 with page 5 unanswered.
        for (int i = 0; i < pages.length; i++) {
            answer(detail, pages[i]);
            if (i < pages.length - 1) {
                tap(detail, R.id.exam_detail_next);
            }
        }
    }

    static AlertDialog handIn(ExamDetailActivity detail) {
        detail.findViewById(R.id.exam_detail_hand).performClick();
        // The hand-in button shows an AlertDialog asking to confirm; the latest one is returned
        // for its message and buttons.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.common_popup_confirm).performClick();
        // Settling after the click lets the hand-in request and the result screen finish.
        Screens.settle();
    }

    static String text(ExamDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    static int image(ExamDetailActivity detail, int id) {
        // The id the drawable was created from can be compared directly with R.drawable constants.
        return shadowOf(((ImageView) detail.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The view of the window shown last (a popup), drawn into target/screens/NAME.png. */
    static View topWindow(String name) throws Exception {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window added is the one shown most recently, here the question grid popup.
        View root = views.get(views.size() - 1);
        Screens.shot(root, name);
        return root;
    }

    /** The user's score of a paper, as the server now lists it. */
    static String userScore(String paperTitle) {
        AtomicReference<String> score = new AtomicReference<>();
        // Asks for page 1, ten papers, category "1"; only the success callback is handled. If the
        // title is not on that page, score stays null and the wait below fails.
        new ExamModel().getExamPaperList(1, 10, "1", new ApiCallBack<List<ExamPaper>>() {
            @Override public void onMessageSuccess(List<ExamPaper> papers) {
                for (ExamPaper p : papers) {
                    if (paperTitle.equals(p.getPaper_title())) {
                        score.set(p.getScore());
                    }
                }
            }
        });
        assertTrue(Screens.waitFor(() -> score.get() != null));
        return score.get();
    }

    static int rows(ExamActivity exam) {
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) ((EasyRecyclerView)
                exam.findViewById(R.id.base_list)).getAdapter();
        int rows = 0;
        // Positions the adapter does not report as item type are left out of the count.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows += adapter.isItemType(i) ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void browseThePapersRefreshAndOpenThem() throws Exception {
        login("13800000001");
        ExamActivity exam = papers();
        Screens.show(exam, "exam-list");
        ExamFragment list = (ExamFragment) exam.getSupportFragmentManager()
                .findFragmentById(R.id.exam_fragment_container);
        assertEquals(2, rows(exam));
        list.onRefresh();
        Screens.settle();
        assertEquals(2, rows(exam));
        list.onLoadMore();
        Screens.settle();
        assertEquals(2, rows(exam));
        assertTrue(Screens.texts(exam).contains("没有更多了"));

        Screens.click(exam, "20");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        Screens.shot(ask.getWindow().getDecorView(), "exam-list-pay");
        confirm(ask);
        PayActivity pay = Screens.next(exam);
        // The pay screen is started with "type" 1.
        assertEquals(1, pay.getIntent().getExtras().getInt("type"));
        assertTrue(Screens.waitFor(() -> Screens.texts(pay).contains("执业医师冲刺卷")));
        Screens.show(pay, "exam-pay");

        Screens.click(exam, "使用");
        ExamDetailActivity detail = Screens.next(exam);
        assertEquals("执业医师模拟卷（一）", text(detail, R.id.common_title));
        // the paper goes from screen to screen in a parcel, its note with it
        android.os.Parcel parcel = android.os.Parcel.obtain();
        ((ExamPaper) detail.getIntent().getParcelableExtra("data")).writeToParcel(parcel, 0);
        // Reading starts where writing left off unless the position is reset to 0, and
        // createFromParcel would then read past the data.
        parcel.setDataPosition(0);
        assertEquals("本卷为免费模拟卷。", ExamPaper.CREATOR.createFromParcel(parcel).getNotice());
    }

    /** A turn of the screen keeps one paper list, and one exam on the paper screen. */
    @Test
    public void turnedScreensKeepOneListAndOneExam() {
        login("13800000004");
        ActivityController<ExamActivity> list = Robolectric.buildActivity(ExamActivity.class).setup();
        list.recreate();
        // After recreate the restored fragment must be the only one: a second paper list would
        // mean the activity added another on top.
        assertEquals(1, list.get().getSupportFragmentManager().getFragments().size());
        // a paper the server has no pages of, so the screen is turned while it shows no page
        ExamPaper none = new ExamPaper();
        none.setPaper_id("99");
        none.setPaper_title("无此试卷");
        ActivityController<ExamDetailActivity> turned = Robolectric.buildActivity(ExamDetailActivity.class,
                new android.content.Intent().putExtra("data", none)).setup();
        Screens.settle();
        turned.recreate();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
    }

    /** Turned to landscape with a page answered, the paper keeps its pages and the answer. */
    @Test
    public void aTurnedPaperKeepsItsPagesAndTheAnswer() {
        login("13800000005");
        ExamDetailActivity detail = openFreePaper();
        answer(detail, 1);
        // The "+" prefix adds landscape to the current qualifiers instead of replacing them.
        RuntimeEnvironment.setQualifiers("+land");
        paper.configurationChange();
        Screens.settle();
        // configurationChange() can replace the activity, so the current instance is fetched from
        // the controller again.
        ExamDetailActivity turned = paper.get();
        Screens.show(turned, "exam-turned");
        assertEquals(5, ((ViewPager) turned.findViewById(R.id.exam_detail_viewPager)).getAdapter().getCount());
        assertTrue(((IPracticeDetailView) page(turned)).alreadyAnswered());
    }

    @Test
    public void takeATimedExamAndHandItIn() throws Exception {
        login("13800000002");
        ExamDetailActivity detail = openFreePaper();
        Screens.show(detail, "exam-question");
        WebView stem = page(detail).getView().findViewById(R.id.practice_choice_question_question);
        assertTrue(Screens.html(stem).contains("正常成人安静时的心率"));
        assertEquals("1/5", text(detail, R.id.exam_detail_question));
        // right, wrong, right, right, and the last page left unanswered
        answerAll(detail, new int[]{1}, new int[]{1}, new int[]{0, 1, 2}, new int[]{0});
        Screens.show(detail, "exam-shared-stem");
        assertEquals("三、共用题干题", text(detail, R.id.exam_detail_question_type));
        assertEquals("4/5", text(detail, R.id.exam_detail_question));
        // The first Next moves from 4/5 to 5/5; the second finds no page after it and shows the
        // toast.
        tap(detail, R.id.exam_detail_next);
        tap(detail, R.id.exam_detail_next);
        assertEquals("已经是最后一题!", ShadowToast.getTextOfLatestToast());

        tap(detail, R.id.exam_detail_question);
        View grid = topWindow("exam-answered-grid");
        assertEquals("已做", ((TextView) grid.findViewById(R.id.popup_question_status_text1)).getText());
        assertEquals(5, ((GridView) grid.findViewById(R.id.popup_question_list)).getCount());
        ((GridView) grid.findViewById(R.id.popup_question_list)).performItemClick(null, 0, 0);
        Screens.pass(1000);
        assertEquals("1/5", text(detail, R.id.exam_detail_question));

        // A minute of passed time on top of the seconds passed by earlier taps makes the elapsed
        // time read "01:0" and a last digit.
        Screens.pass(60000);
        AlertDialog hand = handIn(detail);
        Screens.shot(hand.getWindow().getDecorView(), "exam-hand-in");
        // One question is reported unanswered: page 5, the second shared-stem child.
        assertEquals("您还有1道题未做，是否确认交卷?",
                ((TextView) hand.findViewById(R.id.common_popup_message)).getText());
        confirm(hand);
        Screens.show(detail, "exam-result");
        assertEquals("50分", text(detail, R.id.exam_detail_result_score));
        assertEquals(R.drawable.result_fail, image(detail, R.id.exam_detail_result_img));
        assertTrue(text(detail, R.id.exam_detail_result_time).startsWith("01:0"));
        // The server's paper list now carries the same 50 for this user.
        assertEquals("50", userScore("执业医师模拟卷（一）"));
        assertTrue(DbUtils.create(detail).findAll(PaperResult.class).isEmpty());
    }

    @Test
    public void reviewTheResultExplainCollectAndShare() throws Exception {
        login("13800000003");
        ExamDetailActivity detail = openFreePaper();
        // right, wrong, right, right, right: 60, the pass mark
        answerAll(detail, new int[]{1}, new int[]{1}, new int[]{0, 1, 2}, new int[]{0}, new int[]{0, 1});
        confirm(handIn(detail));
        assertEquals("60分", text(detail, R.id.exam_detail_result_score));
        assertEquals(R.drawable.result_pass, image(detail, R.id.exam_detail_result_img));

        Screens.click(detail, "查看答题情况");
        View grid = topWindow("exam-result-grid");
        // Four right (pages 1, 3, 4, 5) and one wrong (page 2).
        assertEquals("4", ((TextView) grid.findViewById(R.id.popup_question_correct_count)).getText());
        assertEquals("1", ((TextView) grid.findViewById(R.id.popup_question_wrong_count)).getText());
        ((GridView) grid.findViewById(R.id.popup_question_list)).performItemClick(null, 1, 1);
        Screens.pass(1000);
        // Grid position 1 is the second question, the one answered wrong.
        assertEquals("2/5", text(detail, R.id.exam_detail_review_question));

        // Taken before the taps, since toggling the explanation keeps the same page.
        View explanation = page(detail).getView().findViewById(R.id.practice_choice_question_answer_container);
        tap(detail, R.id.exam_detail_review_answer);
        assertEquals(View.VISIBLE, explanation.getVisibility());
        Screens.show(detail, "exam-review-explanation");
        tap(detail, R.id.exam_detail_review_answer);
        assertEquals(View.GONE, explanation.getVisibility());

        IPracticeDetailView question = (IPracticeDetailView) page(detail);
        RadioButton star = detail.findViewById(R.id.exam_detail_review_collection);
        tap(detail, R.id.exam_detail_review_collection);
        // Collecting may complete after the tap returns, so the fragment's flag is polled rather
        // than read once.
        assertTrue(Screens.waitFor(question::collect));
        // Index 1 of getCompoundDrawables() is the top drawable of the star button.
        assertEquals(R.drawable.collection_focus, shadowOf(star.getCompoundDrawables()[1]).getCreatedFromResId());
        Screens.show(detail, "exam-review-collected");
        tap(detail, R.id.exam_detail_review_collection);
        assertTrue(Screens.waitFor(() -> !question.collect()));
        assertEquals(R.drawable.collection_normal, shadowOf(star.getCompoundDrawables()[1]).getCreatedFromResId());

        tap(detail, R.id.exam_detail_review_share);
        // Sharing opens a plain Dialog, not an AlertDialog, so the latest dialog of any kind is
        // taken.
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        assertTrue(share.isShowing());
        Screens.shot(share.getWindow().getDecorView(), "exam-review-share");
    }
}
