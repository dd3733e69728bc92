package cn.dordanor.publicside.myretrofit;

/**
 * 接口数据回调
 */
public interface ApiCallback<T> {
    /**
     * Receives the response already parsed into T.
     */
    void onSuccess(T t);
    /**
     * 请求错误
     *
     * @param code 错误码
     * @param msg  错误描述
     */
    void onFailure(int code, String msg);

    void onCompleted();
}
