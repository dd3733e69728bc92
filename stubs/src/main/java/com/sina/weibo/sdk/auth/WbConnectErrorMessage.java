// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.auth.WbConnectErrorMessage): a failed
// sign-in (this stand-in never fails).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
