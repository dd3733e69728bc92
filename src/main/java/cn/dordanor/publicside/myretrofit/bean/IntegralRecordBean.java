package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

/**
 * Points records; also the system message list (msg, date).
 */
public class IntegralRecordBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        public String content;
        public String date;
        /** "1" = gain. */
        public String isIncrease;
        public String integral;
        public String msg;
    }
}
