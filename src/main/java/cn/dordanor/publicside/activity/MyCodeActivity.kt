/*
 * Shows the user's invitation page in a WebView and lets the user save or share the invitation
 * image. The save button and every share icon call requestImg, which asks MyPresenter for the
 * image URL. onSuccess then chooses the action from isSave and shareCode, whichever values the
 * last tap set. Saving first needs storage permission and then downloads through DonwloadSaveImg,
 * which calls back onDownloadFinished. Sharing goes to WeChat, QQ or Weibo. Weibo results return
 * through onNewIntent and QQ results through onActivityResult into qqShareCallback.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.Toast
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.ShareImgBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.share.ThreadManager
import cn.dordanor.publicside.share.WBShare
import cn.dordanor.publicside.share.WXShare
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.DonwloadSaveImg
import cn.dordanor.publicside.util.ToolUtil
import com.blankj.utilcode.util.ToastUtils
import com.sina.weibo.sdk.share.WbShareCallback
import com.tencent.connect.share.QQShare
import com.tencent.tauth.Tencent
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_my_code.*

class MyCodeActivity <T>: BaseTitleActivity(),BaseView<T> ,DonwloadSaveImg.DownloadImgSuccessListener,WbShareCallback,WXShare.OnShareSuccessListener {
    private var wxShare: WXShare? = null
    private var wbShare: WBShare? = null
    private var mTencent: Tencent? = null
    var myPresenter: MyPresenter =  MyPresenter(this)
    // Decides in onSuccess between downloading and sharing; the save button sets it true and the
    // share button resets it to false.
    var isSave = false
    override fun getContent()="我的邀请码"


    override fun initView() {
        super.initView()
        setShare()
        // titleRight opens the share panel and titleRight1 saves the image.
        titleRight.visibility = View.VISIBLE
        titleRight.text = "分享"
        titleRight1.visibility = View.VISIBLE
        titleRight1.text = "保存"
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_my_code.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_my_code.getSettings().setJavaScriptEnabled(true);
        wv_my_code.getSettings().setDomStorageEnabled(true ); // 开启 DOM storage API 功能
        wv_my_code.getSettings().setSupportMultipleWindows(true); // 支持通过JS打开新窗口
        wv_my_code.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        wv_my_code.getSettings().setUseWideViewPort(true);

        wv_my_code.setWebChromeClient(WebChromeClient())
        if (intent != null) {
            // The same URL built from BASE_URL and the user id is used as the QQ share target link
            // in onSuccess.
            val url = Constants.BASE_URL + "api/people/popularize.aspx?id=" + Constants.USER_ID
            Log.e("Test", "url------>$url")
            wv_my_code.loadUrl(url)
        }
        titleRight.setOnClickListener {
            // This reset is needed so that after an earlier save, icons in the panel share instead
            // of downloading again.
            isSave = false
            share_l.visibility = View.VISIBLE
        }
        titleRight1.setOnClickListener {
            isSave = true
            // requestImg runs only once both storage permissions are granted; on denial only a
            // toast is shown.
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted {
                        Log.e("Test", "permission----------->")
                        requestImg()
                    }.onDenied(object : Action<List<String>> {
                        override fun onAction(permissions: List<String>) {
                            ToastUtils.showShort("未授予相关权限无法保存图片")
                        }
                    }).start()

        }
        wx_icon.setOnClickListener {
            // Codes 0 and 1 both go to wxShare.sharePicture2 with the code passed on, 2 goes to QQ
            // and 3 to Weibo.
            shareCode = 0
            requestImg()
        }
        circle_friends.setOnClickListener {
            shareCode = 1
            requestImg()
        }
        qq_icon.setOnClickListener {
            shareCode = 2
            requestImg()
        }
        weibo.setOnClickListener {
            shareCode = 3
            requestImg()
        }
        cancle.setOnClickListener {
            share_l.visibility = View.GONE
        }
    }
    // Must run before any button is used; until then the share fields are null and their ?. calls
    // do nothing.
    private fun setShare() {
        wxShare = WXShare(this)
        wxShare?.setmShareListener(this)
        wxShare?.register()
        wbShare = WBShare(this)
        wbShare?.setmShareListener(this)
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", application) //登录QQ将APP ID填入
    }
    override fun setLayoutId() = R.layout.activity_my_code
    // Read only by onSuccess, so it must be set before requestImg is called.
    private var shareCode = 0
    override fun hideLoading() {
    }

    // The request does not say which action asked for it; the result follows isSave and shareCode
    // as they stand when the reply arrives.
    fun requestImg() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.getShareImg(map)
    }

    // Models that are not ShareImgBean are ignored. For non-200 codes, "0" with this message opens
    // login, "450" asks for login again, and other codes do nothing.
    override fun onSuccess(model: T?) {
        when(model){
            is ShareImgBean -> {
                if (model.code == "200"){
                    if (isSave){
                        // This activity is passed as the listener, so onDownloadFinished hides
                        // load_icon when saving ends.
                        DonwloadSaveImg().donwloadImg(this, model.data.popularizeImg,this)
                    }else{
                        // The panel closes before any share starts. For QQ and Weibo, load_icon is
                        // hidden here; for WeChat it is hidden in onShareSuccess.
                        share_l.visibility = View.GONE
                        when(shareCode){
                            0,1 ->{
                                wxShare?.sharePicture2(model.data.popularizeImg,shareCode)
                            }
                            2 ->{
                                load_icon.visibility = View.GONE
                                val bundle = Bundle()
                                bundle.putString(QQShare.SHARE_TO_QQ_TITLE, "示例房屋");
                                bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Constants.BASE_URL + "api/people/popularize.aspx?id="+Constants.USER_ID)
                                bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "邀请码");
                                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, model.data.popularizeImg)
                                doShareToQQ(bundle)
                            }
                            3 ->{
                                load_icon.visibility = View.GONE
                                wbShare?.shareImgToWB(model.data.popularizeImg)
                            }
                        }
                    }
                }else{
                    if (model.code == "0" && model.message == "请登录用户") {
                        startActivity(Intent(this, LoginActivity::class.java))
                    }else if (model.code == "450"){
                        ToolUtil.toLoginAgain(this)
                    }
                }
            }
        }
    }

    private fun doShareToQQ(params: Bundle) {
        // The share call is posted to the handler from ThreadManager.getMainHandler; if mTencent
        // is null, nothing is shared.
        ThreadManager.getMainHandler().post(object: Runnable {
            override fun run() {
                if (null != mTencent) {
                    mTencent!!.shareToQQ(this@MyCodeActivity, params, qqShareCallback)
                }
            }
        })
    }

    // Only a toast is shown here; the save and share state fields are left as they are.
    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
        load_icon.visibility = View.VISIBLE
    }

    override fun onDownloadFinished() {
        Toast.makeText(this,"保存完成",Toast.LENGTH_SHORT).show()
        load_icon.visibility = View.GONE
    }
    override fun onShareSuccess() {
        // Wrapped in runOnUiThread so the view change happens on the main thread whichever thread
        // reports success.
        runOnUiThread(Runnable { load_icon.visibility = View.GONE })
    }

    override fun onWbShareFail() {
        // Weibo reports its outcome through these three callbacks after doResultIntent is handed
        // the returning intent.
        ToolUtil.showTip("分享失败")
    }

    override fun onWbShareCancel() {
        ToolUtil.showTip("分享取消")
    }

    override fun onWbShareSuccess() {
        ToolUtil.showTip("分享成功")
    }

    // Weibo hands its share result back as a new intent
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        wbShare?.doResultIntent(intent)
    }

    // The same callback instance is used by shareToQQ and by both result handlers below.
    private var qqShareCallback = QqShareCallback()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes through onActivityResultData first; only the listed request and result
        // codes also go through handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareCallback)
        // hand QQ share results back to the share callback
        if (requestCode == 10100 &&
                (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
            Tencent.handleResultData(data, qqShareCallback);
        }
    }
}
