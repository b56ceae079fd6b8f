/*
 * Contract exposing string items by index, an item count and a maximum length.
 */
package cn.talneren.study.view.user.alarmclock.wheelview;

public interface WheelAdapter {
   
    String getItem(int index);
    
  
    int getItemsCount();

    int getMaximumLength();
}
