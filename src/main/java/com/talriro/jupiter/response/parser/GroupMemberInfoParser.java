/*
 * Gson deserializer that builds a GroupMemberInfo by hand from a JSON object. It copies only the
 * keys that are present, so absent keys leave the bean's fields at their initial values.
 * customFields gets its own handling, and the class given to the constructor is used only to turn
 * a customFields object into its value.
 */
package com.talriro.jupiter.response.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talriro.jupiter.response.GroupMemberInfo;

import java.lang.reflect.Type;

public class GroupMemberInfoParser implements JsonDeserializer<GroupMemberInfo> {

    /**
     * The result of parsing customFields with this class is cast to JsonObject, so the class has
     * to produce a JsonObject.
     */
    private Class mClass;

    public GroupMemberInfoParser(Class cls) {
        mClass = cls;
    }

    @Override
    public GroupMemberInfo deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        GroupMemberInfo bean = new GroupMemberInfo();
        // customFields cases: an object is re-serialized and parsed again with mClass, while JSON
        // null or an empty string gives an empty JsonObject. Any other value, such as a non-empty
        // string or a number, leaves customFields untouched.
        if (jsonObject.has("customFields")) {
            String str = jsonObject.get("customFields").toString();
            if (jsonObject.get("customFields").isJsonObject() && !jsonObject.get("customFields").isJsonNull()) {
                bean.customFields = (JsonObject) fromJsonObject(str, mClass);
            } else if (jsonObject.get("customFields").isJsonNull() || jsonObject.get("customFields").getAsString().isEmpty()) {
                bean.customFields = new JsonObject();
            }
        }
        // has() only checks that the key exists, so each of these values must be a non-null
        // primitive convertible to the target type.
        if(jsonObject.has("uid")){
            bean.uid = jsonObject.get("uid").getAsLong();
        }
        if(jsonObject.has("gid")){
            bean.gid = jsonObject.get("gid").getAsLong();
        }
        if(jsonObject.has("affiliation")){
            bean.affiliation = jsonObject.get("affiliation").getAsInt();
        }
        if(jsonObject.has("receState")){
            bean.receState = jsonObject.get("receState").getAsInt();
        }
        if(jsonObject.has("nickName")){
            bean.nickName = jsonObject.get("nickName").getAsString();
        }
        if(jsonObject.has("joinTs")){
            bean.joinTs = jsonObject.get("joinTs").getAsLong();
        }
        if(jsonObject.has("silenceUntil")){
            bean.silenceUntil = jsonObject.get("silenceUntil").getAsLong();
        }
        return bean;
    }

    /**
     * Uses a fresh Gson with default settings, so adapters registered on the calling Gson do not
     * apply to customFields.
     */
    private <T> T fromJsonObject(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
