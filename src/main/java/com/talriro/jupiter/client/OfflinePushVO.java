/*
 * Carries the text and extra data of a custom offline push and serializes both into a JSONObject
 * under the keys alertText and alertExtData.
 */
package com.talriro.jupiter.client;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 
 * 离线推送信息 VO
 * 
 */
public class OfflinePushVO {

    //自定义消息推送
    private String alertText;
    
    //自定义消息推送的EXT数据
    private String alertExtData;

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public String getAlertExtData() {
        return alertExtData;
    }

    public void setAlertExtData(String alertExtData) {
        this.alertExtData = alertExtData;
    }
    
    /**
     * Fields that are null are left out, because Android's put drops keys with null values; a
     * JSONException is only printed.
     */
    public JSONObject toJsonObj() {
        JSONObject retObj = new JSONObject();
        
        try {
            retObj.put("alertText", alertText);
            retObj.put("alertExtData", alertExtData);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        return retObj;
    }

}
