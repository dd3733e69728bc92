/*
 * Checks whether the GPS location provider is on, and can show a dialog that either sends the user
 * to the system location settings or reports a refusal through OndelectInterface. The dialog can't
 * be dismissed with back or outside taps, so it closes only through one of its two buttons.
 */
package cn.dordanor.publicside.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import cn.dordanor.publicside.MyApplication;

public class PlaceLocationUtil {

    /**
     * 检查一下，GPS定位是否打开
     */
    public static boolean isGPSOpen(Activity activity) {
        LocationManager locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }


    public static void OpenDiaog(final Activity activity,final OndelectInterface  listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提醒：");
        builder.setMessage("为了更好的为您服务，请您打开您的GPS!");
        builder.setCancelable(false);
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Counts visits to the settings screen in a shared application field. The settings
                // result comes back to the activity's onActivityResult with request code 0.
                MyApplication.TO_SETTING_TIMES++;
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(intent, 0);
                dialog.dismiss();
            }
        });
        // The positive slot holds the cancel action; listener must not be null when this button is
        // tapped.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.selectCancel();
                dialog.dismiss();
            }
        });

        builder.show();
    }


    public interface OndelectInterface{

        void  selectCancel();

    }
}
