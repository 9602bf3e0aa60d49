package com.abc.netflixhook.hooks;

import static com.abc.netflixhook.hooks.DetailsHookRun.addRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.details.SeasonSpinner;
import com.netflix.mediaclient.ui.details.ShowDetailsActivity;
import com.netflix.mediaclient.ui.player.EpisodesFrag$EpisodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowDetailsActivityHookTest {
    private ShowDetailsActivity activity;
    private ViewGroup list;

    @Before
    public void setUp() throws Exception {
        activity = DetailsHookRun.start(ShowDetailsActivity.class, null).get();
        list = activity.findViewById(android.R.id.list);
    }

    @Test
    public void toolbarHidesShareAndMarksFocusOnSearchAndButtons() {
        DetailsHookRun.assertToolbarSetUp(activity, activity.getNetflixActionBar().getToolbar());
    }

    @Test
    public void addToQueueTakesFocusAndOtherActionsStepAside() throws Exception {
        ViewGroup actions = activity.findViewById(R.id.action_anchor);
        View addToQueue = actions.getChildAt(0);
        assertTrue(addToQueue.isFocusable());
        assertEquals(View.INVISIBLE, actions.getChildAt(1).getVisibility());
        assertEquals(View.GONE, actions.getChildAt(2).getVisibility());
        assertTrue(addToQueue.requestFocus());
        assertEquals(0xFFE50914, DetailsHookRun.rippleColor(addToQueue, android.R.attr.state_focused));
    }

    @Test
    public void episodeRowsTakeFocusAndClickPlay() {
        EpisodesFrag$EpisodeView row = addRow(list, new EpisodesFrag$EpisodeView(activity));
        assertFalse(row.findViewById(R.id.episode_row_play_button).isFocusable());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.episode_row_download_button).getVisibility());
        assertTrue(row.requestFocus());
        assertTrue(row.performClick());
        assertTrue(row.played);
    }

    @Test
    public void seasonSpinnerIsFocusableOnlyWithSeasonsToChoose() {
        SeasonSpinner one = addRow(list, new SeasonSpinner(activity, 1));
        assertFalse(one.isFocusable());
        SeasonSpinner three = addRow(list, new SeasonSpinner(activity, 3));
        assertTrue(three.isFocusable());
        assertEquals(2, ((LayerDrawable) three.getBackground()).getNumberOfLayers());
    }

    @Test
    public void focusScrollsRowsOutFromUnderTheActionBarAndSpinnerToTop() {
        SeasonSpinner spinner = addRow(list, new SeasonSpinner(activity, 3));
        EpisodesFrag$EpisodeView row = addRow(list, new EpisodesFrag$EpisodeView(activity));
        int top = row.getTop();
        assertTrue(top > 0 && top < ShowDetailsActivity.ACTION_BAR_HEIGHT);
        row.requestFocus();
        assertEquals(top - ShowDetailsActivity.ACTION_BAR_HEIGHT, list.getScrollY());
        spinner.requestFocus();
        assertEquals(0, list.getScrollY());
    }
}
