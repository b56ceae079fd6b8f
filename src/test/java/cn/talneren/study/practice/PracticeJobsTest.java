/*
 * Drives PracticeActivity under Robolectric: daily answering, empty and late answers, switching
 * knowledge points through ChoosePracticeActivity, collecting, audio and video questions, and
 * stamina charged for wrong answers. loggedIn signs in, sets the study category and school, and
 * stores the user's stamina through PhysicalModel before any screen is built. start and practice
 * build the activity, and page, choose and drag act on its ViewPager pages as a user would.
 * Results of activities started for a result are passed back by hand through receiveResult. The
 * static field last holds the latest practice controller so a test can tear it down before opening
 * another.
 */
package cn.talneren.study.practice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.widget.EdgeEffect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEdgeEffect;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.talneren.study.MainActivity;
import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.bean.Practice;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.fragment.PracticeChoiceQuestionFragment;
import cn.talneren.study.model.user.PhysicalModel;
import cn.talneren.study.net.PracticeTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.home.ChoosePracticeActivity;
import cn.talneren.study.view.home.PracticeActivity;
import cn.talneren.study.view.pay.PayPhysicalActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Practice from Home's practice button (jobs 20-25, 39 of the checklist), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PracticeJobsTest {

    /**
     * The account these tests register and sign in with.
     */
    static final String MOBILE = "13900139000";

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        // Registers MusicService with Screens.bindable before each test builds any screen.
        Screens.bindable(MusicService.class);
    }

    /**
     * Hands a flag to an async call and polls until the call sets it; a callback that never sets
     * it makes waitFor return false and the assert fail.
     */
    static void await(java.util.function.Consumer<AtomicBoolean> call) {
        AtomicBoolean done = new AtomicBoolean();
        call.accept(done);
        assertTrue(Screens.waitFor(done::get));
    }

    /** A registered, logged-in user studying the given category, with the stamina MainActivity keeps. */
    static void loggedIn(String category) {
        Screens.signIn(MOBILE, "abc123");
        SharedPrefUtil.setStudyType(category);
        // Category 1 studies at school 11 and any other category at school 12.
        SharedPrefUtil.setStudySchool("1".equals(category) ? "11" : "12");
        // The fetched stamina is saved through saveOrUpdatePhysical before the flag is set, so
        // later local reads see it.
        await(d -> new PhysicalModel().getUserPhysical(new ApiCallBack<UserPhysical>() {
            @Override
            public void onMessageSuccess(UserPhysical p) {
                new PhysicalModel().saveOrUpdatePhysical(p);
                d.set(true);
            }
        }));
    }

    /**
     * Controller from the most recent start call, kept so a test can pause, stop and destroy that
     * activity.
     */
    static ActivityController<PracticeActivity> last;

    /** PracticeActivity as Home starts it (free) or as the stamina path starts it (not free), before its questions come. */
    static ActivityController<PracticeActivity> start(boolean free) {
        // The intent names PracticeActivity explicitly and carries only the isFree extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class).putExtra("isFree", free);
        last = Robolectric.buildActivity(PracticeActivity.class, intent).setup();
        return last;
    }

    /** The same, once its questions are in. */
    static PracticeActivity practice(boolean free) {
        PracticeActivity a = start(free).get();
        // Waits for the questions to fill the pager, then settles so the first page has a view.
        assertTrue(Screens.waitFor(() -> Screens.hasPages(pager(a))));
        Screens.settle();
        return a;
    }

    static ViewPager pager(Activity a) {
        // PracticeActivity uses practice_viewPager; any other activity is looked up for
        // favorite_viewPager.
        return a.findViewById(a instanceof PracticeActivity ? R.id.practice_viewPager : R.id.favorite_viewPager);
    }

    /** Turns to a page and returns its question fragment. */
    static PracticeChoiceQuestionFragment page(Activity a, int i) {
        ViewPager pager = pager(a);
        // false turns without smooth scrolling, and settle lets the new page attach before its
        // fragment is read.
        pager.setCurrentItem(i, false);
        Screens.settle();
        return (PracticeChoiceQuestionFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** The text of the app's own alert dialogs (PopupUtil). */
    static String message(AlertDialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(R.id.common_popup_message)).getText().toString();
    }

    /** Taps the options at the given positions; a multiple choice is then confirmed. */
    static void choose(PracticeChoiceQuestionFragment q, int... positions) {
        ListView options = q.getView().findViewById(R.id.practice_choice_question_option);
        for (int p : positions) {
            // getView builds the row for p, and performItemClick passes it with p as position and
            // id, as a tap would.
            options.performItemClick(options.getAdapter().getView(p, null, options), p, p);
        }
        View confirm = q.getView().findViewById(R.id.practice_multiple_confirm);
        // Called with no positions, a visible confirm is still pressed, which is how the
        // empty-selection toast is reached.
        if (confirm.getVisibility() == View.VISIBLE) {
            confirm.performClick();
        }
        Screens.settle();
    }

    /** Robolectric's own EdgeEffect shows no effect, as with animations off; a phone's glows. */
    @Implements(EdgeEffect.class)
    public static class GlowingEdge extends ShadowEdgeEffect {
        @Implementation
        protected int getCurrentEdgeEffectBehavior() {
            // 0 is the glow type, so the edge effect reacts to pulls instead of being switched off
            // as with animations off.
            return 0;
        }
    }

    @Test
    @Config(shadows = GlowingEdge.class)
    public void overScrollPastTheEndsSaysSo() {
        loggedIn("1");
        PracticeActivity a = practice(true);
        ViewPager pager = pager(a);
        // Dragging rightward from x 100 to 600 on the first page pulls past the start.
        drag(pager, 100, 600);
        assertEquals("已经是第一道题了!", ShadowToast.getTextOfLatestToast());
        // Jumps to the last page, then drags leftward past the end.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Screens.settle();
        drag(pager, 600, 100);
        assertEquals("已经是最后一道题了!", ShadowToast.getTextOfLatestToast());
    }

    /** A finger drawn across the pager from one x to another. */
    static void drag(View pager, int from, int to) {
        // All events share one down time; each move steps a tenth of the way, 10 ms apart, so from
        // 100 to 600 they land at 150, 200 and on to 600, with the up at 120 ms.
        long t = android.os.SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, 300, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10f, 300, 0));
        }
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, to, 300, 0));
        Screens.settle();
    }

    @Test
    public void dailyPracticeAnswersAndShowsResults() {
        loggedIn("1");
        PracticeActivity a = practice(true);
        PracticeChoiceQuestionFragment q = page(a, 0);
        // the counter counts pages, as it does once the user turns them
        String pages = "/" + pager(a).getAdapter().getCount();
        // The counter shows the page number counted from 1 over the page count, for example 1/7
        // with seven pages.
        assertEquals("1" + pages, ((android.widget.TextView) a.findViewById(R.id.practice_menu_question)).getText().toString());
        WebView stem = q.getView().findViewById(R.id.practice_choice_question_question);
        // The stem is HTML in a WebView, so its source is read and must carry the coloured
        // single-choice tag and the stem text.
        assertTrue(Screens.html(stem).contains("(<font color=\"#448AFF\">单选题</font>)") && Screens.html(stem).contains("心率"));
        Screens.click(a, "查看提示");
        Screens.settle();
        // The hint opens as a fragment tagged question.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("question"));
        // Option 0 is wrong for the first question: the explanation shows and correct() is false.
        choose(q, 0);
        View explanation = q.getView().findViewById(R.id.practice_choice_question_answer_container);
        assertEquals(View.VISIBLE, explanation.getVisibility());
        assertFalse(q.correct());
        Screens.show(a, "practice-daily");
        // The 答案 button hides the explanation again.
        Screens.click(a, "答案");
        assertEquals(View.GONE, explanation.getVisibility());

        PracticeChoiceQuestionFragment multi = page(a, 1);
        assertEquals("2" + pages, ((android.widget.TextView) a.findViewById(R.id.practice_menu_question)).getText().toString());
        // Confirming with nothing picked gives the pick-one toast, while options 0, 1 and 2
        // together are right.
        choose(multi);
        assertEquals("请至少选择一个答案!", ShadowToast.getTextOfLatestToast());
        choose(multi, 0, 1, 2);
        assertTrue(multi.correct());
        // a group's child has its own page under the group's number
        PracticeChoiceQuestionFragment child = page(a, 2);
        WebView sub = child.getView().findViewById(R.id.practice_choice_question_sub_question);
        assertTrue(Screens.html(sub).contains("第1问"));

        // Tapping the counter opens a popup grid of question cells, and cell 4 turns the pager to
        // page 4.
        a.findViewById(R.id.practice_menu_question).performClick();
        PopupWindow grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(grid.isShowing());
        GridView cells = grid.getContentView().findViewById(R.id.popup_question_list);
        cells.performItemClick(null, 4, 4);
        assertEquals(4, pager(a).getCurrentItem());
    }

    /** A new practice (no id) that comes back empty: a tap on the empty page asks for new questions again. */
    @Test
    public void anEmptyNewPracticeIsAskedForAgain() {
        loggedIn("1");
        PracticeActivity a = practice(true);
        ((cn.talneren.study.fragment.PracticeFragment) a.getSupportFragmentManager().findFragmentById(R.id.practice_root))
                .onGetPracticeContent(new java.util.ArrayList<>(), null);
        assertTrue(Screens.texts(a).contains("暂无数据"));
        Screens.show(a, "practice-empty");
        ((View) a.findViewById(R.id.vary_empty_msg).getParent()).performClick();
        // The tap must reload: the test waits until neither the empty nor the loading text
        // remains, and then the pager must have pages.
        assertTrue(Screens.waitFor(() -> !Screens.texts(a).contains("暂无数据") && !Screens.texts(a).contains("加载中...")));
        assertTrue(pager(a).getAdapter().getCount() > 0);
    }

    /** Back from a practice before its questions come, on a slow network: their late answer is dropped. */
    @Test
    public void aPracticeLeftWhileLoadingDropsTheLateQuestions() {
        loggedIn("1");
        // The latch holds a background task open so the practice request queues behind it until
        // countDown.
        CountDownLatch slow = new CountDownLatch(1);
        // the app's requests run one at a time, so the practice's wait behind this one
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    slow.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        ActivityController<PracticeActivity> left = start(true);
        Screens.show(left.get(), "practice-loading");
        // The activity is backed out of and destroyed while its request is still waiting.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Releasing the latch lets the queued practice request finish after the activity is gone.
        slow.countDown();
        // a request made after the practice's is answered after theirs
        Screens.<ArrayList<Practice>>request(cb -> PracticeTask.getPracticeList(0, 0, "1", cb));
    }

    /** A wrong option for each page of 内科病例 (1003's and 1004's children), a set behind a paid unit. */
    static final int[] WRONG = {1, 2, 1, 0};

    /** Picks a knowledge point through the title, as a user switches; returns the list once its pages are in. */
    static ChoosePracticeActivity switchTo(PracticeActivity a, int row, int pages) {
        // The pager is kept so the wait below also checks that the same pager holds the new pages.
        ViewPager pager = pager(a);
        Screens.click(a, "习题练习");
        ChoosePracticeActivity choose = Screens.next(a);
        Screens.settle();
        RecyclerView list = choose.findViewById(R.id.choose_practice_list);
        // Clicking a row finishes the chooser with its result.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(choose.isFinishing());
        // The pending for-result intent is taken from PracticeActivity and the chooser's result
        // fed back, since Robolectric does not route it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Waits for the expected page count, for example 4 for row 1 and 3 for row 2.
        assertTrue(Screens.waitFor(() -> pager.getAdapter().getCount() == pages && pager(a) == pager));
        Screens.settle();
        return choose;
    }

    /** The stamina that the backend keeps for the user. */
    static int backendStamina() {
        // Reads the count from the server's answer, unlike the local copy that getUserPhysical()
        // returns without a callback.
        return Screens.<UserPhysical>request(done -> new PhysicalModel().getUserPhysical(done)).getCountGive();
    }

    /** Home's 在线练习, then 内科病例 by the title: outside the user's authority, wrong answers cost stamina. */
    @Test
    public void wrongAnswersCostStaminaUntilTheBuyDialog() {
        loggedIn("1");
        // Built from Home so the practice opens the way Home's button starts it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        main.findViewById(R.id.home_practice).performClick();
        PracticeActivity a = Screens.next(main);
        // the loading view stands in for the pager until the first set is in
        assertTrue(Screens.waitFor(() -> Screens.hasPages(pager(a))));
        // Row 1 is the paid set of four pages.
        switchTo(a, 1, 4);
        choose(page(a, 0), WRONG[0]);
        View banner = a.findViewById(R.id.practice_error_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Screens.show(a, "practice-stamina");
        // One wrong answer takes the stamina from 10 to 9, both locally and on the server.
        assertEquals(9, new PhysicalModel().getUserPhysical().getCountGive());
        assertEquals(9, backendStamina());
        // 3100 ms passes the time after which the error banner hides again.
        Screens.pass(3100);
        assertEquals(View.GONE, banner.getVisibility());
        for (int i = 1; i < 4; i++) {
            choose(page(a, i), WRONG[i]);
        }
        // away to a set in the user's authority and back: the pages start afresh
        switchTo(a, 2, 3);
        switchTo(a, 1, 4);
        for (int i = 0; i < 4; i++) {
            choose(page(a, i), WRONG[i]);
        }
        // Eight wrong answers so far: 10 minus 8 leaves 2.
        assertEquals(2, backendStamina());
        switchTo(a, 2, 3);
        switchTo(a, 1, 4);
        for (int i = 0; i < 3; i++) {
            choose(page(a, i), WRONG[i]);
        }
        // Two more wrong answers reach 0; the third leaves the count at 0 and shows the buy
        // dialog.
        assertEquals(0, new PhysicalModel().getUserPhysical().getCountGive());
        assertEquals(0, backendStamina());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Screens.show(a, "practice-no-stamina");
        assertTrue(message(dialog).contains("体力值已经用完"));
        dialog.findViewById(R.id.common_popup_confirm).performClick();
        // Confirming opens PayPhysicalActivity and finishes the practice.
        assertTrue(Screens.next(a) instanceof PayPhysicalActivity);
        assertTrue(a.isFinishing());
    }

    @Test
    public void collectAndUncollectWhilePractising() {
        loggedIn("1");
        PracticeActivity a = practice(true);
        PracticeChoiceQuestionFragment q = page(a, 0);
        // Collecting before answering is refused with a notice; after option 1 is picked,
        // collecting sets q.collect().
        Screens.click(a, "收藏");
        PracticeActivity shown = a;
        assertTrue(Screens.waitFor(() -> Screens.texts(shown).contains("请先做完这道题！")));
        choose(q, 1);
        Screens.click(a, "收藏");
        assertTrue(Screens.waitFor(q::collect));
        Screens.show(a, "practice-collected");
        a.finish();
        // A fresh practice reopens on the same question, still collected, and collecting it again
        // after answering clears the mark.
        a = practice(true);
        q = page(a, 0);
        assertTrue(q.collect());
        choose(q, 1);
        Screens.click(a, "收藏");
        PracticeChoiceQuestionFragment first = q;
        assertTrue(Screens.waitFor(() -> !first.collect()));
    }

    @Test
    public void switchKnowledgePointAndReadItsRecordBack() {
        loggedIn("1");
        PracticeActivity a = practice(true);
        // practice 4 holds 1001 and the two pages of group 1003
        ChoosePracticeActivity choose = switchTo(a, 2, 3);
        Screens.show(choose, "practice-choose");
        assertTrue(Screens.texts(choose).contains("综合练习"));
        Screens.show(a, "practice-switched");


        // The last controller is torn down so the next practice starts from the saved record.
        last.pause().stop().destroy();
        PracticeActivity again = practice(true);
        // it opens on practice 4 again, the practice of the record
        assertTrue(Screens.waitFor(() -> pager(again) != null && pager(again).getAdapter().getCount() == 3));
        Screens.settle();
        Screens.click(again, "习题练习");
        ChoosePracticeActivity reopened = Screens.next(again);
        Screens.settle();
        Screens.show(reopened, "practice-choose-record");
        RecyclerView rows = reopened.findViewById(R.id.choose_practice_list);
        // the record of practice 4 marks it as the current one
        assertEquals(2, rows.getAdapter().getItemViewType(2));
    }

    @Test
    public void practiceListIsPagedByStartAndLimit() {
        // Start 2 with limit 2 over three practices leaves one, while start 0 with limit 0 returns
        // all three.
        ArrayList<Practice> second = Screens.request(cb -> PracticeTask.getPracticeList(2, 2, "1", cb));
        assertEquals(1, second.size());
        assertEquals("综合练习", second.get(0).getName());
        assertEquals(3, Screens.<ArrayList<Practice>>request(cb -> PracticeTask.getPracticeList(0, 0, "1", cb)).size());
    }

    @Test
    public void audioQuestionPlaysPausesAndSeeks() {
        loggedIn("1");
        String url = "http://res.medstudy.example/media/heart.mp3";
        // Registers a 60-second media entry for the URL so ShadowMediaPlayer can prepare it; page
        // 6 holds the audio question.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PracticeActivity a = practice(true);
        PracticeChoiceQuestionFragment q = page(a, 6);
        View v = q.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.practice_audio_container).getVisibility());
        v.findViewById(R.id.audio_play).performClick();
        Screens.pass(600);
        // 60000 ms shows as 01:00.
        assertEquals("01:00", ((android.widget.TextView) v.findViewById(R.id.audio_duration)).getText().toString());
        v.findViewById(R.id.audio_fast_forward).performClick();
        Screens.pass(600);
        Screens.show(a, "practice-audio");
        android.widget.SeekBar bar = v.findViewById(R.id.audio_progress);
        // Fast forward brings the progress to at least 16, and fast backward with another play tap
        // brings it below 16.
        assertTrue(bar.getProgress() >= 16);
        v.findViewById(R.id.audio_fast_backward).performClick();
        v.findViewById(R.id.audio_play).performClick();
        Screens.pass(600);
        assertTrue(bar.getProgress() < 16);
    }

    @Test
    public void videoQuestionLoadsThePlayer() {
        // Category 2 at school 12 has a video question on its last page.
        loggedIn("2");
        PracticeActivity a = practice(true);
        PracticeChoiceQuestionFragment q = page(a, pager(a).getAdapter().getCount() - 1);
        View video = q.getView().findViewById(R.id.practice_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        Screens.show(a, "practice-video");
    }
}
