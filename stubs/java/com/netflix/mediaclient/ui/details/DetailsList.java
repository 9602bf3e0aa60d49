package com.netflix.mediaclient.ui.details;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Host stand-in (see README): the host's recycler list (android.R.id.list) on the details, player
 * and kids screens. Its rows are its children; it scrolls by pixels or to a row.
 */
public class DetailsList extends LinearLayout {
    public DetailsList(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setId(android.R.id.list);
    }

    public void smoothScrollBy(int dx, int dy) {
        scrollBy(dx, dy);
    }

    public void smoothScrollToPosition(int position) {
        scrollTo(0, getChildAt(position).getTop());
    }
}
