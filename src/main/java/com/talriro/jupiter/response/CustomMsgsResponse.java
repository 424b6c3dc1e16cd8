/*
 * Holds the list of WDCustomMessage items returned by a custom message query.
 */
package com.talriro.jupiter.response;

import com.talriro.jupiter.client.WDCustomMessage;

import java.util.List;

/**
 * @description 获取某一时间后的自定义消息返回结果
 */

public class CustomMsgsResponse {

    public List<WDCustomMessage> list;
}
