/*
 * Reports connectivity as an int from the active network: 0 when it is connected, 1 when the
 * service, the active network or its connection is missing.
 */
package cn.dordanor.publicside.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    /**
     * 1 = no network, 0 = connected.
     */
    public static int getNetWorkStart(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 0 : 1;
    }
}
