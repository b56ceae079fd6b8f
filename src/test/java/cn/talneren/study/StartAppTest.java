/*
 * Drives a first launch in one test, from the launcher intent to the main screen. The installed
 * rule gives it an empty app and BackendServer. StartActivity's guide is paged to its end and its
 * start button tapped, then a study category is picked on the plan screen, then each of
 * MainActivity's three tabs is opened in turn. Screens.next creates each following activity from
 * the intent the previous one started, and Screens.show saves a screenshot at each step.
 */
package cn.talneren.study;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.SetPlanActivity;
import cn.talneren.study.view.discover.DiscoverFragment;
import cn.talneren.study.view.home.HomeFragment;
import cn.talneren.study.view.user.PersonalCenterFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher activity on a first install, its guide, the study plan and the main
 * screen's three tabs, against the backend stand-in. It is also the README's start command, which
 * prints each screen and saves its screenshot under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Rule
    public final TestRule installation = Screens.installed();

    @Test
    public void firstStartGoesThroughGuideAndPlanToTheMainTabs() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // Startup first stores a client id from the server; the guide is only checked once that
        // answer has been handled on the main looper.
        assertTrue(Screens.waitFor(() -> SharedPrefUtil.getClientId() != null));
        ViewPager guide = start.findViewById(R.id.vg);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        Screens.settle();
        Screens.show(start, "start-guide");
        // The pager keeps neighbouring pages as children too, so every child is searched for a
        // visible start button; if none is found, goOn stays null and the click below fails.
        View goOn = null;
        for (int i = 0; i < guide.getChildCount(); i++) {
            View page = guide.getChildAt(i).findViewById(R.id.guide_page_start);
            if (page != null && page.getVisibility() == View.VISIBLE) {
                goOn = page;
            }
        }
        goOn.performClick();

        SetPlanActivity plan = Screens.next(start);
        GridView categories = plan.findViewById(R.id.plan_gridView);
        // Categories come from the server, and at least two are needed because the item at index 1
        // is picked below.
        assertTrue(Screens.waitFor(() -> categories.getCount() > 1));
        Screens.show(plan, "plan");
        categories.performItemClick(categories.getChildAt(1), 1, categories.getItemIdAtPosition(1));
        String chosen = SharedPrefUtil.getStudyType();
        Screens.click(plan, "完成");

        MainActivity main = Screens.next(plan);
        // The type chosen on the plan screen must still be stored after that screen finishes.
        assertEquals(chosen, SharedPrefUtil.getStudyType());
        RadioGroup tabs = main.findViewById(R.id.main_menu_container);
        Class<?>[] fragments = {HomeFragment.class, DiscoverFragment.class, PersonalCenterFragment.class};
        String[] names = {"main-home", "main-discover", "main-my"};
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            Screens.settle();
            Screens.show(main, names[i]);
            assertTrue(fragments[i].isInstance(visibleFragment(main)));
        }
        assertFalse(main.isFinishing());
    }

    /**
     * Returns the first visible fragment, or null, which makes the isInstance check fail.
     */
    private static android.support.v4.app.Fragment visibleFragment(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
