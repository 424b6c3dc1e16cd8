/*
 * Gson deserializer that builds a GroupMemberSyncVO through its setters from a JSON object,
 * calling a setter only when its key is present, including sort, isDeleted and syncKey.
 * customFields follows the same rules as in GroupMemberInfoParser: an object is parsed again into
 * the constructor's class, and JSON null or an empty string becomes an empty JsonObject.
 */
package com.talriro.jupiter.response.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talriro.jupiter.client.GroupMemberSyncVO;

import java.lang.reflect.Type;

public class GroupMemberSyncVOParser implements JsonDeserializer<GroupMemberSyncVO> {

    /**
     * The customFields result is cast to JsonObject, so this class must deserialize to a
     * JsonObject.
     */
    private Class mClass;

    public GroupMemberSyncVOParser(Class cls) {
        mClass = cls;
    }

    @Override
    public GroupMemberSyncVO deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        GroupMemberSyncVO bean = new GroupMemberSyncVO();
        if (jsonObject.has("customFields")) {
            String str = jsonObject.get("customFields").toString();
            if (jsonObject.get("customFields").isJsonObject() && !jsonObject.get("customFields").isJsonNull()) {
                bean.setCustomFields((JsonObject) fromJsonObject(str, mClass));
            } else if (jsonObject.get("customFields").isJsonNull() || jsonObject.get("customFields").getAsString().isEmpty()) {
                bean.setCustomFields(new JsonObject());
            }
        }
        // An absent key skips its setter, but a key present with JSON null still reaches getAsLong
        // or getAsInt, so values are expected to be non-null primitives.
        if(jsonObject.has("gid")){
            bean.setGid(jsonObject.get("gid").getAsLong());
        }
        if(jsonObject.has("uid")){
            bean.setUid(jsonObject.get("uid").getAsLong());
        }
        if(jsonObject.has("nickName")){
            bean.setNickName(jsonObject.get("nickName").getAsString());
        }
        if(jsonObject.has("affiliation")){
            bean.setAffiliation(jsonObject.get("affiliation").getAsInt());
        }
        if(jsonObject.has("receState")){
            bean.setReceState(jsonObject.get("receState").getAsInt());
        }
        if(jsonObject.has("sort")){
            bean.setSort(jsonObject.get("sort").getAsInt());
        }
        if(jsonObject.has("isDeleted")){
            bean.setIsDeleted(jsonObject.get("isDeleted").getAsInt());
        }
        if(jsonObject.has("syncKey")){
            bean.setSyncKey(jsonObject.get("syncKey").getAsLong());
        }
        return bean;
    }

    /**
     * Parses customFields with a new Gson per call, which lacks the caller's registered adapters;
     * the context argument is not used for this.
     */
    private <T> T fromJsonObject(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
