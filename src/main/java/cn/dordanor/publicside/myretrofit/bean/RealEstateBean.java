/*
 * Gson model of an estate list reply. It holds code, message, the total count as a string, and one
 * page of estates with picture, location, layout, price, sale state, type and commission.
 */
package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

public class RealEstateBean {

    public String code;
    public String message;
    /** Total number of matches. */
    public String count;
    public List<DataBean> data;

    public class DataBean {
        public String id;
        /** Set in the follow list. */
        public String realEstateId;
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
