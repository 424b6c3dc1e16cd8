/*
 * Holds one page of group notices with its paging data: page number, page size and totals.
 */
package com.talriro.jupiter.response;

import java.util.List;

public class JGroupNoticeSystemMsgListInfoResponse {

    public List<JGroupNoticeSystemMsg> list;

    public int totalPageCount; //总页数

    public int totalCount;  //总条数

    public int currentPageNo;

    public int pageSize;
}
