package com.talriro.jupiter.response;

import java.util.List;

/**
 * The latest sessions, one entry each.
 */
public class LatestSessionListResponse extends OperateResultResponse {
    /**
     * Stays null unless set, and ListUtils.isEmpty treats null and empty alike.
     */
    public List<LatestMessage> list;
}
