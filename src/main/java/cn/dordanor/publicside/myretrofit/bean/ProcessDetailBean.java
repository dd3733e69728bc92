/*
 * Holds one response: a code string, a message string and a single data record. The record has a
 * state string, a name, contact fields, a set of protection times and step times, and a commission
 * amount, plus two nested objects, takeLook and broker. Every field is public and has a matching
 * getter and setter, so the two access paths share storage. Both nested types are non-static inner
 * classes of DataBean, so each needs an enclosing DataBean to be created. No value is parsed,
 * checked or ordered here, and fields that are never set stay null.
 */
package cn.dordanor.publicside.myretrofit.bean;

public class ProcessDetailBean {

    /**
     * The code is text, so it must be compared with equals, not ==. The class attaches no meaning
     * to any particular value.
     */
    public String code;
    public String message;
    /**
     * Null until it is set. Callers reach the timeline through data, so they check it for null
     * before reading anything below it.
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

    public class DataBean {

        /**
         * state is a free string that nothing here limits to a fixed set of values. A switch on it
         * needs a default branch for unknown text and a null check beforehand, because switching
         * on a null String throws NullPointerException.
         */
        public String state;
        public String realEstateName;
        public String date;
        /**
         * username and mobile on the record are separate from the fields with the same names in
         * BrokerBean. data.username and data.broker.username never share storage.
         */
        public String username;
        public String mobile;
        public String customerType;
        /**
         * Each of the three protection times is its own string. The class does not compute one
         * from another, and it does not check them against the step times that follow.
         */
        public String reportProtectionTime;
        public String takeLookProtectionTime;
        public String visitProtectionTime;
        /**
         * Each step time is an independent string, and any that were never sent stay null. A
         * timeline view should skip null entries rather than parse them. Putting two of them in
         * order needs parsing to a date type, because string order matches time order only for
         * fixed-width formats.
         */
        public String reportTime;
        public String expectedVisitTime;
        public String visitTime;
        public String subscribeTime;
        public String reachDealTime;
        public String commissionTime;
        /**
         * expireTime is stored like the step times, and no method compares it with the current
         * time. Any "expired" check belongs to the caller.
         */
        public String expireTime;
        /**
         * The commission amount is text and is separate from commissionTime. Turning it into a
         * number, for example with new BigDecimal(commission), throws NumberFormatException on
         * non-numeric text and NullPointerException on null.
         */
        public String commission;
        /**
         * Both nested references start null, so callers null-check data.takeLook and data.broker
         * before reading their fields.
         */
        public TakeLookBean takeLook;
        public BrokerBean broker;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getRealEstateName() {
            return realEstateName;
        }

        public void setRealEstateName(String realEstateName) {
            this.realEstateName = realEstateName;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCustomerType() {
            return customerType;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

        public String getReportProtectionTime() {
            return reportProtectionTime;
        }

        public void setReportProtectionTime(String reportProtectionTime) {
            this.reportProtectionTime = reportProtectionTime;
        }

        public String getTakeLookProtectionTime() {
            return takeLookProtectionTime;
        }

        public void setTakeLookProtectionTime(String takeLookProtectionTime) {
            this.takeLookProtectionTime = takeLookProtectionTime;
        }

        public String getVisitProtectionTime() {
            return visitProtectionTime;
        }

        public void setVisitProtectionTime(String visitProtectionTime) {
            this.visitProtectionTime = visitProtectionTime;
        }

        public String getReportTime() {
            return reportTime;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
        }

        public String getExpectedVisitTime() {
            return expectedVisitTime;
        }

        public void setExpectedVisitTime(String expectedVisitTime) {
            this.expectedVisitTime = expectedVisitTime;
        }

        public String getVisitTime() {
            return visitTime;
        }

        public void setVisitTime(String visitTime) {
            this.visitTime = visitTime;
        }

        public String getSubscribeTime() {
            return subscribeTime;
        }

        public void setSubscribeTime(String subscribeTime) {
            this.subscribeTime = subscribeTime;
        }

        public String getReachDealTime() {
            return reachDealTime;
        }

        public void setReachDealTime(String reachDealTime) {
            this.reachDealTime = reachDealTime;
        }

        public String getCommissionTime() {
            return commissionTime;
        }

        public void setCommissionTime(String commissionTime) {
            this.commissionTime = commissionTime;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public TakeLookBean getTakeLook() {
            return takeLook;
        }

        public void setTakeLook(TakeLookBean takeLook) {
            this.takeLook = takeLook;
        }

        public BrokerBean getBroker() {
            return broker;
        }

        public void setBroker(BrokerBean broker) {
            this.broker = broker;
        }

        /**
         * This inner class is tied to the DataBean it was created through. Every value in it,
         * budget included, is text that reaches the caller unchanged.
         */
        public class TakeLookBean {

            public String propertyTypeName;
            public String houseTypeName;
            public String paymentTypeName;
            public String budget;
            /**
             * contrastRealEstate is a single string rather than a list. Any splitting into several
             * entries is left to the caller.
             */
            public String contrastRealEstate;
            public String purposeName;
            public String remark;

            public String getPropertyTypeName() {
                return propertyTypeName;
            }

            public void setPropertyTypeName(String propertyTypeName) {
                this.propertyTypeName = propertyTypeName;
            }

            public String getHouseTypeName() {
                return houseTypeName;
            }

            public void setHouseTypeName(String houseTypeName) {
                this.houseTypeName = houseTypeName;
            }

            public String getPaymentTypeName() {
                return paymentTypeName;
            }

            public void setPaymentTypeName(String paymentTypeName) {
                this.paymentTypeName = paymentTypeName;
            }

            public String getBudget() {
                return budget;
            }

            public void setBudget(String budget) {
                this.budget = budget;
            }

            public String getContrastRealEstate() {
                return contrastRealEstate;
            }

            public void setContrastRealEstate(String contrastRealEstate) {
                this.contrastRealEstate = contrastRealEstate;
            }

            public String getPurposeName() {
                return purposeName;
            }

            public void setPurposeName(String purposeName) {
                this.purposeName = purposeName;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }

        /**
         * This inner class is tied to its DataBean. Its fields describe one person separately from
         * the record's own username and mobile.
         */
        public class BrokerBean {

            /**
             * The id is text, so two brokers are compared with equals, not ==. Two BrokerBean
             * objects holding the same id are still distinct objects.
             */
            public String id;
            /**
             * headImg is a string that the class neither checks nor loads.
             */
            public String headImg;
            public String username;
            public String mobile;
            public String storeName;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }
        }
    }

}
