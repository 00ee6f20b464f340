/*
 * Keeps small bits of app state in private SharedPreferences files, with one static save, read and
 * clear method per value, so callers need only a Context. The "loginUser" file holds the logged-in
 * member id and a first-launch flag, "isFirst" holds string values under caller-chosen names, and
 * "token_preference" holds the push token. Every write goes through commit(), which writes
 * synchronously and whose result is ignored. The readers fall back to "" or false, so "never
 * saved" and "cleared" look the same to callers.
 */
package cn.talrenor.hotel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地化存储
 */
public class SharePreferencesUtil {
    
    /** 保存登录用户MemberId到sharePreferences文件***/
    public static void saveLoginUserMemberId(Context context,String memberId) {
        // The file name "loginUser" and key "memberId" are shared with the read and clear methods
        // below, so changing one means changing all three.
        SharedPreferences preference = context.getSharedPreferences("loginUser",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("memberId", memberId);
        // commit() blocks until the write is stored, so a read right after this sees the new id;
        // its boolean result is dropped.
        edit.commit();
        return;
    }
    
    public static String getLoginUserMemberId(Context context) {
        SharedPreferences preference = context.getSharedPreferences("loginUser",
                Context.MODE_PRIVATE);
        // Returns "" when no id was ever saved or after a clear; BaseActivity treats a non-empty
        // value as "logged in".
        return preference.getString("memberId", "");
    }
    
    public static void clearLoginUserMemberId(Context context) {
        SharedPreferences preference = context.getSharedPreferences("loginUser",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        // Clearing writes an empty string rather than removing the key, which the reader cannot
        // tell apart from a missing entry.
        edit.putString("memberId", "");
        edit.commit();
    }
    
    public static void saveAppIsNotFirst(Context context,boolean IsNotFirst) {
        SharedPreferences preference = context.getSharedPreferences("loginUser",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putBoolean("isNotFirst", IsNotFirst);
        edit.commit();
        return;
    }
    
    public static boolean getAppIsNotFirst(Context context) {
        SharedPreferences preference = context.getSharedPreferences("loginUser",
                Context.MODE_PRIVATE);
        // Defaults to false, so before any save this reports a first launch.
        return preference.getBoolean("isNotFirst", false);
    }
    
    public static void clearAppIsNotFirst(Context context) {
        SharedPreferences preference = context.getSharedPreferences("loginUser",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putBoolean("isNotFirst", true);
        edit.commit();
    }
    
    /**
     * Stores value under a caller-chosen key in the separate "isFirst" file, so these keys cannot
     * collide with "loginUser" entries.
     */
    public static void saveIsfirstMap(Context context,String name,String value) {
        SharedPreferences preference = context.getSharedPreferences("isFirst",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString(name, value);
        edit.commit();
        return;
    }
    
    public static String getIsfirstMap(Context context,String name) {
        SharedPreferences preference = context.getSharedPreferences("isFirst",
                Context.MODE_PRIVATE);
        // Returns "" for a name that was never saved or was removed.
        return preference.getString(name, "");
    }
    
    public static void removeIsFirst(Context context,String name){
        SharedPreferences preference = context.getSharedPreferences("isFirst",
                Context.MODE_PRIVATE);
        // Unlike the clear methods, this deletes the key outright; getIsfirstMap still returns ""
        // afterwards.
        preference.edit().remove(name).commit();
    }
    
    /** 保存push通知Token **/
    public static void savePushToken(Context c,String token) {
        SharedPreferences preference = c.getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("token_edit", token);
        edit.commit();
        return;
    }
    
    /**  获取push通知Token  **/
    public static String getPushToken(Context c) {
        SharedPreferences preference = c.getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        return preference.getString("token_edit", "");
    }
    
    /**  清空push通知Token  **/
    public static void clearPushToken(Context c) {
        SharedPreferences preference = c.getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        // As with the member id, clearing stores "" instead of removing the key.
        edit.putString("token_edit", "");
        edit.commit();
    }
    
}
