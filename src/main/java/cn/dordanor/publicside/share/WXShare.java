/*
 * Sends web pages and images to WeChat through the SDK API created for the app id. register()
 * registers the app and makes this instance the one that static onResp reports to. Only a weak
 * reference is kept, so results for a collected instance are dropped. shareUrl sends at once,
 * while sharePicture2 downloads on a new thread and sends from the main thread. Failures to start
 * a share go to the OnResponseListener.
 */
package cn.dordanor.publicside.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

import cn.dordanor.publicside.util.Constants;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信分享 (scene 0 = 好友, 1 = 朋友圈). 微信的结果由 wxapi.WXEntryActivity 交回 onResp.
 */
public class WXShare {

    // 最近 register() 的实例, 接收分享结果
    private static WeakReference<WXShare> current;

    private final IWXAPI api;
    private OnResponseListener listener;
    private OnShareSuccessListener mShareListener;

    public WXShare(Context context) {
        // The third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    public void setmShareListener(OnShareSuccessListener mShareListener) {
        this.mShareListener = mShareListener;
    }

    public void register() {
        api.registerApp(Constants.APP_ID);
        // A later register() from another instance takes over result delivery.
        current = new WeakReference<>(this);
    }

    //分享网页
    public void shareUrl(int scene, String url, Bitmap thumb, String title, String description) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        // Without a thumbnail, the message is sent with no preview image.
        if (thumb != null) {
            msg.thumbData = thumbData(thumb);
        }
        send(msg, scene, "webpage");
    }

    //下载网络图片后分享图片
    public void sharePicture2(final String imageUrl, final int scene) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                try {
                    // Error replies and exceptions leave bytes null, and the main-thread step
                    // turns that into a failure callback.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(imageUrl).build()).execute();
                    try {
                        if (response.isSuccessful()) {
                            bytes = response.body().bytes();
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final byte[] image = bytes;
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (image == null) {
                            fail("图片下载失败");
                            return;
                        }
                        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(image));
                        // The full downloaded bytes are the shared image. The decoded bitmap is
                        // used only for the thumbnail, and undecodable bytes just skip it.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                        if (bitmap != null) {
                            msg.thumbData = thumbData(bitmap);
                        }
                        send(msg, scene, "img");
                        //微信未安装时 sendReq 失败, 调用方也要收起加载框
                        if (mShareListener != null) {
                            mShareListener.onShareSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean send(WXMediaMessage msg, int scene, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the current millisecond count, for example
        // "img" plus that number.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Scene 1 picks the timeline; any other value, not only 0, sends to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean sent = api.sendReq(req);
        // sendReq returns false when the request cannot be handed to WeChat, and the listener
        // hears this as a failure.
        if (!sent) {
            fail("分享失败");
        }
        return sent;
    }

    private void fail(String message) {
        if (listener != null) {
            listener.onFail(message);
        }
    }

    // 缩略图须小于 32KB
    private static byte[] thumbData(Bitmap bitmap) {
        // The bitmap is scaled to 120x120 whatever its aspect ratio and encoded as JPEG at quality
        // 85 to keep the data small.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    //WXEntryActivity 收到分享结果时调用
    public static void onResp(BaseResp resp) {
        // Cancel is told apart from other errors, and a null error text becomes a default message.
        WXShare share = current == null ? null : current.get();
        if (share == null || share.listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            share.listener.onSuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            share.listener.onCancel();
        } else {
            share.listener.onFail(resp.errStr == null ? "分享失败" : resp.errStr);
        }
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }
}
