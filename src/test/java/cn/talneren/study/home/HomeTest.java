/*
 * Robolectric tests for the study-plan screen, MainActivity's tabs and the Home page, run against
 * BackendServer and the local xUtils database. Helpers log in through Screens and keep the user in
 * AppCtx, build a fully set-up MainActivity, and read the stored exam categories. The first group
 * follows the normal paths: picking a plan, switching tabs, the double back-press exit, the home
 * spinner, the course card, the stamina count and where each Home button leads. The second group
 * checks the rules: no plan can be finished while the categories can't be fetched, and a stored
 * study type is kept only while its category still exists.
 */
package cn.talneren.study.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.talneren.study.MainActivity;
import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.ExamCategory;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.User;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.model.user.PhysicalModel;
import cn.talneren.study.net.CourseTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.CommonFragmentActivity;
import cn.talneren.study.view.common.SetPlanActivity;
import cn.talneren.study.view.home.CourseMyActivity;
import cn.talneren.study.view.home.ExamActivity;
import cn.talneren.study.view.home.FavoriteActivity;
import cn.talneren.study.view.home.PracticeActivity;
import cn.talneren.study.view.pay.PayPhysicalActivity;
import cn.talneren.study.view.user.LoginMessageActivity;

import com.lidroid.xutils.DbUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study plan, the main tabs and Home (issue 10), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    /** Registers and logs in through the app's own tasks, keeping the user as the login screens do. */
    static User signIn(String mobile) {
        // Every account here uses the same password, so only the mobile number tells the users
        // apart.
        User user = Screens.signIn(mobile, "abc12345");
        // Screens and code that read AppCtx's user see this user only after this line.
        AppCtx.getInstance().setUser(user);
        return user;
    }

    static MainActivity main() {
        // setup() takes the activity through create, start and resume, so the Home views exist and
        // their loads have started.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static List<ExamCategory> storedCategories() throws Exception {
        // Reads ExamCategory rows straight from the database, so tests can check what a sync
        // stored.
        return DbUtils.create(RuntimeEnvironment.getApplication()).findAll(ExamCategory.class);
    }

    // ------------------------------------------------------------ jobs

    @Rule
    public final TestRule installation = Screens.installed();

    @Test
    public void choosingAPlanKeepsTheCategoriesAndOpensMain() throws Exception {
        SetPlanActivity plan = Robolectric.buildActivity(SetPlanActivity.class).setup().get();
        GridView grid = plan.findViewById(R.id.plan_gridView);
        // Both categories must show in the grid and also be stored in the database.
        assertTrue(Screens.waitFor(() -> grid.getCount() == 2));
        assertEquals(2, storedCategories().size());
        // Clicks position 1, the second category, which later makes the stored study type "2".
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        Screens.show(plan, "home-plan");
        assertTrue(Screens.texts(plan).containsAll(List.of("执业医师", "执业药师")));
        Screens.click(plan, "完成");
        // Finishing the plan must close the plan screen and open MainActivity with the Home tab
        // checked.
        MainActivity main = Screens.next(plan);
        assertTrue(plan.isFinishing());
        assertEquals("2", SharedPrefUtil.getStudyType());
        assertEquals(R.id.main_menu_home, ((RadioGroup) main.findViewById(R.id.main_menu_container)).getCheckedRadioButtonId());
    }

    @Test
    public void tabsSwitchANewIntentReturnsHomeAndDoubleBackExits() {
        // A study type is stored first, as a finished plan would leave it.
        SharedPrefUtil.setStudyType("1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RadioGroup tabs = main.findViewById(R.id.main_menu_container);
        Screens.click(main, "资讯");
        Screens.settle();
        assertTrue(Screens.texts(main).contains("执医"));
        Screens.click(main, "我的");
        Screens.settle();
        assertEquals(R.id.main_menu_my, tabs.getCheckedRadioButtonId());
        // A new intent to an already open MainActivity must move it from the "我的" tab back to
        // Home.
        controller.newIntent(new Intent(main, MainActivity.class));
        Screens.settle();
        assertEquals(R.id.main_menu_home, tabs.getCheckedRadioButtonId());
        assertNotNull(main.findViewById(R.id.home_spinner));
        Screens.show(main, "home-tabs");

        // System.out is captured so the backend's "app close" log line can be seen, then restored
        // in finally so later output is not lost.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            // The first back press only shows a toast and keeps the activity; the second finishes
            // it.
            main.onBackPressed();
            assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            main.onBackPressed();
            assertTrue(main.isFinishing());
            // The close report reaches the backend after finish, so the log is polled.
            assertTrue(Screens.waitFor(() -> log.toString().contains("[backend] app close")));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void homeSpinnerSwitchesTheStudyTypeAndTheListsFollow() {
        signIn("13800000010");
        SharedPrefUtil.setStudyType("1");
        MainActivity main = main();
        AppCompatSpinner spinner = main.findViewById(R.id.home_spinner);
        assertTrue(Screens.waitFor(() -> spinner.getCount() == 2));
        // Study type "1" goes with school "11"; choosing spinner entry 1 must switch both, to "2"
        // and "12".
        assertEquals("11", SharedPrefUtil.getStudySchool());
        spinner.setSelection(1);
        Screens.settle();
        Screens.show(main, "home-spinner");
        assertEquals("2", SharedPrefUtil.getStudyType());
        assertEquals("12", SharedPrefUtil.getStudySchool());

        // The course list opened from Home must hold only the new type's courses: the type-2
        // course appears and the type-1 course does not.
        main.findViewById(R.id.home_more_course).performClick();
        Activity courses = Screens.next(main);
        assertTrue(courses instanceof CommonFragmentActivity);
        assertTrue(Screens.waitFor(() -> Screens.texts(courses).contains("药理学系统班")));
        assertFalse(Screens.texts(courses).contains("内科学精讲"));
    }

    @Test
    public void courseCardOpensMyCoursesWithTheCoursesTheUserHas() {
        signIn("13800000011");
        SharedPrefUtil.setStudyType("1");
        List<Object> saved = new ArrayList<>();
        // Saving progress on course "1" gives the user a course of their own before Home opens.
        CourseTask.saveCourseProgress("1", "111", new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                saved.add(result);
            }
        });
        // The callback runs asynchronously, so the test waits for it before building MainActivity.
        assertTrue(Screens.waitFor(() -> saved.size() == 1));
        MainActivity main = main();
        main.findViewById(R.id.rl_home_my_course).performClick();
        CourseMyActivity mine = Screens.next(main);
        assertTrue(Screens.waitFor(() -> Screens.texts(mine).contains("生理学入门（免费）")));
        Screens.show(mine, "home-my-courses");
        assertTrue(Screens.texts(mine).containsAll(List.of("我的课程", "全部课程")));
        // My Courses lists the course with progress and leaves out the type-1 course the user
        // never started.
        assertFalse(Screens.texts(mine).contains("内科学精讲"));
    }

    @Test
    public void homeShowsTheStaminaThatTheStartSyncStored() {
        signIn("13800000012");
        SharedPrefUtil.setStudyType("1");
        // Building MainActivity starts the stamina sync that stores this user's counts, which
        // PhysicalModel then returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PhysicalModel model = new PhysicalModel();
        assertTrue(Screens.waitFor(() -> model.getUserPhysical() != null));
        UserPhysical stored = model.getUserPhysical();
        assertEquals(10, stored.getCountGive());
        // Pausing and resuming makes Home read the stored counts again, and it shows the bought
        // count in brackets.
        controller.pause().resume();
        MainActivity main = controller.get();
        Screens.show(main, "home-stamina");
        assertEquals("(" + stored.getCountBuy() + ")",
                ((TextView) main.findViewById(R.id.home_vitality_count)).getText().toString());
    }

    @Test
    public void homeShowsTheStaminaOfAUserWhoLoggedInSinceItOpened() {
        SharedPrefUtil.setStudyType("1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The user logs in only after MainActivity is open, and the counts are saved by hand, so
        // Home learns of both only on resume.
        User user = signIn("13800000015");
        // Gson's lenient parsing accepts the unquoted names and single quotes; countBuy 3 should
        // show as "(3)".
        new PhysicalModel().saveOrUpdatePhysical(new com.google.gson.Gson().fromJson(
                "{countGive:10,countBuy:3,user_id:'" + user.getId() + "'}", UserPhysical.class));
        controller.pause().resume();
        assertEquals("(3)", ((TextView) controller.get().findViewById(R.id.home_vitality_count)).getText().toString());
    }

    @Test
    public void homeButtonsLeadWhereTheCodeSendsThem() {
        SharedPrefUtil.setStudyType("1");
        MainActivity main = main();
        // With no user logged in, Practice opens a login dialog and starts no activity until its
        // confirm button is pressed.
        main.findViewById(R.id.home_practice).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        login.findViewById(R.id.common_popup_confirm).performClick();
        assertFalse(login.isShowing());
        assertTrue(Screens.next(main) instanceof LoginMessageActivity);

        signIn("13800000013");
        // buttons and targets are parallel arrays: index i pairs a Home button with the activity
        // it must start.
        int[] buttons = {R.id.home_practice, R.id.home_exam, R.id.home_collection, R.id.home_error,
                R.id.home_more_course, R.id.home_vitality_recharge, R.id.rl_home_my_course};
        Class<?>[] targets = {PracticeActivity.class, ExamActivity.class, FavoriteActivity.class,
                FavoriteActivity.class, CommonFragmentActivity.class, PayPhysicalActivity.class,
                CourseMyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent of its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            if (i == 0) {
                // Practice from Home opens the free questions.
                assertTrue(started.getBooleanExtra("isFree", false));
            } else if (i == 2 || i == 3) {
                // Favourites and errors share FavoriteActivity and differ only in "type": i = 2
                // gives 0 and i = 3 gives 1.
                assertEquals(i - 2, started.getIntExtra("type", -1));
            } else if (i == 4) {
                assertEquals(4, started.getIntExtra("type", -1));
            }
        }
    }

    // ------------------------------------------------------------ rules

    @Test
    public void planCannotBeFinishedWhileTheCategoriesCannotBeFetched() {
        // While offline the fetch fails and "完成" only shows a toast and opens nothing. Once
        // BackendServer is started, "重新获取" loads both categories and stores the first type, "1".
        Screens.offline(() -> {
            SetPlanActivity plan = Robolectric.buildActivity(SetPlanActivity.class).setup().get();
            assertTrue(Screens.waitFor(() -> Screens.texts(plan).contains("获取学习计划失败!")));
            Screens.click(plan, "完成");
            assertEquals("您尚未选择学习计划!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(plan).getNextStartedActivity());
            BackendServer.start();
            Screens.click(plan, "重新获取");
            GridView grid = plan.findViewById(R.id.plan_gridView);
            assertTrue(Screens.waitFor(() -> grid.getCount() == 2));
            assertEquals("1", SharedPrefUtil.getStudyType());
        });
    }

    @Test
    public void categorySyncKeepsAStoredTypeThatStillExistsElseFallsBackToTheFirst() throws Exception {
        signIn("13800000014");
        // Type "2" still exists among the fetched categories, so the sync keeps it and selects
        // spinner position 1.
        SharedPrefUtil.setStudyType("2");
        AppCompatSpinner kept = main().findViewById(R.id.home_spinner);
        assertTrue(Screens.waitFor(() -> kept.getCount() == 2));
        Screens.settle();
        assertEquals("2", SharedPrefUtil.getStudyType());
        assertEquals(1, kept.getSelectedItemPosition());

        // With the stored categories deleted and type "99" matching none, the sync falls back to
        // the first category, "1" at position 0, and stores both categories again.
        DbUtils.create(RuntimeEnvironment.getApplication()).deleteAll(ExamCategory.class);
        SharedPrefUtil.setStudyType("99");
        AppCompatSpinner gone = main().findViewById(R.id.home_spinner);
        assertTrue(Screens.waitFor(() -> gone.getCount() == 2));
        Screens.settle();
        assertEquals("1", SharedPrefUtil.getStudyType());
        assertEquals(0, gone.getSelectedItemPosition());
        assertEquals(2, storedCategories().size());
    }
}
