/*
 * Wraps a single JServerGroupInfo in the field groupInfoModel.
 */
package com.talriro.jupiter.response;

public class GroupInfoModel {

    public JServerGroupInfo groupInfoModel;
}
