package com.netflix.mediaclient.ui.barker_kids.details;

import android.content.Context;

/** Host stand-in (see README): the details header of a character. */
public class BarkerKidsCharacterDetailsFrag$KubrickKidsCharacterDetailsViewGroup extends KidsDetailsViewGroup {
    public BarkerKidsCharacterDetailsFrag$KubrickKidsCharacterDetailsViewGroup(Context context) {
        super(context, 0);
    }
}
