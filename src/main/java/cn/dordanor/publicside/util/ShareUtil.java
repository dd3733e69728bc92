/*
 * Checks whether the Weibo client package is installed, using ToolUtil's package lookup.
 */
package cn.dordanor.publicside.util;

import android.content.Context;

/**
 * 分享相关判断
 */
public class ShareUtil {

    //是否安装了微博客户端
    public static boolean isWeiBoInstall(Context context) {
        return ToolUtil.isInstalled(context, "com.sina.weibo");
    }
}
