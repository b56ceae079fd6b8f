/*
 * Plain holder for one rule record: eight fields with paired setters and getters and no other
 * logic or validation. Values are stored exactly as given, and fields not set stay null or 0. id,
 * source, remark and opt_code are Strings; the counts, usable and limit_day are ints.
 */
package cn.talneren.study.bean;

public class Rule {

    private String id;
    private int integral_count;
    private String source;
    private String remark;
    private int usable;
    private int limit_day;
    private String opt_code;
    private int other_count;

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegral_count(int integral_count) {
        this.integral_count = integral_count;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUsable(int usable) {
        this.usable = usable;
    }

    public void setLimit_day(int limit_day) {
        this.limit_day = limit_day;
    }

    public void setOpt_code(String opt_code) {
        this.opt_code = opt_code;
    }

    public void setOther_count(int other_count) {
        this.other_count = other_count;
    }

    public String getId() {
        return id;
    }

    public int getIntegral_count() {
        return integral_count;
    }

    public String getSource() {
        return source;
    }

    public String getRemark() {
        return remark;
    }

    public int getUsable() {
        return usable;
    }

    public int getLimit_day() {
        return limit_day;
    }

    public String getOpt_code() {
        return opt_code;
    }

    public int getOther_count() {
        return other_count;
    }
}
