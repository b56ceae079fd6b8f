package cn.talneren.study.bean.db;

/**
 * Where a user left off in a practice. Kept in the local database with DbUtils; the field names
 * are the column names.
 */
public class PracticeRecord {

    /**
     * Local id column of the database table.
     */
    private int id;
    private String user_id;
    private String practice_id;
    private String practice_name;
    /**
     * Page index of the last question seen.
     */
    private int last_index;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPractice_id(String practice_id) {
        this.practice_id = practice_id;
    }

    public void setPractice_name(String practice_name) {
        this.practice_name = practice_name;
    }

    public void setLast_index(int last_index) {
        this.last_index = last_index;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPractice_id() {
        return practice_id;
    }

    public String getPractice_name() {
        return practice_name;
    }

    public int getLast_index() {
        return last_index;
    }

    public PracticeRecord() {
        super();
    }
}
