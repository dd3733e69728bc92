// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.api.WeiboMultiMessage): what one share
// sends (web page, text, image).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
    public TextObject textObject;
    public ImageObject imageObject;
}
