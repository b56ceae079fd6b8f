/*
 * Two Robolectric tests drive a free paper's exam detail screen through the ExamJobsTest helpers:
 * login, openFreePaper, answer, handIn, confirm, text, image and userScore. The first advances
 * simulated time past the countdown and expects the paper to be handed in by itself with a zero
 * score. The second ends the session on the server, then hands in, and expects the score still
 * shown and the result written to the xUtils database. Each test logs in with a different mobile
 * number.
 */
package cn.talneren.study.exam;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.db.PaperResult;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.view.home.ExamDetailActivity;

import com.lidroid.xutils.DbUtils;

import static cn.talneren.study.exam.ExamJobsTest.answer;
import static cn.talneren.study.exam.ExamJobsTest.confirm;
import static cn.talneren.study.exam.ExamJobsTest.handIn;
import static cn.talneren.study.exam.ExamJobsTest.image;
import static cn.talneren.study.exam.ExamJobsTest.login;
import static cn.talneren.study.exam.ExamJobsTest.openFreePaper;
import static cn.talneren.study.exam.ExamJobsTest.text;
import static cn.talneren.study.exam.ExamJobsTest.userScore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The hand-in's rules: the time limit hands the paper in by itself, and a hand-in the server
 * refuses is kept in the local database.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExamRulesTest {

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        // Runs after the installation rule has set up each test, because JUnit rules wrap @Before
        // methods; the exam screens are opened only after MusicService has been given to
        // Screens.bindable.
        Screens.bindable(MusicService.class);
    }

    @Test
    public void whenTheTimeIsUpThePaperIsHandedInByItself() {
        login("13800000011");
        ExamDetailActivity detail = openFreePaper();
        // The countdown must read 29:5x, which is under ten seconds into a 30-minute limit, so
        // passing a full 30 minutes next is certain to reach zero.
        assertTrue(text(detail, R.id.exam_detail_time).startsWith("29:5"));  // 10 + 10 + 10 minutes
        // 30 × 60 × 1000 = 1,800,000 ms of simulated time, a little more than the time left on the
        // clock.
        Screens.pass(30 * 60 * 1000);
        AlertDialog timeUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("时间到！将自动为您交卷", ((TextView) timeUp.findViewById(R.id.common_popup_message)).getText());
        assertTrue(timeUp.isShowing());
        // The time-up dialog must close within 1500 ms of further simulated time plus settling.
        Screens.pass(1500);
        Screens.settle();
        assertFalse(timeUp.isShowing());
        Screens.show(detail, "exam-time-up");
        // Nothing was answered, so the automatic hand-in scores 0, shows the fail image and
        // records "0" against the paper.
        assertEquals("0分", text(detail, R.id.exam_detail_result_score));
        assertEquals(R.drawable.result_fail, image(detail, R.id.exam_detail_result_img));
        assertEquals("0", userScore("执业医师模拟卷（一）"));
    }

    @Test
    public void aHandInTheServerRefusesIsKeptInTheLocalDatabase() throws Exception {
        login("13800000012");
        ExamDetailActivity detail = openFreePaper();
        // With this one answer, the hand-in below scores 20 and the stored answers hold "B".
        answer(detail, 1);
        // the session ends on the server (a log-out elsewhere) while the exam is open
        AtomicBoolean out = new AtomicBoolean();
        // Only onSuccess is overridden, so the flag is set only if the log-out succeeds.
        UserTask.logout(new ApiCallBack<Msg>() {
            @Override public void onSuccess(Result<Msg> r) { out.set(true); }
        });
        // waitFor polls until the flag is set; a false result means it timed out, and the test
        // fails.
        assertTrue(Screens.waitFor(out::get));
        confirm(handIn(detail));
        // The score is still shown although the server refuses the hand-in.
        assertEquals("20分", text(detail, R.id.exam_detail_result_score));
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
        // The row may be written after the result appears, so this polls; any exception from
        // findAll counts as "not yet" and does not end the wait.
        assertTrue(Screens.waitFor(() -> {
            try {
                return !db.findAll(PaperResult.class).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }));
        List<PaperResult> kept = db.findAll(PaperResult.class);
        // Exactly one row is kept, for paper "1", with the score 20 and the chosen answer in its
        // JSON.
        assertEquals(1, kept.size());
        assertEquals("1", kept.get(0).getPaper_id());
        assertEquals(20, kept.get(0).getScore());
        assertTrue(kept.get(0).getAnswers().contains("\"user_answer\":\"B\""));
    }
}
