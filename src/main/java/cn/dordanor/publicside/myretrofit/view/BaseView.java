/*
 * View callbacks for showing loading state and for a request's result or error message.
 */
package cn.dordanor.publicside.myretrofit.view;

public interface BaseView<T> {

    void showLoading();

    void hideLoading();

    void onSuccess(T value);

    void onFailed(String error_msg);
}
