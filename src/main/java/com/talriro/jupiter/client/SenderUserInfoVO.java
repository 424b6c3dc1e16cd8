/*
 * Holds a message sender's id, nickname, avatar address and role, and converts them to and from
 * org.json objects. parse and toJsonObj use the same four keys.
 */
package com.talriro.jupiter.client;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 消息发送者信息 VO
 * 
 */
public class SenderUserInfoVO {

    private Long     userId;        // 发送者用户Id
    private String   nickName;      // 发送者昵称
    private String   imgUrl;        // 发送者头像地址
    private Integer  role;          // 发送者角色
    
    /**
     * Missing keys become 0 for userId and role and an empty string for the text fields, so parse
     * never leaves a field null. Only the setters can set a null, which toJsonObj then omits.
     */
    public SenderUserInfoVO parse(JSONObject jsonObj) {
        userId   = jsonObj.optLong("userId");
        nickName = jsonObj.optString("nickName");
        imgUrl   = jsonObj.optString("imgUrl");
        role     = jsonObj.optInt("role");
        return this;
    }
    
    public JSONObject toJsonObj() {
        JSONObject retObj = new JSONObject();
        
        try {
            retObj.put("userId",    userId);
            retObj.put("nickName",  nickName);
            retObj.put("imgUrl",    imgUrl);
            retObj.put("role",      role);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        return retObj;
    }
    
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

}
