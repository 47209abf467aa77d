package com.bradarix.dhz.android.entity;

/**
 * The logged-in user and the session id that later calls send.
 */
public class LoginBean {

    private String phone;
    private String nickname;
    private String session_id;

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSession_id() {
        return session_id;
    }
}
