package com.netflix.mediaclient.ui.barker_kids.details;

import android.content.Context;

/** Host stand-in (see README): the kids character details fragment, here only its header class. */
public class BarkerKidsCharacterDetailsFrag {
    /** The details header of a character. */
    public static class KubrickKidsCharacterDetailsViewGroup extends KidsDetailsViewGroup {
        public KubrickKidsCharacterDetailsViewGroup(Context context) {
            super(context, 0);
        }
    }
}
