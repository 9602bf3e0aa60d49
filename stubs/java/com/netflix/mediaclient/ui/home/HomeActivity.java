package com.netflix.mediaclient.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;
import com.netflix.mediaclient.android.widget.NetflixActionBar;
import com.netflix.mediaclient.ui.experience.BrowseExperience;
import com.netflix.mediaclient.ui.lolomo.GalleryGenresLoMoFrag;
import com.netflix.mediaclient.ui.lolomo.LoLoMoFrag;

/**
 * Host stand-in (see README): the host's home screen. Action bar on top, the page (rows, a
 * genre's gallery or an app's page) in primary_fragment, the option menu (layout_content) opened
 * by the action bar's menu button, the error view with its retry button, and loading_view. The page's data
 * loads after the screen is up: loading_view shows while it runs, then the rows, or the error
 * view in their place when the load fails (EXTRA_LOAD_FAILS).
 */
public class HomeActivity extends NetflixActivity {
    public static final String EXTRA_GENRE_ID = "genre_id";
    public static final String EXTRA_LOAD_FAILS = "load_fails";
    public static final String CW_REFRESH = "com.netflix.mediaclient.intent.action.BA_CW_REFRESH";
    private static final int LOAD_MILLIS = 100;

    private final ServiceManager manager = new ServiceManager();
    private NetflixActionBar actionBar;
    private Object primaryFrag;
    private ViewGroup primaryFragment;
    private ViewGroup menu;
    private ViewGroup error;
    private View loading;

    private final BroadcastReceiver cwRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the row is reloaded once its new data has come (later, on the main thread)
            if (primaryFrag instanceof LoLoMoFrag) {
                LoLoMoFrag frag = (LoLoMoFrag) primaryFrag;
                primaryFragment.post(frag::reloadContinueWatching);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = BrowseExperience.kids ? new BarkerKidsActionBar(this) : new NetflixActionBar(this);
        actionBar.getToolbar().getChildAt(1).setOnClickListener(v -> menu.setVisibility(View.VISIBLE));

        FrameLayout root = new FrameLayout(this);
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.addView(actionBar.getToolbar(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 60));
        primaryFragment = new FrameLayout(this);
        primaryFragment.setId(R.id.primary_fragment);
        main.addView(primaryFragment, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(main);

        menu = createMenu();
        root.addView(menu, new FrameLayout.LayoutParams(400, FrameLayout.LayoutParams.MATCH_PARENT));

        error = new FrameLayout(this);
        error.setId(R.id.error_view);
        error.setVisibility(View.GONE);
        Button retry = new Button(this);
        retry.setId(R.id.error_view_retry_button);
        retry.setText("Retry");
        error.addView(retry, new FrameLayout.LayoutParams(200, 80));
        root.addView(error);

        root.addView(newSlidingPanelPull(), new FrameLayout.LayoutParams(20, 20));

        loading = new FrameLayout(this);
        loading.setId(R.id.loading_view);
        root.addView(loading);
        setContentView(root);

        String genreId = getIntent().getStringExtra(EXTRA_GENRE_ID);
        showPage(new LoLoMoFrag(this, "lolomo".equals(genreId), BrowseExperience.kids));
        registerReceiver(cwRefreshReceiver, new IntentFilter(CW_REFRESH));
        load();
    }

    /** Loads the page's data (again on the page's refresh); the rows stay hidden while it runs. */
    public void load() {
        primaryFragment.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        loading.postDelayed(() -> {
            boolean fails = getIntent().getBooleanExtra(EXTRA_LOAD_FAILS, false);
            loading.setVisibility(View.GONE);
            error.setVisibility(fails ? View.VISIBLE : View.GONE);
            primaryFragment.setVisibility(fails ? View.GONE : View.VISIBLE);
        }, LOAD_MILLIS);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(cwRefreshReceiver);
        super.onDestroy();
    }

    private ViewGroup createMenu() {
        LinearLayout layout = new LinearLayout(this);
        layout.setId(R.id.layout_content);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVisibility(View.GONE);
        layout.addView(new TextView(this), new LinearLayout.LayoutParams(400, 40));
        ScrollView scroll = new ScrollView(this);
        layout.addView(scroll, new LinearLayout.LayoutParams(400, 0, 1));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);

        LinearLayout profiles = new LinearLayout(this);
        profiles.setId(R.id.sliding_menu_profiles_group);
        profiles.addView(new TextView(this));
        content.addView(profiles, new LinearLayout.LayoutParams(400, 80));
        TextView notifications = new TextView(this);
        notifications.setId(R.id.header_notifications);
        content.addView(notifications, new LinearLayout.LayoutParams(400, 40));

        ListView genres = list(R.id.sliding_menu_genres_list_view, 12);
        TextView genresHeader = new TextView(this);
        genresHeader.setText("Genres");
        genres.addHeaderView(genresHeader, null, false);
        genres.setOnItemClickListener((parent, view, position, id) -> showGallery());
        content.addView(genres, new LinearLayout.LayoutParams(400, 13 * 40));
        ListView apps = list(R.id.sliding_menu_app_list_view, 3);
        apps.setOnItemClickListener((parent, view, position, id) -> showApp());
        content.addView(apps, new LinearLayout.LayoutParams(400, 3 * 40));
        return layout;
    }

    private ListView list(int id, int items) {
        String[] names = new String[items];
        for (int i = 0; i < items; i++) {
            names[i] = "Item " + i;
        }
        ListView list = new ListView(this);
        list.setId(id);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        return list;
    }

    /** A genre picked in the menu: its gallery page replaces the rows, and the menu closes. */
    private void showGallery() {
        menu.setVisibility(View.GONE);
        showPage(new GalleryGenresLoMoFrag(this, 12));
    }

    /** An app picked in the menu: its page (of neither kind above; here its own view) replaces the page. */
    private void showApp() {
        menu.setVisibility(View.GONE);
        showPage(new TextView(this));
    }

    private void showPage(Object frag) {
        primaryFrag = frag;
        primaryFragment.removeAllViews();
        primaryFragment.addView(frag instanceof View ? (View) frag : frag instanceof LoLoMoFrag
                ? ((LoLoMoFrag) frag).getView() : ((GalleryGenresLoMoFrag) frag).getView());
    }

    public Object getPrimaryFrag() {
        return primaryFrag;
    }

    public NetflixActionBar getNetflixActionBar() {
        return actionBar;
    }

    public ServiceManager getServiceManager() {
        return manager;
    }

    @Override
    public void onBackPressed() {
        if (menu.getVisibility() == View.VISIBLE) {
            menu.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /** The host's service manager, reached by the hook through the field "manager". */
    public static class ServiceManager {
        private final Browse browse = new Browse();

        public Browse getBrowse() {
            return browse;
        }
    }

    /** The host's browse agent: caches of the rows and of the user's list (IQ). */
    public static class Browse {
        private int flushCount;
        private int refreshIqCount;

        public void flushCaches() {
            flushCount++;
        }

        public void refreshIq() {
            refreshIqCount++;
        }

        public int getFlushCount() {
            return flushCount;
        }

        public int getRefreshIqCount() {
            return refreshIqCount;
        }
    }
}
