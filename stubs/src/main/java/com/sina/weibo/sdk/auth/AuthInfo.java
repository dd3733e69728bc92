// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.auth.AuthInfo): app key, redirect URL and
// scope of the app (not needed by the stand-in sign-in).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
