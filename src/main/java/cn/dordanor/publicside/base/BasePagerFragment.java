/*
 * Base fragment holding a ViewPager with no tab strip. onCreateView inflates the layout, keeps it
 * in the private view field and calls initView at once, which builds the fragment list and then
 * sets the adapter returned by getPagerAdapter.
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

public abstract class BasePagerFragment extends Fragment {

    private View view;
    public ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(),setLayoutId(),null);
        // initView runs before the view is returned, so getView() is still null at this point;
        // lookups go through the stored view field instead.
        initView();
        return view;
    }

    protected abstract int setLayoutId();

    protected void initView(){
        initFragmentList();
        initViewPager();
    }

    private void initViewPager() {
        viewPager = view.findViewById(R.id.view_pager);
        BasePageFragmentAdapter adapter = getPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    protected abstract BasePageFragmentAdapter getPagerAdapter();

    protected abstract void initFragmentList();

}
