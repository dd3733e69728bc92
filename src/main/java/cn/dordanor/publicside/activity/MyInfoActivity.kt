/*
 * Shows and edits the signed-in user's profile: initData asks the presenter for it, and a
 * MyInfoBean reply fills the avatar, name, phone and sex views. Tapping the avatar opens a photo
 * popup, and its handler messages start the camera or the album. onActivityResult shows the picked
 * image and reveals the title-right button, whose tap uploads that file. An ImageBean reply gives
 * the stored file name, which is then sent through ModifyHeadImg. user_img01 holds the local path
 * first and the server name afterwards, so these steps only work in that order.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.bean.ImageBean
import cn.dordanor.publicside.myretrofit.bean.MyInfoBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.popwindow.PhotoPopwindow
import cn.dordanor.publicside.popwindow.SexPopwindow
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.PictureSelectorUtil
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_jgmy_info.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 我的页面中--个人信息 Activity 页面
 */
class MyInfoActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {

    /**
     * Both popups are built in initView and stay null until then, which is why onClick reaches
     * them through ?.apply.
     */
    private var mPhotoPopwindow: PhotoPopwindow? = null
    private var mSexPopwindow: SexPopwindow? = null

    private val pictureSelectorUtil = PictureSelectorUtil()

    /**
     * Holds the cropped local path set in onActivityResult until the upload reply replaces it with
     * the server's fileName1.
     */
    var user_img01 = ""

    /**
     * Replies to every request made here come back through onSuccess or onFailed with this
     * activity as the view.
     */
    private val myPresenter = MyPresenter(this)

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun setLayoutId(): Int = R.layout.activity_jgmy_info

    override fun getContent(): String {
        return "个人资料"
    }

    override fun initView() {
        super.initView()

        // mHandler is handed to the photo popup; handleMessage below maps what 110 to the camera
        // and 111 to the album.
        mPhotoPopwindow = PhotoPopwindow(this, mHandler, false)
        ToolUtil.fitPopupWindowOverStatusBar(mPhotoPopwindow, true)

        // Choosing a sex only changes the label text; nothing in this class sends it to the
        // server.
        mSexPopwindow = SexPopwindow(this,  object : SexPopwindow.onSelectListener {
            override fun onSelect(sex: String?) {
                sex_code.text = sex
            }
        })
        ToolUtil.fitPopupWindowOverStatusBar(mSexPopwindow, true)

        phone_l.setOnClickListener(this)
        user_img.setOnClickListener(this)
        sex_l.setOnClickListener(this)
        titleRight.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()

        // Asks for the profile with the session's uid and login timestamp; this also runs again
        // when a phone change returns with code 1001.
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.MyInfo(map)
    }

    override fun onClick(v: View?) {
        if (v == titleRight) {
            // The spinner stays up until onSuccess or onFailed hides it.
            load_icon.visibility = View.VISIBLE
            // The same four fields go out twice, as plain values in map and as text/plain bodies
            // in mapF; count "1" matches the single file part built below.
            val map = HashMap<String, Any>()
            map["uid"] = Constants.USER_ID
            map["count"] = "1"
            map["usetype"] = "3"
            map["loginTimestamp"] = Constants.LoginTimestamp

            val mapF = HashMap<String, RequestBody>()
            val uid = RequestBody.create(MediaType.parse("text/plain"), Constants.USER_ID)
            val count = RequestBody.create(MediaType.parse("text/plain"), "1")
            val usetype = RequestBody.create(MediaType.parse("text/plain"), "3")
            val loginTimestamp = RequestBody.create(MediaType.parse("text/plain"), Constants.LoginTimestamp)
            mapF["uid"] = uid
            mapF["count"] = count
            mapF["usetype"] = usetype
            mapF["loginTimestamp"] = loginTimestamp

            // Only the parts of this body are passed on, so the upload carries exactly one part
            // named fileName1 holding the file at user_img01.
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            val file = File(user_img01)
            val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            builder.addFormDataPart("fileName1", file.name, fileBody)
            val requestBody = builder.build()
            myPresenter.UploadMultipleImg(map, mapF, requestBody.parts())
        } else if (v == phone_l) {
            val intent = Intent(this@MyInfoActivity, ChangePhoneActivity::class.java)
            // The current phone number goes to the change screen, and request code 1001 ties its
            // result to the reload in onActivityResult.
            intent.putExtra("phone", phone.text.toString())
            startActivityForResult(intent, 1001)
        } else if (v == user_img) {
            // Acts as a toggle: it shows the popup at the bottom of fl_content when hidden and
            // dismisses it when it is showing.
            mPhotoPopwindow?.apply {
                if (!isShowing) {
                    showAtLocation(fl_content, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    dismiss();
                }
            }
        } else if (v == sex_l) {
            mSexPopwindow?.apply {
                if (!isShowing) {
                    showAtLocation(fl_content, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    dismiss();
                }
            }
        }
    }

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        // T is generic, so the reply kind is chosen by its runtime type; code 0 with message 请登录用户
        // opens LoginActivity in every branch.
        when (model) {
            is MyInfoBean -> {
                if ("200" == model.code) {
                    Glide.with(this)
                            .load(model.data.headImg)
                            .apply(RequestOptions().error(R.mipmap.placeholder))
                            .into(user_img)
                    // Name and sex are passed through Uri.decode while the mobile number is shown
                    // as received.
                    store_name.text = Uri.decode(model.data.username)
                    phone.text = model.data.mobile

                    sex_code.text = Uri.decode(model.data.sex)
                } else if ("0" == model.code && "请登录用户" == model.message) {
                    startActivity(Intent(this@MyInfoActivity, LoginActivity::class.java))
                } else if ("450" == model.code) {
                    ToolUtil.toLoginAgain(this)
                } else {
                    ToastUtils.showLong(model.message)
                }
            }
            is BaseBean -> {
                // Code 200 hides the save button again; the server message is toasted for every
                // BaseBean reply, even after LoginActivity has been started.
                if ("200" == model.code) {
                    titleRight.visibility = View.GONE
                } else if ("0" == model.code) {
                    if ("请登录用户" == model.message) {
                        startActivity(Intent(this@MyInfoActivity, LoginActivity::class.java))
                    }
                }
                ToastUtils.showLong(model.message)
            }
            is ImageBean -> {
                if ("200" == model.code) {
                    // An empty data list does nothing, so the avatar stays uploaded but unset and
                    // the spinner stays hidden.
                    if (model.data.size > 0) {
                        val map = HashMap<String, Any>()
                        user_img01 = model.data[0].fileName1
                        map["uid"] = Constants.USER_ID
                        map["headImg"] = user_img01
                        map["loginTimestamp"] = Constants.LoginTimestamp
                        // The spinner was hidden at the top of onSuccess and is shown again for
                        // this second request.
                        load_icon.visibility = View.VISIBLE
                        myPresenter.ModifyHeadImg(map)
                    }
                } else if ("0" == model.code) {
                    if ("请登录用户" == model.message) {
                        startActivity(Intent(this@MyInfoActivity, LoginActivity::class.java))
                    }
                }
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    /**
     * Declared below initView but initialized when the activity is constructed, so it already
     * exists when initView gives it to the popup; Handler() binds to the constructing thread's
     * looper.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Both camera and album ask for at most one picture and start with an empty selection.
            when (msg.what) {
            //跳转到相册或照相
                110 -> pictureSelectorUtil.TakePhoto(this@MyInfoActivity, 1, ArrayList<LocalMedia>())
                111 -> pictureSelectorUtil.PhotoAlbum(this@MyInfoActivity, 1, ArrayList<LocalMedia>())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A changed phone (1001 from ChangePhoneActivity) reloads the profile.
        if (resultCode == RESULT_OK && requestCode == 1001) initData()
        // Camera and album results are handled the same way, and only the first picked item's
        // cutPath is used.
        if (resultCode == RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
            if (data == null) {
                return
            }
            val selectedList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            val localMedia = selectedList[0]
            user_img01 = localMedia.cutPath
            Glide.with(this)
                    .load(user_img01)
                    .apply(RequestOptions().error(R.mipmap.placeholder))
                    .into(user_img)
            // Shows the save button; nothing is uploaded until it is tapped.
            titleRight.visibility = View.VISIBLE
        }
    }
}
