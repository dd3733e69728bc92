/*
 * Gson model of a reply that carries one promotion image field.
 */
package cn.dordanor.publicside.myretrofit.bean;

public class ShareImgBean {

    public String code;
    public String message;
    public DataBean data;

    public class DataBean {
        public String popularizeImg;
    }
}
