/*
 * Collects a loan request (purpose, amount, a term picked from a year popup and a provident-fund
 * radio choice), checks that the first three are filled, and sends them with the stored user, city
 * and login timestamp through MyPresenter. The load_icon overlay is made visible just before the
 * request and hidden again in onSuccess or onFailed. On a BaseBean reply, code 200 closes the
 * screen, code 0 with the login-prompt message opens LoginActivity, and 450 goes to
 * ToolUtil.toLoginAgain. SelectIndex keeps the last picked term position and is passed into each
 * new popup.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseActivty
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.popwindow.YearPopwindow
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import com.blankj.utilcode.util.ToastUtils
import com.gyf.barlibrary.ImmersionBar

class FinancialServiceActivity<T : Any?> : BaseActivty(), View.OnClickListener, BaseView<T> {
    /**
     * The message toast is shown for every BaseBean reply, whatever its code, before the code
     * decides whether to finish, open login or stay; replies that are not a BaseBean only hide the
     * overlay.
     */
    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).setVisibility(View.GONE)
        if(model is BaseBean){
            ToastUtils.showLong(model.message)
            if (model.code.equals("200")) {
                finish()
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(this, LoginActivity::class.java));
            }else if(model.code.equals("450")){
                ToolUtil.toLoginAgain(this)
            }
        }
    }

    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).setVisibility(View.GONE)
        ToastUtils.showLong(msg)
    }

    /**
     * Receives this activity as its BaseView.
     */
    private val myPresenter = MyPresenter(this)
    /**
     * Position of the last term picked in the popup; it starts at 0 and is handed to every popup
     * built in onClick.
     */
    var SelectIndex: Int = 0;
    private var mYearPopwindow: YearPopwindow? = null;

    override fun setLayoutId()=R.layout.activity_financial_service

    override fun initView() {
        super.initView()

        ImmersionBar.with(this).statusBarDarkFont(true).init()

        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.length_maturity).setOnClickListener(this)
    }

    /**
     * Dispatches by comparing the clicked view with each looked-up view; a click on any other view
     * does nothing.
     */
    override fun onClick(v: View?) {
        if(v == findViewById<ImageView>(R.id.back_img)){
            finish()
        }else if(v == findViewById<TextView>(R.id.length_maturity)){
            // The keyboard is hidden before the bottom popup is shown.
            ToolUtil.hintKeyBoard(this)

            // A new popup is built on each click; its callback stores the picked position and
            // writes the term text into length_maturity, which the submit check and the loanDays
            // field later read.
            mYearPopwindow = YearPopwindow(this@FinancialServiceActivity, SelectIndex, object : YearPopwindow.onSelectClickListener {
                override fun onSelect(position: Int, yearText: String) {
                    SelectIndex = position;
                    findViewById<TextView>(R.id.length_maturity).setText(yearText);
                }
            })
            ToolUtil.fitPopupWindowOverStatusBar(mYearPopwindow, true)
            if (!mYearPopwindow!!.isShowing) {
                mYearPopwindow!!.showAtLocation(findViewById<RelativeLayout>(R.id.fl_content),
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                mYearPopwindow!!.dismiss();
            }
        }else if(v == findViewById<TextView>(R.id.submit)){
            // Checks run in the order purpose, amount, term; the first empty one shows its toast
            // and returns, so no request is sent and the overlay stays hidden.
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.use_proceeds).text.toString())){
                ToastUtils.showLong("请输入贷款用途")
                return
            }

            if(TextUtils.isEmpty(findViewById<EditText>(R.id.loan_amount).text.toString())){
                ToastUtils.showLong("请输入贷款金额")
                return
            }

            if(TextUtils.isEmpty(findViewById<TextView>(R.id.length_maturity).text.toString())){
                ToastUtils.showLong("请选择贷款期限")
                return
            }

            var map = HashMap<String,Any>()
            map.put("uid", Constants.USER_ID)
            map.put("cityId", Constants.CityId)
            map.put("loanUse", findViewById<EditText>(R.id.use_proceeds).text.toString())
            map.put("loanPrice", findViewById<EditText>(R.id.loan_amount).text.toString())
            // loanDays is the label text shown in length_maturity, not SelectIndex.
            map.put("loanDays", findViewById<TextView>(R.id.length_maturity).text.toString())
            // Any state other than radio01 being checked, including no choice at all, sends 0.
            if(findViewById<RadioButton>(R.id.radio01).isChecked){
                map.put("haveProvidentFundState","1")
            }else{
                map.put("haveProvidentFundState","0")
            }

            map.put("loginTimestamp",Constants.LoginTimestamp)
            findViewById<LinearLayout>(R.id.load_icon).setVisibility(View.VISIBLE)
            myPresenter.FinancialService(map)
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }
}
