package cn.dordanor.publicside.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fragment list. A state adapter, so a screen that sets a new adapter with
 * new fragments (news tabs, client pages) really shows the new ones.
 */
public abstract class BasePageFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public BasePageFragmentAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPagetitle(position);
    }

    //子类给出每页标题
    public abstract CharSequence getPagetitle(int position);
}
