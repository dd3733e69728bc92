/*
 * Gson model of the withdrawal settings: a per-user limit and a fee fraction, both as strings.
 */
package cn.dordanor.publicside.myretrofit.bean;

public class WithdrawalSetBean {

    public String code;
    public String message;
    public DataBean data;

    public class DataBean {
        public String userWithdrawalLimit;
        /** Fee as a fraction, e.g. "0.1". */
        public String userWithdrawalCommission;
    }
}
