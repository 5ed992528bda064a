/*
 * Converts JSON text to response models and objects back to JSON with Gson, making a new Gson
 * instance on every call so no parser state is shared.
 */
package com.talmetor.english.server.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talmetor.english.model.response.BaseResponseModel;
import com.talmetor.english.model.response.appconfig.StartResult;

import java.lang.reflect.Type;

public class GsonUtil {

    public static BaseResponseModel<StartResult> parseStartResponse(String json) throws Exception {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument StartResult, which a class
        // literal would erase, so Gson builds StartResult objects rather than generic maps.
        Type type = new TypeToken<BaseResponseModel<StartResult>>(){}.getType();
        return gson.fromJson(json, type);
    }
    public static <T> BaseResponseModel<T> parseResponse(String json, Type type) throws JsonSyntaxException {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }
    public static <T> T fromJson(String json, Type type) throws JsonSyntaxException {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }
    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

}
