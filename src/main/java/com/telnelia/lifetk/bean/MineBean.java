/*
 * Plain holder for a user profile with token and district. userSex, userAge and districtNo are
 * typed Object, so they accept any value.
 */
package com.telnelia.lifetk.bean;

public class MineBean {

    public int state;
    public int id;
    public Object userSex;
    public int userType;
    public String userName;
    public String password;
    public Object userAge;
    public String userNo;
    public String userMobile;
    public String token;
    public String datetime;
    public Object districtNo;
    public String agentID;
    public String districtName;
}
