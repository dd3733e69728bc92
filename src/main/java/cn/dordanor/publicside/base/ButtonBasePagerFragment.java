/*
 * Fragment form of the tabbed pager base, where subclasses give the layout, fragment list, pager
 * adapter and tab titles. The root view is inflated in onCreateView. Once the host activity
 * exists, initView prepares the fragment list, sets the adapter on the pager and builds the tabs
 * from the titles. Tab clicks move the pager and page swipes move the selected tab. With no
 * titles, the pager still gets its adapter, but the tab row gets no data and no listeners.
 */
package cn.dordanor.publicside.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.TabEntity;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Random;

public abstract class ButtonBasePagerFragment extends Fragment {
    public ViewPager viewPager;
    private CommonTabLayout mtabLayout;
    /**
     * Set in onCreateView and searched by initViewPager, so initViewPager must run after
     * onCreateView.
     */
    private View view;
    public ArrayList<CustomTabEntity> mTabEntities;
    //没选中的
    private int[] mIconUnselectIds = {
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1,
    };
    //选中的
    private int[] mIconSelectIds = {
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1,
    };
    Random mRandom = new Random();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), setLayoutId(), null);
        return view;

    }

    protected abstract int setLayoutId();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView, so the root view already exists and the activity
        // is attached.
        initView();
    }

    protected void initView() {
        initFragmentList();
        // initFragmentList comes first so getPagerAdapter can use the list it filled.
        initViewPager();
    }

    //初始化一个列表lists
    protected abstract void initFragmentList();

    //pagerAdapter显示的fragment
    protected abstract BasePageFragmentAdapter getPagerAdapter();

    protected abstract ArrayList<String> getmTitles();

    /**
     * 初始化viewPager
     */
    public void initViewPager() {
        viewPager = view.findViewById(R.id.container);
        mtabLayout = view.findViewById(R.id.tablayout);

        BasePageFragmentAdapter adapter = getPagerAdapter();
        viewPager.setAdapter(adapter);

        initTabLayout();
    }

    //tabLayout与viewPager联动，没有标题时不显示
    private void initTabLayout() {
        mTabEntities = new ArrayList<>();
        // The icon arrays hold nine entries, so a tenth title (i = 9) throws
        // ArrayIndexOutOfBoundsException. getmTitles is called twice per pass, so it should return
        // the same list each time.
        for (int i = 0; i < getmTitles().size(); i++) {
            mTabEntities.add(new TabEntity(getmTitles().get(i), mIconSelectIds[i], mIconUnselectIds[i], false));
        }
        // With zero titles this returns before setTabData, so no tab listeners are attached, but
        // the pager keeps its adapter and still swipes.
        if (mTabEntities.size() < 1) {

            return;
        }
        mtabLayout.setTabData(mTabEntities);
        mtabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab clicks move the pager; reselecting a tab does nothing.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping the pager updates the highlighted tab to match.
                mtabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the first page so the tab row and pager agree.
        viewPager.setCurrentItem(0);
    }

}
