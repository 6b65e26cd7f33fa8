/*
 * Plain holder for a visit record with client details, count and status. clientIcon, verifyTime
 * and giftNo are typed Object, unlike VisitorInfo's String fields.
 */
package com.telnelia.lifetk.bean;

public class StartVisitInfo {

    public String visitNo;
    public int state;
    public int id;
    public String datetime;
    public String clientID;
    public String clientAddr;
    public String userNo;
    public String clientNo;
    public int visitCount;
    public String clientMobile;
    public Object clientIcon;
    public String clientName;
    public Object verifyTime;
    public Object giftNo;
    public int visitStatus;
}
