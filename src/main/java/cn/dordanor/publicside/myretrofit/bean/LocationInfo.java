/*
 * Plain holder for one address and its latitude and longitude. It has setters for all three but
 * getters only for the two coordinates.
 */
package cn.dordanor.publicside.myretrofit.bean;

/**
 * 周边搜索结果的一个位置
 */
public class LocationInfo {

    public String address;
    public double latitude;
    public double lonTitude;

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLonTitude() {
        return lonTitude;
    }

    public void setLonTitude(double lonTitude) {
        this.lonTitude = lonTitude;
    }
}
