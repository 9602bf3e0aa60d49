package com.netflix.mediaclient.ui.barker_kids.details;

import android.content.Context;

/** Host stand-in (see README): the details header of a show (with three seasons). */
public class BarkerKidsShowDetailsFrag$BarkerKidsShowDetailsViewGroup extends KidsDetailsViewGroup {
    public BarkerKidsShowDetailsFrag$BarkerKidsShowDetailsViewGroup(Context context) {
        super(context, 3);
    }
}
