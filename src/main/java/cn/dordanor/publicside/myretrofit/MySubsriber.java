package cn.dordanor.publicside.myretrofit;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Passes a parsed reply to onSuccess and a failure (never with a null message) to onFailure.
 */
public class MySubsriber<M> extends Subscriber<M> {
    private final ApiCallback<M> apiCallback;

    public MySubsriber(ApiCallback<M> apiCallback) {
        this.apiCallback = apiCallback;
    }

    @Override
    public void onNext(M model) {
        apiCallback.onSuccess(model);
    }

    @Override
    public void onError(Throwable e) {
        int code;
        String msg;
        if (e instanceof HttpException) {
            code = ((HttpException) e).code();
            msg = "服务器错误(" + code + ")";
        } else if (e instanceof SocketTimeoutException) {
            code = -1;
            msg = "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            code = -2;
            msg = "网络连接失败";
        } else {
            code = -3;
            msg = e.getMessage() != null ? e.getMessage() : "请求失败";
        }
        apiCallback.onFailure(code, msg);
        // RxJava 1 sends no onCompleted after onError; the loading view is hidden here.
        apiCallback.onCompleted();
    }

    @Override
    public void onCompleted() {
        apiCallback.onCompleted();
    }
}
