// Stand-in for com.mbh.hfradapter (iballan/hfradapter, not served by the registry): a RecyclerView that tells whether
// a horizontal scroll reached the left end, the right end or the middle.
package com.mbh.hfradapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MBRecyclerView extends RecyclerView {

    public static abstract class OnLeftRightScrollListener {
        public void onScrolledToMostRight() {
        }

        public void onScrolledToMostLeft() {
        }

        public void onScrolledToMiddle() {
        }
    }

    private OnLeftRightScrollListener leftRightScrollListener;

    public MBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftOnRightScrollListener(OnLeftRightScrollListener listener) {
        leftRightScrollListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (leftRightScrollListener == null) return;
        if (!canScrollHorizontally(1)) {
            leftRightScrollListener.onScrolledToMostRight();
        } else if (!canScrollHorizontally(-1)) {
            leftRightScrollListener.onScrolledToMostLeft();
        } else {
            leftRightScrollListener.onScrolledToMiddle();
        }
    }
}
