/*
 * Plain holder for one voucher record: twelve fields with setters and getters and no other logic,
 * plus Parcelable support so a voucher can be passed between Android components. writeToParcel and
 * the private Parcel constructor handle the fields in the same fixed order, and CREATOR connects
 * that constructor to the Parcelable machinery.
 */
package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Voucher implements Parcelable {

    private double amount;
    private int active_duration;
    private String cash_coupon_name;
    private String get_time;
    private String school_name;
    private String remark;
    private String use_time;
    private int coupon_id;
    private int userd_flag;
    private String expire_time;
    private int type;
    private int school_id;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setActive_duration(int active_duration) {
        this.active_duration = active_duration;
    }

    public void setCash_coupon_name(String cash_coupon_name) {
        this.cash_coupon_name = cash_coupon_name;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    /**
     * The parameter name differs from the field, but the value lands in userd_flag, which
     * getUserd_flag and both parcel methods use.
     */
    public void setUserd_flag(int used_flag) {
        this.userd_flag = used_flag;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public double getAmount() {
        return amount;
    }

    public int getActive_duration() {
        return active_duration;
    }

    public String getCash_coupon_name() {
        return cash_coupon_name;
    }

    public String getGet_time() {
        return get_time;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getRemark() {
        return remark;
    }

    public String getUse_time() {
        return use_time;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public int getUserd_flag() {
        return userd_flag;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public int getType() {
        return type;
    }

    public int getSchool_id() {
        return school_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write call must keep the same type and position as its read in the constructor;
        // amount, for example, is a double on both sides. A change on one side alone makes every
        // later field come back shifted or wrong.
        dest.writeDouble(amount);
        dest.writeInt(active_duration);
        dest.writeString(cash_coupon_name);
        dest.writeString(get_time);
        dest.writeString(school_name);
        dest.writeString(remark);
        dest.writeString(use_time);
        dest.writeInt(coupon_id);
        dest.writeInt(userd_flag);
        dest.writeString(expire_time);
        dest.writeInt(type);
        dest.writeInt(school_id);
    }

    /**
     * Android looks up this static CREATOR field to rebuild a Voucher from a parcel;
     * createFromParcel forwards to the private constructor.
     */
    public static final Parcelable.Creator<Voucher> CREATOR = new Creator<Voucher>() {

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }

        @Override
        public Voucher createFromParcel(Parcel source) {
            return new Voucher(source);
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a string that was null when
     * written comes back null.
     */
    private Voucher(Parcel source) {
        amount = source.readDouble();
        active_duration = source.readInt();
        cash_coupon_name = source.readString();
        get_time = source.readString();
        school_name = source.readString();
        remark = source.readString();
        use_time = source.readString();
        coupon_id = source.readInt();
        userd_flag = source.readInt();
        expire_time = source.readString();
        type = source.readInt();
        school_id = source.readInt();
    }

    /**
     * Leaves strings null and numbers 0 until the setters run.
     */
    public Voucher() {
        super();
    }
}
