package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recharge offer, or a stamina purchase. Built by hand; Parcelable so it can be handed to the
 * pay screens.
 */
public class Recharge implements Parcelable {

    private String id;
    /**
     * Coins or stamina bought; 0 marks the custom amount tile.
     */
    private int count;
    /**
     * Whole yuan.
     */
    private int price;
    /**
     * Voucher amount given with the recharge.
     */
    private int give;
    /**
     * Percent saved.
     */
    private int saveRate;
    /**
     * True for a study coin recharge offer.
     */
    private boolean recharge;

    public Recharge() {
        super();
    }

    public Recharge(String id, int count, int price) {
        this.id = id;
        this.count = count;
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setGive(int give) {
        this.give = give;
    }

    public void setSaveRate(int saveRate) {
        this.saveRate = saveRate;
    }

    public void setRecharge(boolean recharge) {
        this.recharge = recharge;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getPrice() {
        return price;
    }

    public int getGive() {
        return give;
    }

    public int getSaveRate() {
        return saveRate;
    }

    public boolean isRecharge() {
        return recharge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor exactly.
        dest.writeString(id);
        dest.writeInt(count);
        dest.writeInt(price);
        dest.writeInt(give);
        dest.writeInt(saveRate);
        dest.writeByte((byte) (recharge ? 1 : 0));
    }

    public static final Parcelable.Creator<Recharge> CREATOR = new Creator<Recharge>() {

        @Override
        public Recharge[] newArray(int size) {
            return new Recharge[size];
        }

        @Override
        public Recharge createFromParcel(Parcel source) {
            return new Recharge(source);
        }
    };

    private Recharge(Parcel source) {
        // Reads back in the same order writeToParcel used.
        id = source.readString();
        count = source.readInt();
        price = source.readInt();
        give = source.readInt();
        saveRate = source.readInt();
        recharge = source.readByte() != 0;
    }
}
