/*
 * Holds one response: a code string, a message string and a data payload. The payload groups
 * values into three nested sections (basic, sales, situation) plus a contact phone that sits
 * beside them. Every field is public and has a matching getter and setter, so reading the field
 * directly and calling its getter give the same value. The nested classes are non-static inner
 * classes, so creating one by hand needs an enclosing instance, as in outer.new DataBean(), and a
 * BasicBean also needs a DataBean. Nothing here validates or converts values, and any field that
 * is never set stays null.
 */
package cn.dordanor.publicside.myretrofit.bean;

public class MoreInfoBean {

    /**
     * The status code is kept as text, and no method here maps it to success or failure, so each
     * caller decides how to read it.
     */
    public String code;
    public String message;
    /**
     * Null until it is set or filled in. Every nested reference also starts null, so code that
     * reads data.basic.name has to null-check each level first.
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
     * This is an inner class rather than a static one, so each DataBean holds a hidden reference
     * to the MoreInfoBean it was created through. Any code that builds one by reflection or by
     * hand has to supply that outer instance.
     */
    public class DataBean {

        public BasicBean basic;
        public SalesBean sales;
        public SituationBean situation;
        /**
         * The contact phone belongs to DataBean itself rather than to any of the three sections,
         * so it is read as data.contactPhone and not through basic or sales.
         */
        public String contactPhone;

        public BasicBean getBasic() {
            return basic;
        }

        public void setBasic(BasicBean basic) {
            this.basic = basic;
        }

        public SalesBean getSales() {
            return sales;
        }

        public void setSales(SalesBean sales) {
            this.sales = sales;
        }

        public SituationBean getSituation() {
            return situation;
        }

        public void setSituation(SituationBean situation) {
            this.situation = situation;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        /**
         * Every value in this section is text, including the ones that read as prices or
         * coordinates. Any arithmetic or map use needs parsing first and must handle both null and
         * non-numeric text.
         */
        public class BasicBean {

            /**
             * averagePrice and sellPrice are separate fields with separate accessor pairs, and the
             * class never derives one from the other.
             */
            public String averagePrice;
            public String buildingTypeName;
            public String characteristic;
            public String developer;
            public String districtStreet;
            public String name;
            public String propertyRightYears;
            public String propertyTypeName;
            public String realEstateAddress;
            /**
             * Longitude and latitude are two separate strings. To build a coordinate pair, a
             * caller parses each one, for example with Double.parseDouble. That call throws
             * NullPointerException if either value is null and NumberFormatException if either is
             * not a number.
             */
            public String realEstateLongitude;
            public String realEstateLatitude;
            public String sellPrice;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCharacteristic() {
                return characteristic;
            }

            public void setCharacteristic(String characteristic) {
                this.characteristic = characteristic;
            }

            public String getAveragePrice() {
                return averagePrice;
            }

            public void setAveragePrice(String averagePrice) {
                this.averagePrice = averagePrice;
            }

            public String getSellPrice() {
                return sellPrice;
            }

            public void setSellPrice(String sellPrice) {
                this.sellPrice = sellPrice;
            }

            public String getPropertyTypeName() {
                return propertyTypeName;
            }

            public void setPropertyTypeName(String propertyTypeName) {
                this.propertyTypeName = propertyTypeName;
            }

            public String getBuildingTypeName() {
                return buildingTypeName;
            }

            public void setBuildingTypeName(String buildingTypeName) {
                this.buildingTypeName = buildingTypeName;
            }

            public String getPropertyRightYears() {
                return propertyRightYears;
            }

            public void setPropertyRightYears(String propertyRightYears) {
                this.propertyRightYears = propertyRightYears;
            }

            public String getDeveloper() {
                return developer;
            }

            public void setDeveloper(String developer) {
                this.developer = developer;
            }

            public String getDistrictStreet() {
                return districtStreet;
            }

            public void setDistrictStreet(String districtStreet) {
                this.districtStreet = districtStreet;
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
        }

        /**
         * The date fields here are plain strings with no format enforced. Comparing them as text
         * matches time order only when the sender uses a fixed, zero-padded layout; otherwise they
         * must be parsed to a date type first.
         */
        public class SalesBean {

            /**
             * deliveryDate and openingDate are independent. The class does not check which comes
             * first, and it does not require either to be present.
             */
            public String deliveryDate;
            public String houseType;
            public String openingDate;
            public String saleStateName;
            public String salesOfficeAddress;

            public String getSaleStateName() {
                return saleStateName;
            }

            public void setSaleStateName(String saleStateName) {
                this.saleStateName = saleStateName;
            }

            public String getSalesOfficeAddress() {
                return salesOfficeAddress;
            }

            public void setSalesOfficeAddress(String salesOfficeAddress) {
                this.salesOfficeAddress = salesOfficeAddress;
            }

            public String getHouseType() {
                return houseType;
            }

            public void setHouseType(String houseType) {
                this.houseType = houseType;
            }

            public String getOpeningDate() {
                return openingDate;
            }

            public void setOpeningDate(String openingDate) {
                this.openingDate = openingDate;
            }

            public String getDeliveryDate() {
                return deliveryDate;
            }

            public void setDeliveryDate(String deliveryDate) {
                this.deliveryDate = deliveryDate;
            }
        }

        /**
         * Site figures are stored exactly as received. The class does no unit handling, so any
         * unit or percent suffix inside a value reaches the caller unchanged.
         */
        public class SituationBean {

            public String floorSpace;
            public String coveredArea;
            public String plotRatio;
            public String greeningRate;
            public String household;
            /**
             * propertyCompany is free text. It has no link to developer in BasicBean, although
             * both are company-like strings.
             */
            public String propertyCompany;
            public String parkingPlace;

            public String getFloorSpace() {
                return floorSpace;
            }

            public void setFloorSpace(String floorSpace) {
                this.floorSpace = floorSpace;
            }

            public String getCoveredArea() {
                return coveredArea;
            }

            public void setCoveredArea(String coveredArea) {
                this.coveredArea = coveredArea;
            }

            public String getPlotRatio() {
                return plotRatio;
            }

            public void setPlotRatio(String plotRatio) {
                this.plotRatio = plotRatio;
            }

            public String getGreeningRate() {
                return greeningRate;
            }

            public void setGreeningRate(String greeningRate) {
                this.greeningRate = greeningRate;
            }

            public String getHousehold() {
                return household;
            }

            public void setHousehold(String household) {
                this.household = household;
            }

            public String getPropertyCompany() {
                return propertyCompany;
            }

            public void setPropertyCompany(String propertyCompany) {
                this.propertyCompany = propertyCompany;
            }

            public String getParkingPlace() {
                return parkingPlace;
            }

            public void setParkingPlace(String parkingPlace) {
                this.parkingPlace = parkingPlace;
            }
        }
    }
}
