package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

/**
 * One album tab, built by AllImageActivity and passed to TypePhotoFragment as JSON.
 */
public class RealEstateAlbum01Bean {

    public static class DataBean {
        public List<ImgBean> imgs;

        public static class ImgBean {
            public String name;
            public String img;
        }
    }
}
