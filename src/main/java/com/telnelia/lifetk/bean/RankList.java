/*
 * Groups one ranking reply: the period details in RankInfoBean, a single user's standing in
 * UserRankBean, and a paged list of Ranking rows in RankListBean.
 */
package com.telnelia.lifetk.bean;

import java.util.List;

public class RankList {

    public RankInfoBean rankInfo;
    public UserRankBean userRank;
    public RankListBean rankList;

    public static class RankInfoBean {

        public String datetime;
        public int userAmount;
        public String districtName;
        public String rankTimeStart;
        public int state;
        public int id;
        public String rankTimeEnd;
    }

    public static class UserRankBean {

        public int count;
        public String userNo;
        public int rownum;
        public String agentID;
        public String userName;
        public int likeCount;
    }

    /**
     * Gets totalPage, pageNumber and the other paging fields from PageBean.
     */
    public static class RankListBean extends PageBean{

        public List<Ranking> list;


    }
}
