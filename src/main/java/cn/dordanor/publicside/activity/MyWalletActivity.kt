/*
 * Shows the user's wallet balance and runs a two-step withdrawal flow over the presenter's network
 * calls. On start it requests the withdrawal settings and keeps the limit and commission in
 * fields. Tapping the finance entry requests the user's info, and onSuccess tells the two replies
 * apart by their bean type. With a bank card added, a first popup takes the amount along with the
 * balance, limit and commission. Its callback opens a second popup whose confirmation subtracts
 * that amount from the balance text on screen, and both replies share the same handling of login
 * and error codes.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.dialog.ConfirmDialog
import cn.dordanor.publicside.myretrofit.bean.MyInfoBean
import cn.dordanor.publicside.myretrofit.bean.WithdrawalSetBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.popwindow.Withdraw01Popwindow
import cn.dordanor.publicside.popwindow.WithdrawPopwindow
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils

import java.math.BigDecimal
import java.util.HashMap

class MyWalletActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    var mWithdrawPopwindow: WithdrawPopwindow<T>? = null
    var mWithdrawPopwindow01: Withdraw01Popwindow? = null
    /**
     * These defaults stay until the settings reply arrives with code "200". If that call fails or
     * is still pending when the user withdraws, the first popup gets these values.
     */
    var userWithdrawalLimit: String = "0"
    var userWithdrawalCommission: String = "0.1"

    /**
     * The presenter reports back through onSuccess, onFailed and the loading hooks of this view.
     */
    private val myPresenter = MyPresenter(this)

    override fun getContent(): String {
        return "我的钱包"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_wallet
    }

    override fun initView() {
        super.initView()
        // The "money" extra seeds the balance text. Without it the layout's own text stays, and
        // that text is later parsed as a decimal.
        if (!TextUtils.isEmpty(intent.getStringExtra("money"))) {
            findViewById<TextView>(R.id.money).setText(intent.getStringExtra("money"))
        }
        findViewById<TextView>(R.id.balance_record).setOnClickListener(this)
        findViewById<TextView>(R.id.destoon_finance).setOnClickListener(this)
    }

    /**
     * The request runs at setup, so the limit and commission are normally in place before the user
     * opens the withdrawal popup.
     */
    override fun initData() {
        super.initData()
        val map = HashMap<String, Any>()
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.WithdrawalSetting(map)
    }

    override fun onClick(v: View?) {
        // Branches match by view identity, comparing v with the views found by id.
        when (v) {
            findViewById<TextView>(R.id.balance_record) -> {
                startActivity(Intent(this, BalanceRecordActivity::class.java))
            }

            // Each withdrawal attempt starts with a new user info request, so the bank card check
            // uses the latest reply rather than stored data.
            findViewById<TextView>(R.id.destoon_finance) -> {
                val map = HashMap<String, Any>()
                map["uid"] = Constants.USER_ID
                map["loginTimestamp"] = Constants.LoginTimestamp
                myPresenter.MyInfo(map)
            }

        }
    }

    /**
     * One callback serves both requests. The runtime type of model picks the branch, and any other
     * type is ignored.
     */
    override fun onSuccess(model: T) {
        if (model is WithdrawalSetBean) {
            if (model.code == "200") {
                userWithdrawalLimit = model.data.userWithdrawalLimit
                userWithdrawalCommission = model.data.userWithdrawalCommission
            } else if (model.code == "0" && (model.message == "请登录用户")) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                // Code "450" sends the user to log in again and returns before the toast, so the
                // server message is not shown.
                if (model.code == "450") {
                    ToolUtil.toLoginAgain(this)
                    return
                }
                ToastUtils.showLong(model.message)
            }
        } else if (model is MyInfoBean) {
            if (model.code == "200") {
                // Only the string "0" counts as no card; any other value goes on to the withdrawal
                // popup.
                if (model.data.isAddBank == "0") {
                    ConfirmDialog(
                        mContext,
                        null,
                        "当前未添加银行卡，是否去添加？",
                        Runnable {
                            val intent = Intent(this, AddBankActivity::class.java)
                            intent.putExtra("title", "添加银行卡")
                            startActivity(intent)
                        }
                    ).show()
                } else {
                    // The balance is passed as the current on-screen text, so it includes
                    // deductions made by earlier withdrawals on this screen.
                    mWithdrawPopwindow01 = Withdraw01Popwindow(
                        this,
                        findViewById<TextView>(R.id.money).text.toString(),
                        userWithdrawalLimit,
                        userWithdrawalCommission,
                        object : Withdraw01Popwindow.onWithDrawListener {
                            // The amount chosen in the first popup is handed on as a string and
                            // later parsed as a decimal for the deduction.
                            override fun WithDraw(money: String) {
                                mWithdrawPopwindow = WithdrawPopwindow(this@MyWalletActivity, money, object : WithdrawPopwindow.onWithDrawListener {
                                    override fun WithDraw() {
                                        // Deduct the withdrawn amount from the displayed balance
                                        val result = BigDecimal(findViewById<TextView>(R.id.money).text.toString()).subtract(BigDecimal(money))
                                        // Decimal arithmetic on the displayed text, e.g. "211.20"
                                        // minus "10.3" shows "200.90", as the backend holds it.
                                        // Text that is not a number throws
                                        // NumberFormatException.
                                        findViewById<TextView>(R.id.money).setText(result.toPlainString())
                                    }

                                })
                                ToolUtil.fitPopupWindowOverStatusBar(mWithdrawPopwindow, true)
                                // Shows the popup at the bottom of the content layout, or
                                // dismisses it if it is already showing.
                                mWithdrawPopwindow?.let {
                                    if (!it.isShowing) {
                                        it.showAtLocation(
                                            findViewById<LinearLayout>(R.id.fl_content),
                                            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0
                                        )
                                    } else {
                                        it.dismiss()
                                    }
                                }
                            }
                        })
                    // The first popup gets the same status bar fitting, placement and show or
                    // dismiss toggle as the second.
                    ToolUtil.fitPopupWindowOverStatusBar(mWithdrawPopwindow01, true)
                    mWithdrawPopwindow01?.let {
                        if (!it.isShowing) {
                            it.showAtLocation(
                                findViewById<LinearLayout>(R.id.fl_content),
                                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0
                            )
                        } else {
                            it.dismiss()
                        }
                    }
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                if (model.code == "450") {
                    ToolUtil.toLoginAgain(this)
                    return
                }
                ToastUtils.showLong(model.message)
            }
        }
    }

    /**
     * Failures from either request only show a toast; the stored limit and commission keep their
     * previous values.
     */
    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
    }

    /**
     * No loading indicator is shown for either request.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

}
