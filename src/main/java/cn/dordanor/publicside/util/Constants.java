package cn.dordanor.publicside.util;

/**
 * Session and settings shared by the screens. Strings default to "" so no form value is null.
 */
public class Constants {
    /** Backend root, ends in "/". */
    public static String BASE_URL = System.getProperty("publicside.baseUrl", "http://127.0.0.1:8930/");
    /** Salt of the request signature and of password hashes. */
    public static String RequestKey = "dordanor-publicside";

    public static String USER_ID = "";
    public static String LoginTimestamp = "";
    public static String CityId = "";
    public static String City = "";
    /** "1" = certified agent. */
    public static String AUTHENTICATION = "";
    public static String UserPhone = "";

    // WeChat login
    public static String APP_ID = "YOUR_WX_APP_ID";
    public static String APP_SECRET_WX = "YOUR_WX_APP_SECRET";
    /** WeChat's sign-in server, ends in "/". */
    public static String WX_API = System.getProperty("publicside.wxApi", "https://api.weixin.qq.com/");
    public static String RESULT_STATE = "";
    public static String CODE = "";

    public static class RefreshState {
        public static final int STATE_REFRESH = 0;
        public static final int STATE_LOADMORE = 1;
    }
}
