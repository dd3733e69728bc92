/*
 * Base screen that sets the subclass's layout and then runs the view and data hooks. The default
 * initView applies the immersion bar, and onDestroy releases it.
 */
package cn.dordanor.publicside.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Base for screens without a title bar (transparent status bar). onCreate runs setLayoutId,
 * initView, then initData in that order.
 */
public abstract class NoTitleBaseActivty extends AppCompatActivity {
    public Context mContext;
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        mContext = this;
        // A subclass that overrides initView must call super to keep the immersion bar; otherwise
        // it stays null and onDestroy skips the release.
        initView();
        initData();
    }

    protected void initView() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    protected void initData() {
    }

    //子类传入xml文件
    protected abstract int setLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
