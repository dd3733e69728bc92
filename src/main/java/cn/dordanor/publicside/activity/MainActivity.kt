/*
 * Hosts the app's four main tabs as fragments in one frame layout, switched through a radio group,
 * and checks for an app upgrade. Each switch runs one fragment transaction that hides every
 * fragment created so far, adds the chosen one on first use and shows it. The field state
 * remembers the last tab shown, so a tap on tab 4 without a user ID can open the login screen and
 * fall back to that tab. The upgrade flow runs from initData through the presenter to onSuccess;
 * on Android O and later, the upgrade values are stored in fields while the install permission is
 * requested, then read again in onRequestPermissionsResult.
 */
package cn.dordanor.publicside.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.dordanor.publicside.MyApplication
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseActivty
import cn.dordanor.publicside.fragment.MainFragment4
import cn.dordanor.publicside.myretrofit.bean.UpgradeBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.popwindow.MyProgressDialog
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import cn.belrara.rongting.fragment.MainFragment1
import cn.belrara.rongting.fragment.MainFragment2
import cn.belrara.rongting.fragment.MainFragment3
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.find

/**
 * T is passed on unchanged to the tab fragments and to BaseView, so the presenter's results arrive
 * in onSuccess typed as T.
 */
class MainActivity <T>: BaseActivty(), RadioGroup.OnCheckedChangeListener, MainFragment1.gotoFragment2, BaseView<T> {


    private var exitTime: Long = 0                       // 上次退出时间记录
    /**
     * Each fragment field stays null until its tab is first shown, then keeps the same instance
     * for the life of the activity.
     */
    private var mainFragment1: MainFragment1<T>? =null
    private var mainFragment2: MainFragment2<T>? =null
    private var mainFragment3: MainFragment3<T>? =null
    private var mainFragment4: MainFragment4<T>? =null

    /**
     * Requested with code 10086 when the platform does not yet allow this app to install packages.
     */
    private val INSTALL_APK = arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES)

    /**
     * Fragments still null were never added to the manager, so they are skipped rather than
     * hidden.
     */
    private fun hideFragment(transaction: FragmentTransaction) {

        mainFragment1?.let{
            transaction.hide(it)
        }
        mainFragment2?.let{
            transaction.hide(it)
        }
        mainFragment3?.let{
            transaction.hide(it)
        }
        mainFragment4?.let{
            transaction.hide(it)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The tab fragments are not restored from a saved state: the fields below start empty and
        // onCheckedChanged adds them again, so restored copies would lie under the new ones.
        super.onCreate(null)
        // The static reference lets other code reach this activity; onDestroy clears it only if it
        // still points here, so a newer instance is not cleared by an older one.
        MyApplication.mainActivity=this
        MyApplication.flag=0
        rg_main.setOnCheckedChangeListener(this)
        // The listener must be set first: checking radio1 then calls onCheckedChanged, which adds
        // and shows the first fragment.
        radio1.isChecked=true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (MyApplication.mainActivity == this) MyApplication.mainActivity = null
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        super.initData()
        // Request body for the upgrade check: the installed version name, device type "1" and the
        // stored login timestamp.
        var map = HashMap<String, Any>()
        var verName = ToolUtil.getVerName(this@MainActivity)
        map.put("version",verName)
        map.put("deviceType","1")
        map.put("loginTimestamp",Constants.LoginTimestamp)
    myPresenter.Upgrade(map)
    }

    override fun protectApp() {
        super.protectApp()
        this.startActivity(Intent(this, ADBActivity::class.java))
        this.finish()
    }

    /**
     * Last tab shown, 1 to 4; -1 until the first switch. A failed tab-4 switch reads it to pick
     * the tab to return to.
     */
    private var state=-1

    /**
     * All hides, the add and the show go into one transaction, committed once at the end.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val transaction = supportFragmentManager.beginTransaction()


        hideFragment(transaction)

        when (checkedId) {
            R.id.radio1 -> {
                state=1
                if (mainFragment1 == null) {
                    mainFragment1 = MainFragment1()
                    transaction.add(R.id.frameLayout, mainFragment1!!)
                }
                transaction.show(mainFragment1!!)
            }
            R.id.radio2 -> {
                state=2
                if (mainFragment2 == null) {
                    mainFragment2 = MainFragment2()
                    transaction.add(R.id.frameLayout, mainFragment2!!)
                }
                transaction.show(mainFragment2!!)
            }
            R.id.radio3 -> {
                state=3
                if (mainFragment3 == null) {
                    mainFragment3 = MainFragment3()
                    transaction.add(R.id.frameLayout, mainFragment3!!)
                }
                transaction.show(mainFragment3!!)
            }
            R.id.radio4 -> {

                // Without a user ID, tab 4 is not shown: the login screen opens for result 1001
                // and the previous tab is checked again. For example, with state 2, radio2 is
                // checked, which calls this method again and commits a nested transaction that
                // shows fragment 2 before the outer one commits. With state -1 the else branch
                // returns to tab 1.
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    val intent = Intent().setClass(this, LoginActivity::class.java)
                    this.startActivityForResult(intent, 1001)
                    if (state==2){
                        this.find<RadioButton>(R.id.radio2).isChecked=true

                        if (mainFragment2 == null) {
                            mainFragment2 = MainFragment2()
                            transaction.add(R.id.frameLayout, mainFragment2!!)
                        }
                        transaction.show(mainFragment2!!)
                    }else if(state==3){
                        this.find<RadioButton>(R.id.radio3).isChecked=true

                        if (mainFragment3 == null) {
                            mainFragment3 = MainFragment3()
                            transaction.add(R.id.frameLayout, mainFragment3!!)
                        }
                        transaction.show(mainFragment3!!)
                    }else{
                        this.find<RadioButton>(R.id.radio1).isChecked=true

                        if (mainFragment1 == null) {
                            mainFragment1 = MainFragment1()
                            transaction.add(R.id.frameLayout, mainFragment1!!)
                        }
                        transaction.show(mainFragment1!!)
                    }

                }else{
                    // state becomes 4 only here, once a user ID is present.
                    state=4
                    if (mainFragment4 == null) {
                        mainFragment4 = MainFragment4()
                        transaction.add(R.id.frameLayout, mainFragment4!!)
                    }
                    transaction.show(mainFragment4!!)
                }

            }
        }
        transaction.commit()
    }

    /**
     * Called through the first fragment's gotoFragment2 interface. The transaction is committed
     * before radio2 is checked, and checking it runs onCheckedChanged, which shows fragment 2
     * again and sets state to 2.
     */
    override fun tofrag2() {
        val transaction = supportFragmentManager.beginTransaction()


        hideFragment(transaction)

        if (mainFragment2 == null) {
            mainFragment2 = MainFragment2()
            transaction.add(R.id.frameLayout, mainFragment2!!)
        }
        transaction.show(mainFragment2!!)
        transaction.commit()
        this.find<RadioButton>(R.id.radio2).isChecked=true

    }
    /**
     * Same steps as tofrag2, for the third tab.
     */
    fun tofrag3() {
        val transaction = supportFragmentManager.beginTransaction()


        hideFragment(transaction)
        if (mainFragment3 == null) {
            mainFragment3 = MainFragment3()
            transaction.add(R.id.frameLayout, mainFragment3!!)
        }
        transaction.show(mainFragment3!!)
        transaction.commit()
        this.find<RadioButton>(R.id.radio3).isChecked=true

    }

    /**
     * Fragments not yet created are skipped, and the fourth fragment is not told.
     */
    override fun toFreshData() {
        mainFragment1?.toChangeCity()
        mainFragment2?.toChangeCity()
        mainFragment3?.toChangeCity()
    }

    /**
     * Hold the upgrade values while the install permission is requested, so the 10086 branch of
     * onRequestPermissionsResult can use them.
     */
    var isMust=""
    var tip=""
    var loadUrl=""

    @SuppressLint("NewApi")
    override fun onSuccess(model: T) {

        // Only UpgradeBean results are handled. A code other than "200" shows the server message;
        // with "200", a dialog opens only when isUpgrade is "1".
        if (model is UpgradeBean){
            var bean = model as UpgradeBean
            if (bean.code=="200"){
                if (bean.data.isUpgrade=="1"){

                    // From Android O on, installing needs the per-app unknown-sources grant, so
                    // the dialog opens at once only if canRequestPackageInstalls is already true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (this@MainActivity.getPackageManager().canRequestPackageInstalls()) {
                            downloadApk(bean.data.isMust,bean.data.tip,bean.data.loadUrl)
                        } else {
                            //请求安装未知应用来源的权限
                            isMust=bean.data.isMust
                            tip=bean.data.tip
                            loadUrl=bean.data.loadUrl

                            ActivityCompat.requestPermissions(this@MainActivity, INSTALL_APK,10086)
                        }
                    }else{
                        downloadApk(bean.data.isMust,bean.data.tip,bean.data.loadUrl)
                    }
                }
            }else{
                ToastUtils.showLong(bean.message)
            }
        }
    }
    fun downloadApk(isMust: String, tip: String, loadUrl: String) {
        lateinit var dialog: MyProgressDialog
        // isMust "1" passes false as the dialog's boolean argument; any other value, including an
        // empty one, passes true.
        if (isMust=="1"){
             dialog=MyProgressDialog(this,R.style.CustomDialog,loadUrl,false,tip
            )
        }else{
             dialog=MyProgressDialog(this,R.style.CustomDialog,loadUrl,true,tip
            )
        }
        dialog.show()

    }

    /**
     * Back press twice within 2000 ms to exit. Example: with exitTime 0, a press at 10000 ms shows
     * the toast and sets exitTime to 10000; a press at 11500 ms gives a gap of 1500 and finishes.
     * Other keys return false and do not reach the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showLong("再按一次退出程序哦~")
                exitTime = System.currentTimeMillis()
            } else {
                finish()
            }

            return true
        }
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            101 ->{                              // 获取城市

                // An empty result array, as when the request is interrupted, leaves the first
                // fragment untouched.
                if (grantResults.size < 1){
                    return
                }

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 获取城市
                    mainFragment1?.getCity()
                } else {

                    ToastUtils.showLong("您已拒绝定位当前城市")
                    // 拒绝后的操作
                    mainFragment1?.isNoPermission()
                }
            }
            // The dialog opens with the stored values whatever grantResults holds.
            10086 ->{
                downloadApk(isMust,tip,loadUrl)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 0 fetches the city again; the login result 1001 is not handled here.
        if (requestCode==0){

            mainFragment1?.getCity()
        }

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onFailed(msg: String?) {
    }

    /**
     * Built with this activity as its view, so upgrade results come back through onSuccess.
     */
    var myPresenter = MyPresenter(this)

}
