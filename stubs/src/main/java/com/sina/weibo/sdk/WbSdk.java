// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.WbSdk): registration of the app key; no
// Weibo app or server is involved.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo authInfo) {
    }
}
