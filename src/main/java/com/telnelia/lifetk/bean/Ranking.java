/*
 * One ranking row: rank, name, agentID, visit count and like count.
 */
package com.telnelia.lifetk.bean;

public class Ranking {

    public int count;
    public String userNo;
    public int rownum;
    public String agentID;
    public String userName;
    public int likeCount;
}
