/*
 * Gson model of one article reply: code, message, and the title, source, date and body.
 */
package cn.dordanor.publicside.myretrofit.bean;

public class NewsDetailBean {

    public String code;
    public String message;
    public DataBean data;

    public class DataBean {
        public String title;
        public String source;
        public String date;
        /** URI-encoded HTML. */
        public String introduce;
    }
}
