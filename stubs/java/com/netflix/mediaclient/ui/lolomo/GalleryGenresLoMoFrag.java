package com.netflix.mediaclient.ui.lolomo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netflix.mediaclient.android.widget.VideoView;

/**
 * Host stand-in (see README): a genre's gallery page: a grid (android.R.id.list) whose adapter
 * position 0 is the title and positions 1.. the videos, numColumns to a row.
 */
public class GalleryGenresLoMoFrag {
    private final int numColumns = 4;
    private final GalleryRecyclerView list;

    public GalleryGenresLoMoFrag(Context context, int videos) {
        list = new GalleryRecyclerView(context, numColumns, videos);
        list.setId(android.R.id.list);
    }

    public View getView() {
        return list;
    }

    /** The grid: like a RecyclerView it binds its items on its first measure pass. */
    public static class GalleryRecyclerView extends ViewGroup {
        private static final int TITLE_HEIGHT = 60;
        private static final int ITEM_HEIGHT = 200;
        private final int numColumns;
        private final int videos;

        GalleryRecyclerView(Context context, int numColumns, int videos) {
            super(context);
            this.numColumns = numColumns;
            this.videos = videos;
        }

        public void smoothScrollToPosition(int position) {
            scrollTo(0, position == 0 ? 0 : TITLE_HEIGHT + (position - 1) / numColumns * ITEM_HEIGHT);
        }

        public int getChildAdapterPosition(View child) {
            return indexOfChild(child);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (getChildCount() == 0) {
                TextView title = new TextView(getContext());
                title.setText("Genre");
                addViewInLayout(title, -1, new LayoutParams(LayoutParams.MATCH_PARENT, TITLE_HEIGHT), true);
                for (int i = 0; i < videos; i++) {
                    FrameLayout item = new FrameLayout(getContext());
                    item.addView(new VideoView(getContext()));
                    addViewInLayout(item, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, ITEM_HEIGHT), true);
                }
            }
            int width = MeasureSpec.getSize(widthMeasureSpec);
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(TITLE_HEIGHT, MeasureSpec.EXACTLY));
            for (int i = 1; i < getChildCount(); i++) {
                View item = getChildAt(i);
                int itemWidth = item.getLayoutParams().width > 0 ? item.getLayoutParams().width : columnWidth(width);
                item.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(ITEM_HEIGHT, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
        }

        private int columnWidth(int width) {
            return (width - getPaddingLeft() - getPaddingRight()) / numColumns;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            View title = getChildAt(0);
            title.layout(0, 0, title.getMeasuredWidth(), TITLE_HEIGHT);
            int columnWidth = columnWidth(r - l);
            for (int i = 1; i < getChildCount(); i++) {
                View item = getChildAt(i);
                int left = getPaddingLeft() + (i - 1) % numColumns * columnWidth;
                int top = TITLE_HEIGHT + (i - 1) / numColumns * ITEM_HEIGHT;
                item.layout(left, top, left + item.getMeasuredWidth(), top + ITEM_HEIGHT);
            }
        }
    }
}
