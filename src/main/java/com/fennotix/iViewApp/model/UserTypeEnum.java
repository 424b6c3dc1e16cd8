/*
 * Maps four user roles to fixed codes 0, 1, 5, 6. getType differs from ordinal(): ATTENDEES has
 * ordinal 2 but type 5.
 */
package com.fennotix.iViewApp.model;

public enum  UserTypeEnum {
    //0 管理员
    ADMIN(0),
    //1主持人
    HOST(1),
    //5参会人员（不含管理员和主持人）
    ATTENDEES(5),
    //6会务助理
    ConferenceAssistant(6),
    ;
    private int type;

    UserTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }



}
