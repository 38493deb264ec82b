/*
 * Wraps fastjson parsing so that bad input returns null rather than throwing, and reads nested
 * values by a dotted path. getJsonData(String, path) parses the text first, so unparsable text
 * gives "" just as an absent path does.
 */
package com.mivebex.shizhihang.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * JSON helpers that answer null instead of failing on missing or bad input.
 */
public class JsonUtil {

    /**
     * The value at a dotted path ("rt.d.msg") as text, JSON text for objects and arrays; "" when absent.
     */
    public static String getJsonData(JSONObject obj, String path) {
        Object node = obj;
        for (String part : path.split("\\.")) {
            // A null object or a step that is not an object ends the walk: on {"rt":{"d":5}},
            // "rt.d.msg" gives "" because 5 is not an object.
            if (!(node instanceof JSONObject)) return "";
            node = ((JSONObject) node).get(part);
        }
        if (node == null) return "";
        // Objects and arrays are serialised back to JSON, so "rt.d" on {"rt":{"d":[1]}} gives
        // "[1]"; other values use toString.
        return node instanceof JSONObject || node instanceof JSONArray ? JSON.toJSONString(node) : node.toString();
    }

    public static String getJsonData(String json, String path) {
        return getJsonData(toJSONObject(json), path);
    }

    public static JSONObject toJSONObject(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T toJSONObject(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray toJSONArray(String json) {
        try {
            return JSON.parseArray(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> toJSONArray(String json, Class<T> cls) {
        try {
            return JSON.parseArray(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
