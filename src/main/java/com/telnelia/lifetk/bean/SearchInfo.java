/*
 * One page of VisitorInfo results together with PageBean's paging fields.
 */
package com.telnelia.lifetk.bean;

import java.util.List;

public class SearchInfo extends PageBean{


    public List<VisitorInfo> list;

}
