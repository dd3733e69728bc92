/*
 * Shows one news article and lets the user share it to WeChat (two targets), Weibo or QQ. initView
 * builds a detached WebView, wires the click handlers and registers the WeChat and Weibo share
 * helpers. initData reads the "id" and "name" extras, shows the load_icon spinner and asks
 * myPresenter for the article. The result arrives in onSuccess, which fills the header, cleans the
 * HTML, loads it into the WebView and only then attaches that view. Each share button shows the
 * spinner and hides the share_l panel; the spinner is cleared by that platform's callback, by
 * onFailed or by onResume.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.NewsDetailBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.share.OnResponseListener
import cn.dordanor.publicside.share.ThreadManager
import cn.dordanor.publicside.share.WXShare
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ShareUtil
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.demo.other.ToastUtil
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import java.util.UUID

import kotlinx.android.synthetic.main.activity_news_detial.*
import kotlinx.android.synthetic.main.other_webview.view.*

import org.jsoup.Jsoup
import org.jsoup.safety.Whitelist

class NewsDetialActivity<T>:BaseTitleActivity(),BaseView<T>,View.OnClickListener,WbShareCallback {
    /**
     * Returns the raw "name" extra stored by initData, not the Uri-decoded text shown in
     * titleContent; it is empty until initData runs.
     */
    override fun getContent(): String {
        return title
    }
    /**
     * QQ flag bits, OR-ed in on each QQ click; since the same two flags are OR-ed each time, the
     * value stops changing after the first click.
     */
    private var mExtarFlag: Int = 0
    private var shareHandler: WbShareHandler? = null
    private var mTencent: Tencent? = null
    private var thumb:Bitmap?=null
    /**
     * Built with this activity as its view, so request results come back through onSuccess and
     * onFailed.
     */
    private val myPresenter= MyPresenter(this)
    private var newsId:String=""
    private var title:String=""
    /**
     * Always 1, so the shareType != 5 check in qqShareListener.onCancel always passes.
     */
    private val shareType: Int = 1
    override fun initView() {
        super.initView()
        // Decoded once and reused as the thumbnail for the WeChat and Weibo shares; QQ is sent an
        // image URL instead.
        thumb= BitmapFactory.decodeResource(resources, R.mipmap.logo)
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext)
        }
        imgRight.visibility=View.VISIBLE
        // Inflated with no parent and kept detached until onSuccess adds it to rel_webview, so the
        // page shows only after a successful load. onSuccess needs this assignment to have
        // happened first.
        wView=LayoutInflater.from(this).inflate(R.layout.other_webview,null)
        wView.webView.settings.javaScriptEnabled=true
        wView.webView.settings.defaultTextEncodingName = "UTF-8"
        // MyWebViewClient returns false, which keeps followed links inside this WebView.
        wView.webView.webViewClient=MyWebViewClient()
        wView.webView.webChromeClient=WebChromeClient()
        imgRight.setOnClickListener(this)
        cancle.setOnClickListener(this)
        wx_icon.setOnClickListener(this)
        weibo.setOnClickListener(this)
        qq_icon.setOnClickListener(this)
        circle_friends.setOnClickListener(this)
        setShare()
        initWeiBo()
    }

    private fun initWeiBo() {
        // The SDK has to be installed before the WbShareHandler is created and registered below.
        WbSdk.install(this,AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", ""))
        shareHandler=WbShareHandler(this)
        shareHandler!!.registerApp()
    }
    private fun setShare() {
        wxShare = WXShare(this)
        wxShare!!.setListener(object :OnResponseListener{
            override fun onSuccess() {
                ToolUtil.showTip("分享成功")
                // WeChat success and cancel close the share panel. The spinner is cleared in
                // onResume when the user comes back.
                this@NewsDetialActivity.share_l.visibility = View.GONE
            }
            override fun onCancel() {
                ToolUtil.showTip("分享取消")
                this@NewsDetialActivity.share_l.visibility = View.GONE
            }

            override fun onFail(message: String) {
                ToolUtil.showTip("分享失败")
                this@NewsDetialActivity.load_icon.visibility = View.GONE
                this@NewsDetialActivity.share_l.visibility = View.GONE
            }

        })
        // Registered only after the listener is set, so any result it reports reaches the
        // callbacks above.
        wxShare!!.register()
    }

    /**
     * imgRight toggles the share panel and cancle closes it. Every share branch hides the panel
     * after starting its share; only the Weibo branch can return early and leave it open.
     */
    override fun onClick(v: View?) {
        if(v==imgRight){
            if(share_l.visibility == View.VISIBLE){
                share_l.visibility=View.GONE
            }else{
                share_l.visibility=View.VISIBLE
            }
        }
        else if (v==cancle){
            share_l.visibility=View.GONE
        }
        else if(v==wx_icon){
            load_icon.visibility = View.VISIBLE
            // The share link is BASE_URL plus the id, e.g. id "42" gives BASE_URL +
            // "informationDetail.html?id=42"; the same link is built for every platform.
            val url = Constants.BASE_URL + "informationDetail.html?id=$newsId"
            var description = "买房就上安家网，一站式购房服务平台"
            // This call differs from the circle_friends branch only in its first argument (0 here,
            // 1 there). The WeChat listener's onSuccess and onCancel do not clear the spinner;
            // onResume does.
            wxShare!!.shareUrl(0,url,thumb,titleContent.text.toString(),description)
            share_l.visibility = View.GONE
        }
        else if(v==circle_friends){
            load_icon.visibility = View.VISIBLE
            val url = Constants.BASE_URL + "informationDetail.html?id=$newsId"
            var description = "买房就上安家网，一站式购房服务平台"
            wxShare!!.shareUrl(1,url,thumb,titleContent.text.toString(),description)
            share_l.visibility = View.GONE
        }else if(v==weibo){
            // Without Weibo installed, this only shows a toast and returns, so the spinner is
            // never shown and the panel stays open.
            if(!ShareUtil.isWeiBoInstall(mContext)){
                ToastUtils.showLong("您未安装微博")
                return
            }
            load_icon.visibility=View.VISIBLE
            //初始化微博的分享消息
            val weiboMessage = WeiboMultiMessage()
            val mediaObject = WebpageObject()
            mediaObject.setThumbImage(thumb)
            mediaObject.title = titleContent.text.toString()
            mediaObject.actionUrl = Constants.BASE_URL + "informationDetail.html?id=$newsId"
            mediaObject.description = "买房就上安家网，一站式购房服务平台"
            // A fresh random UUID is used for each share.
            mediaObject.identify = UUID.randomUUID().toString()
            mediaObject.defaultText = ""
            weiboMessage.mediaObject = mediaObject
            val textObject = TextObject()
            textObject.text = titleContent.text.toString()
            weiboMessage.textObject = textObject
            val imageObject = ImageObject()
            imageObject.setImageObject(thumb)
            weiboMessage.imageObject = imageObject
            // The result comes back as a new intent, which onNewIntent passes to doResultIntent,
            // ending in one of the onWbShare* callbacks.
            shareHandler!!.shareMessage(weiboMessage, false)
            share_l.visibility = View.GONE
        }
        else if(v==qq_icon){
            load_icon.visibility = View.VISIBLE
            val bundle = Bundle()
            mExtarFlag=mExtarFlag or QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN

            mExtarFlag=mExtarFlag or QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE
            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, titleContent.text.toString())
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL,Constants.BASE_URL + "informationDetail.html?id=$newsId")
            var description = "买房就上安家网，一站式购房服务平台"
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY,description)
            // QQ takes a remote logo URL instead of the thumb bitmap.
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,Constants.BASE_URL + "images/logo.png")
            // The share is posted to the main handler, and its result reaches qqShareListener.
            doShareToQQ(bundle)
            share_l.visibility = View.GONE
        }
    }
    override fun setLayoutId(): Int {
       return R.layout.activity_news_detial
    }

    override fun initData() {
        super.initData()
        // Both extras are required: the nullable Java result is stored into a non-null String, so
        // a missing extra throws here.
        newsId=intent.getStringExtra("id")
        title=intent.getStringExtra("name")
        titleContent.text= Uri.decode(title)
        load_icon.visibility=View.VISIBLE
        val params = mutableMapOf<String, Any>()
        // Reads the same extra again, so this equals newsId.
        params.put("newsId",intent.getStringExtra("id"))
        params.put("loginTimestamp",Constants.LoginTimestamp)
        myPresenter.NewsDetail(params)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }
    private var wxShare: WXShare? = null
    /**
     * Only a NewsDetailBean is handled; any other model just hides the spinner.
     */
    override fun onSuccess(model: T) {
        load_icon.visibility=View.GONE
        when(model){
            is NewsDetailBean -> {
                // "200" renders the article. "0" with the login message opens LoginActivity, and
                // "450" goes through ToolUtil.toLoginAgain. Any other code does nothing beyond
                // hiding the spinner.
                if(model.code.equals("200")){
                    web_title.text=Uri.decode(model.data!!.title)
                    time.text=Uri.decode(model.data!!.source)+"    "+model.data!!.date
                    // The introduce text is Uri-decoded and then cleaned with the relaxed
                    // whitelist, with style allowed on every tag. Relative links are kept, so they
                    // resolve against BASE_URL once loadDataWithBaseURL loads them.
                    val introduceHtml=Jsoup.clean(Uri.decode(model.data!!.introduce), Constants.BASE_URL,
                            Whitelist.relaxed().addAttributes(":all", "style").preserveRelativeLinks(true))
                    val doc=Jsoup.parse(introduceHtml)
                    wView.webView.loadDataWithBaseURL(Constants.BASE_URL, getHtmlData(doc.toString()), "text/html", "utf-8",  null)
                    // The WebView is attached only here, after its content has started loading.
                    rel_webview.addView(wView)
                }else if(model.code.equals("0") && model.message.equals("请登录用户")){
                    startActivity(Intent(this, LoginActivity::class.java))
                }else if(model.code.equals("450")){
                    ToolUtil.toLoginAgain(this)
                }
            }
        }
    }
    private fun getHtmlData(bodyHTML: String): String {
        // Wraps the body in a page whose CSS stretches images to full width with auto height and
        // removes paragraph and body margins.
        return "<html><header><style> img{max-width:100%;width:100% !important;height:auto !important;min-height:10px;} p{margin-top:0 !important;margin-bottom:0 !important;}</style></header><body style='margin:0;padding:0'>" + bodyHTML + "</body></html>"
    }

    /**
     * Hides the spinner and shows the presenter's error text as a toast.
     */
    override fun onFailed(error: String?) {
        load_icon.visibility=View.GONE
        ToastUtils.showLong(error)
    }
    private lateinit var wView:View
    /**
     * Used by the WebView set up in initView.
     */
    private inner class MyWebViewClient : WebViewClient() {
        // 防止加载网页时调起系统浏览器
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }
    }
    /**
     * Every QQ outcome clears the spinner. onComplete toasts the SDK's response object as text,
     * and onError toasts the error message.
     */
    internal var qqShareListener: IUiListener = object : IUiListener {
        override fun onCancel() {
            load_icon.visibility = View.GONE
            if (shareType != 5) {
                ToastUtil.toastLong(this@NewsDetialActivity, "分享取消")
            }
        }

        override fun onComplete(response: Any) {
            load_icon.visibility = View.GONE
            ToastUtil.toastLong(this@NewsDetialActivity,response.toString())
        }

        override fun onError(e: UiError) {
            load_icon.visibility = View.GONE
            ToastUtil.toastLong(this@NewsDetialActivity,"onError: " + e.errorMessage)
        }
    }
    private fun doShareToQQ(params: Bundle) {
        // Posting to the main handler runs shareToQQ on the UI thread. If mTencent is null, the
        // share is skipped without calling the listener.
        ThreadManager.getMainHandler().post(object :Runnable{
            override fun run() {
                mTencent?.shareToQQ(this@NewsDetialActivity, params, qqShareListener)
            }
        })

    }
    override fun onResume() {
        super.onResume()
        // Clears a spinner left by a share app whose callback did not clear it, such as the WeChat
        // success or cancel paths.
        load_icon.visibility = View.GONE
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Weibo hands its share result back as a new intent.
        shareHandler?.doResultIntent(intent, this)
    }
    /**
     * The three Weibo outcomes each clear the spinner and show a toast.
     */
    override fun onWbShareSuccess() {
        load_icon.visibility = View.GONE
        ToastUtils.showLong("分享成功")
    }

    override fun onWbShareCancel() {
        load_icon.visibility = View.GONE
        ToastUtils.showLong("分享取消")
    }

    override fun onWbShareFail() {
        load_icon.visibility = View.GONE
        ToastUtils.showLong("分享失败")
    }
}
