/*
 * A screen where two cyclic wheels pick an hour from 0 to 23 and a minute from 0 to 59, opening on
 * the stored time, while a changing listener keeps the save button's label in step with the
 * wheels. Saving writes hour, minute and an enabled flag to shared preferences and schedules a
 * repeating RTC_WAKEUP alarm through getAlarmIntent; cancelling clears the flag and cancels that
 * same PendingIntent. After either action updateState rebuilds the status text from the stored
 * values, so the preferences, not the wheels, decide what it shows.
 */
package cn.talneren.study.view.user.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.receiver.StartReceiver;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.user.alarmclock.wheelview.OnWheelChangedListener;
import cn.talneren.study.view.user.alarmclock.wheelview.WheelAdapter;
import cn.talneren.study.view.user.alarmclock.wheelview.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Daily study reminder. The user picks an hour and a minute; saving stores them and sets an
 * alarm that repeats every day and broadcasts to StartReceiver, which opens the app. Turning the
 * reminder off cancels the alarm.
 */
public class DeskClockMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference file and keys; every value is stored as a string and parsed back with
     * Integer.parseInt or Boolean.parseBoolean.
     */
    private static final String PREF_NAME = "DeskClockSharedPrefData";
    private static final String KEY_HOUR = "hour";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_ENABLED = "enabled";
    /**
     * Request code of the alarm's PendingIntent; save and cancel both build it through
     * getAlarmIntent so that cancel matches the alarm that save set.
     */
    private static final int REQUEST_CODE_ALARM = 0x100;

    private WheelView mHour;
    private WheelView mMinute;
    private TextView mState;
    private TextView mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        setTitle("");
        ((TextView) findViewById(R.id.common_title)).setText("每日提醒");

        mState = (TextView) findViewById(R.id.desk_clock_state);
        mHour = (WheelView) findViewById(R.id.desk_clock_hour);
        mMinute = (WheelView) findViewById(R.id.desk_clock_minute);
        // The item index is the value shown, so 24 and 60 items give exactly the HOUR_OF_DAY and
        // MINUTE ranges and getCurrentItem can be passed straight to getNextAlarmTime.
        mHour.setAdapter(new NumericWheelAdapter(24));
        // Cyclic, so turning past 23 wraps to 00 and past 59 wraps to 00.
        mHour.setCyclic(true);
        mMinute.setAdapter(new NumericWheelAdapter(60));
        mMinute.setCyclic(true);

        // Opens on the saved time, or on 20:00 before any reminder was saved.
        mHour.setCurrentItem(Integer.parseInt(SharedPrefUtil.getSharedPrefData(this, PREF_NAME, KEY_HOUR, "20")));
        // The wheels are positioned before any listener is attached, so these calls do not touch
        // mSave, which is still null here.
        mMinute.setCurrentItem(Integer.parseInt(SharedPrefUtil.getSharedPrefData(this, PREF_NAME, KEY_MINUTE, "0")));

        // The save button names the time picked on the wheels.
        mSave = (TextView) findViewById(R.id.desk_clock_save);
        // One listener serves both wheels and fires on every step of the current item, including
        // steps during a drag, so the label changes while the wheel turns.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateSaveText();
            }
        };
        mHour.addChangingListener(listener);
        mMinute.addChangingListener(listener);

        mSave.setOnClickListener(this);
        findViewById(R.id.desk_clock_cancel).setOnClickListener(this);
        // The label is set once by hand because the wheels reached their starting items before the
        // listener was attached.
        updateSaveText();
        updateState();
    }

    @Override
    public void onClick(View v) {
        // Either button leads on to updateState, which re-reads the preferences just written.
        switch (v.getId()) {
            case R.id.desk_clock_save:
                saveReminder(mHour.getCurrentItem(), mMinute.getCurrentItem());
                // %02d pads to two digits: hour 7 and minute 5 read as "07:05".
                showToast(String.format(Locale.CHINA, "已设置每天 %02d:%02d 提醒学习", mHour.getCurrentItem(),
                        mMinute.getCurrentItem()));
                break;
            case R.id.desk_clock_cancel:
                cancelReminder();
                showToast("已关闭每日提醒");
                break;
        }
        updateState();
    }

    private void updateSaveText() {
        mSave.setText(String.format(Locale.CHINA, "每天 %02d:%02d 提醒我", mHour.getCurrentItem(),
                mMinute.getCurrentItem()));
    }

    /**
     * A missing key reads as "false", so the reminder counts as off until it is first saved.
     */
    private boolean isReminderEnabled() {
        return Boolean.parseBoolean(SharedPrefUtil.getSharedPrefData(this, PREF_NAME, KEY_ENABLED, "false"));
    }

    /**
     * Shows whether a reminder is on, and at which saved time.
     */
    private void updateState() {
        if (isReminderEnabled()) {
            // These defaults match the ones initView uses, so a missing value reads as 20:00 in
            // both places.
            int hour = Integer.parseInt(SharedPrefUtil.getSharedPrefData(this, PREF_NAME, KEY_HOUR, "20"));
            int minute = Integer.parseInt(SharedPrefUtil.getSharedPrefData(this, PREF_NAME, KEY_MINUTE, "0"));
            mState.setText(String.format(Locale.CHINA, "当前提醒：每天 %02d:%02d", hour, minute));
        } else {
            mState.setText("当前未开启每日提醒");
        }
    }

    /**
     * Preferences are written before the alarm is set; the enabled flag becomes "true" on every
     * save, even if it was already on.
     */
    private void saveReminder(int hour, int minute) {
        SharedPrefUtil.setSharedPrefData(this, PREF_NAME, KEY_HOUR, String.valueOf(hour));
        SharedPrefUtil.setSharedPrefData(this, PREF_NAME, KEY_MINUTE, String.valueOf(minute));
        SharedPrefUtil.setSharedPrefData(this, PREF_NAME, KEY_ENABLED, "true");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Setting the same PendingIntent again replaces the previous alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                getNextAlarmTime(System.currentTimeMillis(), hour, minute),
                AlarmManager.INTERVAL_DAY, getAlarmIntent());
    }

    /**
     * Hour and minute stay stored, so the wheels and a later save start from the last saved time.
     */
    private void cancelReminder() {
        SharedPrefUtil.setSharedPrefData(this, PREF_NAME, KEY_ENABLED, "false");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent());
    }

    /**
     * StartReceiver copies the broadcast's extras into the intent that opens the app, so the
     * broadcast always carries at least one extra.
     */
    private PendingIntent getAlarmIntent() {
        // An explicit component intent, so the broadcast goes only to StartReceiver.
        Intent intent = new Intent(this, StartReceiver.class);
        intent.putExtra("dailyReminder", true);
        // With FLAG_UPDATE_CURRENT a matching PendingIntent keeps its identity but takes this
        // intent's extras, so saving again and cancelling both act on the one alarm.
        return PendingIntent.getBroadcast(this, REQUEST_CODE_ALARM, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The next time of day hour:minute after now (milliseconds): today when still ahead,
     * otherwise tomorrow.
     */
    public static long getNextAlarmTime(long now, int hour, int minute) {
        // Uses the device's default time zone. Example: now 21:30, hour 20, minute 0 gives today
        // 20:00, which is not after now, so a day is added and tomorrow 20:00 is returned.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so the alarm falls exactly on the minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as passed and also moves to tomorrow.
        if (calendar.getTimeInMillis() <= now) {
            // Adding to DAY_OF_MONTH rolls over the ends of months and years.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_desk_clock;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * The numbers 0 to count - 1, written with two digits.
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        /**
         * Number of items; getItem does not check its index against it, so it relies on WheelView
         * keeping indexes in range.
         */
        private final int count;

        NumericWheelAdapter(int count) {
            this.count = count;
        }

        @Override
        public String getItem(int index) {
            // Index 5 gives "05".
            return String.format(Locale.CHINA, "%02d", index);
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        @Override
        public int getMaximumLength() {
            // Two characters, the width of every item; WheelView sizes itself from this value.
            return 2;
        }
    }
}
