/*
 * Gson model of a broker's process reply. It holds code and message, nine per-state record counts
 * as strings, and a list of records. Each record carries client and property details, a time for
 * each stage, commission and expiry.
 */
package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

public class BrokerBusinessProcessBean {

    public String code;
    public String message;
    /** Number of records in each state 0..8. */
    public String count0;
    public String count1;
    public String count2;
    public String count3;
    public String count4;
    public String count5;
    public String count6;
    public String count7;
    public String count8;
    public List<DataBean> data;

    public class DataBean {
        public String id;
        public String username;
        public String mobile;
        public String realEstateName;
        public String date;
        public String reportTime;
        public String reportProtectionTime;
        public String expectedVisitTime;
        public String takeLookProtectionTime;
        public String visitTime;
        public String visitProtectionTime;
        public String reachDealTime;
        public String subscribeTime;
        public String commission;
        public String commissionTime;
        public String expireTime;
    }
}
