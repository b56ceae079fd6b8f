/*
 * Holds two boolean flags, allInAuthority and thisInAuthority, each false until set, and combines
 * them in getResult.
 */
package cn.talneren.study.bean;

/**
 * 题库练习所需体力实体
 *
 */

public class PracticePhysical {

    private boolean allInAuthority;
    private boolean thisInAuthority;

    public boolean isAllInAuthority() {
        return allInAuthority;
    }

    public void setAllInAuthority(boolean allInAuthority) {
        this.allInAuthority = allInAuthority;
    }

    public boolean isThisInAuthority() {
        return thisInAuthority;
    }

    public void setThisInAuthority(boolean thisInAuthority) {
        this.thisInAuthority = thisInAuthority;
    }

    /**
     * True if either flag is true, so one of them alone is enough; both false gives false.
     */
    public boolean getResult() {
        return allInAuthority || thisInAuthority;
    }

}
