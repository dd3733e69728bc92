/*
 * Shows the progress of one report record: its status, a timeline of dated steps, the client and
 * the viewing details. initData shows the loading indicator and asks MyPresenter for the record
 * named by the "id" extra. The presenter answers through onSuccess or onFailed, and both hide the
 * indicator first. On a reply with code 200, onSuccess fills the screen in a fixed order: the time
 * row chosen by state, the status text and section visibility for that state, the optional
 * timeline rows, and then the client fields. Code 450, or code 0 with the login message, sends the
 * user to log in instead.
 */
package cn.dordanor.publicside.activity

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.ProcessDetailBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils

class ProgressDetialActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    override fun setLayoutId(): Int {
        return R.layout.activity_progress_detial
    }

    override fun getContent(): String {
        return "业务进程详情"
    }

    /**
     * Created with this activity as its view, so replies come back to onSuccess and onFailed
     * below.
     */
    var myPresenter: MyPresenter = MyPresenter(this);

    /**
     * Makes the detail request. The indicator shown here stays up until onSuccess or onFailed
     * hides it.
     */
    override fun initData() {
        super.initData()
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        // The record id comes from the "id" extra that the launching screen put on the intent.
        map["reportRecordId"] = intent.getStringExtra("id")
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.BusinessProcessDetail(map)
    }

    override fun showLoading() {

    }

    /**
     * Only hides the indicator and shows the message. The views keep whatever the layout or an
     * earlier reply gave them.
     */
    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun hideLoading() {

    }

    override fun onSuccess(model: T) {
        // The indicator is hidden before the code is checked, so every reply ends the loading
        // state, whatever its code.
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        when (model) {
            is ProcessDetailBean -> {
                // A code other than 200 or 450, and other than 0 with the login message, changes
                // nothing except the hidden indicator.
                if (model.code == "200") {
                    findViewById<TextView>(R.id.build_name).text = Uri.decode(model.data.realEstateName)
                    // The label and time of the first row follow the state. State "0" shows date,
                    // "8" shows expireTime, and every other state, including unknown ones, shows
                    // reportTime. For example, state "3" shows reportTime.
                    if (model.data.state == "0") {
                        findViewById<TextView>(R.id.txt1).text = "提交时间"
                        findViewById<TextView>(R.id.bb_time).text = model.data.date
                    } else if (model.data.state == "8") {
                        findViewById<TextView>(R.id.txt1).text = "失效时间"
                        findViewById<TextView>(R.id.bb_time).text = model.data.expireTime
                    } else {
                        findViewById<TextView>(R.id.txt1).text = "报备时间"
                        findViewById<TextView>(R.id.bb_time).text = model.data.reportTime
                    }
                    // Sets the status text and shows or hides layout1 and bottom_l for each state.
                    // A state outside "0" to "8" matches no branch and leaves those views
                    // unchanged.
                    when (model.data.state) {
                    //0待确认 1已报备 2带看中 3已到访 4已认购 5已成交 6待结佣 7已结佣 8已失效
                        "0" -> {
                            findViewById<TextView>(R.id.progress_state).text = "待确认"
                            findViewById<RelativeLayout>(R.id.layout1).visibility = View.GONE
                            // The layout2 visibility set here, like the layout03 visibility set
                            // under "1", is decided again by the time checks below, because they
                            // run after this when.
                            findViewById<RelativeLayout>(R.id.layout2).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.bottom_l).visibility = View.GONE
                        }
                        "1" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已报备"
                            findViewById<RelativeLayout>(R.id.layout1).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.layout03).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.bottom_l).visibility = View.GONE
                        }
                        "2" -> {
                            findViewById<TextView>(R.id.progress_state).text = "带看中"
                            findViewById<RelativeLayout>(R.id.layout1).visibility = View.GONE
                            // States "2" to "5" show bottom_l but keep layout1 hidden.
                            findViewById<LinearLayout>(R.id.bottom_l).visibility = View.VISIBLE
                        }
                        "3" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已到访"
                            findViewById<RelativeLayout>(R.id.layout1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.bottom_l).visibility = View.VISIBLE
                        }
                        "4" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已认购"
                            findViewById<RelativeLayout>(R.id.layout1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.bottom_l).visibility = View.VISIBLE
                        }
                        "5" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已成交"
                            findViewById<RelativeLayout>(R.id.layout1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.bottom_l).visibility = View.VISIBLE
                        }
                        "6" -> {
                            // Only "6" and "7" show layout1, with the commission after a yuan
                            // sign; a commission of "5000" reads "¥5000".
                            findViewById<TextView>(R.id.progress_state).text = "待结佣"
                            findViewById<RelativeLayout>(R.id.layout1).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.money).text = "¥" + model.data.commission
                            findViewById<LinearLayout>(R.id.bottom_l).visibility = View.VISIBLE
                        }
                        "7" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已结佣"
                            findViewById<RelativeLayout>(R.id.layout1).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.money).text = "¥" + model.data.commission
                            findViewById<LinearLayout>(R.id.bottom_l).visibility = View.VISIBLE
                        }
                        "8" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已失效"
                            findViewById<RelativeLayout>(R.id.layout1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.bottom_l).visibility = View.GONE
                        }
                    }

                    // Each timeline row is shown only when its time is non-empty.
                    // TextUtils.isEmpty treats null and "" alike, so a missing field hides the
                    // row.
                    if (!TextUtils.isEmpty(model.data.expectedVisitTime)) {
                        findViewById<RelativeLayout>(R.id.layout2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.estimated_visit_time).text = model.data.expectedVisitTime
                    } else {
                        findViewById<RelativeLayout>(R.id.layout2).visibility = View.GONE
                    }

                    if (!TextUtils.isEmpty(model.data.visitTime)) {
                        findViewById<RelativeLayout>(R.id.layout03).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.visit_time).text = model.data.visitTime
                    } else {
                        findViewById<RelativeLayout>(R.id.layout03).visibility = View.GONE
                    }

                    if (!TextUtils.isEmpty(model.data.subscribeTime)) {
                        // layout4, layout5 and layout6 are set only by these checks and never by
                        // the state branch above, so their visibility depends on the times alone.
                        // For example, a state "5" record with no reachDealTime keeps layout5
                        // hidden.
                        findViewById<RelativeLayout>(R.id.layout4).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.subscription_time).text = model.data.subscribeTime
                    } else {
                        findViewById<RelativeLayout>(R.id.layout4).visibility = View.GONE
                    }

                    if (!TextUtils.isEmpty(model.data.reachDealTime)) {
                        findViewById<RelativeLayout>(R.id.layout5).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.clinch_time).text = model.data.reachDealTime
                    } else {
                        findViewById<RelativeLayout>(R.id.layout5).visibility = View.GONE
                    }

                    if (!TextUtils.isEmpty(model.data.commissionTime)) {
                        findViewById<RelativeLayout>(R.id.layout6).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.servants_time).text = model.data.commissionTime
                    } else {
                        findViewById<RelativeLayout>(R.id.layout6).visibility = View.GONE
                    }

                    findViewById<TextView>(R.id.client_name).text = Uri.decode(model.data.username)
                    findViewById<TextView>(R.id.client_phone).text = model.data.mobile
                    // Type "1" gets one label, and any other value, null included, gets the other.
                    if (model.data.customerType == "1") {
                        findViewById<TextView>(R.id.client_type).text = "新客户"
                    } else {
                        findViewById<TextView>(R.id.client_type).text = "保护期外客户"
                    }
                    // These viewing fields, like the estate and client names above, pass through
                    // Uri.decode, which turns percent escapes back into text. client_phone and the
                    // times are shown as sent.
                    findViewById<TextView>(R.id.property_type).text = Uri.decode(model.data.takeLook.propertyTypeName)
                    findViewById<TextView>(R.id.intention_family).text = Uri.decode(model.data.takeLook.houseTypeName)
                    findViewById<TextView>(R.id.payment_type).text = Uri.decode(model.data.takeLook.paymentTypeName)
                    findViewById<TextView>(R.id.purchase_budget).text = Uri.decode(model.data.takeLook.budget)
                    findViewById<TextView>(R.id.compared_building).text = Uri.decode(model.data.takeLook.contrastRealEstate)
                    findViewById<TextView>(R.id.purpose_buy).text = Uri.decode(model.data.takeLook.purposeName)
                    findViewById<TextView>(R.id.remark).text = Uri.decode(model.data.takeLook.remark)
                } else if (model.code == "0" && model.message == "请登录用户") {
                    // Opens the login screen and leaves this one open underneath it.
                    startActivity(Intent(this, LoginActivity::class.java))
                } else if (model.code == "450") {
                    // A 450 reply is handed to ToolUtil.toLoginAgain, and nothing on screen is
                    // filled.
                    ToolUtil.toLoginAgain(this);
                    return
                }
            }
            else -> {

            }
        }
    }


    override fun onClick(v: View?) {

    }
}
