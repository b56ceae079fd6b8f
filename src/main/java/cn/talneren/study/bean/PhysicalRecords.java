package cn.talneren.study.bean;

/**
 * One stamina record, part of PhysicalInfo. Filled by Gson; the field names are the JSON keys.
 */
public class PhysicalRecords {

    private String remark;
    private String create_time;
    /**
     * An integer as text; negative for stamina used.
     */
    private String change_count;

    public String getRemark() {
        return remark;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getChange_count() {
        return change_count;
    }

    public PhysicalRecords() {
        super();
    }
}
