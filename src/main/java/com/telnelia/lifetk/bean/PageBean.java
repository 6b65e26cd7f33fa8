/*
 * Paging fields shared by subclasses such as SearchInfo and RankList.RankListBean.
 */
package com.telnelia.lifetk.bean;

public class PageBean {

    public int totalPage;
    public boolean firstPage;
    public boolean lastPage;
    public int totalRow;
    public int pageNumber;
    public int pageSize;
}
