/*
 * Groups one UserPhysical with a list of PhysicalRecords; both start null and are only assigned
 * through the setters, with no copying or checks.
 */
package cn.talneren.study.bean;

import java.util.List;

/**
 * 体力信息bean
 */

public class PhysicalInfo {

    private UserPhysical physical;
    private List<PhysicalRecords> physical_records;

    public UserPhysical getPhysical() {
        return physical;
    }

    public List<PhysicalRecords> getPhysical_records() {
        return physical_records;
    }

    public void setPhysical(UserPhysical physical) {
        this.physical = physical;
    }

    public void setPhysical_records(List<PhysicalRecords> physical_records) {
        this.physical_records = physical_records;
    }
}
