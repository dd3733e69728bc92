/*
 * Tabbed screen base that builds on BaseTitleActivity and uses a design-library TabLayout. Its
 * initView runs the parent setup first, then initFragmentList and initViewPager, so the fragments
 * exist before getPagerAdapter is called. The opening tab is read from the intent's "position"
 * extra and defaults to 0.
 */
package cn.dordanor.publicside.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cn.dordanor.publicside.R;

public abstract class BasePagerActivit extends BaseTitleActivity {

    private ViewPager viewPager;
    private TabLayout mtabLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected abstract int setLayoutId();

    @Override
    protected void initView(){
        super.initView();
        initFragmentList();
        initViewPager();
    }

    private void initViewPager() {

        viewPager = findViewById(R.id.view_pager);
        mtabLayout = findViewById(R.id.mtab_layout);
        BasePageFragmentAdapter adapter = getPagerAdapter();
        viewPager.setAdapter(adapter);
        // This follows setAdapter so that the tabs are built from the adapter's pages.
        mtabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(getIntent().getIntExtra("position",0));
    }

    protected abstract void initFragmentList();

    protected abstract BasePageFragmentAdapter getPagerAdapter();

    @Override
    protected abstract String getContent();
}
