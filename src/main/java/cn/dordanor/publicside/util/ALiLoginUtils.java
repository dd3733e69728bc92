/*
 * Runs Alipay authorization on a background thread and reports the outcome on the main thread.
 * authV2 appends the current time to the fixed auth parameters and blocks in AuthTask.authV2 off
 * the UI thread. It then wraps the returned map in an AuthResult and posts it to a main-looper
 * Handler. Only a resultStatus of "9000" with a result_code of "200" reaches the callback given to
 * the constructor; any other outcome shows a toast, so the callback never hears of a failure.
 */
package cn.dordanor.publicside.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Map;

import cn.dordanor.publicside.myretrofit.bean.AuthResult;

/**
 * 支付宝授权登录: 授权成功后把 AuthResult 交给回调(主线程)
 */
public class ALiLoginUtils {

    // 授权信息; 正式环境由服务端按支付宝规则生成并签名
    private static final String AUTH_INFO = "apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APP_ID"
            + "&method=alipay.open.auth.sdk.code.get&scope=kuaijie&target_id=";

    private Activity activity;
    private getResoultOK resoultOK;

    public ALiLoginUtils(Activity activity, getResoultOK resoultOK) {
        this.activity = activity;
        this.resoultOK = resoultOK;
    }

    public void authV2() {
        // The millisecond timestamp fills the empty target_id value at the end of AUTH_INFO, so
        // each call sends a different target_id.
        final String authInfo = AUTH_INFO + System.currentTimeMillis();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // AuthTask.authV2 blocks until the user finishes on the Alipay page, which is why
                // it runs on this new thread and not on the UI thread.
                Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
                final AuthResult authResult = new AuthResult(result);
                // Posting to the main-looper Handler lets both the callback and the toast touch
                // views safely from the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // resultStatus 9000 且 result_code 200 为授权成功
                        if ("9000".equals(authResult.getResultStatus()) && "200".equals(authResult.getResultCode())) {
                            resoultOK.isGetResoult(authResult);
                        } else {
                            ToastUtils.showLong("授权失败");
                        }
                    }
                });
            }
        }).start();
    }

    public interface getResoultOK {
        void isGetResoult(AuthResult authResult);
    }
}
