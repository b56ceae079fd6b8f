/*
 * Plain holder pairing an int with a date string, both stored through setters exactly as given.
 */
package cn.talneren.study.bean;

public class GivePhysical {
    private int give_physical;
    private String give_date;

    public int getGive_physical() {
        return give_physical;
    }

    public void setGive_physical(int give_physical) {
        this.give_physical = give_physical;
    }

    public String getGive_date() {
        return give_date;
    }

    public void setGive_date(String give_date) {
        this.give_date = give_date;
    }
}
