/*
 * Holds one response: a code string, a message string and a detail record. The record combines
 * scalar text fields (name, price, address, coordinates, counters, flags) with four lists of
 * nested items. Each item type is a non-static inner class of DataBean, so creating one needs an
 * enclosing DataBean. Most fields have a public getter and setter, but several (houseTypeCount,
 * isSubscription, imgIndex, imgList, url) are reachable only as public fields. One accessor pair,
 * getReportCount/setReportCount, works on reportedCount rather than a field of its own. No value
 * is parsed, validated or derived from another field.
 */
package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

public class RealEstateDetailBean {

    /**
     * The code is text that the class never interprets, and it is null until set.
     */
    public String code;
    public String message;
    /**
     * Null until it is set. All four lists and every scalar inside it also start null.
     */
    public DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * This inner class holds the scalar text fields followed by the four lists. Each list starts
     * null and may also come back empty, so loops over them need a guard for both cases.
     */
    public class DataBean {

        public String name;
        public String firstImg;
        /**
         * imgCount, the four counters and newscount are all text, such as "12". Integer.parseInt
         * turns "12" into 12 but throws NumberFormatException when the value is null or not a
         * number. None of these counts is checked against the size of a list.
         */
        public String imgCount;
        public String saleStateName;
        public String estateTypeName;
        public String averagePrice;
        public String realEstateAddress;
        public String realEstateLongitude;
        public String realEstateLatitude;
        /**
         * allReportCount and reportedCount are two separate fields, and changing one never affects
         * the other.
         */
        public String allReportCount;
        public String reportedCount;
        public String allVisitCount;
        public String allReachDealCount;
        public String newscount;
        /**
         * houseTypeCount has no accessor pair, so it is reached only through the public field. It
         * is never derived from houseTypeList.size(), so the two can differ.
         */
        public String houseTypeCount;
        public String contactPhone;
        /**
         * isFollow is a String rather than a boolean, so a flag test has to compare text, and null
         * means it was never set.
         */
        public String isFollow;
        /**
         * isSubscription has no getter or setter, so it is read and written only through the
         * public field.
         */
        public String isSubscription;
        /**
         * Each element type is an inner class of DataBean. Creating items by hand therefore needs
         * an enclosing DataBean, as in data.new HouseTypeList().
         */
        public List<HouseTypeList> houseTypeList;
        public List<NewsListBean> newsList;
        public List<RecRealEstateBean> recRealEstate;
        public List<CommissionListBean> commissionList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFirstImg() {
            return firstImg;
        }

        public void setFirstImg(String firstImg) {
            this.firstImg = firstImg;
        }

        public String getImgCount() {
            return imgCount;
        }

        public void setImgCount(String imgCount) {
            this.imgCount = imgCount;
        }

        public String getSaleStateName() {
            return saleStateName;
        }

        public void setSaleStateName(String saleStateName) {
            this.saleStateName = saleStateName;
        }

        public String getEstateTypeName() {
            return estateTypeName;
        }

        public void setEstateTypeName(String estateTypeName) {
            this.estateTypeName = estateTypeName;
        }

        public String getAveragePrice() {
            return averagePrice;
        }

        public void setAveragePrice(String averagePrice) {
            this.averagePrice = averagePrice;
        }

        public String getRealEstateAddress() {
            return realEstateAddress;
        }

        public void setRealEstateAddress(String realEstateAddress) {
            this.realEstateAddress = realEstateAddress;
        }

        public String getRealEstateLongitude() {
            return realEstateLongitude;
        }

        public void setRealEstateLongitude(String realEstateLongitude) {
            this.realEstateLongitude = realEstateLongitude;
        }

        public String getRealEstateLatitude() {
            return realEstateLatitude;
        }

        public void setRealEstateLatitude(String realEstateLatitude) {
            this.realEstateLatitude = realEstateLatitude;
        }

        /**
         * getReportCount and setReportCount read and write reportedCount, the same field as
         * getReportedCount/setReportedCount. For example, setReportCount("5") makes
         * getReportedCount() return "5". allReportCount is not touched by either pair.
         */
        public String getReportCount() {
            return reportedCount;
        }

        public void setReportCount(String reportCount) {
            this.reportedCount = reportCount;
        }

        public String getReportedCount() {
            return reportedCount;
        }

        public void setReportedCount(String reportedCount) {
            this.reportedCount = reportedCount;
        }

        public String getAllVisitCount() {
            return allVisitCount;
        }

        public void setAllVisitCount(String allVisitCount) {
            this.allVisitCount = allVisitCount;
        }

        public String getAllReachDealCount() {
            return allReachDealCount;
        }

        public void setAllReachDealCount(String allReachDealCount) {
            this.allReachDealCount = allReachDealCount;
        }

        public List<HouseTypeList> getHouseTypeList() {
            return houseTypeList;
        }

        public void setHouseTypeList(List<HouseTypeList> houseTypeList) {
            this.houseTypeList = houseTypeList;
        }

        public String getNewscount() {
            return newscount;
        }

        public void setNewscount(String newscount) {
            this.newscount = newscount;
        }

        public List<NewsListBean> getNewsList() {
            return newsList;
        }

        public void setNewsList(List<NewsListBean> newsList) {
            this.newsList = newsList;
        }

        public List<RecRealEstateBean> getRecRealEstate() {
            return recRealEstate;
        }

        public void setRecRealEstate(List<RecRealEstateBean> recRealEstate) {
            this.recRealEstate = recRealEstate;
        }

        public List<CommissionListBean> getCommissionList() {
            return commissionList;
        }

        public void setCommissionList(List<CommissionListBean> commissionList) {
            this.commissionList = commissionList;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public String getAllReportCount() {
            return allReportCount;
        }

        public void setAllReportCount(String allReportCount) {
            this.allReportCount = allReportCount;
        }

        /**
         * One entry of houseTypeList. Only id, name, coveredArea, sellPrice and firstImg have
         * accessors.
         */
        public class HouseTypeList {

            public String id;
            public String name;
            public String coveredArea;
            public String sellPrice;
            public String firstImg;
            /**
             * imgIndex is the only primitive field in this file. Every new item starts it at 0
             * rather than null, and each item keeps its own copy. Neither imgIndex nor imgList has
             * a getter or setter.
             */
            public int imgIndex=0;
            /**
             * imgList is null until it is filled. Check it before indexing: imgList.get(0) throws
             * NullPointerException on a null list and IndexOutOfBoundsException on an empty one.
             */
            public List<String> imgList;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCoveredArea() {
                return coveredArea;
            }

            public void setCoveredArea(String coveredArea) {
                this.coveredArea = coveredArea;
            }

            public String getSellPrice() {
                return sellPrice;
            }

            public void setSellPrice(String sellPrice) {
                this.sellPrice = sellPrice;
            }

            public String getFirstImg() {
                return firstImg;
            }

            public void setFirstImg(String firstImg) {
                this.firstImg = firstImg;
            }
        }

        /**
         * One entry of newsList. url has no accessor pair, so it is read from the public field.
         */
        public class NewsListBean {

            public String id;
            public String title;
            public String date;
            public String firstImg;
            public String url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getFirstImg() {
                return firstImg;
            }

            public void setFirstImg(String firstImg) {
                this.firstImg = firstImg;
            }
        }

        /**
         * This class reuses field names from DataBean, such as name, averagePrice and
         * saleStateName, but it is a separate inner class. Its values belong to each listed item,
         * not to the enclosing record.
         */
        public class RecRealEstateBean {

            public String id;
            public String name;
            public String firstImg;
            public String districtStreet;
            public String houseTypeCoveredArea;
            public String averagePrice;
            public String saleStateName;
            public String estateTypeName;
            /**
             * The commission here is per listed item and is kept separate from commissionList on
             * the enclosing DataBean. No link between the two is kept.
             */
            public String commission;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getFirstImg() {
                return firstImg;
            }

            public void setFirstImg(String firstImg) {
                this.firstImg = firstImg;
            }

            public String getDistrictStreet() {
                return districtStreet;
            }

            public void setDistrictStreet(String districtStreet) {
                this.districtStreet = districtStreet;
            }

            public String getHouseTypeCoveredArea() {
                return houseTypeCoveredArea;
            }

            public void setHouseTypeCoveredArea(String houseTypeCoveredArea) {
                this.houseTypeCoveredArea = houseTypeCoveredArea;
            }

            public String getAveragePrice() {
                return averagePrice;
            }

            public void setAveragePrice(String averagePrice) {
                this.averagePrice = averagePrice;
            }

            public String getSaleStateName() {
                return saleStateName;
            }

            public void setSaleStateName(String saleStateName) {
                this.saleStateName = saleStateName;
            }

            public String getEstateTypeName() {
                return estateTypeName;
            }

            public void setEstateTypeName(String estateTypeName) {
                this.estateTypeName = estateTypeName;
            }

            public String getCommission() {
                return commission;
            }

            public void setCommission(String commission) {
                this.commission = commission;
            }
        }

        /**
         * Each entry pairs an interval string with a commission string. The interval is never
         * parsed, so matching a value against it is left to the caller.
         */
        public class CommissionListBean {

            public String interval;
            public String commission;

            public String getInterval() {
                return interval;
            }

            public void setInterval(String interval) {
                this.interval = interval;
            }

            public String getCommission() {
                return commission;
            }

            public void setCommission(String commission) {
                this.commission = commission;
            }
        }
    }
}
