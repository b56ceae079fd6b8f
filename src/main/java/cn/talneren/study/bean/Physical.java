package cn.talneren.study.bean;

/**
 * One stamina change. Filled by Gson; the field names are the JSON keys.
 */
public class Physical {

    private String content;
    private String time;
    private int physical;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getPhysical() {
        return physical;
    }

    public Physical() {
        super();
    }
}
