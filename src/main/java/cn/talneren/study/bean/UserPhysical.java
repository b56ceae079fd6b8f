package cn.talneren.study.bean;

/**
 * The user's stamina. Filled by Gson (the field names are the JSON keys) and cached in the
 * local database with DbUtils; the field names are also the column names.
 */
public class UserPhysical {

    /**
     * Local id column of the database table.
     */
    private int id;
    /**
     * The owner; the local table is queried by this column.
     */
    private String user_id;
    /**
     * Stamina given for free.
     */
    private int countGive;
    /**
     * Stamina bought.
     */
    private int countBuy;

    public void setCountGive(int countGive) {
        this.countGive = countGive;
    }

    public void setCountBuy(int countBuy) {
        this.countBuy = countBuy;
    }

    public String getUserId() {
        return user_id;
    }

    public int getCountGive() {
        return countGive;
    }

    public int getCountBuy() {
        return countBuy;
    }

    public UserPhysical() {
        super();
    }
}
