package cn.dordanor.publicside.myretrofit.bean;

public class AuthorizedBean {

    public String code;
    public String message;
    public DataBean data;

    public class DataBean {
        /** "0" while the third-party account is not bound to a mobile. */
        public String uid;
        public String key;
        public String loginTimestamp;
    }
}
