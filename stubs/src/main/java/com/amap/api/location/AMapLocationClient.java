// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient), a device: no GPS
// or AMap server is used. startLocation reports one fix through the listener, posted on the main
// thread, taken from system properties stub.location.city (default "杭州市"),
// stub.location.lat / stub.location.lng (default 30.2741 / 120.1551).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        final AMapLocation location = new AMapLocation(
                Double.parseDouble(System.getProperty("stub.location.lat", "30.2741")),
                Double.parseDouble(System.getProperty("stub.location.lng", "120.1551")),
                System.getProperty("stub.location.city", "杭州市"));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    started = false;
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
