/*
 * Holds the uid, avatar, token and nickname of a third-party account, all set once by the
 * constructor with no setters; getters read back uid, avatar and nickname.
 */
package cn.talneren.study.bean;

/**
 * The third-party account a login started from.
 */
public class ThirdInfo {

    private String uid;
    private String avatar;
    private String token;
    private String nickName;

    public ThirdInfo(String uid, String avatar, String token, String nickName) {
        this.uid = uid;
        this.avatar = avatar;
        this.token = token;
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }
}
