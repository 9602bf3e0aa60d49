/*
 * Robolectric test of the hooked profile editing screen. It walks focus with up and down keys and
 * checks the focus frames drawn on two sections. press sends one key-down, requires that the hook
 * consumed it, and then requires that a given id holds focus, so each step both moves focus and
 * checks where it landed. The walk goes from cancel to the name field, save, the name field, the
 * kids checkbox, the picture section twice, back to the checkbox, and back to the name field.
 */
package com.abc.netflixhook.hooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.profiles.ProfileDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowGradientDrawable;

@RunWith(RobolectricTestRunner.class)
public class ProfileDetailsActivityHookTest {
    private ProfileDetailsActivity a;

    private void press(int keyCode, int expectedFocusId) {
        // The dispatch returns true only when some handler consumed the key.
        assertTrue(a.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        assertEquals(expectedFocusId, a.getWindow().getDecorView().findFocus().getId());
    }

    @Test
    public void upDownWalkSaveNameKidsPicture() throws Exception {
        a = DetailsHookRun.start(ProfileDetailsActivity.class, null).get();
        // The content container is not focusable, so focus never stops on it between its children.
        assertFalse(a.findViewById(R.id.profile_details_content).isFocusable());
        View kids = a.findViewById(R.id.profile_kids_section);

        assertTrue(a.findViewById(R.id.profile_cancel_button).requestFocus());
        press(KeyEvent.KEYCODE_DPAD_DOWN, R.id.profile_name_edittext);
        // UP from the name field goes to save even though the walk started on cancel.
        press(KeyEvent.KEYCODE_DPAD_UP, R.id.profile_save_button);
        press(KeyEvent.KEYCODE_DPAD_DOWN, R.id.profile_name_edittext);
        press(KeyEvent.KEYCODE_DPAD_DOWN, R.id.kids_checkBox);
        // the section itself never has focus: the frame it wears must draw its stroke anyway
        ShadowGradientDrawable frame = shadowOf((GradientDrawable) kids.getBackground().getCurrent());
        assertTrue(frame.getStrokeWidth() > 0);
        // The colour comes from the module's own resources (com.abc.netflixhook.R), not from the
        // host's R.
        assertEquals(a.getColor(com.abc.netflixhook.R.color.focus_dark), frame.getStrokeColor());
        press(KeyEvent.KEYCODE_DPAD_DOWN, R.id.profile_picture_section);
        // Once focus leaves the checkbox, the kids section wears a plain transparent
        // ColorDrawable, and the cast fails if the frame is still there.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) kids.getBackground()).getColor());
        // The picture section is the last stop, so DOWN keeps focus there while the key is still
        // reported as consumed.
        press(KeyEvent.KEYCODE_DPAD_DOWN, R.id.profile_picture_section);
        // the picture section wears the module's selector: focused and normal states differ
        Drawable picture = a.findViewById(R.id.profile_picture_section).getBackground();
        assertTrue(picture instanceof StateListDrawable);
        // getCurrent on a StateListDrawable follows the view's drawable state, so reading it while
        // focused and again after focus leaves gives the two state colours.
        int focused = ((GradientDrawable) picture.getCurrent()).getColor().getDefaultColor();
        press(KeyEvent.KEYCODE_DPAD_UP, R.id.kids_checkBox);
        int normal = ((GradientDrawable) picture.getCurrent()).getColor().getDefaultColor();
        assertEquals(a.getColor(com.abc.netflixhook.R.color.focus_dark), focused);
        assertEquals(Color.TRANSPARENT, normal);
        press(KeyEvent.KEYCODE_DPAD_UP, R.id.profile_name_edittext);
    }
}
