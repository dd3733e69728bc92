/*
 * Gson model of a balance record reply: code, message, and a list of entries with text, date,
 * direction flag and amount.
 */
package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

public class BalanceRecordBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        public String content;
        public String date;
        /** "0" = expense. */
        public String isIncrease;
        public String money;
    }
}
