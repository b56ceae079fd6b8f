/*
 * Robolectric tests for the daily study reminder, the alarm time it schedules, StartReceiver's
 * permission-guarded start-up login and LocalService's open and close reports. Backend requests
 * are checked through what is printed to System.out. Before each test, standard output is replaced
 * by a stream that copies every byte both to the real output and to an in-memory buffer; after
 * each test the real output is restored. printed() decodes the buffer so the tests can match it.
 * Alarms, started activities and the last known location come from Robolectric shadows of the
 * app's system services.
 */
package cn.talneren.study.settings;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import cn.talneren.study.MainActivity;
import cn.talneren.study.Manifest;
import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.StartActivity;
import cn.talneren.study.receiver.StartReceiver;
import cn.talneren.study.service.LocalService;
import cn.talneren.study.util.AESUtil;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.user.alarmclock.DeskClockMainActivity;
import cn.talneren.study.view.user.alarmclock.wheelview.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily study reminder, the start broadcast and the location report service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReminderAndBackgroundTest {

    /**
     * App context used for every system service and shadow lookup below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects everything printed during one test; JUnit makes a new instance, and so a new
     * buffer, for each test.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real System.out, kept so output still reaches the console and can be put back
     * afterwards.
     */
    private PrintStream out;

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        out = System.out;
        // What the backend stand-in logs of each request it serves is read from its output.
        System.setOut(new PrintStream(new OutputStream() {
            // Each byte goes to the real stream and to the buffer; autoflush is on and the
            // PrintStream encodes UTF-8, matching how printed() decodes it.
            @Override
            public synchronized void write(int b) {
                out.write(b);
                printed.write(b);
            }
        }, true, java.nio.charset.StandardCharsets.UTF_8));
    }

    @After
    public void restore() {
        // Without this, later tests would keep printing into this test's buffer.
        System.setOut(out);
    }

    private String printed() {
        // The buffer's own write and toByteArray lock on it, so this block reads a consistent
        // snapshot while output may still be arriving.
        synchronized (printed) {
            return new String(printed.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Drags the wheel up by the given number of rows, slowly, as a finger would. */
    static void drag(WheelView wheel, int rows) {
        // Assumes five rows fill the wheel. For a 500 px wheel a row is 100 px: the touch starts
        // at y 250, and 11 rows end it at y -850.
        int row = wheel.getHeight() / 5;
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= rows; i++) {
            // One second between moves keeps the drag slow, so the wheel scrolls row by row
            // instead of reading the gesture as a fling.
            t += 1000;
            y -= row;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // Lifting another second after the last move leaves the release with little speed to carry
        // extra rows.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void dailyReminderSetsADailyAlarmThatOpensTheApp() {
        SettingsJobsTest.signIn();
        MainActivity main = SettingsJobsTest.myTab();
        SettingsJobsTest.tap(main, R.id.daily_reminder);
        DeskClockMainActivity clock = Screens.next(main);
        Screens.show(clock, "settings-reminder-before");
        // On a 24-hour wheel, 20 + 11 = 31 wraps past 23 to 07; the minute wheel goes 0 + 30 = 30.
        drag(clock.findViewById(R.id.desk_clock_hour), 11);   // 20 -> 07
        drag(clock.findViewById(R.id.desk_clock_minute), 30); // 00 -> 30
        // Read just before the tap, so the expected trigger is computed from nearly the same
        // instant the screen used.
        long now = System.currentTimeMillis();
        Screens.click(clock, "每天 07:30 提醒我");
        assertEquals("已设置每天 07:30 提醒学习", ShadowToast.getTextOfLatestToast());
        Screens.show(clock, "settings-reminder");
        assertTrue(Screens.texts(clock).contains("当前提醒：每天 07:30"));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats once a day and first fires at the next 07:30 after now.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(DeskClockMainActivity.getNextAlarmTime(now, 7, 30), alarm.getTriggerAtMs());

        // Firing delivers the alarm's intent. The opened activity must be StartActivity, flagged
        // as a daily reminder and started in a new task, which starting from outside an activity
        // requires.
        alarms.fireAlarm(alarm);
        Screens.settle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("dailyReminder", false));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Turning the reminder off must cancel the scheduled alarm and change the status text.
        Screens.click(clock, "关闭提醒");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(Screens.texts(clock).contains("当前未开启每日提醒"));
    }

    @Test
    public void nextAlarmIsTodayWhileTheTimeIsAheadOtherwiseTomorrow() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.JANUARY, 31, 20, 0, 0);
        // Calendar otherwise keeps the current milliseconds; the later set calls leave this field
        // at zero.
        c.set(Calendar.MILLISECOND, 0);
        long eight = c.getTimeInMillis();
        long minute = 60_000L;
        // The time starts at 20:00 on the last day of a month. One minute before 20:00 the time is
        // still ahead, so today's 20:00 is returned.
        assertEquals(eight, DeskClockMainActivity.getNextAlarmTime(eight - minute, 20, 0));
        // Exactly at the time, or after it, the next one is tomorrow (across the month's end too).
        c.set(2026, Calendar.FEBRUARY, 1, 20, 0, 0);
        // At exactly 20:00 the time no longer counts as ahead, so the answer rolls to the next
        // day, the first of the next month.
        assertEquals(c.getTimeInMillis(), DeskClockMainActivity.getNextAlarmTime(eight, 20, 0));
        c.set(2026, Calendar.FEBRUARY, 1, 7, 30, 0);
        // At 123 ms past 20:00, 07:30 has already passed today, so the answer is 07:30 on the next
        // day.
        assertEquals(c.getTimeInMillis(), DeskClockMainActivity.getNextAlarmTime(eight + 123, 7, 30));
    }

    @Test
    public void startReceiverIsGuardedAndLogsInWithTheExtrasItIsSent() throws Exception {
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(
                new ComponentName(app, StartReceiver.class), PackageManager.GET_META_DATA);
        // The receiver is declared with the app's START_UP permission, so only senders holding it
        // can reach it.
        assertEquals(Manifest.permission.START_UP, receiver.permission);

        SettingsJobsTest.signIn();
        // signIn registers the account on the backend. Clearing the saved user means readUserInfo
        // returns a user again only if StartActivity logs in from the broadcast's extras.
        SharedPrefUtil.clearUserInfo();
        // The password travels AES-encrypted with AppConfig.AES_KEY; abc123 is the password
        // SettingsJobsTest.signIn registers.
        Intent broadcast = new Intent(app, StartReceiver.class)
                .putExtra("username", SettingsJobsTest.MOBILE)
                .putExtra("password", AESUtil.encrypt("abc123", AppConfig.AES_KEY));
        app.sendBroadcast(broadcast);
        Screens.settle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsJobsTest.MOBILE, opened.getStringExtra("username"));
        // The receiver's intent is fed to a real StartActivity, which must log in, save the user
        // with this mobile number and leave the vg view gone.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, opened).setup().get();
        assertTrue(Screens.waitFor(() -> SharedPrefUtil.readUserInfo() != null));
        assertEquals(SettingsJobsTest.MOBILE, SharedPrefUtil.readUserInfo().getMobile());
        assertEquals(View.GONE, start.findViewById(R.id.vg).getVisibility());
        // a broadcast with no extras opens the app as well
        app.sendBroadcast(new Intent(app, StartReceiver.class));
        Screens.settle();
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void localServiceReportsAppOpenAndCloseWithTheLocation() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        // Sets the last known GPS fix to latitude 31.2, longitude 121.5, which each report must
        // carry.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        int[] business = {AppConfig.Business.OPEN_APP, AppConfig.Business.EXIT_APP};
        String[] logged = {"[backend] app open:", "[backend] app close:"};
        String where = " lon 121.5 lat 31.2";
        for (int i = 0; i < 2; i++) {
            Intent start = new Intent(app, LocalService.class).putExtra("business", business[i]);
            // startCommand(flags, startId) gets start ids 1 and 2; each business must produce its
            // own backend log line.
            Robolectric.buildService(LocalService.class, start).create().startCommand(0, i + 1);
            String line = logged[i];
            // (?s) lets .* span lines, Pattern.quote escapes the brackets, and [^\n]* keeps the
            // location on the same line as the open or close entry; the first argument shows the
            // output when the check fails.
            assertTrue(printed(), Screens.waitFor(() -> printed().matches("(?s).*" + java.util.regex.Pattern.quote(line)
                    + "[^\n]*" + where + ".*")));
        }
        // Any other business sends nothing.
        int before = printed().split("\\[backend\\] GET").length;
        // Business 3 is neither open nor close, so the number of pieces after splitting on
        // "[backend] GET", which grows with each GET logged, must stay as it was.
        Robolectric.buildService(LocalService.class, new Intent(app, LocalService.class).putExtra("business", 3))
                .create().startCommand(0, 3);
        Screens.settle();
        assertEquals(before, printed().split("\\[backend\\] GET").length);
        // stopped before its fix came, the service reports nothing after it
        LocalService stopped = Robolectric.buildService(LocalService.class).create().get();
        // The start command is delivered and the service destroyed before pending work settles, so
        // a location fix arriving afterwards must not be reported.
        stopped.onStartCommand(new Intent(app, LocalService.class).putExtra("business", business[0]), 0, 4);
        stopped.onDestroy();
        Screens.settle();
        assertEquals(before, printed().split("\\[backend\\] GET").length);
    }
}
