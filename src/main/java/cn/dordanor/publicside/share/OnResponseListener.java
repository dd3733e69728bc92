/*
 * Share outcome callback: success, cancel, or failure with a message.
 */
package cn.dordanor.publicside.share;

/**
 * 分享结果回调
 */
public interface OnResponseListener {
    void onSuccess();

    void onCancel();

    void onFail(String message);
}
