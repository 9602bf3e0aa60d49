package com.abc.netflixhook.hooks;

import static com.abc.netflixhook.hooks.DetailsHookRun.addRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.details.DetailsList;
import com.netflix.mediaclient.ui.details.DetailsViews;
import com.netflix.mediaclient.ui.details.MovieDetailsActivity;
import com.netflix.mediaclient.ui.details.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityHookTest {
    private MovieDetailsActivity activity;
    private DetailsList list;

    @Before
    public void setUp() throws Exception {
        activity = DetailsHookRun.start(MovieDetailsActivity.class, null).get();
        list = activity.findViewById(android.R.id.list);
    }

    private static FrameLayout cell(View content) {
        FrameLayout cell = new FrameLayout(content.getContext());
        cell.addView(content, 10, 10);
        return cell;
    }

    @Test
    public void gridCellsAreSizedToTheScreenWidth() {
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.content_padding);
        int columns = MovieDetailsActivity.NUM_COLUMNS;
        int width = (activity.getResources().getDisplayMetrics().widthPixels - padding * columns * 2) / columns;
        VideoView video = new VideoView(activity);
        addRow(list, cell(video));
        assertEquals(width, video.getLayoutParams().width);
        // only a cell wrapping a VideoView alone
        View other = new View(activity);
        addRow(list, cell(other));
        assertEquals(10, other.getLayoutParams().width);

        // a new fragment view in primary_fragment brings its own list
        ViewGroup primary = activity.findViewById(R.id.primary_fragment);
        DetailsList next = new DetailsList(activity);
        primary.removeAllViews();
        primary.addView(next);
        VideoView nextVideo = new VideoView(activity);
        addRow(next, cell(nextVideo));
        assertEquals(width, nextVideo.getLayoutParams().width);
    }

    @Test
    public void actionRowKeepsOnlyAddToQueueFocusable() throws Exception {
        LinearLayout actions = addRow(list, DetailsViews.actionRow(activity, R.id.video_actions));
        View addToQueue = actions.getChildAt(0);
        assertTrue(addToQueue.isFocusable());
        assertEquals(0xFFE50914, DetailsHookRun.rippleColor(addToQueue, android.R.attr.state_focused));
        assertEquals(View.INVISIBLE, actions.getChildAt(1).getVisibility());
        assertEquals(View.GONE, actions.getChildAt(2).getVisibility());
    }

    @Test
    public void toolbarHidesShareAndMarksFocusOnSearchAndButtons() {
        DetailsHookRun.assertToolbarSetUp(activity, activity.getNetflixActionBar().getToolbar());
    }

    @Test
    public void focusOnHeaderScrollsToTop() {
        View addToQueue = activity.findViewById(R.id.video_details_add_to_queue);
        View image = activity.findViewById(R.id.video_img);
        for (View header : new View[]{addToQueue, image}) {
            list.scrollTo(0, 300);
            assertTrue(header.requestFocus());
            assertEquals(0, list.getScrollY());
        }
    }
}
