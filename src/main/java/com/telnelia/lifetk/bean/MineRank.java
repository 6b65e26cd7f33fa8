/*
 * Plain holder for one user's rank: position, count, identifiers, rankInfo text.
 */
package com.telnelia.lifetk.bean;

public class MineRank {

    public int count;
    public String userNo;
    public int rownum;
    public String agentID;
    public String userName;
    public String rankInfo;
}
