package cn.talneren.study.bean;

/**
 * One integral exchange record. Filled by Gson; the field names are the JSON keys. coin is
 * only shown, so it is kept as text.
 */
public class Exchange {

    private String content;
    private String time;
    private String coin;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getCoin() {
        return coin;
    }

    public Exchange() {
        super();
    }
}
