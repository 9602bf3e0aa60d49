package com.netflix.mediaclient.ui.barker_kids.details;

import android.content.Context;
import android.view.View;

import com.netflix.mediaclient.ui.details.DetailsList;

/**
 * Host stand-in (see README): the kids details list. As the host's recycler does, its rows take
 * their own height, and a row that takes focus is scrolled fully into view (to the list's top edge
 * when it lies above).
 */
public class KidsDetailsList extends DetailsList {
    public KidsDetailsList(Context context) {
        super(context);
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec,
                                           int heightUsed) {
        super.measureChildWithMargins(child, widthSpec, widthUsed,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child.getTop() < getScrollY()) {
            scrollTo(0, child.getTop());
        } else if (child.getBottom() > getScrollY() + getHeight()) {
            scrollTo(0, child.getBottom() - getHeight());
        }
    }
}
