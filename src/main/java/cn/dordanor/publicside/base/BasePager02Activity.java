/*
 * Base for tabbed screens built from a ViewPager, a SlidingTabLayout and a title bar. onCreate
 * sets the layout and then runs initFragmentList, initViewPager and initTitle in that order, so
 * subclasses build their fragments before getPagerAdapter is asked for the adapter. The first tab
 * shown comes from the intent's "position" extra, and the left title icon closes the screen.
 */
package cn.dordanor.publicside.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.publicside.R;

import com.flyco.tablayout.SlidingTabLayout;

public abstract class BasePager02Activity extends AppCompatActivity {

    public ViewPager viewPager;
    private SlidingTabLayout mtabLayout;
    public TextView titleContent;
    public ImageView titleLeft;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        initView();
    }

    protected abstract int setLayoutId();

    protected void initView(){
        initFragmentList();
        initViewPager();
        initTitle();
    }

    private void initViewPager() {

        viewPager = findViewById(R.id.view_pager);
        mtabLayout = findViewById(R.id.mtab_layout);
        BasePageFragmentAdapter adapter = getPagerAdapter();
        viewPager.setAdapter(adapter);
        // The tabs are attached after the adapter is set, so they can read its pages.
        mtabLayout.setViewPager(viewPager);
        // Without the extra, the first page (index 0) is shown.
        viewPager.setCurrentItem(getIntent().getIntExtra("position",0));
    }

    protected abstract void initFragmentList();

    protected abstract BasePageFragmentAdapter getPagerAdapter();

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
}
