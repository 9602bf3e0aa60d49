package com.netflix.mediaclient.ui.profiles;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;

/**
 * Host stand-in (see README): the profile editor. Cancel/save buttons, then a focusable content
 * container with the name field, the kids section (label and checkbox) and the picture section.
 */
public class ProfileDetailsActivity extends NetflixActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = newContentRoot();

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setId(R.id.profile_cancel_button);
        buttons.addView(cancel);
        Button save = new Button(this);
        save.setId(R.id.profile_save_button);
        buttons.addView(save);
        root.addView(buttons);

        LinearLayout content = new LinearLayout(this);
        content.setId(R.id.profile_details_content);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setFocusable(true);
        EditText name = new EditText(this);
        name.setId(R.id.profile_name_edittext);
        content.addView(name);
        LinearLayout kids = new LinearLayout(this);
        kids.setId(R.id.profile_kids_section);
        kids.addView(new TextView(this));
        CheckBox kidsCheck = new CheckBox(this);
        kidsCheck.setId(R.id.kids_checkBox);
        kids.addView(kidsCheck);
        content.addView(kids);
        LinearLayout picture = new LinearLayout(this);
        picture.setId(R.id.profile_picture_section);
        picture.addView(new ImageView(this));
        content.addView(picture);
        root.addView(content);
        setContentView(root);
    }
}
