/*
 * Shows a four-page swipeable image introduction with a matching row of four dot indicators.
 * initView builds one full-bleed ImageView per guide image, hands that list to the nested
 * GuideAdapter, and registers the activity as the page listener. onPageSelected then lights the
 * dot for the current page, and tapping the last image closes the screen. show is the way other
 * code starts it.
 */
package cn.dordanor.publicside.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.base.BaseActivty;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivty implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private List<View> mList;
	private LinearLayout layout_indicator;
	private ImageView indicator_0, indicator_1, indicator_2, indicator_3;
	
	/**
	 * Builds an explicit Intent for this activity and starts it from the given context.
	 */
	public static void show(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, GuideActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected int setLayoutId() {
		return R.layout.activity_guide;
	}
	
	@Override
	protected void initView() {
		super.initView();
		viewPager = findViewById(R.id.viewPager);
		layout_indicator = findViewById(R.id.layout_indicator);
		indicator_0 = findViewById(R.id.indicator_0);
		indicator_1 = findViewById(R.id.indicator_1);
		indicator_2 = findViewById(R.id.indicator_2);
		indicator_3 = findViewById(R.id.indicator_3);
		
		// 将要分页显示的View装入数组中
		mList = new ArrayList<>();
		mList.add(getView(R.mipmap.im_guide_1));
		mList.add(getView(R.mipmap.im_guide_2));
		mList.add(getView(R.mipmap.im_guide_3));
		mList.add(getView(R.mipmap.im_guide_4));
		// Only the final page gets a click handler, so the guide can be closed by tapping only
		// once the user has reached the fourth image.
		mList.get(mList.size() - 1).setOnClickListener(v -> finish());
		
		GuideAdapter mAdapter = new GuideAdapter(mList);
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(this);
	}
	
	private View getView(int resId) {
		ImageView imageView = new ImageView(mContext);
		// FIT_XY stretches each image to fill the whole page, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(resId);
		return imageView;
	}
	
	@Override
	public void onPageSelected(int position) {
		// All four dots are reset first so that just one ends up active. ViewPager does not call
		// this for the first page on setup, so the dot shown for page 0 before any swipe comes
		// from the layout.
		indicator_0.setImageResource(R.mipmap.icon_guide);
		indicator_1.setImageResource(R.mipmap.icon_guide);
		indicator_2.setImageResource(R.mipmap.icon_guide);
		indicator_3.setImageResource(R.mipmap.icon_guide);
		switch (position) {
			case 0:
				indicator_0.setImageResource(R.mipmap.icon_guide_active);
				break;
			case 1:
				indicator_1.setImageResource(R.mipmap.icon_guide_active);
				break;
			case 2:
				indicator_2.setImageResource(R.mipmap.icon_guide_active);
				break;
			case 3:
				indicator_3.setImageResource(R.mipmap.icon_guide_active);
				break;
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	
	}
	
	/**
	 * ViewPager的适配器
	 */
	
	static class GuideAdapter extends PagerAdapter {
		// View集合
		private List<View> list;
		
		/**
		 * Keeps the caller's list itself, so the page count follows that list.
		 */
		public GuideAdapter(List<View> views) {
			list = views;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are prebuilt views: the view at this position is added to the container and
			// returned as its own key, which isViewFromObject then matches by identity.
			container.addView(list.get(position));
			return list.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view at this position rather than the passed object; they are the same
			// view because instantiateItem returned it.
			container.removeView(list.get(position));
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
}
