package cn.talneren.study.bean;

/**
 * A payment method offered on the recharge screen.
 */
public class Payment {

    private String id;
    private String name;
    private String content;
    private int imageRes;

    /**
     * id is the pay channel (AppConfig.CHANNEL_*), imageRes a drawable resource id.
     */
    public Payment(String id, String name, String content, int imageRes) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.imageRes = imageRes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getImageRes() {
        return imageRes;
    }
}
