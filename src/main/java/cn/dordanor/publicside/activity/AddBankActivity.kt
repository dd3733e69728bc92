/*
 * Form for adding or editing a bank card. When the "title" extra equals 修改银行卡, initData requests
 * the saved card and onSuccess fills the form from the MyBankBean reply. The bank is chosen in
 * BankListActivity, which returns its name and bankId under request code 1001. Submit checks four
 * inputs, shows the loading overlay and sends everything through ManageBrokerBank. A BaseBean
 * reply with code 200 closes the screen. Both reply types send code 0 with the login message to
 * LoginActivity, and code 450 goes to toLoginAgain.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.bean.MyBankBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils

/**
 * T is left open, so onSuccess receives every reply type and tells them apart with is checks.
 */
class AddBankActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    override fun getContent(): String {
        // The same title extra also picks edit mode in initData.
        return intent.getStringExtra("title")
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.bank_name).setOnClickListener(this)
    }

    /**
     * The presenter gets this screen as its view. Results of both requests come back through
     * onSuccess and onFailed.
     */
    private val myPresenter = MyPresenter(this)
    override fun initData() {
        super.initData()
        // Only the edit title triggers a prefill. Any other title leaves the form empty and bankId
        // as "".
        if (intent.getStringExtra("title").equals("修改银行卡")) {
            var map = HashMap<String, Any>()
            map.put("uid", Constants.USER_ID)
            map.put("loginTimestamp", Constants.LoginTimestamp)
            myPresenter.MyBankInfo(map)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_add_bank
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onSuccess(model: T) {
        // Hides the overlay for every reply, although the prefill request never shows it.
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is MyBankBean) {
            if (model.code.equals("200")) {
                // The bankId from the server is kept, so an edited card can be submitted without
                // picking the bank again. The bank number is set as received. The bank, owner and
                // branch names are percent-decoded with Uri.decode.
                bankId = model.data.bankId
                findViewById<EditText>(R.id.bank_code).setText(model.data.bankNumber)
                findViewById<TextView>(R.id.bank_name).setText(Uri.decode(model.data.bank))
                findViewById<EditText>(R.id.user_name).setText(Uri.decode(model.data.cardOwner))
                findViewById<EditText>(R.id.bank_name02).setText(Uri.decode(model.data.bankName))
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(
                    Intent(
                        this@AddBankActivity,
                        LoginActivity::class.java
                    )
                )
            } else if (model.code.equals("450")) {
                //token重登陆
                ToolUtil.toLoginAgain( this@AddBankActivity)
                return
            } else {
                // Any other code just shows the server message.
                ToastUtils.showLong(model.message)
            }
        }else if(model is BaseBean){
            // The message toast appears for every BaseBean reply, including success. On code 200,
            // finish returns to the calling screen.
            ToastUtils.showLong(model.message)
            if (model.code.equals("200")){
                finish()
            }else if (model.code.equals("0")) {
                if (model.message.equals("请登录用户")) {
                    startActivity(
                        Intent(
                            this@AddBankActivity,
                            LoginActivity::class.java
                        )
                    )
                }
            } else if (model.code.equals("450")) {
                //token重登陆
                ToolUtil.toLoginAgain( this@AddBankActivity)
                return
            }
        }
    }

    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun onClick(v: View?) {
        // The checks run in order: card number, bank chosen, holder name, branch name. The first
        // empty one shows its toast and stops the submit. The bank check tests bankId, not the
        // displayed bank text.
        if (v == findViewById<TextView>(R.id.submit)) {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.bank_code).text.toString())) {
                ToastUtils.showLong("请输入银行卡号")
                return
            }
            if (TextUtils.isEmpty(bankId)) {
                ToastUtils.showLong("请选择银行名称")
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.user_name).text.toString())) {
                ToastUtils.showLong("请输入持卡人姓名")
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.bank_name02).text.toString())) {
                ToastUtils.showLong("请输入开户行名称")
                return
            }
            // The overlay stays visible until onSuccess or onFailed hides it.
            findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
            var map = HashMap<String, Any>()
            map.put("uid", Constants.USER_ID)
            map.put("bankNumber", findViewById<EditText>(R.id.bank_code).text.toString())
            map.put("bankId", bankId)
            map.put("cardOwner", findViewById<EditText>(R.id.user_name).text.toString())
            map.put("bankName", findViewById<EditText>(R.id.bank_name02).text.toString())
            map.put("loginTimestamp", Constants.LoginTimestamp)
            // The values are sent exactly as typed, with no trimming or format check.
            myPresenter.ManageBrokerBank(map)
        } else if (v == findViewById<TextView>(R.id.bank_name)) {
            //跳转选择银行界面
            startActivityForResult(
                Intent(this@AddBankActivity, BankListActivity::class.java),
                1001
            )
        }
    }

    /**
     * Stays "" until a bank is picked or prefilled, and the submit check tests exactly that.
     */
    private var bankId: String = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK replies to request 1001 are used, and a reply with no data is ignored.
        // The bank name arrives percent-encoded and is decoded for display.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    if (data == null) return
                    findViewById<TextView>(R.id.bank_name).text =
                        Uri.decode(data.getStringExtra("bankName"))
                    bankId = data.getStringExtra("bankId")
                }
            }
        }
    }
}
