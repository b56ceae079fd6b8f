/*
 * Callback contract passing a wheel view with an old and a new int value.
 */
package cn.talneren.study.view.user.alarmclock.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
