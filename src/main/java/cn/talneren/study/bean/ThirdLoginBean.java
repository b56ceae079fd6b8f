package cn.talneren.study.bean;

import java.io.Serializable;

/**
 * The reply of a third-party login. Filled by hand; Serializable so it can go into a Bundle.
 */
public class ThirdLoginBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String _type;
    private String username;
    /**
     * "needmobile" or "mergeAccount" when a phone must be bound, "login" when data
     * holds the logged-in user.
     */
    private String flag;
    private String avatar;
    /**
     * Only set when flag is "mergeAccount".
     */
    private String entity_id;
    /**
     * The third-party token, not a session token.
     */
    private String access_token;
    private User data;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setData(User data) {
        this.data = data;
    }

    public String getUid() {
        return uid;
    }

    public String get_type() {
        return _type;
    }

    public String getUsername() {
        return username;
    }

    public String getFlag() {
        return flag;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public User getData() {
        return data;
    }

    public ThirdLoginBean() {
        super();
    }
}
