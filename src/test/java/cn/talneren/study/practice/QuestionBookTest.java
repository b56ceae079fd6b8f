/*
 * Robolectric tests that drive the collection and wrong-question book screens against
 * BackendServer, and also check the stamina count rule and what happens to an answer the server
 * refuses. The book tests first act on the practice screen through PracticeJobsTest's loggedIn,
 * practice, page and choose. They then call openBook, which opens FavoriteActivity with a type
 * extra, taps the first list row and waits until the pager of the resulting FavoriteDetailActivity
 * has pages. recycler finds that list by walking the view tree. The Screens rule and the
 * before-each Screens.bindable call with MusicService run ahead of every test.
 */
package cn.talneren.study.practice;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.bean.User;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.bean.db.AnswerResult;
import cn.talneren.study.fragment.PracticeChoiceQuestionFragment;
import cn.talneren.study.model.user.PhysicalModel;
import cn.talneren.study.presenter.home.PracticePresenter;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.home.FavoriteActivity;
import cn.talneren.study.view.home.FavoriteDetailActivity;
import cn.talneren.study.view.home.PracticeActivity;

import static cn.talneren.study.practice.PracticeJobsTest.choose;
import static cn.talneren.study.practice.PracticeJobsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collection and the wrong-question book (jobs 29, 30), and the rules practice rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionBookTest {

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        Screens.bindable(MusicService.class);
    }

    /** Home's collection (type 0) or wrong-book (type 1) button, then the first outline of the list. */
    static FavoriteDetailActivity openBook(int type, String outline, String shot) {
        // setup() drives create, start and resume, so the list starts loading at once; the type
        // extra picks which book is listed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class).putExtra("type", type);
        FavoriteActivity list = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        // The boolean from waitFor is asserted, so a list that never shows the outline fails here
        // rather than at the click.
        assertTrue(Screens.waitFor(() -> Screens.texts(list).contains(outline)));
        Screens.show(list, shot + "-list");
        // Adapter position 0 is the first row; its view holder exists only once that row is laid
        // out, which is why the outline is waited for first.
        recycler(list.getWindow().getDecorView()).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Screens.next takes the activity the row's click started, here the detail screen.
        FavoriteDetailActivity detail = Screens.next(list);
        assertTrue(Screens.waitFor(() -> Screens.hasPages(pager(detail))));
        Screens.settle();
        return detail;
    }

    static android.support.v4.view.ViewPager pager(FavoriteDetailActivity a) {
        return a.findViewById(R.id.favorite_viewPager);
    }

    /**
     * Depth-first pre-order search that returns the first RecyclerView met: v itself first, then
     * each child in index order; a leaf or a group with no RecyclerView inside yields null. For
     * example: decor view, then its content frame, then the list inside it.
     */
    static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void collectedQuestionsAreReviewedAndUncollected() {
        // choose takes a zero-based option index, so 1 picks B, as the saved answer in the last
        // test shows.
        PracticeJobsTest.loggedIn("1");
        PracticeActivity practice = PracticeJobsTest.practice(true);
        choose(page(practice, 0), 1);
        Screens.click(practice, "收藏");
        // The first page's collect flag is polled until it turns true rather than read once.
        assertTrue(Screens.waitFor(() -> page(practice, 0).collect()));

        // Opens the collection (TYPE_FAVORITE) and enters the outline listed as 生理学, where the
        // question just collected must appear.
        FavoriteDetailActivity detail = openBook(FavoriteActivity.TYPE_FAVORITE, "生理学", "favorite");
        PracticeChoiceQuestionFragment q = page(detail, 0);
        assertTrue(q.collect());
        View explanation = q.getView().findViewById(R.id.practice_choice_question_answer_container);
        // Only the change is asserted, so the check holds whether the explanation starts hidden or
        // shown.
        int before = explanation.getVisibility();
        detail.findViewById(R.id.favorite_menu_answer).performClick();
        assertFalse(before == explanation.getVisibility());
        Screens.show(detail, "favorite-detail");
        // Two taps on the same fragment: the first must clear collect(), the second must set it
        // again, each polled.
        detail.findViewById(R.id.favorite_menu_collection).performClick();
        assertTrue(Screens.waitFor(() -> !q.collect()));
        detail.findViewById(R.id.favorite_menu_collection).performClick();
        assertTrue(Screens.waitFor(q::collect));
        // the book loaded again: the pager shows the new pages, not the ones it had
        new cn.talneren.study.presenter.home.FavoritePresenter(detail).getCollectionContent(
                ((cn.talneren.study.bean.Favorite) detail.getIntent().getParcelableExtra("data")).getOutline_id());
        // The presenter reloads the outline whose id comes from the Favorite in the "data" extra;
        // the test passes only when position 0 holds a different fragment instance that is added,
        // while the old q is detached.
        assertTrue(Screens.waitFor(() -> page(detail, 0) != q));
        assertTrue(page(detail, 0).isAdded());
        assertFalse(q.isAdded());
    }

    @Test
    public void wrongAnswerReachesTheWrongBook() throws Exception {
        PracticeJobsTest.loggedIn("1");
        PracticeActivity practice = PracticeJobsTest.practice(true);
        // Option index 2 is C, which the asserts below show to be wrong, so this question lands in
        // the wrong book.
        choose(page(practice, 0), 2);
        Screens.settle();
        FavoriteDetailActivity detail = openBook(FavoriteActivity.TYPE_WRONG, "生理学", "wrong");
        // One wrong answer, so exactly one page.
        assertEquals(1, pager(detail).getAdapter().getCount());
        PracticeChoiceQuestionFragment q = page(detail, 0);
        // The page comes back already answered, holding the user's choice [C] and marked
        // incorrect.
        assertTrue(q.alreadyAnswered());
        assertEquals("[C]", q.getAnswerList().toString());
        assertFalse(q.correct());
        Screens.show(detail, "wrong-detail");

        // on a slow network (a server that never answers) the menu is tapped before any question is in
        Intent again = new Intent(detail.getIntent());
        FavoriteDetailActivity loading;
        // Port 0 asks the system for a free port; this socket never accepts, and Screens.proxy is
        // given its port, so the three menu buttons are tapped while no question has loaded.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            Screens.proxy(silent.getLocalPort());
            loading = Robolectric.buildActivity(FavoriteDetailActivity.class, again).setup().get();
            loading.findViewById(R.id.favorite_menu_answer).performClick();
            loading.findViewById(R.id.favorite_menu_collection).performClick();
            loading.findViewById(R.id.favorite_menu_share).performClick();
        } finally {
            // Runs even if a tap throws, so the backend is up again for the wait below and for
            // later tests; try-with-resources has already closed the socket by then.
            BackendServer.start();
        }
        // The share tap must still add a fragment tagged "share", even though the questions never
        // arrived.
        assertTrue(Screens.waitFor(() -> loading.getSupportFragmentManager().findFragmentByTag("share") != null));
    }

    @Test
    public void staminaUsesTheFreeCountBeforeTheBoughtOne() {
        User user = new User();
        user.setId("7");
        user.setAccess_token("t7");
        // The saved user's id 7 matches user_id and userId in the stamina record stored next.
        SharedPrefUtil.saveUserInfo(user);
        PhysicalModel model = new PhysicalModel();
        // Gson reads this unquoted, single-quoted JSON leniently; the record starts with one free
        // use (countGive) and one bought use (countBuy).
        model.saveOrUpdatePhysical(new Gson().fromJson("{countGive:1,countBuy:1,user_id:'7',userId:'7'}", UserPhysical.class));
        // Built with a null view, so only the counting in reducePhysical is exercised.
        PracticePresenter presenter = new PracticePresenter(null);
        // Trace: give 1, buy 1. The first call takes the free use (give 0, buy 1), the second
        // takes the bought one (buy 0), and the third finds none and returns false.
        assertTrue(presenter.reducePhysical());
        assertEquals(0, model.getUserPhysical().getCountGive());
        assertEquals(1, model.getUserPhysical().getCountBuy());
        assertTrue(presenter.reducePhysical());
        assertEquals(0, model.getUserPhysical().getCountBuy());
        assertFalse(presenter.reducePhysical());
    }

    @Test
    public void answerThatCannotBeSavedIsKeptAndPracticeCloses() throws Exception {
        PracticeJobsTest.loggedIn("1");
        PracticeActivity practice = PracticeJobsTest.practice(true);
        // After reset the server no longer knows the logged-in session, so saving the next answer
        // fails.
        BackendServer.reset(); // the server forgets the session
        choose(page(practice, 0), 1);
        // Polls for the failure dialog, whose message must contain 网络状况不佳.
        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(PracticeJobsTest.message(dialog).contains("网络状况不佳"));
        // All AnswerResult rows are compared as one JSON string, so exactly one row must exist:
        // question 1001, answer B, is_right 0.
        String kept = new Gson().toJson(DbUtils.create(RuntimeEnvironment.getApplication())
                .findAll(AnswerResult.class));
        assertEquals("[{\"pc_id\":\"1001\",\"user_answer\":\"B\",\"is_right\":0}]", kept);
        // Confirming the dialog must finish the practice screen.
        dialog.findViewById(R.id.common_popup_confirm).performClick();
        assertTrue(practice.isFinishing());
    }
}
