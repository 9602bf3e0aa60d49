/*
 * Rewires D-pad up and down on a profile edit screen into a fixed order: the cancel and save
 * buttons, then the name field, the kids checkbox and the picture section. Each listener acts only
 * on key down for those directions and returns false otherwise, so default handling still runs for
 * other keys.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.abc.netflixhook.R;

public class ProfileDetailsActivityHook extends ActivityHook {
    private View mCancelButton;
    private View mSaveButton;
    private View mNameEditText;
    private View mKidsSelection;
    private View mKidsCheckbox;
    private View mPictureSelection;

    public ProfileDetailsActivityHook(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCancelButton = findViewById("profile_cancel_button");
        // Down from either top button goes to the name field; the lambda reads mNameEditText when
        // the key arrives, by which time it has been assigned below.
        mCancelButton.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                mNameEditText.requestFocus();
                return true;
            } else {
                return false;
            }
        });
        mSaveButton = findViewById("profile_save_button");
        mSaveButton.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                mNameEditText.requestFocus();
                return true;
            } else {
                return false;
            }
        });
        mNameEditText = findViewById("profile_name_edittext");
        mNameEditText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mKidsCheckbox.requestFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mSaveButton.requestFocus();
                    return true;
                }
            }
            return false;
        });
        mKidsSelection = findViewById("profile_kids_section");
        mKidsCheckbox = findViewById("kids_checkBox");
        // The whole kids section shows a frame background while its checkbox has focus and turns
        // transparent again when the checkbox loses it.
        mKidsCheckbox.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mKidsSelection.setBackground(getLocalDrawable(R.drawable.selectable_item_foreground_frame));
            } else {
                mKidsSelection.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        mKidsCheckbox.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mPictureSelection.requestFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mNameEditText.requestFocus();
                    return true;
                }
            }
            return false;
        });
        mPictureSelection = findViewById("profile_picture_section");
        // Made focusable with a selectable background so D-pad focus can reach it and show where
        // it is.
        mPictureSelection.setFocusable(true);
        mPictureSelection.setBackground(getLocalDrawable(R.drawable.selectable_item_foreground));
        mPictureSelection.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down is consumed so focus stays here at the bottom of the order.
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mKidsCheckbox.requestFocus();
                    return true;
                }
            }
            return false;
        });

        // Keeps the content container from taking focus itself.
        findViewById("profile_details_content").setFocusable(false);
    }
}
