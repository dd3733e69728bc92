/*
 * Gson model of a reply with code, message and a list of id/name entries.
 */
package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

/**
 * Id/name list (the bank list).
 */
public class ChannelCodeCityBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        public String id;
        public String name;
    }
}
