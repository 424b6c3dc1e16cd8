/*
 * Holds one group member's sync record and converts it to and from org.json objects. parse fills
 * the fields from a JSONObject through the opt getters, and toJsonObj writes the same nine keys
 * back out. customFields is a Gson JsonObject that neither conversion touches, so it is reachable
 * only through its getter and setter.
 */
package com.talriro.jupiter.client;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 群成员同步信息 VO
 * 
 */
public class GroupMemberSyncVO {
    private Long    gid;                    //群Id
    /**
     * Unlike the boxed fields, uid is a primitive long, so it is never null and defaults to 0.
     */
    private long    uid;                    //用户Id
    private String  nickName;               //群昵称
    private Integer affiliation;            //群角色
    private Integer receState;              //接收状态
    private Integer sort;                   //排序
    private Integer isDeleted;              //是否已删除
    private Long    syncKey;                //同步Key

    /**
     * This field is left alone by both parse and toJsonObj, so a parse/toJsonObj round trip drops
     * it.
     */
    private JsonObject customFields;        //自定义扩展字段

    private String userNickName;            //用户昵称
    
    /**
     * Overwrites every field except customFields and returns this, so it can be chained as new
     * GroupMemberSyncVO().parse(obj). Missing keys do not leave nulls: optLong and optInt yield 0
     * and optString yields an empty string. For example, an object with only gid 5 gives gid 5,
     * uid 0, sort 0 and nickName "".
     */
    public GroupMemberSyncVO parse(JSONObject jsonObj) {
        gid         = jsonObj.optLong("gid");
        uid         = jsonObj.optLong("uid");
        nickName    = jsonObj.optString("nickName");
        affiliation = jsonObj.optInt("affiliation");
        receState   = jsonObj.optInt("receState");
        sort        = jsonObj.optInt("sort");
        isDeleted   = jsonObj.optInt("isDeleted");
        syncKey     = jsonObj.optLong("syncKey");
        userNickName = jsonObj.optString("userNickName");
        
        return this;
    }
    
    
    /**
     * On Android's org.json, putting a null value removes the key, so boxed fields that are still
     * null are left out of the result.
     */
    public JSONObject toJsonObj() {
        JSONObject retObj = new JSONObject();
        
        try {
            retObj.put("gid", gid);
            retObj.put("uid", uid);
            retObj.put("nickName", nickName);
            retObj.put("affiliation", affiliation);
            retObj.put("receState", receState);
            retObj.put("sort", sort);
            retObj.put("isDeleted", isDeleted);
            retObj.put("syncKey", syncKey);
            retObj.put("userNickName", userNickName);
        }
        catch(JSONException e) {
            // A failure is only printed, and the object built so far is still returned.
            e.printStackTrace();
        }
        return retObj;
    }


    public Long getGid() {
        return gid;
    }


    public void setGid(Long gid) {
        this.gid = gid;
    }


    public long getUid() {
        return uid;
    }


    public void setUid(long uid) {
        this.uid = uid;
    }


    public String getNickName() {
        return nickName;
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public Integer getAffiliation() {
        return affiliation;
    }


    public void setAffiliation(Integer affiliation) {
        this.affiliation = affiliation;
    }


    public Integer getReceState() {
        return receState;
    }


    public void setReceState(Integer receState) {
        this.receState = receState;
    }


    public Integer getSort() {
        return sort;
    }


    public void setSort(Integer sort) {
        this.sort = sort;
    }


    public Integer getIsDeleted() {
        return isDeleted;
    }


    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }


    public Long getSyncKey() {
        return syncKey;
    }


    public void setSyncKey(Long syncKey) {
        this.syncKey = syncKey;
    }


    public JsonObject getCustomFields() {
        return customFields;
    }


    public void setCustomFields(JsonObject customFields) {
        this.customFields = customFields;
    }


    public String getUserNickName() {
        return userNickName;
    }


    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}
