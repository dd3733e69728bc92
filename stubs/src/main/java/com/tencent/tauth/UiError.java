// Stand-in for the QQ open SDK (com.tencent.tauth.UiError): a failed login or share.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
