/*
 * After each scroll, passes the vertical offset to the one registered listener in the
 * four-argument form of View.onScrollChanged, with both horizontal values fixed at 0.
 */
package cn.dordanor.publicside.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that reports each scroll to a listener (vertical offset before and after).
 */
public class SlideHolderRecyclerView extends RecyclerView {

    public interface RecyclerViewListener {
        void onScrollChanged(SlideHolderRecyclerView recyclerView, int l, int t, int oldl, int oldt);
    }

    private RecyclerViewListener recyclerViewListener;

    public SlideHolderRecyclerView(Context context) {
        super(context);
    }

    public SlideHolderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerViewListener(RecyclerViewListener listener) {
        this.recyclerViewListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (recyclerViewListener != null) {
            // The previous offset is derived rather than stored: after a scroll with dy=40 that
            // ends at t=300, the listener receives oldt=260.
            int t = computeVerticalScrollOffset();
            recyclerViewListener.onScrollChanged(this, 0, t, 0, t - dy);
        }
    }
}
