/*
 * Holds a list of JGroupNoticeSystemMsg without paging; JGroupNoticeSystemMsgListInfoResponse adds
 * page counts.
 */
package com.talriro.jupiter.response;

import java.util.List;

/**
 * 获取群系统消息列表返回结果
 */
public class GroupNoticeSystemMessageListResponse {

    public List<JGroupNoticeSystemMsg> list;
}
