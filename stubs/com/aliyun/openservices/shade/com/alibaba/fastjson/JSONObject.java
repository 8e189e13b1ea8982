// Stand-in for the shaded JSON library's JSONObject: hands the parsing on to gson.
package com.aliyun.openservices.shade.com.alibaba.fastjson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JSONObject {
    private final JsonObject object;

    private JSONObject(JsonObject object) {
        this.object = object;
    }

    /**
     * Null text throws JSONException here, whereas fastjson's parseObject returns null for it.
     */
    public static JSONObject parseObject(String text) {
        try {
            return new JSONObject(JsonParser.parseString(text).getAsJsonObject());
        } catch (RuntimeException e) {
            throw new JSONException("not a JSON object: " + text, e);
        }
    }

    public String getString(String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
