/*
 * Collects a customer recommendation through a form, validates it and posts it through
 * MyPresenter, which reports back via onSuccess or onFailed. The "get code" button sends the phone
 * number for a verification code. A BaseBean reply with code "200" locks that button behind a
 * 60-second countdown, while a Base02Bean reply with code "200" closes the screen. District,
 * property type and house type are picked in other activities, and their ids come back through
 * onActivityResult. A keyboard listener compares the keyboard height with bottomHeight, which the
 * two budget fields lower on focus, so that only those fields push the ScrollView up.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseActivty
import cn.dordanor.publicside.myretrofit.bean.Base02Bean
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.KeyBoardHelperUtil
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.gyf.barlibrary.ImmersionBar

import java.util.HashMap

/**
 * T is only checked at runtime in onSuccess, where the reply's concrete bean type decides whether
 * the code-request branch or the submit branch runs.
 */
class RecommendActivity<T> : BaseActivty(), View.OnClickListener, BaseView<T> {

    /**
     * The presenter is given this activity as its view, so every network result returns through
     * onSuccess or onFailed below.
     */
    private val myPresenter = MyPresenter(this)
    /**
     * Acts as a threshold for the keyboard listener: the ScrollView is lifted only when the
     * keyboard is at least this tall, so the screen-height default suppresses lifting for most
     * fields.
     */
    var bottomHeight: Int = 0//初始化时设为屏幕高度
    /**
     * Created in initView; until then it is null.
     */
    private var boardHelper: KeyBoardHelperUtil? = null

    //意向区域id
    private var districtId: String = ""
    //物业类型
    private var propertyTypeId: String = ""
    //意向户型id
    private var houseTypeId: String = ""

    /**
     * The spinner is shown and hidden directly through load_icon instead of through these
     * callbacks.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_recommend
    }

    //倒计时函数
    private val downTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.get_code).text = (millisUntilFinished / 1000).toString() + "s"
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {//倒计时结束后
            // Re-enables the button that onSuccess disabled, so another code can be requested.
            findViewById<TextView>(R.id.get_code).isEnabled = true
            findViewById<TextView>(R.id.get_code).text = "重新发送"
        }
    }

    override fun initView() {
        super.initView()
        bottomHeight = ToolUtil.getScreenHeight(this)//初始化为屏幕高度
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .init()
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<TextView>(R.id.get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.user_area).setOnClickListener(this)
        findViewById<TextView>(R.id.house_type).setOnClickListener(this)
        findViewById<TextView>(R.id.wy_type).setOnClickListener(this)
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<EditText>(R.id.buy_ys).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    // A small threshold means almost any keyboard (for example 800 px, since 190 ≤
                    // 800) lifts the form while this field has focus.
                    bottomHeight = 190
                } else {//恢复默认值
                    bottomHeight = ToolUtil.getScreenHeight(this@RecommendActivity)
                }
            }
        })

        findViewById<EditText>(R.id.build_db).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    bottomHeight = 140
                } else {//恢复默认值
                    bottomHeight = ToolUtil.getScreenHeight(this@RecommendActivity)
                }
            }
        })


        // The keyboard listener property is initialized when the activity is constructed, so it
        // already exists when it is registered here. The helper's onCreate is called before the
        // listener is attached.
        boardHelper = KeyBoardHelperUtil(this)
        //调用OnCreate
        boardHelper!!.onCreate()
        boardHelper!!.setOnKeyBoardStatusChangeListener(onKeyBoardStatusChangeListener)

    }

    //健盘回调
    private val onKeyBoardStatusChangeListener = object : KeyBoardHelperUtil.OnKeyBoardStatusChangeListener {
        //键盘弹起
        override fun OnKeyBoardPop(keyBoardheight: Int) {
            //只有在bottomHeight不大于键盘高度时，才使ScrollView向上移动
            if (bottomHeight > keyBoardheight) return
            // Setting the bottom margin to the keyboard height shrinks the visible scroll area so
            // it sits above the keyboard.
            val layoutParams = findViewById<ScrollView>(R.id.scrollable).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = keyBoardheight
            findViewById<ScrollView>(R.id.scrollable).layoutParams = layoutParams
            findViewById<ScrollView>(R.id.scrollable).fullScroll(ScrollView.FOCUS_DOWN)//至底部
            // The new margin only takes effect after the next layout pass, so the scroll to the
            // bottom is repeated on the main looper once that pass has run.
            mHandler.post { findViewById<ScrollView>(R.id.scrollable).fullScroll(ScrollView.FOCUS_DOWN) }
        }

        // Resets the margin, writing the params back only when they changed, and restores
        // bottomHeight to the screen height regardless of which field had focus.
        override fun OnKeyBoardClose(oldKeyBoardheight: Int) {
            val layoutParams = findViewById<ScrollView>(R.id.scrollable).layoutParams as ViewGroup.MarginLayoutParams
            //底部边距不为0时才重置
            if (layoutParams.bottomMargin != 0) {
                layoutParams.bottomMargin = 0
                findViewById<ScrollView>(R.id.scrollable).layoutParams = layoutParams
            }
            bottomHeight = ToolUtil.getScreenHeight(this@RecommendActivity)

        }
    }
    override fun onClick(v: View?) {
        // Dispatches by comparing the clicked view with each view looked up by id; exactly one
        // branch runs per click.
        if (v == findViewById<ImageView>(R.id.back_img)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.get_code)) {
            // An empty phone field stops the code request with a toast, so no request is sent.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.user_phone).text.toString())) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            // Hides the keyboard before each request or picker launch so the keyboard-close
            // callback can reset the scroll margin.
            ToolUtil.hintKeyBoard(this)
            //获取验证码
            val map = HashMap<String, Any>()
            map.put("mobile", findViewById<EditText>(R.id.user_phone).text.toString())
            map.put("usetype", "5")
            map.put("loginTimestamp", Constants.LoginTimestamp)
            myPresenter.GetMsgCode(map)
        } else if (v == findViewById<TextView>(R.id.user_area)) {
            ToolUtil.hintKeyBoard(this)
            // Request codes 1003, 1001 and 1002 are matched in onActivityResult to decide which id
            // and label to fill.
            startActivityForResult(Intent(this, DistrictActivity::class.java), 1003)
        } else if (v == findViewById<TextView>(R.id.house_type)) {
            ToolUtil.hintKeyBoard(this)
            startActivityForResult(Intent(this, HouseTypeActivity::class.java), 1001)
        } else if (v == findViewById<TextView>(R.id.wy_type)) {
            ToolUtil.hintKeyBoard(this)
            startActivityForResult(Intent(this, PropertyTypeActivity::class.java), 1002)
        } else if (v == findViewById<TextView>(R.id.submit)) {
            // Checks run in form order, and the first empty field or unpicked id shows its prompt
            // and aborts, so at most one toast appears per tap.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.user_name).text.toString())) {
                ToastUtils.showLong("请输入客户姓名")
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.user_phone).text.toString())) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.user_code).text.toString())) {
                ToastUtils.showLong("请输入验证码")
                return
            }
            if (TextUtils.isEmpty(districtId)) {
                ToastUtils.showLong("请选择意向区域")
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.content).text.toString())) {
                ToastUtils.showLong("请输入客户描述")
                return
            }
            if (TextUtils.isEmpty(propertyTypeId)) {
                ToastUtils.showLong("请选择物业类型")
                return
            }
            if (TextUtils.isEmpty(houseTypeId)) {
                ToastUtils.showLong("请选择意向户型")
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.buy_ys).text.toString())) {
                ToastUtils.showLong("请输入购房预算")
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.build_db).text.toString())) {
                ToastUtils.showLong("请输入对比楼盘")
                return
            }

            val map = HashMap<String, Any>()
            map.put("uid", Constants.USER_ID)
            map.put("username", findViewById<EditText>(R.id.user_name).text.toString())
            map.put("mobile", findViewById<EditText>(R.id.user_phone).text.toString())
            map.put("code", findViewById<EditText>(R.id.user_code).text.toString())
            map.put("cityId", Constants.CityId)
            map.put("districtId", districtId)
            map.put("remark", findViewById<EditText>(R.id.content).text.toString())
            map.put("propertyTypeId", propertyTypeId)
            map.put("houseTypeId", houseTypeId)

            // radio1 sends paymentType "2", and any other state, including nothing checked, sends
            // "1".
            if (findViewById<RadioButton>(R.id.radio1).isChecked) {
                map.put("paymentType", "2")
            } else {
                map.put("paymentType", "1")
            }
            map.put("budget", findViewById<EditText>(R.id.buy_ys).text.toString())
            map.put("contrastRealEstate", findViewById<EditText>(R.id.build_db).text.toString())

            // purpose falls back to "3" whenever neither purpose1 nor purpose2 is checked.
            if (findViewById<RadioButton>(R.id.purpose1).isChecked) {
                map.put("purpose", "1")
            } else if (findViewById<RadioButton>(R.id.purpose2).isChecked) {
                map.put("purpose", "2")
            } else {
                map.put("purpose", "3")
            }

            map.put("loginTimestamp", Constants.LoginTimestamp)
            // The spinner is shown only for submit, but it is hidden on every result, including
            // code-request replies.
            findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
            myPresenter.WantRecommend(map)
        }
    }

    /**
     * A BaseBean reply with code "200" starts the countdown. Code "0" with the exact login message
     * opens LoginActivity, code "450" delegates to ToolUtil.toLoginAgain, and anything else toasts
     * the message.
     */
    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is BaseBean) {
            if (model.code == "200") {//请求成功
                findViewById<TextView>(R.id.get_code).isEnabled = false
                downTimer.start()
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(this)
                return
            } else {
                ToastUtils.showLong(model.message)
            }
        } else if (model is Base02Bean) {
            // For Base02Bean the message is toasted before the code is checked, so a success
            // message is still shown as the activity finishes.
            ToastUtils.showLong(model.message)
            if (model.code == "200") {//请求成功
                finish()
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(this)
                return
            }
        }

    }

    /**
     * Hides the spinner and shows the failure text as a toast.
     */
    override fun onFailed(msg: String) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    /**
     * Created with the constructing thread's looper, so the delayed scroll in the keyboard
     * callback runs on the UI thread.
     */
    var mHandler: Handler = Handler()
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks, so the timer does not keep updating the get_code view
        // after the activity is destroyed.
        downTimer.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers change nothing, so a previously chosen id and label stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    // The returned id is kept for the submit payload, while the label is
                    // URI-decoded before it is displayed.
                    houseTypeId = data!!.getStringExtra("houseId")
                    findViewById<TextView>(R.id.house_type).text = Uri.decode(data.getStringExtra("houseType"))
                }
                1002 -> {
                    propertyTypeId = data!!.getStringExtra("propertyTypeId")
                    findViewById<TextView>(R.id.wy_type).text = Uri.decode(data.getStringExtra("propertyTypeName"))
                }
                1003 -> {
                    districtId = data!!.getStringExtra("districtId")
                    findViewById<TextView>(R.id.user_area).text = Uri.decode(data.getStringExtra("districtName"))
                }
            }

        }
    }
}
