package com.netflix.mediaclient.ui.details;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.netflix.mediaclient.R;

/** Host stand-in (see README): the season selector, a drop-down over the show's seasons. */
public class SeasonSpinner extends Spinner {
    public SeasonSpinner(Context context, int seasons) {
        super(context, MODE_DROPDOWN);
        setId(R.id.season_selector);
        String[] names = new String[seasons];
        for (int i = 0; i < seasons; i++) {
            names[i] = "Season " + (i + 1);
        }
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        setBackground(new LayerDrawable(new Drawable[]{new ColorDrawable(Color.DKGRAY)}));
    }
}
