package cn.talneren.study;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.User;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.util.SharedPrefUtil;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start command share: running the main looper while the app's background
 * requests finish, following the activities that the app starts, and saving what a screen shows.
 */
public final class Screens {

    private static ExecutorService requests;

    private Screens() {
    }

    /** Runs the main looper, with background work going on, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Whether a pager (found by id, so null before its screen shows it) has its pages. */
    public static boolean hasPages(android.support.v4.view.ViewPager pager) {
        return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
    }

    /** Runs the main looper for a while, so that the requests a screen makes are answered. */
    public static void settle() {
        long end = System.currentTimeMillis() + 400;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * What Android does for an installed app: the manifest's permissions are granted. Robolectric
     * makes a new Application for each test while AppCtx keeps the first one it saw, so it is
     * pointed at this test's one (whose prefs and database start empty).
     */
    public static void install() {
        // This test's requests run one at a time, as AsyncTask.execute runs them, on an executor
        // of their own that finish() waits for.
        if (requests != null) {
            requests.shutdown();
        }
        requests = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        Application app = RuntimeEnvironment.getApplication();
        try {
            java.lang.reflect.Field current = AppCtx.class.getDeclaredField("sAppCtx");
            current.setAccessible(true);
            current.set(null, app);
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test's start and end as the app meets them: the backend stand-in up and empty, the app
     * installed (install()), and the requests that the test started waited for (finish()).
     */
    public static TestRule installed() {
        return new ExternalResource() {
            @Override
            protected void before() {
                BackendServer.start();
                BackendServer.reset();
                install();
            }

            @Override
            protected void after() {
                finish();
            }
        };
    }

    /**
     * What a test leaves: the requests that it started are waited for and their answers dropped.
     * Else an answer that comes late would update a screen of this test while the next test's
     * application is being set up, when Robolectric has no application to measure its texts with.
     */
    public static void finish() {
        requests.shutdown();
        try {
            requests.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowPausedLooper.resetLoopers();
    }

    /** Lets bindService reach the given service as Android would: it is created and hands its binder over. */
    public static <T extends android.app.Service> T bindable(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(app, type);
        T service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /** Clicks the visible view that shows the given text, as a user would tap it. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " on " + texts(activity));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Registers the phone and logs in through the app's own tasks, keeping the user as the login screens do. */
    public static User signIn(String mobile, String password) {
        Screens.<Msg>request(done -> UserTask.getVerifyCodeNew(mobile, done));
        Screens.<Msg>request(done -> UserTask.registByCodeNew(mobile, BackendServer.lastCode(mobile), password, done));
        User user = request(done -> UserTask.loginByPassword(mobile, password, done));
        SharedPrefUtil.saveUserInfo(user);
        return user;
    }

    /** Sends one request through the app's own task and returns what it brought, once it succeeded. */
    public static <T> T request(Consumer<ApiCallBack<T>> task) {
        AtomicReference<ApiCallBack.Result<T>> done = new AtomicReference<>();
        task.accept(new ApiCallBack<T>() {
            @Override
            public void onSuccess(Result<T> result) {
                done.set(result);
            }
        });
        if (!waitFor(() -> done.get() != null)) {
            throw new AssertionError("no answer");
        }
        if (!done.get().isSuccess()) {
            throw new AssertionError(done.get().getErrMsg());
        }
        return done.get().getEntity();
    }

    /** Points the app's http(s) proxy at another port of this machine; BackendServer.start() points it back. */
    public static void proxy(int port) {
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Runs the app with its http(s) proxy pointing nowhere, as if the phone were offline; then back online. */
    public static void offline(Runnable r) {
        proxy(1);
        try {
            r.run();
        } finally {
            BackendServer.start();
        }
    }

    /** The page a WebView was handed, as the web engine reads it: base64 decoded, else up to a '#'. */
    public static String html(android.webkit.WebView w) {
        org.robolectric.shadows.ShadowWebView.LoadData d = shadowOf(w).getLastLoadData();
        return "base64".equals(d.encoding) ? new String(android.util.Base64.decode(d.data, 0),
                java.nio.charset.StandardCharsets.UTF_8) : d.data.split("#")[0];
    }

    /** Lets the app's timers run as if the given time had passed. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates and shows the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews (buttons, inputs and hints among them), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen (its activity, title and texts) and saves its screenshot. */
    public static void show(Activity activity, String name) {
        System.out.println("== " + activity.getClass().getName() + " | title: " + activity.getTitle()
                + " | texts: " + texts(activity) + " | " + shot(activity, name));
    }

    /** Draws the activity's window at 720x1280 into target/screens/NAME.png. */
    public static File shot(Activity activity, String name) {
        return draw(activity.getWindow().getDecorView(), View.MeasureSpec.EXACTLY, name);
    }

    /** Draws a window's view (a dialog or popup) 720 wide and as tall as it is into target/screens/NAME.png. */
    public static File shot(View window, String name) {
        return draw(window, View.MeasureSpec.AT_MOST, name);
    }

    private static File draw(View root, int heightMode, String name) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, heightMode));
        int height = Math.max(1, root.getMeasuredHeight());
        root.layout(0, 0, 720, height);
        Bitmap bitmap = Bitmap.createBitmap(720, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
