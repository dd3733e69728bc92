/*
 * Shares a web image to Weibo. The constructor registers the app with the share handler.
 * shareImgToWB downloads the image on a new thread and hands the decoded bitmap to the main thread
 * to send. doResultIntent passes the intent Weibo returns to the listener set through
 * setmShareListener. That listener must be set before sharing, or failures and results go unheard.
 */
package cn.dordanor.publicside.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微博分享: 下载网络图片后以图片分享
 */
public class WBShare {

    private final WbShareHandler shareHandler;
    private WbShareCallback mShareListener;

    public WBShare(Activity activity) {
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
    }

    public void setmShareListener(WbShareCallback mShareListener) {
        this.mShareListener = mShareListener;
    }

    //把微博回传的 Intent 交给分享结果回调
    public void doResultIntent(Intent intent) {
        shareHandler.doResultIntent(intent, mShareListener);
    }

    public void shareImgToWB(final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Uses a plain OkHttp client with default settings; any network or read error
                    // is caught and leaves bitmap null.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(imageUrl).build()).execute();
                    try {
                        if (response.isSuccessful()) {
                            byte[] bytes = response.body().bytes();
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                    } finally {
                        // The response is closed whether or not the reply was successful and its
                        // body read.
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap image = bitmap;
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download, an error reply and undecodable bytes all end here as
                        // a share failure.
                        if (image == null) {
                            if (mShareListener != null) {
                                mShareListener.onWbShareFail();
                            }
                            return;
                        }
                        WeiboMultiMessage message = new WeiboMultiMessage();
                        ImageObject imageObject = new ImageObject();
                        imageObject.setImageObject(image);
                        message.imageObject = imageObject;
                        shareHandler.shareMessage(message, false);
                    }
                });
            }
        }).start();
    }
}
