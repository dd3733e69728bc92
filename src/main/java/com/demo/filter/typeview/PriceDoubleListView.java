/*
 * A filter view with two linked single-choice ListViews and low and high price inputs with a
 * confirm button. leftAdapter and rightAdapter must both be called before any click or setLeftList
 * and setRightList call, because each handler reads the other adapter. A left click asks
 * OnLeftItemClickListener for a new right list, or just rechecks the old right row. A right click
 * reports the chosen left and right items. Confirm reports the typed range in place of a right
 * item. mLeftLastPosition, mLeftLastCheckedPosition and mRightLastChecked carry the positions
 * between these handlers.
 */
package com.demo.filter.typeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.demo.R;
import com.demo.demobean.PriceRangeBean;
import com.demo.filter.adapter.BaseBaseAdapter;
import com.demo.filter.adapter.SimpleTextAdapter;
import com.demo.filter.util.CommonUtil;
import com.demo.other.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 带左右列表和价格输入框的筛选视图，靠ListView实现，里面的方法主要是左右联动
 * 要实现左右联动，需要调用leftAdapter(),rightAdapter()方法
 */

public class PriceDoubleListView<LEFTD, RIGHTD> extends LinearLayout implements View.OnClickListener {
	private BaseBaseAdapter<LEFTD> mLeftAdapter;

	private EditText low_price;
	private EditText top_price;
	private TextView confirm;
	private Context context;

	//左右两边的点击监听
	private OnLeftItemClickListener<LEFTD, RIGHTD> mOnLeftItemClickListener;

	private OnRightItemClickListener<LEFTD, RIGHTD> mOnRightItemClickListener;
	private ListView lv_left;

	private ListView lv_right;



	public PriceDoubleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public PriceDoubleListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public PriceDoubleListView(Context context) {
		this(context, null);
	}

	private void init(final Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		inflate(context, R.layout.act_filter_four_list, this);
		lv_left = (ListView) findViewById(R.id.lv_left);
		lv_right = (ListView) findViewById(R.id.lv_right);
		confirm = (TextView) findViewById(R.id.confirm);
		low_price = (EditText) findViewById(R.id.low_price);
		top_price = (EditText) findViewById(R.id.top_price);
		lv_left.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_right.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		confirm.setOnClickListener(this);
	}

	/**
	 * A left click also clears both price inputs and changes their hints: position 0 asks for a
	 * unit price, any other position for a total price.
	 */
	public PriceDoubleListView<LEFTD, RIGHTD> leftAdapter(SimpleTextAdapter<LEFTD> l_adapter) {

		// 左边列表的点击事件
		l_adapter.setListener(new SimpleTextAdapter.onItemClickListener() {
			@Override
			public void onClick(int position) {
				// 最后一次点击的左边的位置
				mLeftLastPosition = position;
				lv_left.setItemChecked(position, true);
				// 直接调用右边的接口，然后调用右边适配器的方法。左边有新的数据传到右边，右边必须刷新数据
				if (mOnLeftItemClickListener != null) {
					LEFTD left = mLeftAdapter.getItem(position);
					List<RIGHTD> rightData = mOnLeftItemClickListener.provideRightList(left, position);
					mRightAdapter.setList(rightData);
					mRightAdapter.notifyDataSetChanged();
					// With an empty right list, -1 means no left row owns a right selection any
					// more.
					if (CommonUtil.isEmpty(rightData))
						mLeftLastCheckedPosition = -1;
				} else {
					// Without a left listener the right list stays the same, and the last right
					// row is checked only under the left row where it was picked. Pick right row 2
					// under left 1, then click left 3, and row 2 is unchecked; click left 1 again
					// and it is checked once more.
					lv_right.setItemChecked(mRightLastChecked, mLeftLastCheckedPosition == position ? true : false);
				}
				low_price.setText("");
				top_price.setText("");
				if (position == 0) {
					low_price.setHint("最低单价");
					top_price.setHint("最高单价");
				} else {
					low_price.setHint("最低总价");
					top_price.setHint("最高总价");
				}
			}
		});
		mLeftAdapter = l_adapter;
		lv_left.setAdapter(l_adapter);
		return this;
	}

	/**
	 * A right click records the current left position as the owner of this right choice, then
	 * reports both items.
	 */
	public PriceDoubleListView<LEFTD, RIGHTD> rightAdapter(SimpleTextAdapter<RIGHTD> r_adapter) {

		// 右边列表的点击事件
		r_adapter.setListener(new SimpleTextAdapter.onItemClickListener() {
			@Override
			public void onClick(int position) {
                // 每次点击赋值最后一次点击的位置
                mLeftLastCheckedPosition = mLeftLastPosition;
                mRightLastChecked = position;
                lv_right.setItemChecked(mRightLastChecked, true);
                if (mOnRightItemClickListener != null) {
                    // mLeftLastCheckedPosition is the last clicked left row, which is 0 if the
                    // left list was never clicked.
                    mOnRightItemClickListener.onRightItemClick(mLeftAdapter.getItem(mLeftLastCheckedPosition),
                            mRightAdapter.getItem(mRightLastChecked));
                }
            }
		});
		mRightAdapter = r_adapter;
		lv_right.setAdapter(r_adapter);
		return this;
	}

	/**
	 * The adapter gets the list that was passed in, while leftlist keeps its own copy. A check
	 * position of -1 leaves the checked row as it is.
	 */
	public void setLeftList(List<LEFTD> list,int leftCheckpos) {

		leftlist = new ArrayList<>();
		leftlist.addAll(list);

		mLeftAdapter.setList(list);
		if (leftCheckpos != -1) {
			lv_left.setItemChecked(leftCheckpos, true);
		}

	}

	private List<LEFTD> leftlist = new ArrayList<LEFTD>();

	/**
	 * Passing -1 leaves the checked right row unchanged.
	 */
	public void setRightList(List<RIGHTD> list, int rightCheckpos) {
		mRightAdapter.setList(list);
		if (rightCheckpos != -1) {
			lv_right.setItemChecked(rightCheckpos, true);
		}
	}

	@Override
	 public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm:
				// 按输入的价格区间回调右边的接口
				if (mOnRightItemClickListener != null) {
					// One of the two inputs is enough, so low "100" with an empty high gives the
					// name "100 - 元".
					if (TextUtils.isEmpty(low_price.getText().toString()) && TextUtils.isEmpty(top_price.getText().toString())) {
						ToastUtil.toastLong(context, "请输入最低价或最高价");
						return;
					}
					// The range has an empty id and carries the raw input text as its start and
					// end values, with no number parsing.
					PriceRangeBean.DataBen range = new PriceRangeBean.DataBen();
					range.setId("");
					range.setName(low_price.getText().toString() + " - " + top_price.getText().toString() + "元");
					range.startInterval = low_price.getText().toString(); //起始值
					range.closeInterval = top_price.getText().toString(); //结束值
					// The left item is the one shown now (last left click, position 0 at first).
					// The cast is unchecked, so RIGHTD must accept a PriceRangeBean.DataBen, or the
					// listener fails with ClassCastException when it uses the value.
					mOnRightItemClickListener.onRightItemClick(mLeftAdapter.getItem(mLeftLastPosition),
							(RIGHTD) range);
				}

				break;
		}
	}

	// 记录右列表最后一次选中的position，联动的时候会用到
	private int mRightLastChecked;
	// 记录左列表最后一次点击的position
	private int mLeftLastPosition;

	// 记录右列表最后一次选中时左列表的position
	private int mLeftLastCheckedPosition;
	private BaseBaseAdapter<RIGHTD> mRightAdapter;
	/**
	 * Once set, each left click replaces the right list with the returned one.
	 */
	public PriceDoubleListView<LEFTD, RIGHTD> onLeftItemClickListener(OnLeftItemClickListener<LEFTD, RIGHTD> l) {
		mOnLeftItemClickListener = l;
		return this;
	}

	public PriceDoubleListView<LEFTD, RIGHTD> onRightItemClickListener(OnRightItemClickListener<LEFTD, RIGHTD> l) {
		mOnRightItemClickListener = l;
		return this;
	}

	public ListView getLeftListView() {
		return lv_left;
	}

	public ListView getRightListView() {
		return lv_right;
	}
	/**
	 * right is either an item from the right adapter or, after confirm, the typed price range cast
	 * to RIGHTD.
	 */
	public interface OnRightItemClickListener<LEFTD, RIGHTD> {
		void onRightItemClick(LEFTD left, RIGHTD right);
	}

	/**
	 * The returned list becomes the right adapter's data, and an empty list clears the right
	 * selection owner.
	 */
	public interface OnLeftItemClickListener<LEFTD, RIGHTD> {
		List<RIGHTD> provideRightList(LEFTD left, int position);
	}

}
