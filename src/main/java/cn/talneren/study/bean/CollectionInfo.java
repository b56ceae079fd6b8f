package cn.talneren.study.bean;

/**
 * What is needed to add a question to, or remove it from, the collection.
 */
public class CollectionInfo {

    private String id;
    private String schoolId;
    private String schoolName;
    private String questionId;
    private String fromId;
    private String fromTable;
    private String examCategoryId;

    /**
     * id is the exercise id. The arguments follow the order of the question's own fields.
     */
    public CollectionInfo(String id, String schoolId, String schoolName, String questionId, String fromId,
                          String fromTable, String examCategoryId) {
        this.id = id;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.questionId = questionId;
        this.fromId = fromId;
        this.fromTable = fromTable;
        this.examCategoryId = examCategoryId;
    }

    public String getId() {
        return id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromTable() {
        return fromTable;
    }

    public String getExamCategoryId() {
        return examCategoryId;
    }
}
