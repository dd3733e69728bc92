/*
 * Gson model of a news list reply; each item has an id, title, date and image list.
 */
package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

public class NewsListBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        public String id;
        public String title;
        public String date;
        public List<String> imgList;
    }
}
