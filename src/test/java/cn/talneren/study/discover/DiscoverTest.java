/*
 * Drives the main screen into its news tab under Robolectric and checks the channel lists and the
 * article page they open. Each test builds a MainActivity through discoverTab(). newsList() then
 * finds a channel's list fragment among the DiscoverFragment's child fragments by its "id"
 * argument, and channel() waits until article titles appear. The titles are read by walking the
 * view tree for item_article_title text views. The @Before method stores study type "1" before any
 * activity is built, so every channel and item seen follows that stored choice.
 */
package cn.talneren.study.discover;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.talneren.study.MainActivity;
import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.WebViewActivity;
import cn.talneren.study.view.discover.DiscoverFragment;
import cn.talneren.study.view.discover.NewsListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab's news channels and the news page (issue 14), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverTest {

    /** Newest news of each channel in the seed, in tab order 执医, 执药, 护理, 职称, 考研, 其他. */
    private static final String[] NEWEST = {"执业医师考试报名时间公布", "执业药师考试大纲解读", "护士资格考试复习建议",
            "卫生职称考试成绩查询", "医学考研复试经验", "医学生学习方法分享"};

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() throws Exception {
        // This must be set before discoverTab() builds the activity, which happens only inside
        // each test.
        SharedPrefUtil.setStudyType("1");
    }

    private static MainActivity discoverTab() {
        // setup() drives the activity through create, start, resume and visible before the tab is
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, "资讯");
        // Settling lets the tab switch and its fragment transaction finish, so newsList() can find
        // the channel fragments.
        Screens.settle();
        return main;
    }

    private static NewsListFragment newsList(MainActivity main, String id) {
        // Only top-level DiscoverFragment instances are searched, then their child pages. A
        // channel page not yet added to the child fragment manager is not found and ends in the
        // AssertionError below.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof NewsListFragment && id.equals(page.getArguments().getString("id"))) {
                        return (NewsListFragment) page;
                    }
                }
            }
        }
        throw new AssertionError("no news list for channel " + id);
    }

    /** The news list view of the channel with this id, once its first page has come in. */
    private static View channel(MainActivity main, String id) {
        View list = newsList(main, id).getView();
        // The lambda walks the view tree again on each poll, so rows bound after the call still
        // count; a timeout fails the test here.
        assertTrue(Screens.waitFor(() -> !titles(list).isEmpty()));
        return list;
    }

    /**
     * Depth-first in child order, so index 0 is the first title in layout order; any other view
     * that is not a ViewGroup adds nothing.
     */
    private static List<TextView> titles(View root) {
        List<TextView> out = new ArrayList<>();
        if (root instanceof TextView && root.getId() == R.id.item_article_title) {
            out.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(titles(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : titles(root)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /** Taps a list row as a finger would: the nearest ancestor that takes clicks gets it. */
    private static void tap(View view) {
        // Climbs parent by parent, so a tapped title inside a row hands the click to the row's
        // listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void tappingANewsItemOpensItsPageAndBackWalksTheWebHistoryFirst() throws Exception {
        // Checks the tab labels, opens the first article, checks the page's title and loaded
        // address, then shows that Back goes through web history before it closes the page.
        MainActivity main = discoverTab();
        // containsAll checks presence only, not the order of the tabs.
        assertTrue(Screens.texts(main).containsAll(List.of("资讯", "执医", "执药", "护理", "职称", "考研", "其他")));
        // Channel "179" is the first tab (执医); its first page holds exactly two articles, newest
        // first.
        View list = channel(main, "179");
        Screens.show(main, "discover-news");
        assertEquals(List.of("执业医师考试报名时间公布", "执业医师实践技能考试须知"), texts(list));
        tap(titles(list).get(0));

        WebViewActivity page = Screens.next(main);
        Screens.show(page, "discover-page");
        assertEquals("执业医师考试报名时间公布", page.getTitle().toString());
        WebView web = page.findViewById(R.id.web_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The article id and the app key must start the loaded address; client_id and versionName
        // may appear anywhere after it.
        assertTrue(url, url.startsWith("https://api.medstudy.example/c/5001?app_key="));
        assertTrue(url, url.contains("client_id=") && url.contains("versionName="));
        // The stream is closed by try-with-resources; the body is decoded as UTF-8 because the
        // headline is Chinese.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>执业医师考试报名时间公布</h2>"));
        }

        // Robolectric's WebView keeps no history by itself: record the pages as a browser would
        shadowOf(web).pushEntryToHistory(url);
        // With both pages pushed to the shadow history there is an earlier page, so the first Back
        // must go back in the WebView instead of finishing.
        web.loadUrl("http://api.medstudy.example/c/5002");
        shadowOf(web).pushEntryToHistory("http://api.medstudy.example/c/5002");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // After one goBack there is no earlier page left, and this press finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachChannelListsItsOwnNewsPageAfterPage() {
        MainActivity main = discoverTab();
        ViewPager pager = main.findViewById(R.id.discover_viewPager);
        // Ids in tab order, so ids[i] and NEWEST[i] describe the same channel.
        String[] ids = {"179", "293", "182", "180", "181", "294"};
        for (int i = 0; i < ids.length; i++) {
            // Switching without smooth scrolling makes the page current at once; settle() then
            // lets its list load.
            pager.setCurrentItem(i, false);
            Screens.settle();
            List<String> shown = texts(channel(main, ids[i]));
            assertEquals(ids[i], NEWEST[i], shown.get(0));
            for (int j = 0; j < NEWEST.length; j++) {
                // Only the channel's own headline may appear. For example, at i = 2 (channel 182)
                // only "护理资格考试复习建议" is true and the five others must be absent.
                assertEquals(j == i, shown.contains(NEWEST[j]));
            }
        }
        // the next page of a channel comes after the first one instead of repeating it
        pager.setCurrentItem(0, false);
        Screens.settle();
        // Load-more is called on the fragment directly rather than by scrolling to the end.
        newsList(main, "179").onLoadMore();
        Screens.settle();
        View list = channel(main, "179");
        // Still two titles: the second page neither repeats nor adds rows, and the end-of-list
        // text shows.
        assertEquals(2, titles(list).size());
        assertTrue(Screens.texts(main).contains("没有更多了"));
    }
}
