package cn.dordanor.publicside.myretrofit.bean;

/**
 * Plain reply; data is a string (a uid, or an unread flag) or absent.
 */
public class BaseBean {

    public String code;
    public String message;
    public String data;
    public String loginTimestamp;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
