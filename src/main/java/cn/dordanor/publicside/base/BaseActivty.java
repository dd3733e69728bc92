/*
 * Base for the app's activities. onCreate sets the layout from setLayoutId, stores the activity as
 * mContext, runs initView and then initData. Between those two steps, when MyApplication.flag is
 * -1, protectApp sends the user back to MainActivity. initView sets up a dark-font status bar
 * through ImmersionBar and pan-mode soft input, so subclasses that override it should call super;
 * the bar is released in onDestroy.
 */
package cn.dordanor.publicside.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import cn.dordanor.publicside.MyApplication;
import cn.dordanor.publicside.activity.MainActivity;

import com.gyf.barlibrary.ImmersionBar;

public abstract class BaseActivty extends AppCompatActivity{
    public ImmersionBar mImmersionBar;
    public Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        mContext = this;
        initView();
        // finish() does not stop onCreate, so initData still runs after protectApp has redirected.
        if (MyApplication.flag == -1) protectApp();
        initData();
    }

    // 应用状态异常时回到主界面
    protected void protectApp(){
        // The redirect happens only when a MainActivity instance is recorded; CLEAR_TOP brings
        // that instance forward and closes the activities above it.
        if (MyApplication.mainActivity != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    protected void initView(){
        initImmersionBar();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    protected void initData(){}

    //子类传入xml文件
    protected abstract int setLayoutId();

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
