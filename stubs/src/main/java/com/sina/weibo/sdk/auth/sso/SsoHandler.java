// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.auth.sso.SsoHandler), a sign-in service. No
// Weibo app is asked: authorize answers onSuccess (on the main thread) as a signed-in test
// identity, uid "wb-" + system property stub.signin.id (default "test-openid").
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final Oauth2AccessToken token = new Oauth2AccessToken(
                "wb-" + System.getProperty("stub.signin.id", "test-openid"),
                UUID.randomUUID().toString().replace("-", ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }

    /** The answer was already given by authorize. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
