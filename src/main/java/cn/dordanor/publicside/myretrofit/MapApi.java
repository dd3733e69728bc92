/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps to one POST endpoint path
 * and returns an RxJava 1 Observable whose item is the response body parsed into the named bean.
 * Every method takes the timeStamp and requestCheck values as request headers. All but the image
 * upload send their parameters as a form-encoded body built from a string-keyed map; the upload
 * sends multipart parts instead. No request goes out until the returned Observable is subscribed,
 * and each new subscription sends the request again.
 */
package cn.dordanor.publicside.myretrofit;

import cn.dordanor.publicside.myretrofit.bean.AuthorizedBean;
import cn.dordanor.publicside.myretrofit.bean.BalanceRecordBean;
import cn.dordanor.publicside.myretrofit.bean.Base02Bean;
import cn.dordanor.publicside.myretrofit.bean.BaseBean;
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean;
import cn.dordanor.publicside.myretrofit.bean.ChannelCodeCityBean;
import cn.dordanor.publicside.myretrofit.bean.GetCodeBean;
import cn.dordanor.publicside.myretrofit.bean.HomeDataBean;
import cn.dordanor.publicside.myretrofit.bean.IdCardOCRBean;
import cn.dordanor.publicside.myretrofit.bean.ImageBean;
import cn.dordanor.publicside.myretrofit.bean.IntegralRecordBean;
import cn.dordanor.publicside.myretrofit.bean.MoreInfoBean;
import cn.dordanor.publicside.myretrofit.bean.MyBankBean;
import cn.dordanor.publicside.myretrofit.bean.MyInfoBean;
import cn.dordanor.publicside.myretrofit.bean.MyTeamBean;
import cn.dordanor.publicside.myretrofit.bean.NewsClassificationBean;
import cn.dordanor.publicside.myretrofit.bean.NewsDetailBean;
import cn.dordanor.publicside.myretrofit.bean.NewsListBean;
import cn.dordanor.publicside.myretrofit.bean.OpenCityBean;
import cn.dordanor.publicside.myretrofit.bean.ProcessDetailBean;
import cn.dordanor.publicside.myretrofit.bean.RealEstateAlbumBean;
import cn.dordanor.publicside.myretrofit.bean.RealEstateBean;
import cn.dordanor.publicside.myretrofit.bean.RealEstateDetailBean;
import cn.dordanor.publicside.myretrofit.bean.RealEstateNewsBean;
import cn.dordanor.publicside.myretrofit.bean.ShareImgBean;
import cn.dordanor.publicside.myretrofit.bean.UpgradeBean;
import cn.dordanor.publicside.myretrofit.bean.WithdrawalSetBean;

import com.demo.demobean.CoveredAreaBean;
import com.demo.demobean.FilterTypeBean;
import com.demo.demobean.HouseTypeBean;
import com.demo.demobean.PriceRangeBean;
import com.demo.demobean.PropertyTypeBean;
import com.demo.demobean.SaleStateBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * 所有接口
 */
public interface MapApi {

    /**
     * Reads its response into IntegralRecordBean, the same type IntegralRecord uses, so both
     * responses are parsed through one shape. Each map entry becomes one form field whose value is
     * sent as its string form. A null key or value makes Retrofit throw IllegalArgumentException
     * while it builds the request, before anything is sent.
     */
    @POST("api/people/SystemMessageList.aspx")
    @FormUrlEncoded
    Observable<IntegralRecordBean> SystemMessageList(
            @Header("timeStamp") String timeStamp,
            @Header("requestCheck") String requestCheck,
            @FieldMap Map<String, Object> map);

    /**
     * The answer is read as plain BaseBean. A null timeStamp or requestCheck is not rejected;
     * Retrofit simply leaves that header out of the request.
     */
    @POST("api/people/FinancialService.aspx")
    @FormUrlEncoded
    Observable<BaseBean> FinancialService(@Header("timeStamp") String timeStamp,
                                          @Header("requestCheck") String requestCheck,
                                          @FieldMap Map<String, Object> map);

    /**
     * Same headers-plus-form shape as FinancialService. The map's keys alone decide which fields
     * the server sees, and an empty map sends a POST with an empty form body instead of failing.
     */
    @POST("api/people/Attention.aspx")
    @FormUrlEncoded
    Observable<BaseBean> Attention(@Header("timeStamp") String timeStamp,
                                   @Header("requestCheck") String requestCheck,
                                   @FieldMap Map<String, Object> map);

    //房产流程列表
    @POST("api/people/BusinessProcessList.aspx")
    @FormUrlEncoded
    Observable<BrokerBusinessProcessBean> BusinessProcessList(@Header("timeStamp") String timeStamp,
                                                              @Header("requestCheck") String requestCheck,
                                                              @FieldMap Map<String, Object> map);

    //房产流程详情
    @POST("api/people/BusinessProcessDetail.aspx")
    @FormUrlEncoded
    Observable<ProcessDetailBean> BusinessProcessDetail(@Header("timeStamp") String timeStamp,
                                                        @Header("requestCheck") String requestCheck,
                                                        @FieldMap Map<String, Object> map);

    //新闻列表
    @POST("api/people/NewsList.aspx")
    @FormUrlEncoded
    Observable<NewsListBean> NewsList(@Header("timeStamp") String timeStamp,
                                      @Header("requestCheck") String requestCheck,
                                      @FieldMap Map<String, Object> map);

    //新闻详情
    @POST("api/people/NewsDetail.aspx")
    @FormUrlEncoded
    Observable<NewsDetailBean> NewsDetail(@Header("timeStamp") String timeStamp,
                                          @Header("requestCheck") String requestCheck,
                                          @FieldMap Map<String, Object> map);

    //新闻分类
    @POST("api/people/NewsClassification.aspx")
    @FormUrlEncoded
    Observable<NewsClassificationBean> NewsClassification(@Header("timeStamp") String timeStamp,
                                                          @Header("requestCheck") String requestCheck,
                                                          @FieldMap Map<String, Object> map);

    //预约楼盘
    @POST("api/people/BookingRealEstate.aspx")
    @FormUrlEncoded
    Observable<BaseBean> BookingRealEstate(@Header("timeStamp") String timeStamp,
                                           @Header("requestCheck") String requestCheck,
                                           @FieldMap Map<String, Object> map);

    //发布找房需求
    @POST("api/people/FindRealEstate.aspx")
    @FormUrlEncoded
    Observable<Base02Bean> FindRealEstate(@Header("timeStamp") String timeStamp,
                                          @Header("requestCheck") String requestCheck,
                                          @FieldMap Map<String, Object> map);

    //我要推荐
    @POST("api/people/WantRecommend.aspx")
    @FormUrlEncoded
    Observable<Base02Bean> WantRecommend(@Header("timeStamp") String timeStamp,
                                         @Header("requestCheck") String requestCheck,
                                         @FieldMap Map<String, Object> map);

    //管理银行卡
    @POST("api/people/ManageBrokerBank.aspx")
    @FormUrlEncoded
    Observable<BaseBean> ManageBrokerBank(@Header("timeStamp") String timeStamp,
                                          @Header("requestCheck") String requestCheck,
                                          @FieldMap Map<String, Object> map);

    //查询银行卡
    @POST("api/people/MyBankInfo.aspx")
    @FormUrlEncoded
    Observable<MyBankBean> MyBankInfo(@Header("timeStamp") String timeStamp,
                                      @Header("requestCheck") String requestCheck,
                                      @FieldMap Map<String, Object> map);

    //银行列表
    @POST("api/basic/BankList.aspx")
    @FormUrlEncoded
    Observable<ChannelCodeCityBean> BankList(@Header("timeStamp") String timeStamp,
                                             @Header("requestCheck") String requestCheck,
                                             @FieldMap Map<String, Object> map);


    //签到
    @POST("api/people/SignIn.aspx")
    @FormUrlEncoded
    Observable<BaseBean> SignIn(@Header("timeStamp") String timeStamp,
                                @Header("requestCheck") String requestCheck,
                                @FieldMap Map<String, Object> map);

    //提现设置
    @POST("api/basic/WithdrawalSetting.aspx")
    @FormUrlEncoded
    Observable<WithdrawalSetBean> WithdrawalSetting(@Header("timeStamp") String timeStamp,
                                                    @Header("requestCheck") String requestCheck,
                                                    @FieldMap Map<String, Object> map);


    //提交提现申请
    @POST("api/people/ApplyWalletWithdrawal.aspx")
    @FormUrlEncoded
    Observable<BaseBean> ApplyWalletWithdrawal(@Header("timeStamp") String timeStamp,
                                               @Header("requestCheck") String requestCheck,
                                               @FieldMap Map<String, Object> map);


    //钱包余额记录查询
    @POST("api/people/WalletBalanceRecord.aspx")
    @FormUrlEncoded
    Observable<BalanceRecordBean> WalletBalanceRecord(@Header("timeStamp") String timeStamp,
                                                      @Header("requestCheck") String requestCheck,
                                                      @FieldMap Map<String, Object> map);

    //版本检测
    @POST("api/Upgrade.aspx")
    @FormUrlEncoded
    Observable<UpgradeBean> Upgrade(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @FieldMap Map<String, Object> map
    );


    /**
     * 上传图片
     */
    @Multipart
    @POST("api/UploadMultipleImg.aspx")
    Observable<ImageBean> UploadMultipleImg(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @PartMap Map<String, RequestBody> photos,
                                            @Part List<MultipartBody.Part> files
    );

    //获取短信验证码
    @POST("api/GetMsgCode.aspx")
    @FormUrlEncoded
    Observable<BaseBean> GetMsgCode(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @FieldMap Map<String, Object> map);

    //获取短信验证码
    @POST("api/GetMsgCode.aspx")
    @FormUrlEncoded
    Observable<GetCodeBean> GetMsgCode1(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> map);


    //校验短信验证码
    @POST("api/CheckMsgCode.aspx")
    @FormUrlEncoded
    Observable<Base02Bean> CheckMsgCode(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> map);


    //个人信息维护
    @POST("api/people/ModifyMobile.aspx")
    @FormUrlEncoded
    Observable<BaseBean> ModifyMobile(@Header("timeStamp") String timeStamp,
                                      @Header("requestCheck") String requestCheck,
                                      @FieldMap Map<String, Object> map);

    //地产模块
    @POST("api/people/RealEstateList.aspx")
    @FormUrlEncoded
    Observable<RealEstateBean> RealEstateList(@Header("timeStamp") String timeStamp,
                                              @Header("requestCheck") String requestCheck,
                                              @FieldMap Map<String, Object> map);


    //地产模块-楼盘-关注楼盘
    @POST("api/people/RealEstateFollowList.aspx")
    @FormUrlEncoded
    Observable<RealEstateBean> RealEstateFollowList(@Header("timeStamp") String timeStamp,
                                                    @Header("requestCheck") String requestCheck,
                                                    @FieldMap Map<String, Object> map);

    //地产模块
    @POST("api/people/RealEstateDetail.aspx")
    @FormUrlEncoded
    Observable<RealEstateDetailBean> RealEstateDetail(@Header("timeStamp") String timeStamp,
                                                      @Header("requestCheck") String requestCheck,
                                                      @FieldMap Map<String, Object> map);

    //地产模块
    @POST("api/RealEstateDetail_MoreInformation.aspx")
    @FormUrlEncoded
    Observable<MoreInfoBean> RealEstateDetail_MoreInformation(@Header("timeStamp") String timeStamp,
                                                              @Header("requestCheck") String requestCheck,
                                                              @FieldMap Map<String, Object> map);

    //地产模块
    @POST("api/RealEstateAlbum.aspx")
    @FormUrlEncoded
    Observable<RealEstateAlbumBean> RealEstateAlbum(@Header("timeStamp") String timeStamp,
                                                    @Header("requestCheck") String requestCheck,
                                                    @FieldMap Map<String, Object> map);

    //地产模块
    @POST("api/RealEstateNews.aspx")
    @FormUrlEncoded
    Observable<RealEstateNewsBean> RealEstateNews(@Header("timeStamp") String timeStamp,
                                                  @Header("requestCheck") String requestCheck,
                                                  @FieldMap Map<String, Object> map);

    /**
     * The result type is Base02Bean, shared with FindRealEstate, WantRecommend and CheckMsgCode,
     * while most other action endpoints here are read as BaseBean. Callers must use the fields of
     * the matching type.
     */
    @POST("api/people/Subscription.aspx")
    @FormUrlEncoded
    Observable<Base02Bean> Subscription(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> map);

    //注销账号
    @POST("api/Logoff.aspx")
    @FormUrlEncoded
    Observable<BaseBean> cancallation(@Header("timeStamp") String timeStamp,
                                      @Header("requestCheck") String requestCheck,
                                      @FieldMap Map<String, Object> map);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL. That URL must
     * end in a slash, which Retrofit's builder enforces. The result is read as BaseBean.
     */
    @POST("api/people/Register.aspx")
    @FormUrlEncoded
    Observable<BaseBean> Register(@Header("timeStamp") String timeStamp,
                                  @Header("requestCheck") String requestCheck,
                                  @FieldMap Map<String, Object> map);

    /**
     * Sends the same header pair and form map as the other api/people/ endpoints and is read as
     * BaseBean. Nothing in the signature limits which keys the map holds, so the field names are
     * fixed only by the callers.
     */
    @POST("api/people/AddInvite.aspx")
    @FormUrlEncoded
    Observable<BaseBean> AddInvite(@Header("timeStamp") String timeStamp,
                                   @Header("requestCheck") String requestCheck,
                                   @FieldMap Map<String, Object> map);

    /**
     * This is the only endpoint read into AuthorizedBean. Login is read as BaseBean, so the two
     * sign-in paths give callers different result types.
     */
    @POST("api/people/AuthorizedLogin.aspx")
    @FormUrlEncoded
    Observable<AuthorizedBean> AuthorizedLogin(@Header("timeStamp") String timeStamp,
                                               @Header("requestCheck") String requestCheck,
                                               @FieldMap Map<String, Object> map);

    /**
     * Retrofit URL-encodes form values, so characters such as & or = in a field reach the server
     * intact instead of splitting it into extra fields.
     */
    @POST("api/people/ModifyPwd.aspx")
    @FormUrlEncoded
    Observable<BaseBean> ModifyPwd(@Header("timeStamp") String timeStamp,
                                   @Header("requestCheck") String requestCheck,
                                   @FieldMap Map<String, Object> map);


    /**
     * Shares the api/people/ prefix, the signature and the BaseBean result with ModifyPwd. The two
     * differ only in path, so calling the wrong one runs a different server action without any
     * compile error.
     */
    @POST("api/people/FindPwd.aspx")
    @FormUrlEncoded
    Observable<BaseBean> FindPwd(@Header("timeStamp") String timeStamp,
                                 @Header("requestCheck") String requestCheck,
                                 @FieldMap Map<String, Object> map);

    /**
     * Read as BaseBean, the same type used for plain acknowledgements such as SignIn, so a login
     * result offers callers only the fields that type declares.
     */
    @POST("api/people/Login.aspx")
    @FormUrlEncoded
    Observable<BaseBean> Login(@Header("timeStamp") String timeStamp,
                               @Header("requestCheck") String requestCheck,
                               @FieldMap Map<String, Object> map);

    /**
     * Read as MyInfoBean, which no other endpoint here uses, so changes to that type affect
     * parsing only for this call.
     */
    @POST("api/people/MyInfo.aspx")
    @FormUrlEncoded
    Observable<MyInfoBean> MyInfo(@Header("timeStamp") String timeStamp,
                                  @Header("requestCheck") String requestCheck,
                                  @FieldMap Map<String, Object> map);

    /**
     * Read as BaseBean; ModifyMobile, under the same api/people/ prefix, is a separate endpoint
     * with its own path.
     */
    @POST("api/people/BindMobile.aspx")
    @FormUrlEncoded
    Observable<BaseBean> BindMobile(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @FieldMap Map<String, Object> map);


    //修改头像
    @POST("api/people/ModifyHeadImg.aspx")
    @FormUrlEncoded
    Observable<BaseBean> ModifyHeadImg(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @FieldMap Map<String, Object> map);

    /**
     * The first of the filter-option lists under api/basic/. Like the four after it, its result
     * type comes from the com.demo.demobean package rather than this app's bean package, so
     * changes there affect parsing here.
     */
    @POST("api/basic/HouseTypeList.aspx")
    @FormUrlEncoded
    Observable<HouseTypeBean> HouseTypeList(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @FieldMap Map<String, Object> map);

    /**
     * Read as PropertyTypeBean from the same external bean package, with the same header pair and
     * form map as the other list endpoints.
     */
    @POST("api/basic/PropertyTypeList.aspx")
    @FormUrlEncoded
    Observable<PropertyTypeBean> PropertyTypeList(@Header("timeStamp") String timeStamp,
                                                  @Header("requestCheck") String requestCheck,
                                                  @FieldMap Map<String, Object> map);

    /**
     * Read as SaleStateBean. Like every endpoint in this interface, it declares no fixed fields of
     * its own, so each form field comes from the caller's map.
     */
    @POST("api/basic/SaleStateList.aspx")
    @FormUrlEncoded
    Observable<SaleStateBean> SaleStateList(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @FieldMap Map<String, Object> map);

    /**
     * Read as CoveredAreaBean from the external bean package.
     */
    @POST("api/basic/CoveredAreaRangeList.aspx")
    @FormUrlEncoded
    Observable<CoveredAreaBean> CoveredAreaRangeList(@Header("timeStamp") String timeStamp,
                                                     @Header("requestCheck") String requestCheck,
                                                     @FieldMap Map<String, Object> map);

    /**
     * Read as PriceRangeBean, the last of the external-package list types grouped here.
     */
    @POST("api/basic/CityPriceRange.aspx")
    @FormUrlEncoded
    Observable<PriceRangeBean> CityPriceRange(@Header("timeStamp") String timeStamp,
                                              @Header("requestCheck") String requestCheck,
                                              @FieldMap Map<String, Object> map);

    //开通城市列表
    @POST("api/basic/OpenCityList.aspx")
    @FormUrlEncoded
    Observable<OpenCityBean> OpenCityList(@Header("timeStamp") String timeStamp,
                                          @Header("requestCheck") String requestCheck,
                                          @FieldMap Map<String, Object> map);


    /**
     * Also read into an external-package type, FilterTypeBean, though it is declared after
     * OpenCityList rather than with the other filter lists.
     */
    @POST("api/basic/DistrictUrbanstreet.aspx")
    @FormUrlEncoded
    Observable<FilterTypeBean> DistrictUrbanstreet(@Header("timeStamp") String timeStamp,
                                                   @Header("requestCheck") String requestCheck,
                                                   @FieldMap Map<String, Object> map);

    /**
     * Read as HomeDataBean; the request carries only the two headers and whatever the caller puts
     * in the map.
     */
    @POST("api/people/HomeData.aspx")
    @FormUrlEncoded
    Observable<HomeDataBean> HomeData(@Header("timeStamp") String timeStamp,
                                      @Header("requestCheck") String requestCheck,
                                      @FieldMap Map<String, Object> map);

    /**
     * Read as the general BaseBean rather than a dedicated bean.
     */
    @POST("api/people/UnreadMessage.aspx")
    @FormUrlEncoded
    Observable<BaseBean> UnreadMessage(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @FieldMap Map<String, Object> map);

    /**
     * Shares IntegralRecordBean with SystemMessageList, so changing that type's fields changes how
     * both responses are parsed.
     */
    @POST("api/people/IntegralRecord.aspx")
    @FormUrlEncoded
    Observable<IntegralRecordBean> IntegralRecord(@Header("timeStamp") String timeStamp,
                                                  @Header("requestCheck") String requestCheck,
                                                  @FieldMap Map<String, Object> map);

    /**
     * Retrofit takes the endpoint from the annotation, not the method name, so getMyTeamList posts
     * to MyTeam.aspx. Renaming the method leaves the request unchanged.
     */
    @POST("api/people/MyTeam.aspx")
    @FormUrlEncoded
    Observable<MyTeamBean> getMyTeamList(@Header("timeStamp") String timeStamp,
                                         @Header("requestCheck") String requestCheck,
                                         @FieldMap Map<String, Object> map);

    /**
     * As with getMyTeamList, the method name differs from the path: this posts to
     * GetPopularizeImg.aspx and is read as ShareImgBean.
     */
    @POST("api/people/GetPopularizeImg.aspx")
    @FormUrlEncoded
    Observable<ShareImgBean> getShareImg(@Header("timeStamp") String timeStamp,
                                         @Header("requestCheck") String requestCheck,
                                         @FieldMap Map<String, Object> map);

    /**
     * This is the only endpoint under api/broker/ rather than api/people/, api/basic/ or the bare
     * api/ prefix. It is read as IdCardOCRBean.
     */
    @POST("api/broker/IdCardOCR.aspx")
    @FormUrlEncoded
    Observable<IdCardOCRBean> IdCardOCR(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> map);

    /**
     * Read as BaseBean. Unlike IdCardOCR, it uses the api/people/ prefix, so the two calls reach
     * different server paths.
     */
    @POST("api/people/Authentication.aspx")
    @FormUrlEncoded
    Observable<BaseBean> Authentication(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> map);

}
