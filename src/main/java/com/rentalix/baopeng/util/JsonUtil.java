/*
 * Thin wrappers over fastjson's JSON class that read beans and lists and write JSON, plus a comma
 * splitter. The read and write wrappers swallow errors and return null or an empty string;
 * getJsonAndThrow lets errors propagate.
 */
package com.rentalix.baopeng.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    /**
     * 获取bean对象
     */
    public static <T> T getObject(String strJson, Class<T> cls) {
        T t = null;
        try {

            t = JSON.parseObject(strJson, cls);
        }catch (Exception e){
            // Logs the message with *** appended, then the stack trace; the caller sees only null.
            Log.e("Exception",e.getMessage()+"***");
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 获取bean集合
     */
    public static <T> List<T> getArray(String strJson, Class<T> cls) {
        List<T> t = null;
        try {
            t = JSON.parseArray(strJson, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 把实体类转换，json字符串
     */
    public static String getJson(Object object) {
        // This empty string is what comes back when serialization throws.
        String strJson = "";
        try {
            strJson = JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strJson;
    }

    public static String getJsonAndThrow(Object object) {
        return JSON.toJSONString(object);
    }

    // 按逗号拆分，跳过空项
    public static ArrayList<String> StringToArrayList(String str) {
        ArrayList<String> strings = new ArrayList<>();
        if (str != null) {
            // Example: "a,,b," splits to [a, "", b], since split drops trailing empties, and the
            // empty middle item is skipped, giving [a, b].
            String strs[] = str.split("\\,");
            for (int i = 0; i < strs.length; i++) {
                if (!strs[i].equals("")) {
                    strings.add(strs[i]);
                }
            }
        }

        return strings;
    }
}
