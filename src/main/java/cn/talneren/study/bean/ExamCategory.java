package cn.talneren.study.bean;

/**
 * An exam category (study plan). Filled by Gson (the field names are the JSON keys) and kept
 * in the local database with DbUtils; id, the category id from the server, is the id column.
 */
public class ExamCategory {

    private String id;
    private String name;
    private String school_id;
    private String src_img;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getSrc_img() {
        return src_img;
    }

    public ExamCategory() {
        super();
    }
}
