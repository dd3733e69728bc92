// Stand-in for the QQ open SDK (com.tencent.connect.share.QQShare): the share Bundle keys and
// flags the app uses.
package com.tencent.connect.share;

public final class QQShare {
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 0x01;
    public static final int SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE = 0x02;

    private QQShare() {
    }
}
