package cn.talneren.study.bean.db;

/**
 * The answer to one paper question, sent with the paper. Serialised by Gson, so every instance
 * field is sent: add none that the server should not get.
 */
public class AnswerResult {

    private String pc_id;
    /**
     * Option ids, several joined with "@#&".
     */
    private String user_answer;
    /**
     * 1 when right, else 0.
     */
    private int is_right;

    public void setPc_id(String pc_id) {
        this.pc_id = pc_id;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public AnswerResult() {
        super();
    }
}
