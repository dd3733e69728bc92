/*
 * Application subclass that, when the process starts, stores itself as a static context,
 * initialises the utility library with it, and holds static fields that screens share.
 */
package cn.dordanor.publicside;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

import cn.dordanor.publicside.activity.MainActivity;

public class MyApplication extends Application {
    public static Context app;
    //正在运行的主界面
    public static MainActivity mainActivity;
    //-1: 进程被回收后重建, 回到主界面
    public static int flag = -1;
    //定位权限被拒后去设置的次数
    public static int TO_SETTING_TIMES = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Utils.init(this);
    }
}
