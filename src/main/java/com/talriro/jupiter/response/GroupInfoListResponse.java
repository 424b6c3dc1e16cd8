/*
 * Holds the JGroupInfo entries of one response as a single list.
 */
package com.talriro.jupiter.response;

import java.util.List;

/**
 * 批量拉取群信息接口
 */
public class GroupInfoListResponse {

    public List<JGroupInfo> list;
}
