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

    /**
     * The grid: like a RecyclerView filling its area, it binds its items in its first layout. An
     * item is as wide as its layout params say (a negative size as 0); WRAP_CONTENT or MATCH_PARENT
     * take a column.
     */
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

        /**
         * The page jumps straight to the target row with scrollTo, while RecyclerView's
         * smoothScrollToPosition animates the scroll.
         */
        public void smoothScrollToPosition(int position) {
            scrollTo(0, position == 0 ? 0 : TITLE_HEIGHT + (position - 1) / numColumns * ITEM_HEIGHT);
        }

        public int getChildAdapterPosition(View child) {
            return indexOfChild(child);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
            measureItems(width);
        }

        private void measureItems(int width) {
            for (int i = 0; i < getChildCount(); i++) {
                View item = getChildAt(i);
                int itemWidth = item.getLayoutParams().width;
                if (i == 0) {
                    itemWidth = width;
                } else if (itemWidth == LayoutParams.WRAP_CONTENT || itemWidth == LayoutParams.MATCH_PARENT) {
                    itemWidth = columnWidth(width);
                }
                item.measure(MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(item.getLayoutParams().height, MeasureSpec.EXACTLY));
            }
        }

        private int columnWidth(int width) {
            return (width - getPaddingLeft() - getPaddingRight()) / numColumns;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (getChildCount() == 0) {
                TextView title = new TextView(getContext());
                title.setText("Genre");
                addViewInLayout(title, -1, new LayoutParams(LayoutParams.MATCH_PARENT, TITLE_HEIGHT), true);
                // Every video gets a child view at once, shown or not, while a RecyclerView lays
                // out only the items that fit its area and reuses them. So here a child's index is
                // its adapter position.
                for (int i = 0; i < videos; i++) {
                    FrameLayout item = new FrameLayout(getContext());
                    item.addView(new VideoView(getContext()));
                    addViewInLayout(item, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, ITEM_HEIGHT), true);
                }
                measureItems(r - l);
            }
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
