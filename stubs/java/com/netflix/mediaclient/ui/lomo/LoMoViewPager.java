package com.netflix.mediaclient.ui.lomo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Host stand-in (see README): a row's pager. Its pages lie side by side; setCurrentItem scrolls
 * the chosen page into view.
 */
public class LoMoViewPager extends ViewGroup {
    private Adapter adapter;
    private int currentItem;

    public LoMoViewPager(Context context, List<View> pages) {
        super(context);
        setAdapter(new Adapter(pages));
    }

    /** Puts new pages in (the host's row reload). */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
        setCurrentItem(0, false);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The smoothScroll flag is ignored and the page always jumps by scrollTo, while a ViewPager
     * given true animates the move.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        currentItem = Math.max(0, Math.min(item, adapter.getCount() - 1));
        scrollTo(currentItem * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentItem * width, 0);
    }

    public static class Adapter {
        private final List<View> pages;

        public Adapter(List<View> pages) {
            this.pages = pages;
        }

        public int getCount() {
            return pages.size();
        }

        protected View getView(int position) {
            return pages.get(position);
        }
    }
}
