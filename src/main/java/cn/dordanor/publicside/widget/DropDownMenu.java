/*
 * Rebuilds its inflated children into a vertical layout: a 44 dp tab row, a 1 px divider and a
 * weighted body frame. The body holds the original content under a dim mask and a wrap-content
 * container of filter views. setMenuAdapter must come after inflation because it fills tabRow and
 * container, adding one equal-width tab and one hidden view per adapter entry. current holds the
 * open tab index or -1, and open, close and paintTabs keep it, the container, the mask and the tab
 * colors in step.
 */
package cn.dordanor.publicside.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.dordanor.publicside.R;

/**
 * Drop-down filter menu: a row of tabs over the content given in XML (the children of this view).
 * Tapping a tab shows that tab's view from the MenuAdapter under the row, over a dim mask; tapping
 * the tab again or the mask closes it.
 */
public class DropDownMenu extends LinearLayout {

    public interface MenuAdapter {
        int getMenuCount();

        String getMenuTitle(int position);

        /** The filter view of one tab; parentContainer is the frame it is shown in. */
        View getView(int position, FrameLayout parentContainer);
    }

    private LinearLayout tabRow;
    private FrameLayout container;
    private View mask;
    /**
     * -1 means no tab is open; otherwise this is the index of the view shown in container.
     */
    private int current = -1;

    public DropDownMenu(Context context) {
        super(context);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the tab row, mask and container around the XML children once; later calls (the
     * fragment calls it before setting the adapter again) only close the menu.
     */
    @Override
    public void onFinishInflate() {
        // Only the first pass sets tabRow, so a non-null value marks that the views are already
        // built.
        if (tabRow != null) {
            close();
            return;
        }
        super.onFinishInflate();
        setOrientation(VERTICAL);
        List<View> content = new ArrayList<>();
        // The children are copied out first because removeAllViews below would otherwise lose
        // them.
        for (int i = 0; i < getChildCount(); i++) {
            content.add(getChildAt(i));
        }
        removeAllViews();
        tabRow = new LinearLayout(getContext());
        tabRow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        FrameLayout body = new FrameLayout(getContext());
        // Height 0 with weight 1 lets the body take the space left under the tab row and divider.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        for (View v : content) {
            body.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mask = new View(getContext());
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Added after the content and before the container, so the mask dims the content but stays
        // beneath the filter view.
        body.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container = new FrameLayout(getContext());
        // Clickable, so taps on the filter area are consumed there instead of reaching the mask
        // and closing the menu.
        container.setClickable(true);
        container.setVisibility(GONE);
        body.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** One tab per menu entry, titled by the adapter; the views are asked for afresh. */
    public void setMenuAdapter(MenuAdapter adapter) {
        // Closing first resets current, so an old index can't point into the new set of tabs.
        close();
        tabRow.removeAllViews();
        container.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setPadding(dp(4), 0, dp(4), 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setText(adapter.getMenuTitle(i));
            // The arrow is the 10 by 6 path scaled into 8 by 5 dp bounds, set by hand because
            // setCompoundDrawables uses the drawable's own bounds.
            ShapeDrawable arrow = new ShapeDrawable(new PathShape(arrowPath(), 10, 6));
            arrow.getPaint().setColor(0xFF9E9E9E);
            arrow.setBounds(0, 0, dp(8), dp(5));
            tab.setCompoundDrawables(null, null, arrow, null);
            tab.setCompoundDrawablePadding(dp(4));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab closes it; tapping any other tab opens that tab,
                    // switching directly if another one is open.
                    if (isShowing() && current == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            // Each view's index in container equals its tab's index, which open relies on to show
            // the right view.
            View view = adapter.getView(i, container);
            view.setVisibility(GONE);
            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        paintTabs();
    }

    /**
     * The TextView cast holds because setMenuAdapter adds only TextViews to tabRow; position must
     * be a valid tab index.
     */
    public void setPositionIndicatorText(int position, String text) {
        ((TextView) tabRow.getChildAt(position)).setText(text);
    }

    public boolean isShowing() {
        // A null container means onFinishInflate hasn't built the views yet, and that counts as
        // closed.
        return container != null && container.getVisibility() == VISIBLE;
    }

    public void close() {
        current = -1;
        // close can run before the views exist; then only current is reset.
        if (container == null) {
            return;
        }
        container.setVisibility(GONE);
        mask.setVisibility(GONE);
        paintTabs();
    }

    private void open(int position) {
        current = position;
        // Only the chosen view is visible, so the wrap-content container sizes itself to that view
        // alone.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        container.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        paintTabs();
    }

    /**
     * Colors the tab at current with the theme color and the rest black; with current at -1 all
     * tabs are black.
     */
    private void paintTabs() {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            ((TextView) tabRow.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == current ? R.color.theme : R.color.black));
        }
    }

    private static Path arrowPath() {
        Path path = new Path();
        // Draws a downward triangle in the same 10 by 6 box that PathShape scales from: across the
        // top, then down to the bottom middle.
        path.moveTo(0, 0);
        path.lineTo(10, 0);
        path.lineTo(5, 6);
        path.close();
        return path;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel; for example, 44 dp at density 3 gives 132.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
