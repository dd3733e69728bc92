/*
 * Static helpers shared by the screens: ending a session, toasts, hiding the keyboard, screen and
 * density measures, a progress dialog, the version name, runtime permission requests,
 * installed-app checks and a Glide loader for banners. toLoginAgain is the one that changes shared
 * state. It clears the Constants session fields and writes the same empty values plus a
 * "login_out" state through SharePrefesUtil. It then restarts the task at MainActivity with
 * LoginActivity on top.
 */
package cn.dordanor.publicside.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import java.lang.reflect.Field;

import cn.dordanor.publicside.activity.LoginActivity;
import cn.dordanor.publicside.activity.MainActivity;

/**
 * 常用工具方法
 */
public class ToolUtil {

    /**
     * 登录失效(450)或账号已注销: 清除会话(同设置页退出登录), 回到未登录的主界面并打开登录页
     */
    public static void toLoginAgain(Activity activity) {
        // The in-memory fields are cleared first because the preference writes below copy their
        // values from them.
        Constants.USER_ID = "";
        Constants.UserPhone = "";
        Constants.LoginTimestamp = "";
        Constants.AUTHENTICATION = "";
        SharePrefesUtil.setUSER_ID(activity, Constants.USER_ID);
        SharePrefesUtil.setLOGIN_SATE(activity, "login_out");
        SharePrefesUtil.setLoginTimestamp(activity, Constants.LoginTimestamp);
        SharePrefesUtil.setAuthenticationState(activity, Constants.AUTHENTICATION);
        showTip("请重新登录");
        // CLEAR_TASK closes every stale screen; login opens over a fresh, logged-out main screen.
        Intent main = new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent login = new Intent(activity, LoginActivity.class);
        // startActivities starts main first and login on top of it, so backing out of login lands
        // on the fresh main screen.
        activity.startActivities(new Intent[]{main, login});
    }

    public static void showTip(String msg) {
        ToastUtils.showShort(msg);
    }

    //隐藏软键盘
    public static void hintKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view's window token tells the input method which window to hide the
            // keyboard from; with no focused view nothing is hidden.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 让PopupWindow盖住状态栏
     */
    public static void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFullScreen) {
        // From Q the public setIsLaidOutInScreen is used. Lollipop through P set the
        // mLayoutInScreen field by reflection, and any failure there is only logged, leaving the
        // popup unchanged. Below Lollipop nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setIsLaidOutInScreen(needFullScreen);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(true);
                field.set(popupWindow, needFullScreen);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 10 dp at
        // density 2.75 is 27.5 and gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimension by name and returns 0 if the platform has none.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static ProgressDialog getDialog(String msg, Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Touches outside the dialog don't dismiss it, while the dialog stays cancelable by back.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    //当前版本名
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 定位权限: 1 已授权; 2 未授权(已发起申请, 结果回到 onRequestPermissionsResult 的 101)
     */
    public static int CheckLocationPermission(Activity activity) {
        // Only fine location is checked, but both fine and coarse location are requested.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        // requestPermissions returns at once, before the user answers the system dialog.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        return 2;
    }

    //存储权限, 未授权时申请(请求码 102)
    public static void CheckWritePermission(Activity activity) {
        // The request is made only when write access is missing, and this method returns before
        // the user answers.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
        }
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiboIAvilible(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    /**
     * Package-private lookup shared by the client checks here and by ShareUtil; a package counts
     * as installed when the package manager returns its info.
     */
    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //轮播图图片加载器
    public static class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is passed to Glide as the load model, so it can be any type Glide accepts, such
            // as a URL string or a resource id.
            Glide.with(context).load(path).into(imageView);
        }
    }
}
