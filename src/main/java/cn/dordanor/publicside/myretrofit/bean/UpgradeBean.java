/*
 * Gson model of the version check reply: upgrade flag, mandatory flag, tip text and download
 * address.
 */
package cn.dordanor.publicside.myretrofit.bean;

public class UpgradeBean {

    public String code;
    public String message;
    public DataBean data;

    public class DataBean {
        /** "1" = a newer version exists. */
        public String isUpgrade;
        public String isMust;
        public String tip;
        public String loadUrl;
    }
}
