/*
 * Adds the withdrawn WDMessage to the fields inherited from OperateResultResponse.
 */
package com.talriro.jupiter.response;

import com.talriro.jupiter.client.WDMessage;

/**
 * 撤回消息返回结果
 */
public class WithdrawMessageResponse extends OperateResultResponse {

    public WDMessage message;
}
