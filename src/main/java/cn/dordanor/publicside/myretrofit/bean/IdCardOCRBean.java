/*
 * Gson model of an ID card recognition reply: code, message, and the name, card number, sex,
 * address and birthday that were read.
 */
package cn.dordanor.publicside.myretrofit.bean;

public class IdCardOCRBean {

    public String code;
    public String message;
    public DataBean data;

    public class DataBean {
        public String username;
        public String cardNo;
        public String sex;
        public String address;
        public String birthday;
    }
}
