package cn.talneren.study.bean;

/**
 * One line of the study coin balance detail. Filled by Gson; the field names are the JSON keys.
 */
public class BalanceDetailInfo {

    private String content;
    private String time;
    private double money;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public double getMoney() {
        return money;
    }

    public BalanceDetailInfo() {
        super();
    }
}
