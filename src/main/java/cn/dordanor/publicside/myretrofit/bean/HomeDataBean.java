/*
 * Gson model of the home page reply. Its data object holds banner images with links, hot search
 * names, and recommended estates with picture, location, layout, price, sale state, type and
 * commission.
 */
package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

public class HomeDataBean {

    public String code;
    public String message;
    public DataBean data;

    /** Static: MainFragment1 creates an empty one. */
    public static class DataBean {
        public List<BannerBean> bannerList;
        public List<HotSearchBean> hotSearchList;
        public List<RecRealEstateBean> recRealEstate;

        /**
         * The nested types are static too, so they can be built without an outer instance.
         */
        public static class BannerBean {
            public String img;
            public String url;
        }

        public static class HotSearchBean {
            public String name;
        }

        public static class RecRealEstateBean {
            public String id;
            public String firstImg;
            public String name;
            public String districtStreet;
            public String houseTypeCoveredArea;
            public String averagePrice;
            public String saleStateName;
            public String estateTypeName;
            public String commission;
        }
    }
}
