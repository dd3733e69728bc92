/*
 * Runs the broker verification flow: the user picks an ID card photo, it is compressed and
 * uploaded, OCR fills the identity fields, and then the user submits them. Tapping user_id01 asks
 * for storage permissions and then opens PhotoPopwindow. The popup's choice reaches mHandler,
 * which starts the picker; the picked image comes back in onActivityResult and is compressed, and
 * onCompressComplete uploads it. The shared MyPresenter sends every reply to onSuccess, which
 * branches on the reply's runtime type. user_img01 is the state shared by these steps: it is empty
 * until an upload succeeds, and submission is refused while it is empty.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.bean.IdCardOCRBean
import cn.dordanor.publicside.myretrofit.bean.ImageBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.popwindow.PhotoPopwindow
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ImageUtil
import cn.dordanor.publicside.util.PictureSelectorUtil
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_id_aut.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 功能：认证经纪人
 */
class IdAutActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T>, ImageUtil.CompressCompleteListener {
    //PhotoPopwindow是一个继承PopupWindow、提供拍照选择的弹框
    private var mPhotoPopwindow: PhotoPopwindow? = null
    //图片选择工具（拍照、相册）
    private val pictureSelectorUtil = PictureSelectorUtil()
    //身份证图片在服务器上的文件名（上传成功后才有）
    var user_img01 = ""
    //发起网络请求的调度者
    var myPresenter: MyPresenter = MyPresenter(this)

    override fun getContent(): String {
        return "升级经纪人"
    }

    /**
     * PhotoPopwindow is given this handler in initView and posts the user's choice to it. Both
     * branches open the picker with a count of 1 and an empty list, and the picked image comes
     * back through onActivityResult.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
            //拍照
                110 -> pictureSelectorUtil.TakePhoto(this@IdAutActivity, 1, arrayListOf())
            //选择相册
                111 -> pictureSelectorUtil.PhotoAlbum(this@IdAutActivity, 1, arrayListOf())
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_id_aut
    }

    override fun initView() {
        super.initView()
        //PhotoPopwindow是一个继承PopupWindow、提供拍照选择的弹框
        mPhotoPopwindow = PhotoPopwindow(this@IdAutActivity, mHandler, false)
        ToolUtil.fitPopupWindowOverStatusBar(mPhotoPopwindow, true)
        user_id01.setOnClickListener(this@IdAutActivity)
        cert_immediate.setOnClickListener(this@IdAutActivity)
        tv_useragreement.setOnClickListener(this@IdAutActivity)
    }

    /**
     * Picks the action by comparing the clicked view with the three views registered in initView.
     */
    override fun onClick(v: View?) {
        when (v) {
            // The popup opens only if both storage permissions are granted; if either is refused,
            // a toast is shown and nothing else happens.
            user_id01 -> {
                //权限请求（读写权限）
                AndPermission.with(this@IdAutActivity)
                        .runtime()
                        .permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
                        .onGranted { photoPopwindow() }
                        .onDenied { ToastUtils.showShort("未授予相关权限无法进行认证") }
                        .start()
            }
            cert_immediate -> {
                // user_img01 is set only by a successful upload and is cleared whenever a new
                // image is picked, so this check also rejects a tap while an upload is still
                // running.
                if (TextUtils.isEmpty(user_img01)) {
                    ToastUtils.showLong("请选择身份证")
                    return
                }
                if (!check.isChecked) {
                    ToastUtils.showShort("请阅读并同意平台经纪人协议")
                    return
                }
                // The values are read from the text views that OCR fills. A new upload clears
                // those views first, so if OCR has not succeeded for the current image, they are
                // sent as empty strings.
                var map: MutableMap<String, Any> = HashMap()
                map["uid"] = Constants.USER_ID
                map["idCardImg"] = user_img01
                map["username"] = user_name.text.toString()
                map["cardNo"] = user_id.text.toString()
                map["sex"] = user_sex.text.toString()
                map["address"] = user_address.text.toString()
                map["birthday"] = user_birthday.text.toString()
                map["loginTimestamp"] = Constants.LoginTimestamp
                // The server's reply comes back to onSuccess as a BaseBean.
                myPresenter.Authentication(map)
            }
            tv_useragreement -> {
                // Opens the agreement page in WebViewActivity, passing the title and the full URL
                // as extras.
                val intent = Intent(this@IdAutActivity, WebViewActivity::class.java)
                intent.putExtra("title", "平台经纪人协议")
                intent.putExtra("url", Constants.BASE_URL + "api/basic/about.aspx?type=5")
                startActivity(intent)
            }
        }
    }

    /**
     * 显示选择弹框:PhotoPopwindow是一个继承PopupWindow、提供拍照选择的弹框
     * showAtLocation(View parent,int gravity,int x,int y)
     * parent 一个View，会取View关联的Window token
     * gravity表示popWindow放在Window的位置，有Gravity.LEFT | Gravity.TOP;等等。
     * x表示横坐标
     * y表示纵坐标
     * PhotoPopwindow显示在屏幕底部居中。
     *
     */
    fun photoPopwindow() {
        // Works as a toggle: a hidden popup is shown at the bottom centre, and a popup that is
        // already showing is dismissed.
        if (null != mPhotoPopwindow) {
            if (!mPhotoPopwindow!!.isShowing) {
                mPhotoPopwindow!!.showAtLocation(fl_content, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            } else {
                mPhotoPopwindow!!.dismiss()
            }
        }
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    /**
     * Upload, OCR and submission all share one presenter, so the reply's runtime type decides
     * which step it answers. In a when, the first branch that matches wins.
     */
    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        when (model) {
            is IdCardOCRBean -> {
                // Server values arrive percent-encoded and Uri.decode turns them into plain text;
                // for example, "a%20b" becomes "a b".
                if (model.code.equals("200")) {
                    user_name.text = Uri.decode(model.data.username)
                    user_id.text = Uri.decode(model.data.cardNo)
                    user_sex.text = Uri.decode(model.data.sex)
                    user_address.text = Uri.decode(model.data.address)
                    user_birthday.text = Uri.decode(model.data.birthday)
                } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                    startActivity(Intent(this@IdAutActivity, LoginActivity::class.java))
                } else if (model.code.equals("450")) {
                    ToolUtil.toLoginAgain(this@IdAutActivity)
                    return
                } else {
                    // For any other failure, the dialog lets the user retry OCR on the same
                    // uploaded file or pick a new image.
                    showDialog01(model.message!!)
                }
                load_icon.visibility = View.GONE
            }
            is ImageBean -> {
                // Only the first entry of data is used. If data is empty, nothing further happens
                // and user_img01 stays empty.
                if (model.code == "200") {
                    if (model.data.size > 0) {
                        // The fields are cleared before OCR runs so that values read from an
                        // earlier image cannot be submitted with the new file.
                        user_name.text = ""
                        user_id.text = ""
                        user_sex.text = ""
                        user_address.text = ""
                        user_birthday.text = ""
                        val map: MutableMap<String, Any> = HashMap()
                        // From here on user_img01 holds the server file name, and that name is what
                        // OCR and the final submission send.
                        user_img01 = model.data[0].fileName1
                        map["idCardImg"] = user_img01
                        map["loginTimestamp"] = Constants.LoginTimestamp
                        // The OCR reply comes back to onSuccess as an IdCardOCRBean.
                        myPresenter.IdCardOCR(map)
                    }
                } else if (model.code == "0" && model.message == "请登录用户") {
                    startActivity(Intent(this@IdAutActivity, LoginActivity::class.java))
                } else if (model.code == "0" && model.message.equals("图片不能大于2M")) {
                    ToastUtils.showLong("图片不能大于2M,请重新拍摄并裁剪")
                } else {
                    ToastUtils.showLong(model.message)
                }
            }
            is BaseBean -> {
                // The message is shown for every submission reply. Only code "200" closes the
                // screen.
                ToastUtils.showLong(model.message)
                load_icon.visibility = View.GONE
                if (model.code.equals("200")) {
                    finish()
                } else if (model.code == "0" && model.message == "请登录用户") {
                    startActivity(Intent(this@IdAutActivity, LoginActivity::class.java))
                }
            }
        }

    }

    /**
     * Handles failure of any of the three requests: it shows the message and hides the spinner
     * that the upload or the OCR retry turned on.
     */
    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
        load_icon.visibility = View.GONE
    }

    /**
     * 调用startActivityForResult启动拍照或者选择相册，会在此方法接收到返回数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results from the album or the camera are handled; any other request code
        // is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
            // 图片选择
                PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                    if (data == null) {
                        return
                    }
                    // Only the first selected item is used.
                    var selectList: ArrayList<LocalMedia> = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    // Prefer the cropped file and fall back to the original path when cutPath is
                    // empty. Until the upload succeeds, user_img01 is empty, so nothing is submitted.
                    val path = if (!TextUtils.isEmpty(selectList[0].cutPath)) {
                        selectList[0].cutPath
                    } else {
                        selectList[0].path
                    }
                    // Clearing user_img01 here means the image the user now sees cannot be
                    // submitted under the previous image's server file name.
                    user_img01 = ""
                    //Glide是框架图片加载框架
                    Glide.with(this@IdAutActivity).load(path).apply(RequestOptions().error(R.mipmap.placeholder)).into(user_id01)
                    //该类用于图片压缩
                    ImageUtil().startCompress(path, this@IdAutActivity, this@IdAutActivity)
                }
            }
        }
    }

    /**
     * 显示弹框 是否上传图片。重新选择图片或上传相同图片
     */
    fun showDialog01(message: String) {
        // The dialog cannot be cancelled, so the user has to choose one of its three buttons. The
        // neutral button only closes it.
        val builder = AlertDialog.Builder(this@IdAutActivity)
        builder.setTitle("提示")
                .setMessage(if (TextUtils.isEmpty(message)) "识别身份证失败" else message)
                .setPositiveButton("继续上传") { _, _ ->
                    load_icon.visibility = View.VISIBLE
                    val map: MutableMap<String, Any> = HashMap()
                    map["idCardImg"] = user_img01
                    map["loginTimestamp"] = Constants.LoginTimestamp
                    myPresenter.IdCardOCR(map)
                }
                .setNegativeButton("重新选择图片") { _, _ ->
                    if (null != mPhotoPopwindow) {
                        if (!mPhotoPopwindow!!.isShowing) {
                            mPhotoPopwindow!!.showAtLocation(fl_content, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                        } else {
                            mPhotoPopwindow!!.dismiss()
                        }
                    }
                }
                .setNeutralButton("取消") { _, _ ->

                }
        builder.setCancelable(false)
        builder.create().show()//完成创建并显示dialog
    }

    override fun onCompressComplete(result: String) {
        // An empty result starts no upload and shows no spinner.
        if (result.isNotEmpty()) {
            // The same three form fields are built twice: once as plain values and once as
            // text/plain request bodies. Both maps go to the presenter together with the file
            // part.
            var map: MutableMap<String, Any> = HashMap()
            map["count"] = "1"
            map["usetype"] = "12"
            map["loginTimestamp"] = Constants.LoginTimestamp
            var maps: MutableMap<String, RequestBody> = HashMap()
            val countBody = RequestBody.create(MediaType.parse("text/plain"), "1")
            val usetypeBody = RequestBody.create(MediaType.parse("text/plain"), "12")
            val timestampBody = RequestBody.create(MediaType.parse("text/plain"), Constants.LoginTimestamp)
            maps["count"] = countBody
            maps["usetype"] = usetypeBody
            maps["loginTimestamp"] = timestampBody
            // The image is sent in a multipart form under the part name fileName1, the same name
            // that each entry in the upload reply uses for the stored file.
            var builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            var file: File = File(result)//生成文件
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            builder.addFormDataPart("fileName1", file.name, requestBody)
            // Only the list of parts from the built body is passed on, not the body itself.
            var parts = builder.build().parts()
            load_icon.visibility = View.VISIBLE
            // The reply comes back to onSuccess as an ImageBean, or to onFailed if the request
            // fails.
            myPresenter.UploadMultipleImg(map, maps, parts)
        }
    }
}
