/*
 * Collects a buyer's request for help viewing a house (name, phone, SMS code, description,
 * property type, house type, budget, compared project, payment type and purpose) and sends it
 * through MyPresenter. The code button sends only the phone number; a BaseBean reply with code 200
 * locks the button behind a 60-second countdown. Submit validates every field, shows load_icon and
 * sends the full map; a Base02Bean reply with code 200 closes the screen. House type and property
 * type come from child activities under request codes 1001 and 1002. bottomHeight is shared by the
 * focus listeners and the keyboard listener to decide when the scroll view is lifted above the
 * keyboard.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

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

import kotlinx.android.synthetic.main.activity_help_mi_look_house.*

class HelpMiLookHouseActivity<T> : BaseActivty(), View.OnClickListener, BaseView<T> {

    // Threshold compared with the keyboard height in OnKeyBoardPop. At full screen height (say
    // 1920) a 700 px keyboard never triggers the lift; only the small values set while buy_ys
    // (190) or build_db (140) has focus do.
    var bottomHeight = 0

    override fun setLayoutId(): Int {
        return R.layout.activity_help_mi_look_house
    }

    // Replies arrive through onSuccess and onFailed of this activity.
    private val myPresenter = MyPresenter(this)

    override fun initView() {
        super.initView()
        bottomHeight = ToolUtil.getScreenHeight(this)
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        back_img.setOnClickListener(this)
        get_code.setOnClickListener(this)
        submit.setOnClickListener(this)
        house_type.setOnClickListener(this)
        wy_type.setOnClickListener(this)

        // Focusing the budget field drops the threshold so the keyboard lift applies; losing focus
        // restores the screen height.
        buy_ys.setOnFocusChangeListener({ v, hasFocus ->
            if (hasFocus) {
                bottomHeight = 190
            } else {
                bottomHeight = ToolUtil.getScreenHeight(this)
            }

        })

        build_db.setOnFocusChangeListener({ v, hasFocus ->
            if (hasFocus) {
                bottomHeight = 140
            } else {
                bottomHeight = ToolUtil.getScreenHeight(this)

            }
        })

        // The listener is a property with an initializer, so it already exists when initView runs
        // after construction.
        boardHelper = KeyBoardHelperUtil(this)
        boardHelper.onCreate()
        boardHelper.setOnKeyBoardStatusChangeListener(onKeyBoardStatusChangeListener)

    }

    private lateinit var boardHelper: KeyBoardHelperUtil
    // Both ids stay empty until onActivityResult fills them, and submit refuses to send while
    // either is empty.
    private var houseTypeId = ""
    private var propertyTypeId = ""

    override fun onClick(v: View?) {
        when (v) {
            back_img -> finish()
            get_code -> {
                // Only the phone number is checked before a code is requested.
                if (TextUtils.isEmpty(user_phone.text.toString())) {
                    ToastUtils.showLong("请输入手机号")
                    return
                }
                ToolUtil.hintKeyBoard(this)

                val map: HashMap<String, Any> = hashMapOf()
                map.put("mobile", user_phone.text.toString())
                map.put("usetype", "6")
                map.put("loginTimestamp", Constants.LoginTimestamp)
                myPresenter.GetMsgCode(map)
            }
            submit -> {
                // Checks run in form order and stop at the first empty field, showing one toast
                // per tap.
                if (TextUtils.isEmpty(user_name.text.toString())) {
                    ToastUtils.showLong("请输入姓名")
                    return
                }
                if (TextUtils.isEmpty(user_phone.text.toString())) {
                    ToastUtils.showLong("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(user_code.text.toString())) {
                    ToastUtils.showLong("请输入验证码")
                    return
                }
                if (TextUtils.isEmpty(content.text.toString())) {
                    ToastUtils.showLong("请输入客户描述")
                    return
                }
                if (TextUtils.isEmpty(propertyTypeId)) {
                    ToastUtils.showLong("请输入物业类型")
                    return
                }
                if (TextUtils.isEmpty(houseTypeId)) {
                    ToastUtils.showLong("请选择意向户型")
                    return
                }
                if (TextUtils.isEmpty(buy_ys.text.toString())) {
                    ToastUtils.showLong("请输入购房预算")
                    return
                }
                if (TextUtils.isEmpty(build_db.text.toString())) {
                    ToastUtils.showLong("请输入对比楼盘")
                    return
                }

                val map: HashMap<String, Any> = hashMapOf()
                map.put("uid", Constants.USER_ID)
                map.put("username", user_name.text.toString())
                map.put("mobile", user_phone.text.toString())
                map.put("code", user_code.text.toString())
                map.put("cityId", Constants.CityId)
                map.put("remark", content.text.toString())
                map.put("propertyTypeId", propertyTypeId)
                map.put("houseTypeId", houseTypeId)

                // paymentType is "2" when radio1 is checked and "1" otherwise, so an unchecked
                // group still sends "1".
                if (radio1.isChecked) {
                    map.put("paymentType", "2")
                } else {
                    map.put("paymentType", "1")
                }

                map.put("budget", buy_ys.text.toString())
                map.put("contrastRealEstate", build_db.text.toString())
                // purpose falls back to "3" whenever neither purpose1 nor purpose2 is checked.
                if (purpose1.isChecked) {
                    map.put("purpose", "1")
                } else if (purpose2.isChecked) {
                    map.put("purpose", "2")
                } else {
                    map.put("purpose", "3")
                }

                // The loading icon stays visible until onSuccess or onFailed hides it.
                load_icon.visibility = View.VISIBLE
                map.put("loginTimestamp", Constants.LoginTimestamp)
                myPresenter.FindRealEstate(map)
            }
            house_type -> {
                ToolUtil.hintKeyBoard(this)
                // Request codes 1001 and 1002 must match the branches in onActivityResult.
                startActivityForResult(Intent(this,
                        HouseTypeActivity::class.java), 1001)
            }
            wy_type -> {
                ToolUtil.hintKeyBoard(this)
                startActivityForResult(Intent(this, PropertyTypeActivity::class.java), 1002)
            }
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    // Sixty seconds with a tick each second; integer division truncates, so 45300 ms left shows
    // "45s".
    private val downTimer = object : CountDownTimer(60000, 1000) {
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            // Unlocks the code button that onSuccess disabled when the countdown started.
            get_code.isEnabled = true
            get_code.text = "重新发送"
        }

        override fun onTick(millisUntilFinished: Long) {
            get_code.text = (millisUntilFinished / 1000).toString() + "s"
        }
    }


    // Both reply types share the login handling: code "0" with the login message opens
    // LoginActivity and code "450" calls toLoginAgain. A BaseBean with code 200 starts the
    // countdown and otherwise toasts unknown codes; a Base02Bean always toasts its message first
    // and finishes on 200.
    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        if (model is BaseBean) {
            if (model.code.equals("200")) {
                get_code.isEnabled = false
                downTimer.start()
            } else if (model.code.equals("0") && model.message == "请登录用户") {
                startActivity(Intent(this,
                        LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(this)

            } else {
                ToastUtils.showLong(model.message)
            }
        } else if (model is Base02Bean) {
            ToastUtils.showLong(model.message)
            if (model.code.equals("200")) {
                finish()
            } else if (model.code.equals("0") && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(this)
            }
        }
    }

    override fun onFailed(msg: String) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    // Stops the countdown so no further ticks write to get_code after the activity is gone.
    override fun onDestroy() {
        super.onDestroy()
        downTimer.cancel()
    }

    // Results other than RESULT_OK leave the ids and labels unchanged. Names are URI-decoded
    // before display, while ids are stored as received.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1001) {
                houseTypeId = data!!.getStringExtra("houseId")
                house_type.text = Uri.decode(data.getStringExtra("houseType"))
            } else if (requestCode == 1002) {

                propertyTypeId = data!!.getStringExtra("propertyTypeId")
                wy_type.text = Uri.decode(data.getStringExtra("propertyTypeName"))
            }
        }
    }

    // Used to queue the second scroll in OnKeyBoardPop.
    var mHandler: Handler =  Handler()

    private val onKeyBoardStatusChangeListener = object : KeyBoardHelperUtil.OnKeyBoardStatusChangeListener {
        override fun OnKeyBoardClose(oldKeyBoardheight: Int) {
            // Only writes the layout params back when a margin is actually set, avoiding a
            // needless layout request.
            var params: ViewGroup.MarginLayoutParams = scrollable.layoutParams as ViewGroup.MarginLayoutParams
            if (params.bottomMargin != 0) {
                params.bottomMargin = 0
                scrollable.layoutParams = params;
            }
            // Restores the default threshold so a later keyboard pop does nothing unless a tracked
            // field is focused again.
            bottomHeight = ToolUtil.getScreenHeight(this@HelpMiLookHouseActivity)

        }

        override fun OnKeyBoardPop(keyBoardheight: Int) {
            // With a 700 px keyboard and the budget field focused (190 <= 700), the scroll view
            // gets a 700 px bottom margin and is scrolled to its end.
            if (bottomHeight <= keyBoardheight) {
                var params: ViewGroup.MarginLayoutParams = scrollable.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = keyBoardheight
                scrollable.layoutParams = params

                // Scrolls now and again from a posted runnable, which runs later on the queue,
                // after the new margin has had a chance to be laid out.
                scrollable.fullScroll(ScrollView.FOCUS_DOWN)
                mHandler.post(object : Runnable {
                    override fun run() {
                        scrollable.fullScroll(ScrollView.FOCUS_DOWN)
                    }
                })
            }
        }
    }

}
