/*
 * Stores objects in the private SharedPreferences file "PUX": each one is Java-serialized,
 * Base64-encoded and saved as a string under its key. readObj reverses this and returns null if
 * the key is missing or empty or the bytes cannot be read back. Deleting writes an empty string
 * instead of removing the key, and readObj treats that the same as a missing key.
 */
package com.pelvovex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvovex.app.bean.IsSellerBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.bean.VersionBO;
import com.pelvovex.app.common.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SPFileUtil {
    /**
     * Preferences file name used by every method here.
     */
    public final static String FILE_NAME = "PUX";
    /**
     * Per-type keys; the generic saveObj and readObj accept any string key.
     */
    public final static String VERSION_INFO = "VersionBO";
    public final static String SHOP_INFO = "IsSellerBO";
    public final static String USER_INFO = "UserInfoBO";

    public static void saveVersionBO(VersionBO bo) {
        saveObj(bo, VERSION_INFO);
    }

    public static void deleteVersionBO(VersionBO bo) {
        deleteShareKey(VERSION_INFO);
    }

    public static VersionBO getVersionBO() {
        // Throws ClassCastException if another type was saved under this key.
        return (VersionBO) readObj(VERSION_INFO);
    }

    public static void saveIsSellerBO(IsSellerBO bo) {
        saveObj(bo, SHOP_INFO);
    }

    public static void deleteIsSellerBO(IsSellerBO bo) {
        deleteShareKey(SHOP_INFO);
    }

    public static IsSellerBO getIsSellerBO() {
        return (IsSellerBO) readObj(SHOP_INFO);
    }

    public static void saveUserInfo(UserInfoBO bo) {
        saveObj(bo, USER_INFO);
    }

    public static void deleteUserInfo(UserInfoBO bo) {
        deleteShareKey(USER_INFO);
    }

    public static UserInfoBO getUserInfo() {
        return (UserInfoBO) readObj(USER_INFO);
    }

    /**
     * 获取保存对象信息
     *
     * @param key 键
     */
    public static Object readObj(String key) {
        Object input = null;
        SharedPreferences prefe = App.context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing key defaults to "", so missing and cleared entries both skip decoding and
        // return null.
        String objBase64 = prefe.getString(key, "");
        if (!TextUtils.isEmpty(objBase64)) {
            // Uses commons-codec and must stay matched with the encoder in saveObj.
            byte[] base64 = org.apache.commons.codec.binary.Base64.decodeBase64(objBase64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                try {
                    // ClassNotFoundException, corrupted streams and other IO errors, such as a
                    // changed serialized class, are printed and leave input null. A caller cannot
                    // tell a failure from an empty slot.
                    input = ois.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return input;
    }

    /**
     * 保存对象信息
     *
     * @param _obj 保存对象信息
     * @param key  键
     */
    public static <T> void saveObj(T _obj, String key) {
        SharedPreferences prefe = App.context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // _obj and every object it reaches must be Serializable; otherwise writeObject throws,
            // the error is printed and the value stored before stays.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(_obj);
            String objBase64 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString(key, objBase64);
            // commit writes synchronously and blocks the calling thread until the file is saved.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteShareKey(String key) {
        SharedPreferences prefe = App.context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefe.edit();
        // Keeps the key in the file with an empty value, which readObj reads back as null.
        editor.putString(key, "");
        editor.commit();
    }

    public static void clearByKey(String key) {
        SharedPreferences prefe = App.context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefe.edit();
        // Same stored result as deleteShareKey.
        editor.putString(key, "");
        editor.commit();
    }
}
