/*
 * Base activity for a plain screen with a title bar: the text comes from getContent, the left icon
 * finishes the activity, and the immersion bar is bound to R.id.toolbar. The layout must therefore
 * contain toolbar, titleContent and titleLeft.
 */
package cn.dordanor.publicside.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.publicside.R;

//简单的带标题的activity的,titleView需要有toolbar,
public abstract class BaseTitleActivity extends BaseActivty {
    public ImageView titleLeft;
    public TextView titleContent;

    @Override
    protected void initView() {
        super.initView();
        //初始化标题栏
        initTitle();
    }

    protected void initTitle() {
        titleContent = findViewById(R.id.titleContent);
        titleLeft = findViewById(R.id.titleLeft);
        titleContent.setText(getContent());

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //抽象标题栏显示
    protected abstract String getContent();


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }
}
