/*
 * Base fragment that inflates setLayoutId with no parent and, once the host activity is created,
 * calls initView and then initData, so subclasses can look up views through getView there.
 * requireView returns the root view, or throws IllegalStateException before the view exists or
 * after it is destroyed.
 */
package cn.dordanor.publicside.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getActivity(),setLayoutId(),null);
    }

    protected abstract int setLayoutId();

    //视图未创建时抛出异常
    public final View requireView() {
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " has no view");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    protected void initView(){}

    protected void initData(){}

}
