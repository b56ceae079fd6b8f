package cn.talneren.study.bean;

/**
 * An activated card in the activation list. Filled by Gson; the field names are the JSON keys.
 */
public class ActivationData {

    private String title;
    private String active_time;
    private String no;

    public String getTitle() {
        return title;
    }

    public String getActive_time() {
        return active_time;
    }

    public String getNo() {
        return no;
    }

    public ActivationData() {
        super();
    }
}
