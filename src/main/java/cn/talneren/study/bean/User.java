package cn.talneren.study.bean;

import java.io.Serializable;

/**
 * The logged-in user. Filled by Gson from the decrypted data of a login reply (the field names
 * are the JSON keys), or by hand from the preferences. Serializable because it is a field of the
 * Serializable ThirdLoginBean.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String user_name;
    private String nick_name;
    private String mobile;
    private String email;
    /**
     * Balance in study coins.
     */
    private double money;
    /**
     * Session token; empty means logged out.
     */
    private String access_token;
    /**
     * Avatar URL.
     */
    private String head_img;
    private float u_coinu_coin;
    private float u_coinu_coin_rule;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setU_coinu_coin(float u_coinu_coin) {
        this.u_coinu_coin = u_coinu_coin;
    }

    public void setU_coinu_coin_rule(float u_coinu_coin_rule) {
        this.u_coinu_coin_rule = u_coinu_coin_rule;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public double getMoney() {
        return money;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getHead_img() {
        return head_img;
    }

    public float getU_coinu_coin() {
        return u_coinu_coin;
    }

    public float getU_coinu_coin_rule() {
        return u_coinu_coin_rule;
    }

    public User() {
        super();
    }
}
