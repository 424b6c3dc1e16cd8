/*
 * Holds basic user data for the requesters and responders in group notices.
 */
package com.talriro.jupiter.response;

public class UserProfile {

    public long userId;

    public String userName;

    public String imgUrl;

    public String nickName;

    /**
     * "PATIENT,PATIENT_FOR_APPOINTMENT,DOCTOR";
     */
    public String role;
}
