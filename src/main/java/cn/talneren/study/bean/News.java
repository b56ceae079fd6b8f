package cn.talneren.study.bean;

/**
 * A news item in the discover list. Filled by Gson; the field names are the JSON keys.
 */
public class News {

    private String id;
    private String title;
    private String description;
    /**
     * Kept as text: it goes straight into setText.
     */
    private String click;
    private String release_at;
    private String thumb_small;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getClick() {
        return click;
    }

    public String getRelease_at() {
        return release_at;
    }

    public String getThumb_small() {
        return thumb_small;
    }

    public News() {
        super();
    }
}
