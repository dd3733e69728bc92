/*
 * Base activity that hosts a ViewPager linked to a CommonTabLayout under a title bar. onCreate
 * sets the layout, stores the context and runs initView: the title, then the subclass's fragment
 * list, then the pager adapter and tabs. One tab is built for each entry of getmTitles. Picking a
 * tab moves the pager, and swiping the pager highlights the matching tab.
 */
package cn.dordanor.publicside.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.TabEntity;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public abstract class ButtonBasePagerActivity extends BaseActivty {
    public ViewPager viewPager;
    private CommonTabLayout mtabLayout;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    //没选中的
    private int[] mIconUnselectIds = {
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1
    };
    //选中的
    private int[] mIconSelectIds = {
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1
    };


    public TextView titleContent;
    public ImageView titleLeft;
    public Context mContext;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initView, because every lookup below uses findViewById
        // on it.
        setContentView(setLayoutId());
        mContext = this;
        initView();
    }

    @Override
    protected abstract int setLayoutId();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        initTitle();
        // initFragmentList runs before initViewPager, so getPagerAdapter can be built from the
        // list it prepared.
        initFragmentList();
        initViewPager();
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

    protected abstract String getContent();

    //初始化一个列表
    protected abstract void initFragmentList();

    //pagerAdapter显示的fragment
    protected abstract BasePageFragmentAdapter getPagerAdapter();

    protected abstract String[] getmTitles();

    private void initViewPager() {
        viewPager = findViewById(R.id.container);
        mtabLayout = findViewById(R.id.tablayout);
        // The adapter is set on the pager before the tabs are built, so tab positions map onto its
        // pages.
        BasePageFragmentAdapter adapter = getPagerAdapter();

        viewPager.setAdapter(adapter);
        initTabLayout();
    }

    //tabLayout与viewPager联动
    private void initTabLayout() {
        // Rebuilt on every call, so the tabs hold exactly the current titles.
        mTabEntities = new ArrayList<>();
        // The icon arrays hold four entries, so a fifth title (i = 4) throws
        // ArrayIndexOutOfBoundsException; at most four titles fit.
        for (int i = 0; i < getmTitles().length; i++) {
            mTabEntities.add(new TabEntity(getmTitles()[i], mIconSelectIds[i], mIconUnselectIds[i], false));
        }
        mtabLayout.setTabData(mTabEntities);


        mtabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab clicks drive the pager; reselecting the current tab does nothing.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab row in step when the user swipes between pages.
                mtabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the first page so the tab and pager agree.
        viewPager.setCurrentItem(0);
    }


}
