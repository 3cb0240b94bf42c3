package com.pelvovex.app.util;

import com.google.gson.Gson;

/**
 * @描述: Json 解析工具
 */
public class JsonUtil {

    /**
     * Json 字符串转对象，null 或空字符串得到 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
