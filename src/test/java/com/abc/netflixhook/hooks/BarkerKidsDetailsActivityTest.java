package com.abc.netflixhook.hooks;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static com.abc.netflixhook.hooks.DetailsHookRun.addRow;
import static com.abc.netflixhook.hooks.DetailsHookRun.idle;
import static com.abc.netflixhook.hooks.DetailsHookRun.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.barker_kids.details.BarkerKidsCharacterDetailsFrag$KubrickKidsCharacterDetailsViewGroup;
import com.netflix.mediaclient.ui.barker_kids.details.BarkerKidsDetailsActivity;
import com.netflix.mediaclient.ui.barker_kids.details.BarkerKidsShowDetailsFrag$BarkerKidsEpisodeView;
import com.netflix.mediaclient.ui.barker_kids.details.BarkerKidsShowDetailsFrag$BarkerKidsShowDetailsViewGroup;
import com.netflix.mediaclient.ui.barker_kids.details.KidsDetailsViewGroup;
import com.netflix.mediaclient.ui.details.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class BarkerKidsDetailsActivityTest {
    private BarkerKidsDetailsActivity activity;
    private ViewGroup list;

    private void start(BarkerKidsDetailsActivity.VideoType type) throws Exception {
        Intent intent = new Intent().putExtra(BarkerKidsDetailsActivity.EXTRA_VIDEO_TYPE, type.getKey());
        activity = DetailsHookRun.start(BarkerKidsDetailsActivity.class, intent).get();
        list = activity.findViewById(android.R.id.list);
    }

    /** A list row holding the item view, as the host's adapter adds it. */
    private <V extends View> V row(V item) {
        FrameLayout row = new FrameLayout(activity);
        row.addView(item);
        addRow(list, row);
        return item;
    }

    private View backButton() {
        return activity.getNetflixActionBar().getToolbar().getChildAt(0);
    }

    @Test
    public void rowsAreSetUpByType() throws Exception {
        start(BarkerKidsDetailsActivity.VideoType.SHOW);
        assertFalse(activity.findViewById(R.id.listview_frag_container).isFocusable());
        assertFalse(activity.findViewById(R.id.sliding_panel_pull).isFocusable());
        KidsDetailsViewGroup unknown = row(new KidsDetailsViewGroup(activity, 0));
        KidsDetailsViewGroup show = row(new BarkerKidsShowDetailsFrag$BarkerKidsShowDetailsViewGroup(activity));
        View episode = row(new BarkerKidsShowDetailsFrag$BarkerKidsEpisodeView(activity));
        VideoView video = row(new VideoView(activity));

        assertNull(((FrameLayout) unknown.findViewById(R.id.pressable_view_group)).getForeground());
        FrameLayout play = show.findViewById(R.id.pressable_view_group);
        assertTrue(play.isFocused());
        assertTrue(play.getForeground() instanceof StateListDrawable);
        assertFalse(show.findViewById(R.id.video_img).isFocusable());
        assertFalse(show.findViewById(R.id.video_img_2).isFocusable());

        assertFalse(episode.isFocusable());
        assertFalse(episode.findViewById(R.id.episode_row_view_group).isFocusable());
        FrameLayout pressable = episode.findViewById(R.id.pressable_view_group);
        assertTrue(pressable.isFocusable());
        assertNull(pressable.getForeground());
        assertEquals(2, pressable.getChildCount());
        assertTrue(pressable.getChildAt(1).isDuplicateParentStateEnabled());

        // a row focused under the action bar scrolls down to just below it
        int[] location = new int[2];
        video.getLocationInWindow(location);
        list.scrollBy(0, location[1] - 50);
        video.requestFocus();
        video.getLocationInWindow(location);
        assertEquals(BarkerKidsDetailsActivity.ACTION_BAR_HEIGHT, location[1]);
    }

    @Test
    public void playViewAndBackButtonKeyMoves() throws Exception {
        start(BarkerKidsDetailsActivity.VideoType.SHOW);
        KidsDetailsViewGroup show = row(new BarkerKidsShowDetailsFrag$BarkerKidsShowDetailsViewGroup(activity));
        View play = show.findViewById(R.id.pressable_view_group);
        key(activity, KEYCODE_DPAD_LEFT);
        key(activity, KEYCODE_DPAD_RIGHT);
        assertTrue(play.isFocused());
        key(activity, KEYCODE_DPAD_UP);
        assertTrue(backButton().isFocused());
        for (int code : new int[]{KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT}) {
            assertTrue(key(activity, code));
            assertTrue(backButton().isFocused());
        }
        key(activity, KEYCODE_DPAD_DOWN);
        assertTrue(play.isFocused());
        key(activity, KEYCODE_DPAD_DOWN);
        assertTrue(show.findViewById(R.id.season_selector).isFocused());
    }

    @Test
    public void seasonPopupRowsAreRestyled() throws Exception {
        start(BarkerKidsDetailsActivity.VideoType.SHOW);
        Spinner spinner = row(new BarkerKidsShowDetailsFrag$BarkerKidsShowDetailsViewGroup(activity))
                .findViewById(R.id.season_selector);
        assertTrue(spinner.isFocusable());
        assertTrue(spinner.getForeground() instanceof StateListDrawable);
        spinner.requestFocus();
        key(activity, KEYCODE_DPAD_CENTER);
        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KEYCODE_DPAD_CENTER));
        idle(600);
        ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(rows.getChildAt(i).getBackground() instanceof StateListDrawable);
        }
    }

    @Test
    public void characterImageTakesFocusOnceAndPlays() throws Exception {
        start(BarkerKidsDetailsActivity.VideoType.CHARACTERS);
        KidsDetailsViewGroup character = row(new BarkerKidsCharacterDetailsFrag$KubrickKidsCharacterDetailsViewGroup(activity));
        assertFalse(character.findViewById(R.id.pressable_view_group).isFocusable());
        ViewGroup images = character.findViewById(R.id.img_group);
        View image = images.getChildAt(3);
        assertTrue(image.isFocused());
        assertEquals(5, images.getChildCount());
        image.performClick();
        assertTrue(character.played);

        // back on screen: no second image; focus shows the action bar and scrolls to the top
        ViewGroup row = (ViewGroup) character.getParent();
        list.removeView(row);
        addRow(list, row);
        assertEquals(5, images.getChildCount());
        activity.getNetflixActionBar().hide(false);
        row(new VideoView(activity)).requestFocus();
        list.scrollBy(0, 40);
        image.requestFocus();
        assertEquals(0, list.getScrollY());
        assertTrue(activity.getNetflixActionBar().getToolbar().isShown());
    }
}
