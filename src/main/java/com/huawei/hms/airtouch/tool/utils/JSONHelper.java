/*
 * Helpers for org.json objects. createHeaderObject assembles a request header and takes a fresh
 * srcTranId from Generator on each call. fromObject serializes through JsonBuilder. The getters
 * read optional keys and return -1, null or an empty list when a key is absent. A present key of
 * the wrong type still raises JSONException to the caller.
 */
package com.huawei.hms.airtouch.tool.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.airtouch.tool.device.PackageUtil;
import com.huawei.hms.airtouch.tool.device.PhoneDeviceUtil;
import com.huawei.hms.airtouch.tool.log.LogC;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonBuilder;
import unnamed.JsonWriteException;

/**
 * 对JSON格式的数据进行透传，存储和返回
 *
 */
public final class JSONHelper {
    public static final String TAG = "JSONHelper";

    public static final String AIRTOUCH_SERVER_PROTOCAL_VERSION = "1.0";

    public static JSONObject createHeaderObject(Context context, String commander) {
        // Returns null rather than a partial header when any put fails, so callers must check the
        // result.
        JSONObject header = null;
        try {
            header = new JSONObject();
            String srcId = Generator.generateSrcId();
            LogC.i(TAG, "srcTranId: " + srcId + ", commander: " + commander);
            header.put("srcTranId", srcId);
            header.put("version", AIRTOUCH_SERVER_PROTOCAL_VERSION);
            // utc时间（单位s）
            header.put("ts", System.currentTimeMillis() / 1000L);

            Locale locale = Locale.getDefault();
            // Language and country joined by a hyphen, for example "en-US"; a locale without a
            // country gives a trailing hyphen such as "en-".
            String language = locale.getLanguage() + "-" + locale.getCountry();
            header.put("language", language);// 国际化语言
            header.put("terminal", PhoneDeviceUtil.getDeviceType());// 终端
            header.put("romVersion", PhoneDeviceUtil.getBuildDisplay());

            header.put("clientVersion",
                    PackageUtil.getVersionCode(context));// 客户端版本
        } catch (JSONException ex) {
            Log.e("", "createHeaderObject, params invalid.");
            header = null;
        }

        return header;
    }

    public static String fromObject(Object object, Class type) {
        try {
            JsonBuilder builder = new JsonBuilder();
            builder.escapeHtml = false;
            return builder.create().toJson(object, type);
        } catch (JsonWriteException e) {
            LogC.e(TAG, "JsonIOException");
        }
        // Null means the JsonWriteException case; the failure is logged without its details.
        return null;
    }


    public static int getIntValue(JSONObject object, String key) throws JSONException {
        // -1 stands for an absent key, so a stored -1 cannot be told apart from a missing one.
        return object.has(key) ? object.getInt(key) : -1;
    }

    /**
     * 取json数组转化为集合
     *
     * @param object json内容
     * @param key key
     * @return List<String>
     * @throws JSONException jsonException
     */
    public static List<String> getListValue(JSONObject object, String key) throws JSONException {
        List<String> lst = new ArrayList<>();
        // An absent key yields an empty, modifiable list instead of null.
        if (!object.has(key)) {
            return lst;
        }

        JSONArray jsonArray = object.getJSONArray(key);
        for (int i = 0; i < jsonArray.length(); i++) {
            lst.add(jsonArray.getString(i));
        }

        return lst;
    }

    public static long getLongValue(JSONObject object, String key) throws JSONException {
        return object.has(key) ? object.getLong(key) : -1;
    }

    public static String getStringValue(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : null;
    }

    public static void put(JSONObject obj, String key, String value) throws JSONException {
        // Null and empty strings are skipped, so any value already stored under that key stays
        // unchanged.
        if (!TextUtils.isEmpty(value)) {
            obj.put(key, value);
        }
    }

    public static JSONObject toJSONObject(String jsonStr) {
        // Null, empty and unparseable input all return null, so the caller cannot tell them apart.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            try {
                return new JSONObject(jsonStr);
            } catch (JSONException ex) {
                return null;
            }
        }
    }
}
