/*
 * Gson model of the user's bank card reply: code, message, and one card with bank id, number,
 * bank, owner and branch.
 */
package cn.dordanor.publicside.myretrofit.bean;

public class MyBankBean {

    public String code;
    public String message;
    public DataBean data;

    public class DataBean {
        public String bankId;
        public String bankNumber;
        /** Bank name shown. */
        public String bank;
        public String cardOwner;
        /** Branch name. */
        public String bankName;
    }
}
