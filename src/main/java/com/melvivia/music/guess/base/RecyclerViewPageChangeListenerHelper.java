/*
 * Turns RecyclerView scroll callbacks into page-change events for a paged list whose snapping is
 * done by a SnapHelper. Raw scroll and scroll-state callbacks pass straight through to the
 * listener. When scrolling settles, the view the SnapHelper would snap to gives the current
 * adapter position, and onPageSelected fires only when that position differs from the last one
 * reported.
 */
package com.melvivia.music.guess.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * 翻頁監聽
 */
public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    private OnPageChangeListener onPageChangeListener;
    /**
     * Last position sent through onPageSelected. Starting at -1 means the first idle state reports
     * even position 0.
     */
    private int oldPosition = -1;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (null != onPageChangeListener) {//将页面滑动事件交给使用者
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = snapHelper.findSnapView(layoutManager);
        // If no snap view is found, as with an empty list, the position stays 0.
        int position = 0;
        if (null != view) position = layoutManager.getPosition(view);
        if (null != onPageChangeListener) {//将页面状态交给使用者
            onPageChangeListener.onScrollStateChanged(recyclerView, newState);
            // A page is reported only once scrolling is idle, so a fling that passes several items
            // yields one event for the item it settles on.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && oldPosition != position) {
                oldPosition = position;
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }
}
