/*
 * Maps ID-document display names to code strings: each of the three names maps to its index in
 * setKey, and getValue returns null for unknown names.
 */
package cn.talrenor.hotel.service;

import java.util.HashMap;

/**
 * 证件类型
 * 
 */
public final class DocuKey {
    public static final String[] setKey = { "身份证", "护照", "其他证件" };

    public static final HashMap<String, String> typeKey = new HashMap<String, String>();

    static {
        typeKey.put("身份证", "0");
        typeKey.put("护照", "1");
        typeKey.put("其他证件", "2");
    }

    public static String getValue(String key) {
        return typeKey.get(key);
    }

    public static String[] getSetKey() {
        return setKey;
    }
}
