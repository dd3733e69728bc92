// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.auth.WbAuthListener): sign-in answers.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void onFailure(WbConnectErrorMessage errorMessage);

    void cancel();
}
