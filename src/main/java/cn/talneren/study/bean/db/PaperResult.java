/*
 * Holds a paper's id, its answers as one JSON string and an integer score through plain setters
 * and getters, with no checks, so null or any other value is stored as given.
 */
package cn.talneren.study.bean.db;

/**
 * A handed-in exam paper: its answers and score.
 */
public class PaperResult {

    private String paper_id;
    /**
     * JSON array text of AnswerResult.
     */
    private String answers;
    private int score;

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public String getAnswers() {
        return answers;
    }

    public int getScore() {
        return score;
    }

    public PaperResult() {
        super();
    }
}
