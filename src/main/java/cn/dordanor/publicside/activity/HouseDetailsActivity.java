/*
 * Shows the details of one property listing and lets the user follow it, report it, call its
 * contact and share it. initData sends a detail request for the "id" extra through MyPresenter.
 * onSuccess stores the reply in data and installs a TabRecyclerAdapter, whose five section rows
 * plus a footer all read that shared field. The five tabs and the list stay in step: picking a tab
 * scrolls the list, and scrolling moves the tab indicator. Follow and report requests go through
 * the same presenter, and onSuccess tells their replies apart by bean type. Shares send a link to
 * the listing's web page through WeChat, QQ or Weibo, and each service's callback hides the
 * load_icon overlay.
 */
package cn.dordanor.publicside.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.adapter.HouseDetails_DynamicAdapter;
import cn.dordanor.publicside.adapter.HouseDetails_MainUnitAdapter;
import cn.dordanor.publicside.adapter.HouseDetails_RecommendAdapter;
import cn.dordanor.publicside.adapter.ToolRootClassAdapter;
import cn.dordanor.publicside.base.NoTitleBaseActivty;
import cn.dordanor.publicside.dialog.CommissionSpecificationsDialog;
import cn.dordanor.publicside.myretrofit.bean.Base02Bean;
import cn.dordanor.publicside.myretrofit.bean.BaseBean;
import cn.dordanor.publicside.myretrofit.bean.RealEstateDetailBean;
import cn.dordanor.publicside.myretrofit.bean.TabEntity;
import cn.dordanor.publicside.myretrofit.present.MyPresenter;
import cn.dordanor.publicside.myretrofit.view.BaseView;
import cn.dordanor.publicside.share.OnResponseListener;
import cn.dordanor.publicside.share.ThreadManager;
import cn.dordanor.publicside.share.WXShare;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.ToolUtil;
import cn.dordanor.publicside.widget.MyGridView;
import cn.dordanor.publicside.widget.NoScrollListView;
import cn.dordanor.publicside.widget.SlideHolderRecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.demo.other.ToastUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Implements BaseView so that MyPresenter can report replies to onSuccess and onFailed. The offset
 * listener collapses the header, onClick serves every button wired in initView, and
 * WbShareCallback receives Weibo share results, which arrive through onNewIntent.
 */
@SuppressLint("NewApi")
public class HouseDetailsActivity extends NoTitleBaseActivty implements BaseView, AppBarLayout.OnOffsetChangedListener, View.OnClickListener,WbShareCallback {

    public static final String TAG = "Mira=ShareActivity";

    TabLayout mTabLayout;
    SlideHolderRecyclerView mRecyclerView;
    ImageView image;
    AppBarLayout appBarLayout;
    /**
     * Screen height in pixels, read from the default display's metrics in onCreate(Bundle).
     */
    int height;
    TextView imageNum;
    TextView titleContent;
    TextView cj_money;
    TextView alreadyreport_txt;
    LinearLayout click_makebargain;
    RelativeLayout title;
    CoordinatorLayout content;
    ImageView alreadyreport_icon;
    /**
     * Loading overlay. It is shown before each request or share, and hidden by onSuccess,
     * onFailed, the share callbacks and onResume.
     */
    LinearLayout load_icon;
    /**
     * Panel of share targets. The two share buttons show it, and cancel or any chosen target hides
     * it.
     */
    private RelativeLayout share_l;



    /**
     * MVP接口
     **/
    private MyPresenter myPresenter = new MyPresenter(this);


    /**
     * Layout manager of the section list. It is shared by both listeners in initData, which turn
     * row positions into tab positions and back.
     */
    private LinearLayoutManager mManager;
    /**
     * Created anew on every successful detail reply. The follow reply calls notifyDataSetChanged
     * on it.
     */
    private TabRecyclerAdapter mAdapter;
    /**
     * The five tab labels. Their count also fixes the adapter size: 5 sections plus 1 footer gives
     * 6 rows.
     */
    private String[] titles = {"楼盘", "户型", "动态", "周边", "推荐"};
    /**
     * Null until the first detail reply with code "200" arrives. Most click handlers return early
     * while it is null, and every adapter bind reads from it.
     */
    private RealEstateDetailBean.DataBean data;
    /**
     * Taken from the "id" extra in initData. It is used in every request map and in each share
     * URL.
     */
    private String realEstateId = "";
    private Tencent mTencent;
    /**
     * Flags for QQ sharing. The QQ case ORs two QZone flags into it, so after the first QQ share,
     * further ORs leave it unchanged.
     */
    private int mExtarFlag = 0x00;
    private WXShare wxShare;
    /**
     * Rebuilt on each bind of the surroundings row, with one entry for each nearby category.
     */
    private ToolRootClassAdapter toolRootClassAdapter;
    /**
     * 微博分享最重要的类
     */
    private WbShareHandler shareHandler;
    /**分享方式(1:微信好友、2:微信朋友圈、3:微信收藏、4:QQ空间、5:QQ好友，6,微博)**/
    private int shareType = 1;
    private Bundle savedInstanceState;
    /** The map of the surroundings section once bound; it follows this screen's lifecycle. */
    private MapView mapView;



    /**
     * Android calls this overload only for activities declared persistable. It keeps the bundle so
     * the surroundings map can receive it later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * Looks up the views and routes every listed click to onClick. It creates the QQ instance
     * once, registers the WeChat listener and sets up Weibo. The share and Weibo objects must
     * exist before any share button or onNewIntent runs.
     */
    @Override
    protected void initView() {
        super.initView();
        // Guard so the Tencent instance is created only once, even if this method runs again.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        }
        mTabLayout = findViewById(R.id.mTabLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        title = findViewById(R.id.title_l);
        titleContent = findViewById(R.id.titleContent);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        content = findViewById(R.id.content);
        image = findViewById(R.id.image);
        load_icon = findViewById(R.id.load_icon);
        imageNum = findViewById(R.id.image_num);
        alreadyreport_txt = findViewById(R.id.alreadyreport_txt);
        alreadyreport_icon = findViewById(R.id.alreadyreport_icon);
        click_makebargain = findViewById(R.id.click_makebargain);
        cj_money = findViewById(R.id.cj_money);
        share_l = findViewById(R.id.share_l);


        findViewById(R.id.titleBack).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.look_all).setOnClickListener(this);
        findViewById(R.id.click_alreadyreport).setOnClickListener(this);
        findViewById(R.id.click_reportclient).setOnClickListener(this);
        findViewById(R.id.share_icon).setOnClickListener(this);
        //分享按钮
        findViewById(R.id.share_b).setOnClickListener(this);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.share_wx_hy).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_qq_hy).setOnClickListener(this);
        findViewById(R.id.call_b).setOnClickListener(this);
        findViewById(R.id.call_w).setOnClickListener(this);
        findViewById(R.id.share_wx_pyq).setOnClickListener(this);
        click_makebargain.setOnClickListener(this);
        // The commission entry is visible only when Constants.AUTHENTICATION equals "1". Any other
        // value hides it with GONE, so it takes no space.
        click_makebargain.setVisibility(Constants.AUTHENTICATION.equals("1") ? View.VISIBLE : View.GONE);


        // Must run before any share click, because the WeChat cases call wxShare directly.
        setShare();


        //初始化微博
        initWeiBo();

    }

    /**
     * WbSdk.install receives the app key, redirect URL and an empty scope, and it runs before the
     * WbShareHandler is built. registerApp then readies shareHandler, which share_weibo and
     * onNewIntent both use.
     */
    private void initWeiBo() {
        // 创建微博分享接口实例
        WbSdk.install(HouseDetailsActivity.this, new AuthInfo(HouseDetailsActivity.this,
                "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                ""));
        // 注册到新浪微博
        shareHandler = new WbShareHandler(HouseDetailsActivity.this);
        shareHandler.registerApp();
    }

    /**
     * After the base onCreate, records the screen height from the display metrics.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
    }

    /**
     * Layout inflated for this screen.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_housedetails;
    }


    /**
     * Sends the detail request first, then sets up the tabs and the list. The list stays empty
     * until onSuccess installs an adapter. The request map carries uid, realEstateId and
     * loginTimestamp from Constants.
     */
    @Override
    public void initData() {
        realEstateId = getIntent().getStringExtra("id");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", Constants.USER_ID);
        map.put("realEstateId", realEstateId);
        map.put("loginTimestamp", Constants.LoginTimestamp);
        // Stays visible until onSuccess or onFailed hides it.
        load_icon.setVisibility(View.VISIBLE);
        myPresenter.RealEstateDetail(map);
        // Tabs are added before the tab listener below is attached. The automatic selection of the
        // first tab therefore triggers no scroll call.
        initTab();


        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);
        // Scroll to tab: row i is section i, so the first visible position is also the tab index.
        mRecyclerView.setRecyclerViewListener(new SlideHolderRecyclerView.RecyclerViewListener() {
            @Override
            public void onScrollChanged(SlideHolderRecyclerView recyclerView, int l, int t, int oldl, int oldt) {
                // For example, when the "动态" row (position 2) reaches the top, the indicator moves
                // to tab 2. setScrollPosition only moves the indicator and does not select the
                // tab, so onTabSelected is not fired and no scroll loop starts.
                mTabLayout.setScrollPosition(mManager.findFirstVisibleItemPosition(), 0, true);
            }
        });
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme));
        mTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.text_two),
                ContextCompat.getColor(this, R.color.theme));
        // Tab to scroll: scrollToPositionWithOffset with offset 0 puts the chosen section's row at
        // the top. Reselecting the current tab does the same, so tapping it again jumps back to
        // the start of that section.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mManager.scrollToPositionWithOffset(tab.getPosition(), 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                mManager.scrollToPositionWithOffset(tab.getPosition(), 0);
            }
        });


    }

    /**
     * Wires the WeChat result listener. All three outcomes hide the share panel, and failure also
     * hides load_icon.
     */
    private void setShare() {
        wxShare = new WXShare(this);
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                ToolUtil.showTip("分享成功");
                share_l.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                ToolUtil.showTip("分享取消");
                share_l.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String message) {
                ToolUtil.showTip("分享失败");
                load_icon.setVisibility(View.GONE);
                share_l.setVisibility(View.GONE);
            }
        });
        wxShare.register();
    }


    /**
     * Adds five fixed-width tabs, each tagged with its index. Their order must match the row
     * positions 0 to 4 in getItemViewType for the tab and scroll mapping to line up.
     */
    private void initTab() {
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]).setTag(0));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]).setTag(1));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[2]).setTag(2));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[3]).setTag(3));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[4]).setTag(4));
    }

    /**
     * A single switch handles every view id registered in initView and in the share panel. Most
     * cases return early while data is null, because the detail has not been loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_b:
            case R.id.call_w://联系TA
                // Call contact: does nothing before the detail loads, and shows a toast when there
                // is no phone number.
                if (data == null) {
                    return;
                }
                if(TextUtils.isEmpty(data.contactPhone)){
                    ToastUtil.toastLong(this,"暂无联系电话");
                    return;
                }

                //直接调用手机拨号界面
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + data.contactPhone)); //启动手机拨号
                mContext.startActivity(intent);
                break;
            case R.id.cancel:
                share_l.setVisibility(View.GONE);
                break;
            case R.id.share_b://分享
            case R.id.share_icon://分享
                // Until the header image has arrived the ImageView holds no BitmapDrawable and thumb
                // stays null. The bitmap is cached in thumb for all share targets.
                if (thumb == null && image.getDrawable() instanceof BitmapDrawable) {
                    thumb = ((BitmapDrawable) image.getDrawable()).getBitmap();
                }
                share_l.setVisibility(View.VISIBLE);
                break;
            case R.id.click_makebargain://查看佣金
                // The commission dialog opens only when the list has at least one entry.
                if (data == null || data.commissionList == null || data.commissionList.isEmpty()) {
                    return;
                }
                new CommissionSpecificationsDialog(this, data.commissionList, R.style.CustomDialog).show();
                break;
            case R.id.titleBack:
            case R.id.iv_back://返回
                // Leaving while the listing is not followed ("0") returns RESULT_OK. Otherwise the
                // default cancelled result stands.
                if (data != null && data.isFollow.equals("0")) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.look_all://查看所有图片
                // Needs only realEstateId, so it works before the detail has loaded.
                Intent intent_p = new Intent(this, AllImageActivity.class);
                intent_p.putExtra("realEstateId", realEstateId);
                startActivity(intent_p);


                break;
            case R.id.click_alreadyreport://已报备
                if (data == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("uid", Constants.USER_ID);
                map.put("realEstateId", realEstateId);
                // Sends the opposite of the current state: isSubscription "0" sends type "1",
                // anything else sends "0". A Base02Bean reply with code "200" then flips
                // isSubscription in onSuccess.
                if (data.isSubscription.equals("0")) {
                    map.put("type", "1");
                } else {
                    map.put("type", "0");
                }
                map.put("loginTimestamp", Constants.LoginTimestamp);
                load_icon.setVisibility(View.VISIBLE);
                myPresenter.Subscription(map);


                break;
            //申请报备客户
            case R.id.click_reportclient:
                // The login check comes before the data check. An empty USER_ID opens the login
                // screen even while the detail is still loading.
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    startActivity(new Intent().setClass(this, LoginActivity.class));
                    return;
                }
                if (data == null) {
                    return;
                }
                Intent intent_r = new Intent(this, AppointmentActivity.class);
                // Passes the decoded listing name under the key "huildname", with the id.
                intent_r.putExtra("huildname", Uri.decode(data.name));
                intent_r.putExtra("realEstateId", realEstateId);
                startActivity(intent_r);


                break;
            // WeChat moments. The link is BASE_URL + "housingdetails.html?id=" + id; for id "42"
            // that is BASE_URL + "housingdetails.html?id=42". The title is the decoded name plus
            // the platform suffix.
            case R.id.share_wx_pyq://微信分享朋友圈
                if (data == null) {
                    return;
                }
                load_icon.setVisibility(View.VISIBLE);
                if (thumb == null && image.getDrawable() instanceof BitmapDrawable) {
                    thumb = ((BitmapDrawable) image.getDrawable()).getBitmap();
                }
                String url = Constants.BASE_URL + "housingdetails.html?id=" + realEstateId;
                // Scene 1 is used here and scene 0 in the friends case. The panel hides at once,
                // while load_icon stays until a WeChat callback or onResume.
                wxShare.shareUrl(1, url,
                        thumb, Uri.decode(data.name) + " | 乐家园一站式购房服务平台", "买房就上乐家园，一站式购房服务平台");
                share_l.setVisibility(View.GONE);
                break;
            case R.id.share_wx_hy://微信分享好友
                if (data == null) {
                    return;
                }
                load_icon.setVisibility(View.VISIBLE);
                if (thumb == null && image.getDrawable() instanceof BitmapDrawable) {
                    thumb = ((BitmapDrawable) image.getDrawable()).getBitmap();
                }
                String url2 = Constants.BASE_URL + "housingdetails.html?id=" + realEstateId;
                // Same link, thumb and texts as the moments case. Only the first argument differs:
                // 0 instead of 1.
                wxShare.shareUrl(0,
                        url2, thumb, Uri.decode(data.name) + " | 乐家园一站式购房服务平台", "买房就上乐家园，一站式购房服务平台");
                share_l.setVisibility(View.GONE);
                break;
            case R.id.share_qq_hy://分享给qq好友
                if (data == null) {
                    return;
                }
                // The client check runs before the overlay is shown, so a missing QQ app does not
                // leave load_icon on screen.
                if (!ToolUtil.isQQClientAvailable(this)) {
                    ToastUtils.showLong("未安装QQ客户端");
                    return;
                }
                load_icon.setVisibility(View.VISIBLE);
                if (thumb == null && image.getDrawable() instanceof BitmapDrawable) {
                    thumb = ((BitmapDrawable) image.getDrawable()).getBitmap();
                }
                final Bundle params = new Bundle();
                mExtarFlag |= QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN;
                mExtarFlag |= QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE;
                params.putString(QQShare.SHARE_TO_QQ_TITLE, Uri.decode(data.name) + " | 乐家园一站式购房服务平台");//分享的标题
                String url1 = Constants.BASE_URL + "housingdetails.html?id=" + realEstateId;
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url1);//分享跳转URL
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "买房就上乐家园，一站式购房服务平台");//分享的内容摘要
                // QQ receives the picture as a URL, firstImg, which is the same source Glide loads
                // into the header. It does not receive the thumb bitmap.
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, data.firstImg);//图片链接
                // Posted to the main thread. The result reaches qqShareListener through
                // onActivityResult.
                doShareToQQ(params);
                share_l.setVisibility(View.GONE);
                break;
            case R.id.share_weibo://分享到微博
                if (data == null) {
                    return;
                }
                // The client check runs before the overlay is shown, as in the QQ case.
                if (!ToolUtil.isWeiboIAvilible(this)) {
                    ToastUtils.showLong("未安装微博客户端");
                    return;
                }
                load_icon.setVisibility(View.VISIBLE);
                if (thumb == null && image.getDrawable() instanceof BitmapDrawable) {
                    thumb = ((BitmapDrawable) image.getDrawable()).getBitmap();
                }
                // 1. 初始化微博的分享消息
                WebpageObject mediaObject = new WebpageObject();//网页分享对象
                mediaObject.setThumbImage(thumb);//(1)网页缩略图
                mediaObject.title = Uri.decode(data.name) + " | 乐家园一站式购房服务平台";//(2)网页标题
                String url3 = Constants.BASE_URL + "housingdetails.html?id=" + realEstateId;
                mediaObject.actionUrl = url3;//(3)网页跳转地址
                mediaObject.description = "买房就上乐家园，一站式购房服务平台";//(4)网页描述
                mediaObject.identify = UUID.randomUUID().toString();//(5)设置一个独一无二的标示符。
                mediaObject.defaultText = "";//(6)默认文案
                // 2. 初始化微博对象
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.mediaObject = mediaObject;
                // 图片
                ImageObject imageObject = new ImageObject();
                // The bitmap thumb serves both as the page thumbnail and as the attached image.
                imageObject.setImageObject(thumb);
                weiboMessage.imageObject = imageObject;

                // 文本
                TextObject textObject = new TextObject();
                textObject.text = Uri.decode(data.name) + " | 乐家园一站式购房服务平台";
                weiboMessage.textObject = textObject;


                // The Weibo result comes back through onNewIntent, which passes it to the
                // onWbShare callbacks below.
                shareHandler.shareMessage(weiboMessage, false);
                share_l.setVisibility(View.GONE);
                break;

        }
    }

    //在主线程中分享到QQ
    private void doShareToQQ(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(HouseDetailsActivity.this, params, qqShareListener);
                }
            }
        });

    }

    /**
     * Dispatches on the runtime type of the reply: RealEstateDetailBean for the detail, BaseBean
     * for follow and Base02Bean for report. Each branch reads code "200" as success. Code "0" with
     * message "请登录用户" opens the login screen, and "450" calls toLoginAgain. load_icon is hidden
     * first, whatever the reply.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSuccess(Object obj) {
        load_icon.setVisibility(View.GONE);
        if (obj instanceof RealEstateDetailBean) {
            RealEstateDetailBean bean = (RealEstateDetailBean) obj;
            if (bean.getCode().equals("200")) {
                // Replaces the shared field. Every adapter bind and click handler reads from it
                // after this.
                data = bean.data;

                Log.e("Test", "data.commissionList.size--------->" + data.commissionList.size());


                // Text fields pass through Uri.decode before display, here and in the adapter, so
                // any percent-escapes in them appear as plain characters.
                titleContent.setText(Uri.decode(data.name));

                // Glide loads the image asynchronously into the header. A failed load shows the
                // placeholder image.
                Glide.with(this).load(data.firstImg).apply(new RequestOptions()
                        .error(R.mipmap.placeholder))
                        .into(image);
                imageNum.setText(Uri.decode(data.imgCount));
                // A report state of "1" shows a red label with icon jj_icon02. Any other value
                // shows the grey label with jj_icon.
                if (data.isSubscription.equals("1")) {
                    alreadyreport_txt.setTextColor(getResources().getColor(R.color.red));
                    alreadyreport_icon.setImageResource(R.mipmap.jj_icon02);
                } else {
                    alreadyreport_txt.setTextColor(getResources().getColor(R.color.text_two));
                    alreadyreport_icon.setImageResource(R.mipmap.jj_icon);
                }
                // A fresh adapter on each success makes every row bind again from the new data.
                mAdapter = new TabRecyclerAdapter(this);
                mRecyclerView.setAdapter(mAdapter);

                // The range uses the first and last entries, not a computed minimum and maximum.
                // [a] shows "a" and [a, b, c] shows "a-c", so the server's order decides the
                // range.
                if (data.commissionList.isEmpty()) {
                    cj_money.setText("无佣金");
                } else if (data.commissionList.size() == 1) {
                    cj_money.setText(data.commissionList.get(0).commission);
                } else if (data.commissionList.size() > 1) {
                    cj_money.setText(data.commissionList.get(0).commission + "-" + data.commissionList.get(data.commissionList.size() - 1).commission);
                }
                // thumb is taken from the ImageView right after the Glide call only if the image is
                // already there (from the memory cache). The share cases refill it while it is null.
                if (image.getDrawable() instanceof BitmapDrawable) {
                    thumb = ((BitmapDrawable) image.getDrawable()).getBitmap();
                }
            } else if (bean.getCode().equals("0") && bean.getMessage().equals("请登录用户")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else if (bean.code.equals("450")) {
                ToolUtil.toLoginAgain(this);
                return;
            }
        } else if (obj instanceof BaseBean) {
            // Follow reply. Its message is always shown as a toast. On "200", isFollow flips
            // between "1" and "0", and the whole list rebinds so that row 0 shows the new label.
            BaseBean bean = (BaseBean) obj;
            ToastUtil.toastLong(this, bean.getMessage());
            if (bean.getCode().equals("200")) {
                if (data.isFollow.equals("1")) {
                    data.isFollow = "0";
                } else {
                    data.isFollow = "1";
                }
                mAdapter.notifyDataSetChanged();
            } else if (bean.getCode().equals("0") && bean.getMessage().equals("请登录用户")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else if (bean.getCode().equals("450")) {
                ToolUtil.toLoginAgain(this);
                return;
            }
        } else if (obj instanceof Base02Bean) {
            // Report reply. On "200" it flips isSubscription and restyles the header label and
            // icon directly, without touching the adapter.
            Base02Bean bean = (Base02Bean) obj;
            ToastUtils.showLong(bean.getMessage());
            if (bean.getCode().equals("200")) {
                if (data.isSubscription.equals("1")) {
                    data.isSubscription = "0";
                    alreadyreport_txt.setTextColor(getResources().getColor(R.color.text_two));
                    alreadyreport_icon.setImageResource(R.mipmap.jj_icon);
                } else {
                    data.isSubscription = "1";
                    alreadyreport_txt.setTextColor(getResources().getColor(R.color.red));
                    alreadyreport_icon.setImageResource(R.mipmap.jj_icon02);
                }
            } else if (bean.getCode().equals("0") && bean.getMessage().equals("请登录用户")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else if (bean.getCode().equals("450")) {
                ToolUtil.toLoginAgain(this);
                return;
            }
        }
    }

    /**
     * Only hides the overlay. No message is shown for a failed request.
     */
    @Override
    public void onFailed(String msg) {
        load_icon.setVisibility(View.GONE);
    }


    /**
     * Empty: the overlay is shown and hidden by hand around each request instead.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }


    /**
     * Thumbnail bitmap for WeChat and Weibo shares, taken from the header ImageView's
     * BitmapDrawable. The share cases fill it only while it is null, and onSuccess overwrites it
     * whenever the drawable is already a bitmap.
     */
    Bitmap thumb;

    /**
     * Six rows: positions 0 to 4 each inflate one section layout, and position 5 is a footer.
     * Every bind reads the outer data, so the adapter is created only after data has been set.
     */
    public class TabRecyclerAdapter extends RecyclerView.Adapter {
        private Context mContext;
        /**
         * All rows write these two fields, so they hold the sizes measured by whichever row ran
         * its posted runnable last.
         */
        private int parentHeight;
        private int itemHeight;
        /**
         * View types match positions 0 to 4. Any other type falls through to the footer layout.
         */
        public static final int VIEW_TYPE_ITEM = 0;
        public static final int VIEW_TYPE_ITEM1 = 1;
        public static final int VIEW_TYPE_ITEM2 = 2;
        public static final int VIEW_TYPE_ITEM3 = 3;
        public static final int VIEW_TYPE_ITEM4 = 4;
        public static final int VIEW_TYPE_FOOTER = 7;


        public TabRecyclerAdapter(Context context) {
            mContext = context;
        }

        /**
         * Inflates the layout for the view type. Each section row posts a runnable so the heights
         * are read after layout, when getHeight returns the measured size instead of 0.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_housedetails_houses, parent, false);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        parentHeight = getActivity().mRecyclerView.getHeight();
                        itemHeight = view.getHeight();
                    }
                });
                return new ItemViewHolder(view);
            } else if (viewType == VIEW_TYPE_ITEM1) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_housedetails_mainunit, parent, false);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        parentHeight = getActivity().mRecyclerView.getHeight();
                        itemHeight = view.getHeight();
                    }
                });
                return new ItemViewHolder1(view);
            } else if (viewType == VIEW_TYPE_ITEM2) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_housedetails_dynamic, parent, false);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        parentHeight = getActivity().mRecyclerView.getHeight();
                        itemHeight = view.getHeight();
                    }
                });
                return new ItemViewHolder2(view);
            } else if (viewType == VIEW_TYPE_ITEM3) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_housedetails_around, parent, false);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        parentHeight = getActivity().mRecyclerView.getHeight();
                        itemHeight = view.getHeight();
                    }
                });
                return new ItemViewHolder3(view);
            } else if (viewType == VIEW_TYPE_ITEM4) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_housedetails_recommend, parent, false);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        parentHeight = getActivity().mRecyclerView.getHeight();
                        itemHeight = view.getHeight();
                    }
                });
                return new ItemViewHolder4(view);
            } else {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bottomsplit, parent, false);
                return new FooterViewHolder(view);
            }
        }

        /**
         * Picks the binding by holder class. The sub-adapters are built anew on each bind, so a
         * rebind after a follow reloads the house types, news and recommendation lists from data.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.shop_name.setText(Uri.decode(data.name));
                itemViewHolder.buy_state.setText(Uri.decode(data.saleStateName));

                // A state outside the four known values leaves the background the layout or an
                // earlier bind set. An empty state hides the badge.
                if (!TextUtils.isEmpty(Uri.decode(data.saleStateName))) {
                    itemViewHolder.buy_state.setVisibility(View.VISIBLE);
                    //saleStateName：在售（蓝）、售罄（橙）、待售（绿）、尾盘（灰）
                    if (Uri.decode(data.saleStateName).equals("在售")) {
                        itemViewHolder.buy_state.setBackgroundResource(R.drawable.shape_rect_blue);
                    } else if (Uri.decode(data.saleStateName).equals("售罄")) {
                        itemViewHolder.buy_state.setBackgroundResource(R.drawable.shape_rect_org);
                    } else if (Uri.decode(data.saleStateName).equals("待售")) {
                        itemViewHolder.buy_state.setBackgroundResource(R.drawable.shape_rect_green);
                    } else if (Uri.decode(data.saleStateName).equals("尾盘")) {
                        itemViewHolder.buy_state.setBackgroundResource(R.drawable.shape_rect_gry);
                    }


                } else {
                    itemViewHolder.buy_state.setVisibility(View.GONE);
                }
                itemViewHolder.house_type.setText(Uri.decode(data.estateTypeName));
                itemViewHolder.tv_presentprice.setText(Uri.decode(data.averagePrice));
                itemViewHolder.address.setText(Uri.decode(data.realEstateAddress));

                // Only "1" counts as followed. Empty, null or any other value shows the unfollowed
                // label and icon.
                if (!TextUtils.isEmpty(data.isFollow) && data.isFollow.equals("1")) {
                    itemViewHolder.like_btn.setText("已关注");
                    itemViewHolder.like_btn.setTextColor(Color.RED);
                    itemViewHolder.like_icon.setImageResource(R.mipmap.guanzhu02);
                } else {
                    itemViewHolder.like_btn.setText("关注");
                    itemViewHolder.like_btn.setTextColor(Color.BLACK);
                    itemViewHolder.like_icon.setImageResource(R.mipmap.guanzhu);
                }
                // The address opens the map screen with the raw coordinate strings and position
                // -1.
                itemViewHolder.address.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HouseDetailsActivity.this, BuildAddressActivity.class);
                        intent.putExtra("Longitude", data.realEstateLongitude);
                        intent.putExtra("Latitude", data.realEstateLatitude);
                        intent.putExtra("buildName", data.name);
                        intent.putExtra("buildAddress", data.realEstateAddress);
                        intent.putExtra("position", -1);//点击地址传-1
                        startActivity(intent);
                    }
                });
                //关注
                itemViewHolder.like_l.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the opposite of the follow state: "1" sends type "0", anything
                        // else sends "1". The BaseBean branch of onSuccess flips isFollow when the
                        // reply succeeds.
                        Map<String, Object> map = new HashMap<>();
                        map.put("uid", Constants.USER_ID);
                        map.put("realEstateId", realEstateId);
                        if (data.isFollow.equals("1")) {
                            map.put("type", "0");
                        } else {
                            map.put("type", "1");
                        }
                        map.put("loginTimestamp", Constants.LoginTimestamp);
                        load_icon.setVisibility(View.VISIBLE);
                        myPresenter.Attention(map);

                    }
                });
                // Opens the full listing info screen for realEstateId.
                itemViewHolder.click_morehouseinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(HouseDetailsActivity.this, BuildingInfoActivity.class);
                        intent.putExtra("realEstateId", realEstateId);
                        startActivity(intent);


                    }
                });

            } else if (holder instanceof ItemViewHolder1) {
                final ItemViewHolder1 mItemViewHolder1 = (ItemViewHolder1) holder;
                // Shows the count in the header; for houseTypeCount "3" the text reads "主力户型(3)".
                mItemViewHolder1.house_type_num.setText("主力户型(" + data.houseTypeCount + ")");
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HouseDetailsActivity.this);
                mItemViewHolder1.rv_mainunit.setLayoutManager(linearLayoutManager);
                //设置RecyclerView 布局
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                HouseDetails_MainUnitAdapter houseDetails_mainUnitAdapter = new HouseDetails_MainUnitAdapter(data.houseTypeList, HouseDetailsActivity.this);
                mItemViewHolder1.rv_mainunit.setAdapter(houseDetails_mainUnitAdapter);


            } else if (holder instanceof ItemViewHolder2) {
                final ItemViewHolder2 mItemViewHolder2 = (ItemViewHolder2) holder;
                // Shows the news count in the header; for newscount "5" the text reads "楼盘动态(5)".
                mItemViewHolder2.dunamic_name.setText("楼盘动态" + "(" + data.newscount + ")");
                HouseDetails_DynamicAdapter houseDetails_dynamicAdapter = new HouseDetails_DynamicAdapter(data.newsList, HouseDetailsActivity.this);
                mItemViewHolder2.lv_dynamic.setAdapter(houseDetails_dynamicAdapter);
                mItemViewHolder2.click_alldynamic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HouseDetailsActivity.this, BuildingDynamicActivity.class);
                        intent.putExtra("realEstateId", realEstateId);
                        startActivity(intent);
                    }
                });


            } else if (holder instanceof ItemViewHolder3) {

                // Six nearby categories. Tapping one sends its index 0 to 5 as "position" to the
                // map screen; "地铁", for example, sends 1. The address links send -1 instead.
                ArrayList<TabEntity> tabEntities = new ArrayList<>();
                tabEntities.add(new TabEntity("公交", R.mipmap.gongjiao,0,true));
                tabEntities.add(new TabEntity("地铁", R.mipmap.ditie,0,true));
                tabEntities.add(new TabEntity("教育", R.mipmap.jiaoyu,0,true));
                tabEntities.add(new TabEntity("医院", R.mipmap.yiyuan,0,true));
                tabEntities.add(new TabEntity("银行", R.mipmap.yinhang,0,true));
                tabEntities.add(new TabEntity("美食", R.mipmap.meishi,0,true));
                toolRootClassAdapter = new ToolRootClassAdapter(tabEntities, mContext,new ToolRootClassAdapter.onClickBtnListener() {
                    @Override
                    public void onClick(int position) {
                        Intent intent = new Intent(HouseDetailsActivity.this, BuildAddressActivity.class);
                        intent.putExtra("Longitude", data.realEstateLongitude);
                        intent.putExtra("Latitude", data.realEstateLatitude);
                        intent.putExtra("buildName", data.name);
                        intent.putExtra("buildAddress", data.realEstateAddress);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
                final ItemViewHolder3 itemViewHolder3 = (ItemViewHolder3) holder;
                itemViewHolder3.gv1.setAdapter(toolRootClassAdapter);

                // The AMap MapView must get onCreate before getMap is used. savedInstanceState is
                // only assigned by the PersistableBundle overload of onCreate, so on the usual
                // path null is passed here.
                // onCreate once per MapView: a rebind of the same row (after a follow) skips it.
                if (mapView != itemViewHolder3.mapview) {
                    mapView = itemViewHolder3.mapview;
                    mapView.onCreate(savedInstanceState);
                }
                // The map is configured again on each bind: normal type, zoom 14, and the location
                // layer and its button off.
                AMap aMap = itemViewHolder3.mapview.getMap();
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                aMap.moveCamera( CameraUpdateFactory.zoomTo(14));
                aMap.setMyLocationEnabled(false);// 是否可触发定位并显示定位层
                aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

                UiSettings mUiSettings=aMap.getUiSettings();// 地图UI设置
                mUiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示


                mUiSettings.setZoomControlsEnabled(false);

                MarkerOptions marker = new MarkerOptions();
                // A marker is placed only when both coordinates are present. For latitude "30.5"
                // and longitude "114.3", the marker and camera centre at LatLng(30.5, 114.3),
                // latitude first, at zoom 14. Without coordinates the camera keeps zoom 14 at its
                // default centre.
                if(!TextUtils.isEmpty(data.realEstateLatitude) && !TextUtils.isEmpty(data.realEstateLongitude)){
                    LatLng latlng = new LatLng(Double.valueOf(data.realEstateLatitude), Double.valueOf(data.realEstateLongitude));
                    marker.position(latlng);
                    marker.title(Uri.decode(data.name)).snippet(Uri.decode(data.realEstateAddress));
                    marker.visible(true);
                    marker.draggable(false);//设置Marker不可拖动
                    marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.location)));
                    marker.setFlat(true);//设置marker平贴地图效果
                    Marker marker1 = aMap.addMarker(marker);
                    // Opens the info window straight away, showing the decoded name and address.
                    marker1.showInfoWindow();
                    aMap.moveCamera( CameraUpdateFactory.newLatLngZoom(latlng, 14));
                }



                itemViewHolder3.textView5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HouseDetailsActivity.this, BuildAddressActivity.class);
                        intent.putExtra("Longitude", data.realEstateLongitude);
                        intent.putExtra("Latitude", data.realEstateLatitude);
                        intent.putExtra("buildName", data.name);
                        intent.putExtra("buildAddress", data.realEstateAddress);
                        intent.putExtra("position", -1);//点击地址传-1
                        startActivity(intent);
                    }
                });

            } else if (holder instanceof ItemViewHolder4) {
                ItemViewHolder4 mItemViewHolder4 = (ItemViewHolder4) holder;

                // Recommended listings for the last section, shown in a non-scrolling list inside
                // the row.
                HouseDetails_RecommendAdapter adapter = new HouseDetails_RecommendAdapter(data.recRealEstate, HouseDetailsActivity.this);
                mItemViewHolder4.lv_recommend.setAdapter(adapter);
            }
        }


        /**
         * Maps position to type: 0→0, 1→1, 2→2, 3→3, 4→4, and 5 or above→7, the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_ITEM;
            } else if (position == 1) {
                return VIEW_TYPE_ITEM1;
            } else if (position == 2) {
                return VIEW_TYPE_ITEM2;
            } else if (position == 3) {
                return VIEW_TYPE_ITEM3;
            } else if (position == 4) {
                return VIEW_TYPE_ITEM4;
            } else {
                return VIEW_TYPE_FOOTER;
            }
        }

        /**
         * 5 titles + 1 footer = 6 rows.
         */
        @Override
        public int getItemCount() {
            return titles.length + 1;
        }

        /**
         * Views of section 0: name, sale badge, type, price, address, follow toggle and the
         * more-info link.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView click_morehouseinfo, shop_name, buy_state, house_type, tv_presentprice, address, like_btn;
            private LinearLayout like_l;
            private ImageView like_icon;


            public ItemViewHolder(View itemView) {
                super(itemView);
                this.click_morehouseinfo = itemView.findViewById(R.id.click_morehouseinfo);
                this.shop_name = itemView.findViewById(R.id.shop_name);
                this.buy_state = itemView.findViewById(R.id.buy_state);
                this.house_type = itemView.findViewById(R.id.house_type);
                this.tv_presentprice = itemView.findViewById(R.id.tv_presentprice);
                this.address = itemView.findViewById(R.id.address);
                this.like_btn = itemView.findViewById(R.id.like_btn);
                this.like_l = itemView.findViewById(R.id.like_l);
                this.like_icon = itemView.findViewById(R.id.like_icon);


            }
        }

        class ItemViewHolder1 extends RecyclerView.ViewHolder {
            private RecyclerView rv_mainunit;
            private TextView textView5, house_type_num;


            public ItemViewHolder1(View itemView) {
                super(itemView);
                this.house_type_num = itemView.findViewById(R.id.house_type_num);
                this.rv_mainunit = itemView.findViewById(R.id.rv_mainunit);
                this.textView5 = itemView.findViewById(R.id.textView5);
            }
        }

        class ItemViewHolder2 extends RecyclerView.ViewHolder {
            private NoScrollListView lv_dynamic;
            private TextView dunamic_name, click_alldynamic;


            public ItemViewHolder2(View itemView) {
                super(itemView);
                this.dunamic_name = itemView.findViewById(R.id.dunamic_name);
                this.lv_dynamic = itemView.findViewById(R.id.lv_dynamic);
                this.click_alldynamic = itemView.findViewById(R.id.click_alldynamic);

            }
        }

        /**
         * Holds the category grid, the map and the address link of the surroundings row. Its
         * MapView is the one the activity's lifecycle methods forward to.
         */
        class ItemViewHolder3 extends RecyclerView.ViewHolder {
            private MyGridView gv1;
            private MapView mapview;
            private TextView textView5;


            public ItemViewHolder3(View itemView) {
                super(itemView);
                this.gv1 = itemView.findViewById(R.id.gv1);
                this.mapview = itemView.findViewById(R.id.mapview);
                this.textView5 = itemView.findViewById(R.id.textView5);
            }
        }

        class ItemViewHolder4 extends RecyclerView.ViewHolder {
            private NoScrollListView lv_recommend;


            public ItemViewHolder4(View itemView) {
                super(itemView);
                this.lv_recommend = itemView.findViewById(R.id.lv_recommend);
            }
        }

        /**
         * Holds only the footer spacer. No data is bound to it.
         */
        class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Returns the enclosing activity, so the posted runnables can read its list height.
         */
        final HouseDetailsActivity getActivity() {
            return HouseDetailsActivity.this;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WeChat success and cancel hide only the share panel, not load_icon, so returning to this
        // screen clears the overlay here.
        load_icon.setVisibility(View.GONE);
        // The offset listener is attached here and removed in onPause, so the header is tracked
        // only while the screen is in front.
        appBarLayout.addOnOffsetChangedListener(this);
        // The map receives lifecycle calls only after the surroundings row has been bound and
        // mapView set.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the bound map when the activity ends.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The Back key leaves as the back arrows do: RESULT_OK when the listing is not followed.
        if (data != null && data.isFollow.equals("0")) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ's share result comes back as an activity result; the SDK hands it to qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }


    /**
     * verticalOffset is 0 when the header is fully expanded and grows negative as it collapses.
     * The threshold is 180dp; at density 3 that is 540px. An offset of -300 is above -540, so the
     * title bar and tabs stay hidden. An offset of -600 shows them.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


        if (verticalOffset > -ToolUtil.dip2px(this, 180)) {
            title.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
        }

    }




    /**
     * 分享回调成功
     */
    @Override
    public void onWbShareSuccess() {
        // Reached through doResultIntent in onNewIntent. All three Weibo outcomes hide the overlay
        // before showing the toast.
        load_icon.setVisibility(View.GONE);
        ToastUtils.showLong("分享成功");
    }

    /**
     * 分享取消
     */
    @Override
    public void onWbShareCancel() {
        load_icon.setVisibility(View.GONE);
        ToastUtils.showLong("分享取消");
    }

    /**
     * 分享失败
     */
    @Override
    public void onWbShareFail() {
        load_icon.setVisibility(View.GONE);
        ToastUtils.showLong("分享失败");
    }

    /**
     * The Weibo client's reply arrives as a new Intent. doResultIntent reads it and calls one of
     * the onWbShare callbacks on this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareHandler.doResultIntent(intent, this);
    }


    /**
     * Receives QQ results both from shareToQQ and from onActivityResult. Each outcome hides the
     * overlay.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            load_icon.setVisibility(View.GONE);
            // The cancel toast is skipped only when shareType is 5.
            if (shareType != 5) {
                ToastUtil.toastLong(HouseDetailsActivity.this, "分享取消");
            }
        }

        @Override
        public void onComplete(Object response) {
            load_icon.setVisibility(View.GONE);
            // Shows the raw response text from QQ as the success toast.
            ToastUtil.toastLong(HouseDetailsActivity.this, response.toString());
        }

        @Override
        public void onError(UiError uiError) {
            load_icon.setVisibility(View.GONE);
            // Shows QQ's error message with an "onError: " prefix.
            ToastUtil.toastLong(HouseDetailsActivity.this, "onError: " + uiError.errorMessage);

        }
    };








}
