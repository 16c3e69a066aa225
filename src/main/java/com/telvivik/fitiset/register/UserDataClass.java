/*
 * Holds one user record as public fields with getters, with an empty constructor as Firebase
 * Realtime Database's class mapping needs. The field num is the child SignUpActivity.checkUser
 * queries on.
 */
package com.telvivik.fitiset.register;

//DataModel for user credentials for availing user details
public class UserDataClass {
    public String user;
    public String mail;
    public String num;
    public String token;

    public UserDataClass(){}

    /**
     * The arguments come in the order num, user, mail, token, which is not the field order.
     */
    public UserDataClass(String num, String user, String mail, String token) {
        this.num = num;
        this.user = user;
        this.mail = mail;
        this.token = token;
    }

    public String getNum() {
        return num;
    }

    public String getUser() {
        return user;
    }

    public String getMail() {
        return mail;
    }

    public String getToken() {
        return token;
    }
}
