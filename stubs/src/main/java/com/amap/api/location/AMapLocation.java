// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): one location fix.
package com.amap.api.location;

public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String city;

    AMapLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    /** 0 = success. */
    public int getErrorCode() {
        // Fixed here; AMap reports each fix's own code, 0 only on success.
        return 0;
    }

    /** 1 = GPS fix. */
    public int getLocationType() {
        return 1;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return 10f;
    }

    public String getCity() {
        return city;
    }
}
