/*
 * Collects a name, a phone number and a viewing time for a real estate listing, then submits them
 * as a booking through MyPresenter. Picking the time is a two-step chain: a year-month-day dialog
 * opens first, and confirming it opens an hour-minute dialog whose confirm writes the combined
 * text into appointment_time. Submit checks all three fields, shows load_icon and calls
 * BookingRealEstate. The result returns through onSuccess or onFailed, and both hide load_icon
 * again. initStartDate must run in initView before any click, since onClick dereferences both
 * dialogs with !!.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseActivty
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.DateUtil
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.codbking.widget.DatePickDialog
import com.codbking.widget.OnSureLisener
import com.codbking.widget.bean.DateType

import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_appointment.*

class AppointmentActivity<T> : BaseActivty(), View.OnClickListener, BaseView<T> {
    /*
* 年月日时分
* */
    var start_dialog1: DatePickDialog? = null
    // end_dialog2 and start_dialog1 are created together in initStartDate and stay non-null after
    // that.
    var end_dialog2: DatePickDialog? = null
    // dateStart and dateEnd hold the last confirmed date and time, so reopening the picker starts
    // from the previous choice; both begin at the current moment.
    var dateStart = Date()
    var dateEnd = Date()
    override fun setLayoutId(): Int {
        return R.layout.activity_appointment
    }

    override fun initView() {
        super.initView()
        // The header text comes from the "huildname" extra.
        use_proceeds.text = intent.getStringExtra("huildname")
        initStartDate()
        back_img.setOnClickListener(this)
        appointment_time.setOnClickListener(this)
        submit.setOnClickListener(this)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onClick(v: View?) {

        when (v) {
            back_img -> finish()
        //选择预约时间
            appointment_time -> {
                // Both dialogs are seeded with their last confirmed value, but only the date
                // dialog opens here; the time dialog is opened by the date dialog's confirm
                // listener.
                start_dialog1!!.setStartDate(dateStart)
                end_dialog2!!.setStartDate(dateEnd)
                start_dialog1!!.show()
            }
        //确认提交
            submit -> {
                // Checks run in screen order and stop at the first empty field; the prompts show
                // these two views take the user's name and phone number.
                if (TextUtils.isEmpty(loan_amount.text.toString())) {
                    ToastUtils.showLong("请输入姓名")
                    return
                }
                if (TextUtils.isEmpty(length_maturity.text.toString())) {
                    ToastUtils.showLong("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(appointment_time.text.toString())) {
                    ToastUtils.showLong("请选择看房时间")
                    return
                }
                val map = HashMap<String, Any>()
                map.put("uid", Constants.USER_ID)
                map.put("cityId", Constants.CityId)
                // realEstateId is passed through from the launching intent, and lookHouseTime is
                // sent exactly as the text shown in appointment_time.
                map.put("realEstateId", intent.getStringExtra("realEstateId"))
                map.put("username", loan_amount.text.toString())
                map.put("mobile", length_maturity.text.toString())
                map.put("lookHouseTime", appointment_time.text.toString())
                map.put("loginTimestamp", Constants.LoginTimestamp)
                // The loading icon stays visible until onSuccess or onFailed hides it.
                load_icon.visibility = View.VISIBLE
                myPresenter.BookingRealEstate(map)
            }
        }
    }

    /*
    * 开始时间选择器
    * */
    private fun initStartDate() {
        start_dialog1 = DatePickDialog(this)
        end_dialog2 = DatePickDialog(this)
        start_dialog1!!.setYearLimt(10)
        start_dialog1!!.setTitle("选择日期")
        end_dialog2!!.setTitle("选择时间")
        start_dialog1!!.setType(DateType.TYPE_YMD)
        end_dialog2!!.setType(DateType.TYPE_HM)
        start_dialog1!!.setMessageFormat("yyyy-MM-dd")
        end_dialog2!!.setMessageFormat("HH:mm")
        start_dialog1!!.setOnSureLisener(object : OnSureLisener {
            override fun onSure(date: Date) {
                dateStart = date
                start_dialog1!!.dismiss()
                end_dialog2!!.show()
                // A new listener replaces the old one each time a date is confirmed; it reads
                // dateStart only when the time is confirmed, so the text always pairs the date
                // just chosen with the time.
                end_dialog2!!.setOnSureLisener(object : OnSureLisener {
                    override fun onSure(date: Date) {
                        dateEnd = date
                        // The date part in "yyyy-MM-dd" and the time part in "HH:mm" are joined by
                        // a single space, and that string becomes the submitted lookHouseTime.
                        appointment_time.setText("${DateUtil.DateToString(dateStart, "yyyy-MM-dd")}" + " " +
                                "${DateUtil.DateToString(dateEnd, "HH:mm")}")
                        end_dialog2!!.dismiss()
                    }
                })
            }
        })
    }

    // Passing this as the view routes the presenter's results back into onSuccess and onFailed.
    private val myPresenter = MyPresenter(this)
    override fun onSuccess(model: T?) {
        load_icon.visibility = View.GONE
        // Only BaseBean results are handled, and the message is toasted for every code. "200"
        // closes the screen. "0" with the login-required message opens LoginActivity. "450" goes
        // to ToolUtil.toLoginAgain. Any other code leaves the form filled in.
        when (model) {
            is BaseBean -> {
                ToastUtils.showLong(model.message)
                if (model.code == "200") {
                    finish()
                } else if (model.code == "0" && model.message == "请登录用户") {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else if (model.code == "450") {
                    ToolUtil.toLoginAgain(this)
                }
            }
        }
    }
    // On failure the form keeps its contents, so the user can submit again.
    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }
}
