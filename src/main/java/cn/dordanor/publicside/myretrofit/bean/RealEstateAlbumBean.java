/*
 * Gson model of an estate's album reply. For each picture type it gives a name, a count, and
 * sub-groups that each have a name and an image list.
 */
package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

public class RealEstateAlbumBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        public String typeName;
        public String imgCount;
        public List<ImgsBean> imgs;

        public class ImgsBean {
            public String name;
            public List<String> imgList;
        }
    }
}
