/*
 * Gson model of a reply with code, message and one data object.
 */
package cn.dordanor.publicside.myretrofit.bean;

public class GetCodeBean {

    public String code;
    public String message;
    public DataBean data;

    public class DataBean {
        /** Inviter's mobile, "" when none. */
        public String invite_mobile;
    }
}
