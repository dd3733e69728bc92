/*
 * Turns each screen action into a signed network request and reports the outcome back to one
 * attached view. Every public request method follows the same path. It shows the view's loading
 * state and asks NetUtil for the connection state. If offline, it reports a fixed message.
 * Otherwise it builds a millisecond timestamp, signs the request map with it, and hands the
 * mMapApi call plus a MySubsriber to the inherited addSubscription. The callback forwards a
 * success model to onSuccess, a failure message to onFailed and completion to hideLoading, so the
 * view sees results only through those BaseView methods.
 */
package cn.dordanor.publicside.myretrofit.present;

import cn.dordanor.publicside.MyApplication;
import cn.dordanor.publicside.myretrofit.ApiCallback;
import cn.dordanor.publicside.myretrofit.MySubsriber;
import cn.dordanor.publicside.myretrofit.view.BaseView;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.NetUtil;
import cn.dordanor.publicside.util.StringUtil;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter bound to a BaseView; it declares no fields of its own, so every request reads the
 * inherited mvpView and mMapApi at the moment it runs.
 */
public class MyPresenter extends BasePresenter<BaseView> {
    public MyPresenter(BaseView mvpView) {
        // Attaching in the constructor puts the view in place before any request method can run;
        // the success, failure and completion callbacks all report through that attached view.
        this.attachView(mvpView);
    }

    /**
     * 获取验证码
     */
    public void GetMsgCode(Map<String, Object> map) {
        // Loading is shown before the network check, so the view enters its loading state even
        // when the request is refused for lack of a connection.
        mvpView.showLoading();
        // NetUtil reports the connection state as an int read with the application context; only
        // the value 1 is treated as offline, and any other value lets the request go out.
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            // On this branch no timestamp is built, nothing is signed and mMapApi is not called;
            // the view only receives this fixed message through onFailed.
            mvpView.onFailed("当前没有网络");
        } else {
            // Current epoch time in milliseconds as a decimal string, for example 1234567890123
            // becomes "1234567890123"; the same string is both signed and sent, so the two agree.
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The signature covers the map's key-value string plus this timestamp, so a repeated
            // call with an identical map still gets a different sign once the millisecond value
            // has changed.
            String sign = encryptMD5ToString(map, timestamp);
            // The timestamp and sign travel beside the map as separate arguments; addSubscription
            // receives the API call together with the subscriber that routes its outcome to the
            // view.
            addSubscription(mMapApi.GetMsgCode(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            // The model is passed on untouched as an Object; reading or casting it
                            // is left to the view.
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Only the message reaches the view; the numeric code given to
                            // onFailure is dropped here.
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            // Hiding the loading state is tied to completion rather than to
                            // success, since onSuccess itself never calls hideLoading.
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 注册是获取验证码
     */
    public void GetMsgCode1(Map<String, Object> map) {
        // Differs from GetMsgCode only in the mMapApi method it calls; the map, signing and
        // callbacks are handled identically, so a change to one path should be mirrored in the
        // other.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            // Signing happens before the API call is built, so the sign reflects the map exactly
            // as it is at this moment.
            String sign = encryptMD5ToString(map, timestamp);
            // The signed map is the caller's map unchanged; any field the endpoint needs must
            // already be in it, because nothing is added here.
            addSubscription(mMapApi.GetMsgCode1(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 登录
     */
    public void Login(Map<String, Object> map) {
        // Login credentials arrive only in the map; the presenter neither validates nor hashes
        // them, it signs the map as given and forwards it to mMapApi.Login.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            // mMapApi.Login takes the timestamp first and the sign second, the same argument order
            // used by every map request in this class.
            addSubscription(mMapApi.Login(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            // The login result is handed to the view as a plain Object; keeping
                            // any session data from it is left to the view's onSuccess.
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 注销
     */
    public void cancallation(Map<String, Object> map) {
        // Calls mMapApi.cancallation with the shared pattern; the presenter adds no confirmation
        // step, so any confirmation has to happen before this method is called.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.cancallation(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 注册
     */
    public void Register(Map<String, Object> map) {
        // Registration reuses the generic Object callback. If the view issues several request
        // types, it has to tell a registration result apart from other onSuccess results itself.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.Register(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 绑定手机
     */
    public void BindMobile(Map<String, Object> map) {
        // Sends the map to mMapApi.BindMobile and starts no other request, so any prerequisite
        // step has to be completed by the caller before this method is invoked.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.BindMobile(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 找回密码
     */
    public void FindPwd(Map<String, Object> map) {
        // Password recovery has the same request shape as ModifyPwd below; the two differ only in
        // the mMapApi method, so the map keys the caller supplies decide what is sent.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.FindPwd(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 修改密码
     */
    public void ModifyPwd(Map<String, Object> map) {
        // Password values travel only inside the map; the presenter does not transform them before
        // signing and sending.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The map is read twice, once by getKeyValues for this sign and once by the API call;
            // changing it between those two steps would make the sent fields differ from the
            // signed ones.
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.ModifyPwd(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 个人中心
     */
    public void MyInfo(Map<String, Object> map) {
        // A read request; each call builds a fresh timestamp and sign, so repeated refreshes of
        // this data carry different signatures unless two land in the same millisecond.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.MyInfo(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 个人信息  推荐人
     */
    public void AddInvite(Map<String, Object> map) {
        // Sends the map to mMapApi.AddInvite; the failure callback forwards only the message
        // string, so the view cannot branch on the error code for this call.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.AddInvite(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    //-------------------------------------------多张图片上传
    public void UploadMultipleImg(Map<String, Object> map, Map<String, RequestBody> mapRequestBody, List<MultipartBody.Part> files) {
        // Unlike the other requests, map here only feeds the signature. The upload itself sends
        // mapRequestBody as named RequestBody parts and files as file parts, so the signed fields
        // and the sent fields come from separate collections that the caller has to keep in step.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            // Signed over map only; neither mapRequestBody nor the bytes of the file parts enter
            // the sign.
            String sign = encryptMD5ToString(map, timestamp);
            // Multipart call: files is a list of MultipartBody.Part, and mapRequestBody holds one
            // RequestBody per form field name, alongside the timestamp and sign.
            addSubscription(mMapApi.UploadMultipleImg(timestamp, sign, mapRequestBody, files),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 上传头像
     */
    public void ModifyHeadImg(Map<String, Object> map) {
        // Although it changes the avatar, this method takes only a map and calls a plain map
        // endpoint, not the multipart upload. Whatever identifies the image must already be in the
        // map.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.ModifyHeadImg(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    //银行卡
    public void MyBankInfo(Map<String, Object> map) {
        // Fetches the bank card data. When NetUtil reports 1, the request is refused with the
        // no-network message, and the view then gets no onSuccess for this call.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.MyBankInfo(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 可添加的银行卡
     */
    public void BankList(Map<String, Object> map) {
        // Lists the banks that can be added; the result is typed Object, so the view must convert
        // the response itself before showing a list.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.BankList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 管理银行卡
     */
    public void ManageBrokerBank(Map<String, Object> map) {
        // A single endpoint serves card management, and this method adds no action field of its
        // own. Which operation runs depends on the map contents.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.ManageBrokerBank(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 更换手机号
     */
    public void ModifyMobile(Map<String, Object> map) {
        // Neither this call nor CheckMsgCode is ordered by the presenter; sequencing the check of
        // the old number and this change is up to the caller.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.ModifyMobile(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 更换手机号，验证原手机号
     */
    public void CheckMsgCode(Map<String, Object> map) {
        // Verifying the original number is its own request. The result reaches the view's
        // onSuccess, and the view has to start ModifyMobile itself if the flow continues.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.CheckMsgCode(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 签到
     */
    public void SignIn(Map<String, Object> map) {
        // Nothing here tracks requests in flight, so a second call while the first is pending
        // starts another signed request of its own.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.SignIn(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 我的钱包记录
     */
    public void WalletBalanceRecord(Map<String, Object> map) {
        // Any paging or filter values for the wallet record live in the map; the presenter passes
        // them through and signs them without interpreting them.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.WalletBalanceRecord(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 申请提现
     */
    public void ApplyWalletWithdrawal(Map<String, Object> map) {
        // The withdrawal request goes out once per call. Because each call signs with a new
        // timestamp, two calls carry different signs and are separate requests as far as this code
        // is concerned.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.ApplyWalletWithdrawal(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 身份证识别
     */
    public void IdCardOCR(Map<String, Object> map) { 
        // Identity card recognition still goes through a map endpoint. Any image reference the
        // request needs is part of the map, not a multipart body.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.IdCardOCR(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 认证申请
     */
    public void Authentication(Map<String, Object> map) {
        // The authentication application is signed and sent as a map. The view receives the
        // outcome through the same onSuccess and onFailed pair used for every other request.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.Authentication(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 联系人列表
     */
    public void RealEstateFollowList(Map<String, Object> map) {
        // Fetches through mMapApi.RealEstateFollowList. Any page index in the map is the caller's
        // to advance between calls, as no counter is kept here.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.RealEstateFollowList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 关注详情
     */
    public void RealEstateDetail(Map<String, Object> map) {
        // Detail lookup with no parameter besides map, so any identifier it needs comes only from
        // the map.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.RealEstateDetail(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 关注
     */
    public void Attention(Map<String, Object> map) {
        // The follow action is a single request, and no local follow flag is updated here. The
        // view learns the outcome only from onSuccess or onFailed.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.Attention(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 更多信息
     */
    public void RealEstateDetail_MoreInformation(Map<String, Object> map) {
        // Extra detail fields are a separate call from RealEstateDetail. A screen that shows both
        // issues two requests, each with its own timestamp and sign.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.RealEstateDetail_MoreInformation(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 房源相册
     */
    public void RealEstateAlbum(Map<String, Object> map) {
        // Each call shows and hides loading on the same view. If this runs in parallel with
        // another request, the first to complete calls hideLoading while the other may still be
        // running.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.RealEstateAlbum(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 房源动态
     */
    public void RealEstateNews(Map<String, Object> map) {
        // No caching exists in the presenter, so every call reaches mMapApi.RealEstateNews, even
        // with a map identical to the last one.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.RealEstateNews(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 经营动态列表
     */
    public void BusinessProcessList(Map<String, Object> map) {
        // The presenter does not sort, filter or slice the returned list; ordering and paging are
        // whatever the response contains.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.BusinessProcessList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 经营动态详情
     */
    public void BusinessProcessDetail(Map<String, Object> map) {
        // Detail counterpart to BusinessProcessList. The two share no state here, so any key
        // picked from the list has to be put into map by the caller.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.BusinessProcessDetail(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 分类列表
     */
    public void NewsClassification(Map<String, Object> map) {
        // NewsList is a separate call, so a category chosen from this result only reaches it if
        // the caller places it in NewsList's map.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.NewsClassification(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 内容列表
     */
    public void NewsList(Map<String, Object> map) {

        // Content list fetch. onCompleted hides the loading indicator, so a list screen that
        // refreshes often shows and hides it on each call.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.NewsList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 详情
     */
    public void NewsDetail(Map<String, Object> map) {
        // A new MySubsriber and ApiCallback are built on every call. Callbacks from earlier
        // NewsDetail requests still report to the same view if they finish later.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.NewsDetail(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 开放城市列表
     */
    public void OpenCityList(Map<String, Object> map) {
        // A server failure message and the local no-network message both arrive through onFailed,
        // so the view cannot tell them apart by callback alone.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.OpenCityList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 首页
     */
    public void HomeData(Map<String, Object> map) {
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            // System.currentTimeMillis follows the device clock, so a device with a wrong clock
            // signs and sends this request with that wrong timestamp.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.HomeData(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 城区街道列表
     */
    public void DistrictUrbanstreet(Map<String, Object> map) {
        // District and street options: a plain signed read whose result the view handles, like the
        // price, house type, property type, area and sale state lists below.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.DistrictUrbanstreet(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 总价范围列表
     */
    public void CityPriceRange(Map<String, Object> map) {
        // Any city value comes from the map, as the presenter stores none between calls.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.CityPriceRange(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 户型
     */
    public void HouseTypeList(Map<String, Object> map) {
        // Fetched fresh on each call, because the presenter keeps no cache between filter
        // requests.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.HouseTypeList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 产权类别
     */
    public void PropertyTypeList(Map<String, Object> map) {

        // Property category list sent through mMapApi.PropertyTypeList. The timestamp sent with it
        // is just the millisecond count in decimal digits, with no separators.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.PropertyTypeList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }
    }

    /**
     * 面积范围-购房
     */
    public void CoveredAreaRangeList(Map<String, Object> map) {
        // Signed with the same key as every other request, since encryptMD5ToString appends
        // Constants.RequestKey after the timestamp.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.CoveredAreaRangeList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 销售状态
     */
    public void SaleStateList(Map<String, Object> map) {
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            // MySubsriber is created with the diamond operator, so its type argument is inferred
            // from the ApiCallback<Object> it wraps.
            addSubscription(mMapApi.SaleStateList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {

                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 新房，二手房，出租
     */
    public void RealEstateList(Map<String, Object> map) {
        // The method has no input besides map, so any choice between new homes, second-hand homes
        // and rentals is made only by what the caller puts in the map.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.RealEstateList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {

                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 积分记录
     */
    public void IntegralRecord(Map<String, Object> map) {
        // The sign depends on the key-value string, so adding, removing or changing any map entry
        // changes the sign for the same timestamp.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.IntegralRecord(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 消息  未读数量
     */
    public void UnreadMessage(Map<String, Object> map) {
        // Unread count request. It shows the loading state like every other call, so polling it
        // from a screen also toggles that screen's loading indicator each time.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.UnreadMessage(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 系统消息
     */
    public void SystemMessageList(Map<String, Object> map) {
        // Reading the system messages here does not call UnreadMessage. A displayed unread count
        // is refreshed only when the caller requests it again.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.SystemMessageList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 用户订阅
     */
    public void Subscription(Map<String, Object> map) {
        // Sends the map to mMapApi.Subscription. The addSubscription call below is the inherited
        // helper every method uses and is not part of this endpoint.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.Subscription(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 房源预约
     */
    public void BookingRealEstate(Map<String, Object> map) {
        // Booking details live only in the map and are signed together with the timestamp before
        // sending.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.BookingRealEstate(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 金融服务
     */
    public void FinancialService(Map<String, Object> map) {
        // On success the raw model is forwarded and nothing is stored here, so the view owns any
        // data it needs to keep.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.FinancialService(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 找房推荐
     */
    public void FindRealEstate(Map<String, Object> map) {
        // Sends the search criteria in the map. The presenter neither checks the criteria nor
        // fills in defaults for missing ones.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.FindRealEstate(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 我要推荐
     */
    public void WantRecommend(Map<String, Object> map) {
        // A call made while offline is dropped, not queued, so the user has to retry once NetUtil
        // no longer reports 1.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.WantRecommend(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 授权登录
     */
    public void AuthorizedLogin(Map<String, Object> map) {
        // Goes to its own endpoint rather than Login, so any authorization data must already be in
        // the map.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.AuthorizedLogin(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * app最新版本
     */
    public void Upgrade(Map<String, Object> map) {
        // Comparing the returned version with the installed one is left to the view, as the result
        // is passed on without inspection.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.Upgrade(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 代办提现配置参数
     */
    public void WithdrawalSetting(Map<String, Object> map) {
        // Fetched separately from ApplyWalletWithdrawal. A caller that depends on these settings
        // should wait for this call's onSuccess before applying.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.WithdrawalSetting(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 我的团队
     */
    public void getMyTeamList(Map<String, Object> map) {
        // Team list fetch. The map is signed and sent unchanged, and onFailure's code is
        // discarded, leaving only msg for the view.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.getMyTeamList(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 分享图片
     */
    public void getShareImg(Map<String, Object> map) {
        // The returned model is the raw Object from the API, so turning it into an image or
        // address for sharing happens in the view.
        mvpView.showLoading();
        int netWorkStart = NetUtil.getNetWorkStart(MyApplication.app);
        if (netWorkStart == 1) {
            mvpView.onFailed("当前没有网络");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = encryptMD5ToString(map, timestamp);
            addSubscription(mMapApi.getShareImg(timestamp, sign, map),
                    new MySubsriber<>(new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object model) {
                            mvpView.onSuccess(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mvpView.onFailed(msg);
                        }

                        @Override
                        public void onCompleted() {
                            mvpView.hideLoading();
                        }
                    }));
        }

    }

    /**
     * 加密
     */
    public String encryptMD5ToString(Map<String, Object> map, String timestamp) {
        // getKeyValues flattens the map into one string. The sign depends on the map only through
        // this string, so entries the flattening leaves out are not covered.
        String data = StringUtil.getKeyValues(map);
        // The two-argument overload hashes data concatenated with the salt, here the timestamp
        // followed by Constants.RequestKey, and returns upper-case hex; toLowerCase makes it 32
        // lower-case hex characters. Example: data "a=1" and timestamp "1234567890123" hash the
        // string "a=1" then "1234567890123" then the key.
        return EncryptUtils.encryptMD5ToString(data, timestamp + Constants.RequestKey).toLowerCase();
    }


    /**
     * Signs a bare string with no timestamp, so the same data and key give the same value on every
     * call; no request method in this class uses it.
     */
    public String MD5ToString(String data) {
        // Uses the single-argument overload, so the key is appended to data here before hashing
        // instead of being passed as a salt; the hex result is lower-cased as in
        // encryptMD5ToString.
        return EncryptUtils.encryptMD5ToString(data + Constants.RequestKey).toLowerCase();
    }

}
