/*
 * Stores login state, user id, authentication state, login timestamp, city, cached home data and a
 * first-launch flag as key-value pairs in private SharedPreferences. Each method opens the
 * preferences again from the given Context, so the class holds no state. Setters write with
 * commit, which writes synchronously on the calling thread; its boolean result is discarded.
 * String getters that read the SAVE file return "" for a missing key.
 */
package cn.dordanor.publicside.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当存储数据时，需要SharedPreferences
 */
public class SharePrefesUtil {

    /**
     * The file used by every method except getString, which reads a separate file named data.
     */
    public static final String SHARED_PREFS_FILE = "SAVE";

    /**
     * Unlike the other getters, this returns null rather than "" for a missing key, and no method
     * in this class writes to the data file.
     */
    public static String getString(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    public static String getLOGIN_SATE(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        // Each key is a string literal repeated in its getter and setter; changing only one side
        // makes reads fall back to the default.
        return settings.getString("LOGIN_SATE", "");
    }

    public static void setLOGIN_SATE(Context context, String LOGIN_SATE) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("LOGIN_SATE", LOGIN_SATE);
        editor.commit();
    }

    public static String getUSER_ID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        return settings.getString("USER_ID", "");
    }

    public static void setUSER_ID(Context context, String USER_ID) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("USER_ID", USER_ID);
        editor.commit();
    }

    public static void setAuthenticationState(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("authenticationState", value);  //判断是否认证过
        editor.commit();
    }

    public static  String getLoginTimestamp(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        return settings.getString("loginTimestamp", "");
    }

    public static  String getAuthenticationState(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        return settings.getString("authenticationState", "");
    }

    public static  void setLoginTimestamp(Context context,String loginTimestamp){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("loginTimestamp", loginTimestamp);
        editor.commit();
    }


    public static String getCityId(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        // City id and name sit under separate keys and are saved by separate commits, so nothing
        // here keeps the two in step.
        return settings.getString("CityId", "");
    }

    public static void setCityId(Context context,String CityId){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CityId", CityId);
        editor.commit();
    }

    public static String  getCityName(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        return settings.getString("CityName", "");
    }

    public static void setCityName(Context context,String cityName){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CityName", cityName);
        editor.commit();
    }



    public static String  getHomeData(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        // Holds whatever string setHomeData was last given; "" means nothing has been stored yet.
        return settings.getString("HomeData", "");
    }

    public static void setHomeData(Context context,String data){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("HomeData", data);
        editor.commit();
    }





    //第一次启动 判断是否是第一次启动 true -> 第一次登陆(广告)  false ->已经不是第一次登陆
    public static boolean getIsFirst(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads true until setIsFirst runs. After that it
        // stays false, since no method here sets it back.
        return settings.getBoolean("app_is_first_start", true);
    }

    /**
     * Takes no value and can only clear the first-launch flag.
     */
    public static void setIsFirst(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("app_is_first_start", false);
        editor.commit();
    }



}
