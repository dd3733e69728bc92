/*
 * Activity with no layout that hands each incoming intent to the WeChat SDK, which reports back
 * through onReq or onResp, and then finishes at once. The SDK handle is made in onCreate and
 * reused by onNewIntent. Results leave this activity only through static fields in Constants and
 * the WXShare callback, so the receivers must read them after this activity has run.
 */
package cn.dordanor.publicside.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.dordanor.publicside.share.WXShare;
import cn.dordanor.publicside.util.Constants;

/**
 * 微信回调页 (无界面): 登录授权的 code 交给 LoginActivity (Constants.CODE, 在其 onResume 读取),
 * 分享结果交给 WXShare; 然后关闭.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so onNewIntent can reuse it, which means onNewIntent depends on onCreate having
        // run in this instance.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent rather than the one that started
        // the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // 只处理 LoginActivity 发起的授权 (它把 RESULT_STATE 设为 "WXLogin")
            if (!"WXLogin".equals(Constants.RESULT_STATE)) {
                return;
            }
            // The state is cleared before the result is checked, so each login request accepts
            // only one auth response and any repeat is dropped.
            Constants.RESULT_STATE = "";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only success stores a code; a cancel or any other error leaves Constants.CODE as
                // it was and shows a toast instead.
                Constants.CODE = ((SendAuth.Resp) resp).code;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showLong("取消登录");
            } else {
                ToastUtils.showLong("授权失败");
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            // Share results are forwarded unchanged; any other response type is dropped.
            WXShare.onResp(resp);
        }
    }
}
