package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

public class ImageBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        /** Server URL of the uploaded file part "fileName1". */
        public String fileName1;
    }
}
