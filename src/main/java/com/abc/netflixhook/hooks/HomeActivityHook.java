/*
 * Adapts the host app's home screen to D-pad remote navigation by wrapping its private objects
 * through reflection and steering focus and key events itself. Each key reaches the side menu
 * wrapper first, then the action bar wrapper, then the wrapper for the current page, and only then
 * the base class. The page wrapper (LoLoMoFrag for row pages, GalleryGenresLoMoFrag for the genre
 * grid) is built on first resume and rebuilt whenever the primary fragment container gets a new
 * child, releasing the old one's listeners first. The action bar wrapper and the Browse wrapper
 * are created only once a row page's list holds two children. A broadcast receiver registered in
 * onCreate and removed in onDestroy forwards refresh actions to whichever page wrapper is current.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.abc.netflixhook.R;
import com.abc.netflixhook.drawable.DrawableUtil;
import com.abc.netflixhook.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hook bound to one activity; getActivity, the name-based findViewById overloads, TAG, the
 * broadcast action constants and NETFLIX_PACKAGE_NAME are used here without being declared in this
 * class, so they come from ActivityHook or above.
 */
public class HomeActivityHook extends ActivityHook {

    /**
     * These full class names are compared with getClass().getName() of the focused view to choose
     * a key handler; VideoView and CwView share one handler, the kids character view has its own.
     */
    private static final String CW_VIEW_CLASSNAME = "com.netflix.mediaclient.ui.lomo.CwView";
    private static final String VIDEO_VIEW_CLASSNAME = "com.netflix.mediaclient.android.widget.VideoView";
    private static final String KIDS_VIEW_CLASSNAME = "com.netflix.mediaclient.ui.barker_kids.lolomo.BarkerKidsCharacterView";
    /**
     * Intent extra read from the activity's launch intent; the value "lolomo" marks the main rows
     * page and sets LoLoMoFrag.isLoLoMo.
     */
    private static final String EXTRA_GENRE_ID = "genre_id";

    /**
     * Created eagerly, but its views are looked up only in init(), which returns early once
     * menuProfiles is set, so repeated init() calls are harmless.
     */
    private OptionMenu mOptionMenu = new OptionMenu();
    /**
     * Stays null until the first LoLoMoFrag reaches postInit; LoLoMoFrag.refreshData returns early
     * while it is null.
     */
    private Browse mBrowse;

    /**
     * Null until initActionBar runs from LoLoMoFrag.postInit, so dispatchKeyEvent and the page
     * listeners that may run earlier check it before use.
     */
    private NetflixActionBar mNetflixActionBar;
    /**
     * Null before the first resume and whenever the primary fragment is neither of the two class
     * names createLoLoMoFrag recognises; every caller here checks it.
     */
    private AbsLoLoMoFrag mCurrentLoLoMoFrag;

    /**
     * Read once in onCreate; the menu scroll step, kids character handling, up-key routing and the
     * search focus restore all branch on it.
     */
    private boolean isKidsMode;
    /**
     * Set only by the action bar when center is pressed on the search button in kids mode, and
     * cleared by the next onResume after it has put focus back on the search button.
     */
    private boolean isEnterSearch;

    /**
     * Receives only the three actions in the filter built by registerBroadcastReceiver; broadcasts
     * that arrive while no page wrapper exists are dropped.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            Log.v(TAG, "@@@ mBroadcastReceiver: " + action);

            // The CW refresh action re-targets focus to column 0 of the remembered CW row; the IQ
            // refresh action may flush caches and reload the list (see LoLoMoFrag.refreshData).
            if (BROWSE_AGENT_CW_REFRESH.equals(action)) {
                if (mCurrentLoLoMoFrag != null) {
                    mCurrentLoLoMoFrag.handleCwFocus();
                }
            } else if (BROWSE_AGENT_IQ_REFRESH.equals(action)) {
                if (mCurrentLoLoMoFrag != null) {
                    mCurrentLoLoMoFrag.refreshData();
                }
            } else if (BROWSE_AGENT_POPULAR_TITLES_REFRESH.equals(action)) {

            }
        }
    };

    public HomeActivityHook(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        // The receiver is registered right after the base onCreate so it is in place before any
        // page wrapper exists; onDestroy removes it.
        super.onCreate();
        registerBroadcastReceiver();

        // BrowseExperience gets the activity's class loader before showKidsExperience is queried,
        // so init must stay first.
        BrowseExperience.init(getActivity().getClassLoader());
        isKidsMode = BrowseExperience.showKidsExperience();

        if (isKidsMode) {
            AdvancedImageView.replaceDefaultForeground(
                    getActivity(), "selectable_item_foreground_light");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before super.onDestroy, mirroring onCreate; unregisterReceiver
        // throws IllegalArgumentException if the receiver was never registered, so it relies on
        // onCreate having run.
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume builds the page wrapper; later resumes keep it and only restore search
        // focus after a kids-mode search.
        if (mCurrentLoLoMoFrag == null) {
            mCurrentLoLoMoFrag = createLoLoMoFrag();
        } else {
            if (isKidsMode && isEnterSearch) {
                // isEnterSearch becomes true only inside NetflixActionBar.dispatchKeyEvent, so
                // mNetflixActionBar is non-null here; posting defers the focus request until the
                // resumed views are laid out.
                mNetflixActionBar.searchButton.post(() -> mNetflixActionBar.searchButton.requestFocus());
                isEnterSearch = false;
            }
        }

        ViewGroup primaryFrameLayout = findViewById("primary_fragment");
        // A ViewGroup holds a single hierarchy listener, so setting it on every resume replaces
        // rather than stacks; each new child of primary_fragment means a new page, so the old
        // wrapper is released before the new one is built and two wrappers never react to the same
        // focus events.
        primaryFrameLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                Log.i(TAG, "--------------+++++++++++ onChildViewAdded");
                if (mCurrentLoLoMoFrag != null) {
                    mCurrentLoLoMoFrag.release();
                }
                mCurrentLoLoMoFrag = createLoLoMoFrag();
                // show action bar when the page is replaced by a new one
                if (mNetflixActionBar != null) {
                    mNetflixActionBar.show();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // Safe on every resume because init() returns early once the menu views have been found.
        mOptionMenu.init();

        // clear focus from the hidden retry button
        View errorRetryButton = findViewById("error_view_retry_button");
        if (errorRetryButton != null && errorRetryButton.hasFocus() && !errorRetryButton.isShown()) {
            Log.d(TAG, "Retry button clear focus");
            errorRetryButton.clearFocus();
        }

        // Making the sliding panel pull unfocusable keeps D-pad focus from landing on it; the
        // lookup is not null-checked, so the view must exist in the layout by the time of resume.
        View celebritySlidingPanel = findViewById("sliding_panel_pull");
        celebritySlidingPanel.setFocusable(false);
    }

    /**
     * Order matters: the menu handler returns false at once while the menu is hidden, so it only
     * intercepts keys while open. Example: MENU with the menu closed falls to the action bar,
     * which clicks the menu button; MENU with the menu open is consumed by the menu so it stays
     * open.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mOptionMenu.dispatchKeyEvent(event)) {
            Log.d(TAG, "-- option menu handle the event");
            return true;
        }
        if (mNetflixActionBar != null && mNetflixActionBar.dispatchKeyEvent(event)) {
            Log.d(TAG, "-- action bar handle the event");
            return true;
        }
        if (mCurrentLoLoMoFrag != null && mCurrentLoLoMoFrag.dispatchKeyEvent(event)) {
            Log.d(TAG, "-- lolomo frag handle the event");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The wrapper is chosen by the primary fragment's simple class name; any other page yields
     * null and leaves keys to the base class. A null fragment from getPrimaryFrag makes getClass
     * throw here.
     */
    private AbsLoLoMoFrag createLoLoMoFrag() {
        Object frag = getPrimaryFrag();
        String fragName = frag.getClass().getSimpleName();
        Log.d(TAG, "createLoLoMoFrag  " + fragName);
        if (fragName.equals("LoLoMoFrag")) {
            return new LoLoMoFrag(frag);
        } else if (fragName.equals("GalleryGenresLoMoFrag")) {
            return new GalleryGenresLoMoFrag(frag);
        }
        return null;
    }

    private Object getPrimaryFrag() {
        Object frag = null;
        try {
            // getDeclaredMethod searches only the activity's runtime class, not its superclasses,
            // and without setAccessible a non-public method makes invoke throw
            // IllegalAccessException, which is caught so null is returned.
            Method m = getActivity().getClass().getDeclaredMethod("getPrimaryFrag");
            frag = m.invoke(getActivity());
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return frag;
    }

    /**
     * Both wrappers are created together, once, on the first postInit; later calls find
     * mNetflixActionBar set and do nothing, so mBrowse never exists without the action bar.
     */
    private void initActionBar() {
        if (mNetflixActionBar == null) {
            mNetflixActionBar = new NetflixActionBar(getActivity());
            mBrowse = new Browse(getActivity());
        }
    }

    private void registerBroadcastReceiver() {
        // The same three actions tested in onReceive are registered here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROWSE_AGENT_CW_REFRESH);
        intentFilter.addAction(BROWSE_AGENT_IQ_REFRESH);
        intentFilter.addAction(BROWSE_AGENT_POPULAR_TITLES_REFRESH);
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Wraps the side menu: a profiles group at the top, a genres list inside a ScrollView, then an
     * app list. Key handling moves focus down through the three in that order and back up, and all
     * of it is skipped while menuLayout is not shown.
     */
    private class OptionMenu {
        private ViewGroup menuLayout;
        private ListView appList;
        private ScrollView scrollView;
        private View menuProfiles;
        private ListView genresList;
        /**
         * Height of one genres row, captured from the first selected row; it stays 0 until then,
         * so earlier scroll steps move by 0 pixels.
         */
        private int listItemHeight;

        public void init() {
            if (menuProfiles != null) {
                return;
            }

            menuLayout = findViewById("layout_content");
            menuProfiles = findViewById(menuLayout, "sliding_menu_profiles_group");
            menuProfiles.setFocusable(true);

            // The scroll view is taken by position as the second child of layout_content, not by
            // name.
            scrollView = (ScrollView) menuLayout.getChildAt(1);

            genresList = findViewById(menuLayout, "sliding_menu_genres_list_view");
            genresList.setFocusable(true);
            genresList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only the first measured height is kept; every later scroll step assumes all
                    // genre rows share it.
                    if (listItemHeight == 0) {
                        listItemHeight = view.getHeight();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            appList = findViewById(menuLayout, "sliding_menu_app_list_view");
            appList.setFocusable(true);
        }

        /**
         * Hides the notifications header if present, puts focus on the profiles group, scrolls the
         * menu to the top and selects genre 0, so the next Down from profiles starts at the first
         * genre.
         */
        public void requestFocus() {
            View notifications = findViewById(menuLayout, "header_notifications");
            if (notifications != null) {
                notifications.setVisibility(View.GONE);
            }

            menuProfiles.requestFocus();
            scrollView.scrollTo(0, 0);
            genresList.setSelection(0);
        }

        /**
         * Called right after the menu button is clicked, when the menu may not be shown yet; the
         * runnable keeps retrying until it is.
         */
        public void postRequestFocus() {
            menuLayout.post(requestFocusRunnable);
        }

        private Runnable requestFocusRunnable = new Runnable() {
            @Override
            public void run() {
                // Polls every 50 ms until the menu is on screen. Example: MENU is pressed, the
                // posted run finds the menu still hidden, reposts itself, and focuses the profiles
                // group on the first run after the menu becomes visible; it keeps polling for as
                // long as the menu stays hidden.
                if (menuLayout.isShown()) {
                    OptionMenu.this.requestFocus();
                } else {
                    menuLayout.postDelayed(this, 50);
                }
            }
        };

        // { methods for dispatch key event

        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only ACTION_DOWN events are handled, so each handler acts once per press; key-up
            // events and every key while the menu is hidden pass on to the action bar and page.
            if (!menuLayout.isShown() || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            // If the menu is shown but focus is outside it, the first key only pulls focus to the
            // profiles group and is consumed.
            View focus = menuLayout.findFocus();
            if (focus == null) {
                menuProfiles.requestFocus();
                return true;
            }

            // MENU is swallowed while the menu is open, so a second press does not click the menu
            // button again.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Focus is restored to the page, where it has a wrapper, before back closes the
                // menu.
                if (mCurrentLoLoMoFrag != null) {
                    mCurrentLoLoMoFrag.requestFocus();
                }
                // onBackPressed is left to close the menu after focus has already been moved back
                // to the page.
                getActivity().onBackPressed();
                return true;
            }

            // The three branches are exclusive; a focused view inside the menu that is none of
            // these three returns false.
            if (menuProfiles.hasFocus()) {
                return handleProfileKeyEvent(event);
            } else if (genresList.hasFocus()) {
                return handleGenListKeyEvent(event);
            } else if (appList.hasFocus()) {
                return handleAppListKeyEvent(event);
            }

            return false;
        }

        /**
         * Up, Left and Right are swallowed so focus cannot leave the profiles group sideways or
         * upward; Down enters the genres list at row 0.
         */
        private boolean handleProfileKeyEvent(KeyEvent event) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    genresList.setSelection(0);
                    genresList.requestFocus();
                    return true;
            }
            return false;
        }

        /**
         * Left and Right are swallowed; Up and Down move the selection one row and scroll the menu
         * one row height only once the selection passes a threshold, so the first rows move the
         * selection without scrolling.
         */
        private boolean handleGenListKeyEvent(KeyEvent event) {
            int selectItem = genresList.getSelectedItemPosition();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (selectItem == genresList.getCount() - 1) {
                        appList.setSelection(0);
                        appList.requestFocus();
                    } else {
                        // Example, not kids mode, row height 60, selection 9: selectItem becomes
                        // 10, row 10 is selected, then 10 - 8 = 2 gives a threshold of 120 px;
                        // with scrollY 60 the menu scrolls by 60. Kids mode subtracts 6 instead,
                        // so scrolling starts two rows earlier.
                        selectItem++;
                        genresList.setSelection(selectItem);
                        selectItem -= isKidsMode ? 6 : 8;
                        if (scrollView.getScrollY() < selectItem * listItemHeight) {
                            scrollView.smoothScrollBy(0, listItemHeight);
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from row 1 goes straight to the profiles group; otherwise, e.g. selection
                    // 5 with height 60, row 4 is selected and the menu scrolls up 60 only if
                    // scrollY exceeds (4 - 1) * 60 = 180.
                    if (selectItem == 1) {
                        menuProfiles.requestFocus();
                    } else {
                        selectItem--;
                        genresList.setSelection(selectItem);
                        if (scrollView.getScrollY() > (selectItem - 1) * listItemHeight) {
                            scrollView.smoothScrollBy(0, -listItemHeight);
                        }
                    }
                    return true;
            }
            return false;
        }

        /**
         * Down stops at the last app without wrapping; Up from app 0 returns to the genres list,
         * which keeps its own selection.
         */
        private boolean handleAppListKeyEvent(KeyEvent event) {
            int selectItem = appList.getSelectedItemPosition();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (selectItem < appList.getCount() - 1) {
                        appList.setSelection(selectItem + 1);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (selectItem == 0) {
                        genresList.requestFocus();
                    } else {
                        selectItem--;
                        appList.setSelection(selectItem);
                    }
                    return true;
            }
            return false;
        }
        // } methods end
    }

    /**
     * Reaches the host action bar through the public getNetflixActionBar, reads its private
     * toolbar field, and resolves show(boolean) and hide(boolean). The menu button is the
     * toolbar's second child and the search button is looked up by name; key routing between the
     * two buttons and down into the page is handled both by an OnKeyListener on the menu button
     * and by dispatchKeyEvent.
     */
    private class NetflixActionBar {
        private Object target;
        private Method showMethod;
        private Method hideMethod;
        private ViewGroup toolbar;
        private View menuButton;
        private View searchButton;
        /**
         * Set when the bar is the kids subclass; only the reflective lookups below depend on the
         * class switch it goes with.
         */
        private boolean isKidsActionBar;

        NetflixActionBar(Activity activity) {
            try {
                Method getActionBar = activity.getClass().getMethod("getNetflixActionBar");
                target = getActionBar.invoke(activity);

                Class<?> cls = target.getClass();
                // getDeclaredField looks only at the class itself, so for the kids subclass the
                // lookup moves up to the superclass, where toolbar is read.
                if (cls.getSimpleName().equals("BarkerKidsActionBar")) {
                    isKidsActionBar = true;
                    cls = cls.getSuperclass();
                }

                Field fld = cls.getDeclaredField("toolbar");
                fld.setAccessible(true);
                toolbar = (ViewGroup) fld.get(target);

                // getMethod finds public methods including inherited ones, so show and hide
                // resolve on the superclass as well.
                showMethod = cls.getMethod("show", boolean.class);
                hideMethod = cls.getMethod("hide", boolean.class);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }

            // If reflection failed above, toolbar is still null and this line throws, so the bar
            // must have been read successfully.
            menuButton = toolbar.getChildAt(1);
            searchButton = findViewById(toolbar, "ab_menu_search_item");

            // override the default focus movement from the menu button
            menuButton.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    searchButton.requestFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    focusDown();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mOptionMenu.init();
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        toolbar.postDelayed(() -> mOptionMenu.requestFocus(), 100);
                    }
                }
                return false;
            });

            initButtonColor();
        }

        /**
         * Used by the billboard and video handlers when Up leaves the page toward the menu side.
         */
        public void requestFocusToMenu() {
            menuButton.requestFocus();
        }

        public void requestFocusToSearch() {
            searchButton.requestFocus();
        }

        /**
         * True when either button holds focus; the page's global focus listener uses it to
         * remember which page view to return to.
         */
        public boolean hasFocus() {
            return menuButton.hasFocus() || searchButton.hasFocus();
        }

        /**
         * Reflective failures are printed and the bar keeps its current state.
         */
        public void show() {
            try {
                showMethod.invoke(target, false);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        public void hide() {
            try {
                hideMethod.invoke(target, true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * MENU from anywhere clicks the menu button and waits for the menu to show before focusing
         * it. With focus on the menu button, Up and Left are swallowed; on the search button,
         * Right and Up are. Down from either goes into the page through focusDown.
         */
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                menuButton.performClick();
                mOptionMenu.postRequestFocus();
                return true;
            }

            if (menuButton.hasFocus()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        searchButton.requestFocus();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        focusDown();
                        return true;
                    // Center falls through to return false so the click still reaches the button,
                    // while the posted request moves focus into the menu once it shows.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        mOptionMenu.postRequestFocus();
                        break;
                }
            } else if (searchButton.hasFocus()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        menuButton.requestFocus();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        focusDown();
                        return true;
                    // Center on search also returns false so search opens; in kids mode the flag
                    // makes the next onResume refocus this button.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (isKidsMode) {
                            // restore focus to the search button when returning from search
                            isEnterSearch = true;
                        }
                        break;
                    default:
                        break;
                }
            }

            return false;
        }

        /**
         * The page wrapper decides where focus lands: the last billboard button, the last kids
         * character, or the current cell.
         */
        private void focusDown() {
            if (mCurrentLoLoMoFrag != null) {
                mCurrentLoLoMoFrag.requestFocusFromTop();
            }
        }

        private void initButtonColor() {
            DrawableUtil.setRippleButtonRed(menuButton);
            DrawableUtil.setRippleButtonRed(searchButton);
        }
    }

    /**
     * Contract shared by the two page wrappers; handleCwFocus and dispatchKeyEvent default to
     * doing nothing, so only the row page overrides them. target is the host fragment and
     * targetClass is cached for reflective lookups.
     */
    private abstract class AbsLoLoMoFrag {
        protected Object target;
        protected Class<?> targetClass;

        AbsLoLoMoFrag(Object target) {
            this.target = target;
            targetClass = target.getClass();
        }

        public abstract void refreshData();

        public abstract void requestFocus();

        public abstract void requestFocusFromTop();

        public void handleCwFocus() {}

        public boolean dispatchKeyEvent(KeyEvent event) { return false;}

        public abstract void release();
    }

    /**
     * Wrapper for a row page. init waits until the list holds two children and then builds the
     * focus handler and action bar wrappers; decor-level focus listeners track the current focus,
     * and key events are routed by the focused view's type. Rows are moved through the host focus
     * handler, whose row and column fields the handlers here read and rewrite.
     */
    private class LoLoMoFrag extends AbsLoLoMoFrag {
        private ListView listView;
        /**
         * The host fragment's focusHandler object; loLoMoFocusHandlerWrap is rebuilt only when
         * this identity changes.
         */
        private Object focusHandler;
        private Field focusHandlerField;
        private LoLoMoFocusHandler loLoMoFocusHandlerWrap;
        /**
         * Page view to return to when Down leaves the action bar; set by the global focus listener
         * off the rows page and by Up from a kids character.
         */
        private View lastFocusButton;
        private View lastFocusKidsView;
        /**
         * Billboard buttons found in doInitBillboard; while either holds focus, dispatchKeyEvent
         * routes keys to their handlers before any other check.
         */
        private View cta1Button;
        private View addButton;

        /**
         * Always the newFocus of the latest global focus change, which may be null or a view
         * outside the list.
         */
        private View currentFocusView;

        private boolean isLoLoMo;

        /**
         * Uptime of the last accepted DPAD key down; reset to 0 on key up so the next separate
         * press is never throttled.
         */
        private long keyEventTime;
        private boolean handleFocusChange;
        private View forceFocusCwView;

        /**
         * Pixel size from the host's dimen resource, used as both sides of the selector image
         * added to kids characters.
         */
        private int kidsCharacterImgSize;

        /**
         * Becomes true in postInit; until then dispatchKeyEvent returns false and leaves all keys
         * to the host.
         */
        private boolean hasInit;
        /**
         * Created once per wrapper, so a refreshData that reruns init does not add a second view
         * to the error container.
         */
        private ErrorDummyView dummyView;

        LoLoMoFrag(Object frag) {
            super(frag);

            Intent intent = getActivity().getIntent();
            String genreId = intent.getStringExtra(EXTRA_GENRE_ID);
            Log.d(TAG, "genreId = " + genreId);

            // Only the main rows page sets up a billboard or kids header and uses the
            // billboard-aware focus paths.
            isLoLoMo = ("lolomo".equals(genreId));
            Log.d(TAG, "isLightTheme = " + BrowseExperience.isLightTheme());

            // getIdentifier returns 0 for an unknown name, and getDimensionPixelSize(0) throws
            // Resources.NotFoundException, so the dimen must exist in the host package.
            int imgSizeRid = getResources()
                    .getIdentifier("kubrick_kids_character_image_background_size", "dimen", NETFLIX_PACKAGE_NAME);
            kidsCharacterImgSize = getResources().getDimensionPixelSize(imgSizeRid);

            init();
        }

        /**
         * Runs from the constructor and again from refreshData; the list is taken as
         * android.R.id.list in the activity.
         */
        private void init() {
            listView = getActivity().findViewById(android.R.id.list);
            // A list that already has two children is ready at once; otherwise the hierarchy
            // listener waits for the second child.
            if (listView.getChildCount() >= 2) {
                postInit();
            } else {
                listView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // postInit runs once, on the first added child that brings the count to
                        // two; the billboard or kids header is set up from the first child when
                        // the count is exactly 1, i.e. only when the row list starts empty.
                        if (!hasInit && listView.getChildCount() >= 2) {
                            postInit();
                        }
                        if (isLoLoMo && listView.getChildCount() == 1) {
                            if (isKidsMode) {
                                initBarkerKids(child);
                            } else {
                                initBillboard(child);
                            }
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }

            // refocus the current position after the list scrolls
            listView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Removing before posting collapses several scroll events queued before the
                // handler runs into one focus request.
                handler.removeCallbacks(focusToVideoRunnable);
                handler.post(focusToVideoRunnable);
            });

            // init runs again on refreshData: the listeners of the first run are taken off first
            // and the dummy view is added once.
            getDecorView().getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusChangeListener);
            getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener);
            getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusChangeListener);
            getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener);

            ViewGroup errorFragmentContainer = findViewById("error_view");
            if (errorFragmentContainer != null && dummyView == null) {
                dummyView = new ErrorDummyView(getActivity(), this);
                errorFragmentContainer.addView(dummyView);
            }
        }

        /**
         * The focus handler wrapper comes before the action bar, and hasInit is set last, so
         * dispatchKeyEvent starts routing only after both exist.
         */
        private void postInit() {
            initFocusHandler();
            initActionBar();
            hasInit = true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Until postInit has run the focus handler wrapper may be missing, so nothing is
            // intercepted.
            if (!hasInit) return false;

            if (cta1Button != null && cta1Button.hasFocus()) {
                return handleCta1ButtonKeyEvent(event);
            } else if (addButton != null && addButton.hasFocus()) {
                return handleAddButtonKeyEvent(event);
            } else {
                if (currentFocusView != null) {
                    // CwView and VideoView share one handler; a focused view of any other class,
                    // or no focus, returns false.
                    String viewClassName = currentFocusView.getClass().getName();
                    com.abc.netflixhook.Log.d(TAG, "dispatchKeyEvent() currentFocusView name=" + viewClassName);
                    if (viewClassName.equals(VIDEO_VIEW_CLASSNAME) || viewClassName.equals(CW_VIEW_CLASSNAME)) {
                        return handleVideoViewKeyEvent(event);
                    } else if (viewClassName.equals(KIDS_VIEW_CLASSNAME)) {
                        return handleKidsCharacterKeyEvent(event);
                    }
                }
                return false;
            }
        }
    
        /**
         * Invokes the host fragment's public refresh method; used by ErrorDummyView when Retry is
         * clicked.
         */
        public void refresh() {
            try {
                Method m = target.getClass().getMethod("refresh");
                m.invoke(target);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void requestFocus() {
            requestFocusAtCurrPos();
        }

        /**
         * Called when Down leaves the action bar. Rows page in kids mode: the last kids character,
         * or nothing if none yet; otherwise the remembered button, then cta1, then the current
         * cell; any other page goes straight to the current cell.
         */
        @Override
        public void requestFocusFromTop() {
            if (isLoLoMo) {
                if (isKidsMode) {
                    if (lastFocusKidsView != null) {
                        lastFocusKidsView.requestFocus();
                    }
                } else {
                    if (lastFocusButton != null) {
                        lastFocusButton.requestFocus();
                    } else {
                        if (cta1Button != null) {
                            cta1Button.requestFocus();
                        } else {
                            Log.d(TAG, "requestFocusFromTop() cta1Button is null.");
                            requestFocusAtCurrPos();
                        }
                    }
                }
            } else {
                requestFocusAtCurrPos();
            }
        }

        /**
         * Acts only when some INSTANT_QUEUE row has fewer than two videos: caches are flushed, the
         * list adapter's public refreshData is invoked, and init reruns to rebind listeners.
         * Before postInit mBrowse is null and this returns at once.
         */
        public void refreshData() {
            if (mBrowse == null || !shouldFlushCaches()) {
                return;
            }

            mBrowse.flushCaches();

            try {
                ListAdapter adapter = listView.getAdapter();
                Method refreshData = adapter.getClass().getMethod("refreshData");
                refreshData.invoke(adapter);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }

            init();
        }

        /**
         * Row ids follow (row + 1) * 1000 + column, so dropping the remainder gives column 0 of
         * the same row; e.g. id 1003 gives 1000. The column is set to 0, and the next child added
         * to the CW view's grandparent that contains that id takes focus and removes the listener.
         */
        public void handleCwFocus() {
            if (forceFocusCwView != null) {
                int id = forceFocusCwView.getId();
                int nextId = id - id % 1000;

                loLoMoFocusHandlerWrap.setCurrentColumn(0);
                ViewGroup container = (ViewGroup) forceFocusCwView.getParent().getParent();
                container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        View view = child.findViewById(nextId);
                        if (view != null) {
                            view.requestFocus();
                            // Removing the listener makes it one-shot; if the id never appears,
                            // the listener stays on the container.
                            container.setOnHierarchyChangeListener(null);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }
        }

        /**
         * Takes off every listener init added to the list and decor view, so a released wrapper no
         * longer reacts to focus or scroll changes.
         */
        @Override
        public void release() {
            listView.setOnHierarchyChangeListener(null);
            listView.setOnScrollChangeListener(null);
            getDecorView().getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusChangeListener);
            getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener);
        }

        private void requestFocusAtCurrPos() {
            loLoMoFocusHandlerWrap.requestFocusAtCurrPos();
        }

        /**
         * Reads the private lomos field declared on BaseLoLoMoAdapter, loaded through the
         * adapter's own class loader because getDeclaredField needs the declaring class. A row
         * qualifies when its type's toString is INSTANT_QUEUE and it has fewer than two videos,
         * e.g. one video returns true; reflective failure returns false.
         */
        private boolean shouldFlushCaches() {
            BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
            try {
                Class<?> cls = adapter.getClass().getClassLoader()
                        .loadClass("com.netflix.mediaclient.ui.lolomo.BaseLoLoMoAdapter");
                Field fld = cls.getDeclaredField("lomos");
                fld.setAccessible(true);

                List<LoMo> loMos = LoMo.wrapList((List<?>) fld.get(adapter));
                for (LoMo loMo : loMos) {
                    if ("INSTANT_QUEUE".equals(loMo.getType().toString()) && loMo.getNumVideos() < 2) {
                        return true;
                    }
                }
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Read on every postInit; if the host object is unchanged the existing wrapper is kept,
         * and on failure the previous wrapper stays.
         */
        private void initFocusHandler() {
            Object handler = null;
            try {
                focusHandlerField = targetClass.getDeclaredField("focusHandler");
                focusHandlerField.setAccessible(true);
                handler = focusHandlerField.get(target);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }

            if (handler != null && focusHandler != handler) {
                focusHandler = handler;
                loLoMoFocusHandlerWrap = new LoLoMoFocusHandler(focusHandler);
            }
        }

        /**
         * The billboard pager is the second child of the row content; an empty pager gets a
         * one-shot listener that sets up the billboard on its first child.
         */
        private void initBillboard(View child) {
            ViewGroup container = findViewById(child, "lolomo_row_content");
            if (container == null) {
                Log.w(TAG, "container == null");
                return;
            }
            ViewGroup viewPager = (ViewGroup) container.getChildAt(1);
            if (viewPager.getChildCount() > 0) {
                doInitBillboard(viewPager);
            } else {
                viewPager.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        doInitBillboard(viewPager);
                        viewPager.setOnHierarchyChangeListener(null);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }
        }

        /**
         * Story art is made unfocusable so the D-pad moves between the two buttons, and cta1 takes
         * initial focus when present.
         */
        private void doInitBillboard(View billboard) {
            Log.d(TAG, "doInitBillboard");
            View storyArt = findViewById(billboard, "billboard_story_art");
            if (storyArt != null) {
                storyArt.setFocusable(false);
            }

            cta1Button = findViewById(billboard, "billboard_cta1_button");
            addButton = findViewById(billboard, "billboard_add_to_queue");
            if (cta1Button != null) {
                cta1Button.requestFocus();
                Log.d(TAG, "doInitBillboard() cta1Button is not null.");
            }
        }

        private void initBarkerKids(View child) {
            ViewGroup container = findViewById(child, "lolomo_row_content");
            if (container == null) {
                Log.w(TAG, "container == null");
                return;
            }
            ViewGroup viewPager = (ViewGroup) container.getChildAt(1);
            if (viewPager.getChildCount() > 0) {
                doInitBarkerKids(viewPager);
            } else {
                viewPager.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        doInitBarkerKids(viewPager);
                        viewPager.setOnHierarchyChangeListener(null);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }
        }

        /**
         * Focuses the first character on the pager's first page; a missing page or child leaves
         * focus as it is.
         */
        private void doInitBarkerKids(ViewGroup viewPager) {
            Log.d(TAG, "doInitBarkerKids...");
            ViewGroup lomoCharLayout = (ViewGroup) viewPager.getChildAt(0);
            if (lomoCharLayout != null) {
                View child0 = lomoCharLayout.getChildAt(0);
                if (child0 != null) {
                    child0.requestFocus();
                }
            }
        }

        // { Methods for key event handler
        private boolean handleCta1ButtonKeyEvent(KeyEvent event) {
            Log.d(TAG, "- handleCta1ButtonKeyEvent");
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        addButton.requestFocus();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        loLoMoFocusHandlerWrap.scrollToTop();
                        mNetflixActionBar.requestFocusToMenu();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        billboardFocusDown();
                        return true;
                }
            }
            return false;
        }

        /**
         * Left returns to cta1, Right jumps to the search button, Up to the menu button, Down to
         * the rows below.
         */
        private boolean handleAddButtonKeyEvent(KeyEvent event) {
            Log.d(TAG, "- handleAddButtonKeyEvent");
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (cta1Button != null) {
                            cta1Button.requestFocus();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        mNetflixActionBar.requestFocusToSearch();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        mNetflixActionBar.requestFocusToMenu();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        billboardFocusDown();
                        return true;
                }
            }
            return false;
        }

        /**
         * Focus first searches downward from cta1, then the host handler is moved to row 1 and
         * scrolled there, whether or not a view was found.
         */
        private void billboardFocusDown() {
            if (cta1Button != null) {
                View nextItem = cta1Button.focusSearch(View.FOCUS_DOWN);
                if (nextItem != null) {
                    nextItem.requestFocus();
                }
            }
            loLoMoFocusHandlerWrap.scrollVertically(1);
        }

        /**
         * Linear search for the view's index among its siblings; -1 when it is not a child of its
         * parent.
         */
        private int getKidsCharacterPosition(View characterView) {
            ViewGroup parent = (ViewGroup) characterView.getParent();
            int i = 0;
            while (i < parent.getChildCount()) {
                if (parent.getChildAt(i) == characterView) {
                    break;
                }
                i++;
            }
            return i == parent.getChildCount() ? -1 : i;
        }

        /**
         * Key downs are throttled to one per 300 ms. Left at position 0 pages the pager back and
         * later focuses position 5; Right at position 5 pages forward and focuses position 0; Up
         * sends positions 0 to 3 to the menu button and 4 or more to search, recording the view
         * for the return trip. Key ups reset the throttle and swallow the four DPAD keys.
         */
        private boolean handleKidsCharacterKeyEvent(KeyEvent event) {
            Log.d(TAG, "- handleKidsCharacterKeyEvent ");

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (filterKeyEvent()) {
                    return true;
                }

                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back below row 0 scrolls to the top and is consumed; at row 0 it is passed
                    // on to the host.
                    if (loLoMoFocusHandlerWrap.getCurrentRow() > 0) {
                        loLoMoFocusHandlerWrap.scrollToTop();
                        return true;
                    }
                    return false;
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (getKidsCharacterPosition(currentFocusView) == 0) {
                            ViewGroup viewPager = getLoMoViewPager(currentFocusView);
                            if (viewPager == null) {
                                return true;
                            }
                            LoMoViewPager lomoViewPager = new LoMoViewPager(viewPager);

                            int curItem = lomoViewPager.getCurrentItem();
                            if (curItem > 0) {
                                // The pager scrolls with animation, so KidsCharacterFocus waits
                                // for its scroll position to settle before focusing the page in
                                // view.
                                lomoViewPager.setCurrentItem(curItem - 1);
                                KidsCharacterFocus.to(viewPager, 5); // focus to the last one
                            }
                        } else {
                            // move the focus manually within the pager
                            View nextItem = currentFocusView.focusSearch(View.FOCUS_LEFT);
                            if (nextItem != null) {
                                nextItem.requestFocus();
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (getKidsCharacterPosition(currentFocusView) == 5) {
                            ViewGroup viewPager = getLoMoViewPager(currentFocusView);
                            if (viewPager == null) {
                                return true;
                            }
                            LoMoViewPager lomoViewPager = new LoMoViewPager(viewPager);

                            int curItem = lomoViewPager.getCurrentItem();
                            // Paging forward only happens when a later page exists; a pager whose
                            // count cannot be read reports 0, so no page change happens.
                            if (curItem < lomoViewPager.getItemCount() - 1) {
                                lomoViewPager.setCurrentItem(curItem + 1);
                                KidsCharacterFocus.to(viewPager, 0); // focus to the first one
                            }
                        } else {
                            View nextItem = currentFocusView.focusSearch(View.FOCUS_RIGHT);
                            if (nextItem != null) {
                                nextItem.requestFocus();
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Example: a character at position 2 sends focus to the menu button, one
                        // at position 5 to the search button.
                        if (getKidsCharacterPosition(currentFocusView) < 4) {
                            mNetflixActionBar.requestFocusToMenu();
                        } else {
                            mNetflixActionBar.requestFocusToSearch();
                        }
                        lastFocusButton = currentFocusView;
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        handleVerticalFocus(true);
                        return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                resetKeyEventFilter();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Handles cells on row pages with the same 300 ms throttle and Back behaviour as kids
         * characters. Left and Right move within the row manually, or through the host's
         * handleDpadEvent when nothing is focused. Up on the rows page near the top goes to the
         * billboard or menu; on other pages row 0 goes to the menu or search button by column.
         * Only DPAD_UP key ups are swallowed.
         */
        private boolean handleVideoViewKeyEvent(KeyEvent event) {
            Log.d(TAG, "- handleVideoViewKeyEvent ");

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (filterKeyEvent()) {
                    return true;
                }

                int keyCode = event.getKeyCode();
                int row = loLoMoFocusHandlerWrap.getCurrentRow();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (loLoMoFocusHandlerWrap.getCurrentRow() > 0) {
                        loLoMoFocusHandlerWrap.scrollToTop();
                        return true;
                    }
                    return false;
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (currentFocusView == null) {
                            loLoMoFocusHandlerWrap.handleDpadEvent(keyCode);
                        } else {
                            handleHorizontalFocus(false);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (currentFocusView == null) {
                            loLoMoFocusHandlerWrap.handleDpadEvent(keyCode);
                        } else {
                            handleHorizontalFocus(true);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        com.abc.netflixhook.Log.d(TAG, "handleVideoViewKeyEvent() isLoLoMo=" + isLoLoMo);
                        if (isLoLoMo) {
                            // Rows 0 and 1 lead out of the list: without kids mode to cta1, or to
                            // the menu button at row 0 when there is no billboard, then the list
                            // scrolls to the top; in kids mode focus searches upward from the
                            // current view.
                            if (row <= 1) {
                                com.abc.netflixhook.Log.d(TAG, "handleVideoViewKeyEvent() isKidsMode=" + isKidsMode);
                                if (!isKidsMode) {
                                    if (cta1Button != null) {
                                        cta1Button.requestFocus();
                                    } else {
                                        Log.d(TAG, "handleVideoViewKeyEvent() cta1Button is null.");
                                        int currentRow = loLoMoFocusHandlerWrap.getCurrentRow();
                                        com.abc.netflixhook.Log.d(TAG, "handleVideoViewKeyEvent() CurrentRow=" + currentRow);
                                        if (currentRow == 0) {
                                            mNetflixActionBar.requestFocusToMenu();
                                        }
                                    }
                                    loLoMoFocusHandlerWrap.scrollToTop();
                                } else if (currentFocusView != null) {
                                    com.abc.netflixhook.Log.d(TAG, "handleVideoViewKeyEvent() currentFocusView=" + currentFocusView);
                                    View nextFocus = currentFocusView.focusSearch(View.FOCUS_UP);
                                    if (nextFocus != null) {
                                        com.abc.netflixhook.Log.d(TAG, "handleVideoViewKeyEvent() nextFocusView=" + nextFocus);
                                        nextFocus.requestFocus();
                                        loLoMoFocusHandlerWrap.scrollToTop();
                                    }
                                }
                            } else {
                                handleVerticalFocus(false);
                            }
                        } else {
                            if (row == 0) {
                                int currentColumn = loLoMoFocusHandlerWrap.getCurrentColumn();
                                // Cells of row 0 carry ids 1000 + column. Example: column 5 in a
                                // row view with 4 children gives 5 % 4 = 1, so Up goes to the menu
                                // button; column 3 gives 3 and goes to search.
                                View currentItem = listView.findViewById(currentColumn + 1000);
                                ViewGroup parent = (ViewGroup) currentItem.getParent();

                                // the left part of the row leads to the menu, the rest to search
                                if (currentColumn % parent.getChildCount() < 3) {
                                    mNetflixActionBar.requestFocusToMenu();
                                } else {
                                    mNetflixActionBar.requestFocusToSearch();
                                }
                            } else {
                                handleVerticalFocus(false);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        handleVerticalFocus(true);
                        return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                resetKeyEventFilter();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                }
            }

            return false;
        }
        // } Methods end

        private void handleVerticalFocus(boolean isDown) {
            int row = loLoMoFocusHandlerWrap.getCurrentRow();
            int col = loLoMoFocusHandlerWrap.getCurrentColumn();
            Log.d(TAG, "row=" + row + " col=" + col);

            int nextRow = isDown ? row + 1 : row - 1;
            // Out-of-range rows leave focus and the handler unchanged; the list's count bounds the
            // row index.
            if (nextRow < 0 || nextRow >= listView.getCount()) {
                // It's no need to handle it.
                return;
            }

            View focusView = listView.findViewById((row + 1) * 1000 + col);
            Log.d(TAG, "* focusView = " + focusView);
            if (focusView == null) {
                focusView = currentFocusView;
                Log.d(TAG, "** focusView = " + focusView);
            }

            View nextFocus = null;
            if (focusView != null) {
                nextFocus = focusView.focusSearch(isDown ? View.FOCUS_DOWN : View.FOCUS_UP);
            }

            if (nextFocus != null) {
                int id = nextFocus.getId();
                int encodedRow = id / 1000;
                if (encodedRow > 0 && encodedRow <= 1000) {
                    col = id % 1000;
                } else {
                    nextFocus = null;
                    col = 0;
                }
            }

            // focusView maybe is null when this row is partially visible on the main screen,
            if (nextFocus == null) {
                if (focusView != null) {
                    // sometimes, view.focusSearch() returns null,
                    // then we should find the next focus from child.
                    View child0 = ((ViewGroup) focusView.getParent()).getChildAt(0);
                    nextFocus = child0.focusSearch(isDown ? View.FOCUS_DOWN : View.FOCUS_UP);
                    Log.d(TAG, "11  -  nextFocus = " + nextFocus);
                    if (nextFocus != null) {
                        int id = nextFocus.getId();
                        int encodedRow = id / 1000;
                        if (encodedRow > 0 && encodedRow <= 1000) {
                            col = id % 1000;
                        } else {
                            nextFocus = null;
                        }
                    }
                } else {
                    col = 0;
                }
            }

            Log.d(TAG, "nextRow=" + nextRow + " col=" + col);

            if (nextFocus != null) {
                nextFocus.requestFocus();
            }

            // The column is written before scrolling so the host handler scrolls to the new row
            // with the new column already stored.
            loLoMoFocusHandlerWrap.setCurrentColumn(col);
            loLoMoFocusHandlerWrap.scrollVertically(nextRow);

            if (nextFocus != null) {
                final View v = nextFocus;
                // Scrolling can move focus, so focus is requested again once the scroll has been
                // applied.
                nextFocus.post(() -> v.requestFocus());
            }
        }

        /**
         * Neighbouring cells in a row differ by 1 in id, e.g. 2004 moves Right to 2005. A missing
         * or hidden neighbour stops the move without wrapping, and the handler's column is updated
         * by one to match.
         */
        private void handleHorizontalFocus(boolean isRight) {
            int id = currentFocusView.getId();
            id = isRight ? id + 1 : id - 1;
            if (id < 0) {
                return;
            }

            int currentColumn = loLoMoFocusHandlerWrap.getCurrentColumn();
            View nextItem = listView.findViewById(id);
            if (nextItem == null || !nextItem.isShown()) {
                return;
            }

            currentColumn = isRight ? currentColumn + 1 : currentColumn - 1;
            loLoMoFocusHandlerWrap.setCurrentColumn(currentColumn);

            nextItem.requestFocus();

            // Scroll horizontally if the next item is partially visible on the screen
            scrollHorizontallyIfRequired(nextItem);

            // Requested again after the pager may have started scrolling, so focus stays on the
            // new item.
            nextItem.post(() -> nextItem.requestFocus());
        }

        /**
         * Pages the item's pager by one when the item sticks out of the screen. Example: screen
         * 1920 px, item at x 1800 with width 300 ends at 2100, so the pager moves to the next
         * page; an item at x -50 moves it back one page.
         */
        private void scrollHorizontallyIfRequired(View nextItem) {
            ViewGroup parent = getLoMoViewPager(nextItem);
            if (parent == null) return;

            LoMoViewPager lomoViewPager = new LoMoViewPager(parent);

            // Get left and right edge of the next focused item view in screen coordinates
            final int[] relativeOffset = new int[2];
            nextItem.getLocationOnScreen(relativeOffset);
            int leftSide = relativeOffset[0];
            int rightSide = leftSide + nextItem.getWidth();

            // Get the screen width in pixel
            int screenWidthInPixels = DeviceUtils.getScreenWidthInPixels(listView.getContext());

            // Scroll the viewpager to bring the next focus item full into view
            int curItem = lomoViewPager.getCurrentItem();
            if (leftSide < 0) {
                curItem -= 1;
            } else if (rightSide > screenWidthInPixels) {
                curItem += 1;
            }
            lomoViewPager.setCurrentItem(curItem);
        }

        /**
         * Only the parent and grandparent are checked for a class named LoMoViewPager; anything
         * deeper returns null.
         */
        private ViewGroup getLoMoViewPager(View item) {
            if (item == null) return null;

            ViewGroup parent = (ViewGroup) item.getParent();

            if (parent.getClass().getSimpleName().equals("LoMoViewPager")) {
                return parent;
            }

            ViewGroup parent2 = (ViewGroup) parent.getParent();
            if (parent2.getClass().getSimpleName().equals("LoMoViewPager")) {
                return parent2;
            }

            return null;
        }

        /**
         * Example: a key down at 1000 ms is accepted, an auto-repeat at 1200 ms is dropped, and
         * after key up resets the time a new press at 1250 ms is accepted.
         */
        private boolean filterKeyEvent() {
            long time = SystemClock.uptimeMillis() ;
            if (time - keyEventTime < 300) {
                return true;
            }

            keyEventTime = time;
            return false;
        }

        private void resetKeyEventFilter() {
            keyEventTime = 0;
        }

        /**
         * A character view holds image and name, so the selector is added only while it has
         * exactly two children; afterwards it has three and later focus changes add nothing. The
         * selector copies the parent's state, so it shows the character view's focus.
         */
        private void initKidsCharacterView(ViewGroup viewGroup) {
            if (viewGroup.getChildCount() == 2) {
                View characterImage = viewGroup.getChildAt(0);
                characterImage.setForeground(null);

                View characterName = viewGroup.getChildAt(1);
                characterName.setForeground(null);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        kidsCharacterImgSize, kidsCharacterImgSize, Gravity.CENTER);
                ImageView imageView = new ImageView(getActivity());
                imageView.setBackground(getLocalDrawable(R.drawable.kids_character_selector));
                imageView.setDuplicateParentStateEnabled(true);
                viewGroup.addView(imageView, lp);
            }
        }

        /**
         * Main-looper handler shared by the scroll listener and the global focus listener for the
         * deferred focus request.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable focusToVideoRunnable = () -> {
            // Scroll events can arrive before postInit has built the focus handler wrapper, hence
            // the null check.
            if (loLoMoFocusHandlerWrap != null) {
                requestFocusAtCurrPos();
            }
            handleFocusChange = false;
        };

        private ViewTreeObserver.OnGlobalFocusChangeListener globalFocusChangeListener
                = (oldFocus, newFocus) -> {
            Log.d(TAG, "GlobalFocusChange  " + oldFocus + " -> " + newFocus);
            // Recorded for every focus change, including focus that moves outside the list.
            currentFocusView = newFocus;

            if (isLoLoMo) {
                if (handleFocusChange) {
                    handler.removeCallbacks(focusToVideoRunnable);
                    handler.postDelayed(focusToVideoRunnable, 300);
                    return;
                }

                if (newFocus != null) {
                    String className = newFocus.getClass().getName();
                    // A focused CwView is remembered for handleCwFocus; in kids mode its child at
                    // index 5 gets the light foreground drawable as background. A kids character
                    // gets its selector and is remembered for requestFocusFromTop; any other view
                    // forgets the CwView.
                    if (className.equals(CW_VIEW_CLASSNAME)) {
                        forceFocusCwView = newFocus;

                        if (isKidsMode) {
                            Drawable drawable = getLocalDrawable(R.drawable.selectable_item_foreground_light);
                            ((ViewGroup) newFocus).getChildAt(5).setBackground(drawable);
                        }

                    } else if (className.equals(KIDS_VIEW_CLASSNAME)) {
                        initKidsCharacterView((ViewGroup) newFocus);
                        lastFocusKidsView = newFocus;
                    } else {
                        forceFocusCwView = null;
                    }
                }
            } else {
                // The action bar wrapper exists only once the list has two rows (postInit).
                if (mNetflixActionBar != null && mNetflixActionBar.hasFocus()) {
                    lastFocusButton = oldFocus;
                }
            }
        };

        // logs window focus changes
        private ViewTreeObserver.OnWindowFocusChangeListener windowFocusChangeListener
                = hasFocus -> {
            Log.d(TAG, "---------------  " + hasFocus + "  " + forceFocusCwView);
        };
    }

    /**
     * Wrapper for the genre grid, a RecyclerView handled as a ViewGroup through reflected
     * smoothScrollToPosition and getChildAdapterPosition. Child widths are forced to fit
     * numColumns per row, the action bar shows or hides by grid position, and Left, Right and Down
     * are blocked at the edges.
     */
    private class GalleryGenresLoMoFrag extends AbsLoLoMoFrag {
        private ViewGroup recyclerView; // RecycleView
        private int numColumns;

        /**
         * Last focused VideoView in the grid, used to restore focus and for the edge checks.
         */
        private View currentFocus;

        private int imageWidth;
        private Method smoothScrollToPositionMethod;
        private Method getChildAdapterPositionMethod;

        GalleryGenresLoMoFrag(Object frag) {
            super(frag);

            recyclerView = getActivity().findViewById(android.R.id.list);
            try {
                Field fld = frag.getClass().getDeclaredField("numColumns");
                fld.setAccessible(true);
                // numColumns is read from the host fragment; if the read fails it stays 0 and the
                // width calculation below divides by it.
                numColumns = fld.getInt(frag);

                smoothScrollToPositionMethod = recyclerView.getClass().getMethod("smoothScrollToPosition", int.class);
                getChildAdapterPositionMethod = recyclerView.getClass().getMethod("getChildAdapterPosition", View.class);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }

            int imgPaddingId = getResources().getIdentifier(
                        "kubrick_kids_content_padding", "dimen", NETFLIX_PACKAGE_NAME);
            int imgPadding = getResources().getDimensionPixelOffset(imgPaddingId);
            // Splits the list's inner width evenly across numColumns, with imgPadding between
            // neighbours. Width 1920, padding 48 + 48, imgPadding 16 and 4 columns give (1920 - 96
            // - 48) / 4 = 444. numColumns must be nonzero here or the division throws. The width
            // is read as each child is added, once the list has its size.
            recyclerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    imageWidth = (recyclerView.getWidth()
                            - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()
                            - imgPadding * (numColumns - 1)) / numColumns;
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (params.width != imageWidth) {
                        params.width = imageWidth;
                        child.setLayoutParams(params);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            // Registered on the list's own tree observer as soon as the wrapper is built.
            recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener);

            View slidingPanelPull = findViewById("sliding_panel_pull");
            if (slidingPanelPull != null) {
                slidingPanelPull.setFocusable(false);
            }

            // In kids mode the grid is stretched to the full parent width before the column widths
            // are computed.
            if (isKidsMode) {
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerView.setLayoutParams(params);
            }
        }

        @Override
        public void requestFocus() {
            if (currentFocus != null) {
                currentFocus.requestFocus();
            }
        }

        @Override
        public void requestFocusFromTop() {
            // Focus goes to the list itself; the grid has no remembered top position.
            recyclerView.requestFocus();
        }

        @Override
        public void release() {
            // Removes the width listener and the grid's focus listener, so a replaced page stops
            // resizing children.
            recyclerView.setOnHierarchyChangeListener(null);
            getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener);
        }

        /**
         * Works on the adapter position of the focused cell's parent; -1 passes the key on.
         * Example with 4 columns: position 5 gives 5 % 4 = 1, so Left is swallowed; position 8
         * gives 0, so Right is swallowed.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            if (currentFocus != null) {
                View items = (View) currentFocus.getParent();
                int position = getChildAdapterPosition(items);
                if (position == -1) {
                    return false;
                }

                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && (position % numColumns == 1)) {
                    // keep the focus when it is at the most left
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (position % numColumns == 0)) {
                    // keep the focus when it is at the most right
                    return true;
                }

                // Down with nothing focusable below is swallowed, keeping focus on the last row.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View nextFocus = currentFocus.focusSearch(View.FOCUS_DOWN);
                    if (nextFocus == null) {
                        return true;
                    }
                }
            }

            return false;
        }

        public void refreshData() {}

        private ViewTreeObserver.OnGlobalFocusChangeListener globalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus != null) {
                    String className = newFocus.getClass().getName();
                    if (className.equals(VIDEO_VIEW_CLASSNAME)) {
                        View items = (View) newFocus.getParent();
                        int position = getChildAdapterPosition(items);
                        // Example with 4 columns: position 3 scrolls to the top and shows the bar,
                        // position 9 hides it, and position 6 leaves it as it is.
                        if (position <= numColumns) {
                            scrollToTop();
                            mNetflixActionBar.show();
                        } else if (position > numColumns * 2) {
                            mNetflixActionBar.hide();
                        }

                        currentFocus = newFocus;
                    }
                }
            }
        };

        private void scrollToTop() {
            try {
                smoothScrollToPositionMethod.invoke(recyclerView, 0);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reflective failures return -1, the same value RecyclerView uses for no position, so
         * callers treat both alike.
         */
        private int getChildAdapterPosition(View child) {
            try {
                return (int) getChildAdapterPositionMethod.invoke(recyclerView, child);
            } catch (IllegalAccessException | InvocationTargetException e) {
                return -1;
            }
        }
    }

    /**
     * Drives the host focus handler through its declared scrollVertically(int),
     * handleDpadEvent(int) and requestFocusAtCurrPos() methods and its row, col and prevFocusView
     * fields, all made accessible. A failed lookup leaves that member and all later ones null.
     */
    private class LoLoMoFocusHandler {
        private Object target;
        private Class<?> targetClass;

        private Method scrollVerticallyMethod;
        private Field rowField;
        private Field columnField;
        private Field prevFocusViewField;
        private Method handleDpadEventMethod;
        private Method requestFocusAtCurrPosMethod;

        LoLoMoFocusHandler(Object target) {
            this.target = target;
            targetClass = target.getClass();

            try {
                scrollVerticallyMethod = targetClass.getDeclaredMethod("scrollVertically", int.class);
                scrollVerticallyMethod.setAccessible(true);

                rowField = targetClass.getDeclaredField("row");
                rowField.setAccessible(true);

                columnField = targetClass.getDeclaredField("col");
                columnField.setAccessible(true);

                prevFocusViewField = targetClass.getDeclaredField("prevFocusView");
                prevFocusViewField.setAccessible(true);

                handleDpadEventMethod = targetClass.getDeclaredMethod("handleDpadEvent", int.class);
                handleDpadEventMethod.setAccessible(true);

                requestFocusAtCurrPosMethod = targetClass.getDeclaredMethod("requestFocusAtCurrPos");
                requestFocusAtCurrPosMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        public void handleDpadEvent(int keyCode) {
            try {
                handleDpadEventMethod.invoke(target, keyCode);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * Scrolls to row 0, stores row 0, and clears prevFocusView, in that order.
         */
        public void scrollToTop() {
            try {
                scrollVerticallyMethod.invoke(target, 0);
                rowField.set(target, 0);
                prevFocusViewField.set(target, null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * The row is stored before the call, so the host method runs with the target row already
         * set.
         */
        public void scrollVertically(int row) {
            com.abc.netflixhook.Log.d(TAG, "scrollVertically() row_index=" + row);
            try {
                rowField.set(target, row);
                scrollVerticallyMethod.invoke(target, row);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        public void requestFocusAtCurrPos() {
            try {
                requestFocusAtCurrPosMethod.invoke(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns -1 when the field cannot be read; callers that test row <= 1 then take the
         * near-top branch.
         */
        public int getCurrentRow() {
            try {
                return rowField.getInt(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return -1;
        }

        public void setCurrentRow(int row) {
            try {
                rowField.setInt(target, row);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        /**
         * Also -1 on failure; handleHorizontalFocus would then step from -1.
         */
        public int getCurrentColumn() {
            try {
                return columnField.getInt(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return -1;
        }

        public void setCurrentColumn(int column) {
            try {
                columnField.setInt(target, column);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Focuses a character after the pager's animated page change settles. Every 50 ms the scroll
     * position is sampled; two equal samples mean it stopped, and the page whose x equals scrollX
     * is taken as the one in view. Example: 1920, then 2400 (moving, retry), then 2400 again: the
     * page at x 2400 gets focus at focusPos.
     */
    private static class KidsCharacterFocus {
        private ViewGroup viewPager;
        private int focusPos;
        private int scrollX;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (scrollX == viewPager.getScrollX()) {
                    ViewGroup container = null;
                    for (int i = 0; i < viewPager.getChildCount(); i++) {
                        container = (ViewGroup) viewPager.getChildAt(i);
                        // If no page matches, the loop ends with the last page, so focus lands on
                        // that page's child.
                        if (((int) container.getX() - scrollX) == 0) {
                            break;
                        }
                    }
                    View child = container.getChildAt(focusPos);
                    if (child != null) {
                        child.requestFocus();
                    }
                } else {
                    scrollX = viewPager.getScrollX();
                    viewPager.postDelayed(runnable, 50);
                }
            }
        };

        private KidsCharacterFocus(ViewGroup viewPager, int focusPos) {
            this.viewPager = viewPager;
            this.focusPos = focusPos;
        }

        /**
         * Each call to `to` builds a new instance with its own runnable, so removeCallbacks here
         * only cancels this instance's pending run.
         */
        private void run() {
            scrollX = viewPager.getScrollX();
            viewPager.removeCallbacks(runnable);
            viewPager.postDelayed(runnable, 50);
        }

        public static void to(ViewGroup viewPager, int focusPos) {
            new KidsCharacterFocus(viewPager, focusPos).run();
        }
    }

    /**
     * Empty view added to the host error container; its onVisibilityChanged fires when the
     * container or an ancestor becomes visible, then focuses Retry and replaces its click handler.
     */
    private class ErrorDummyView extends View {
        private LoLoMoFrag loLoMoFrag;

        /**
         * Kept per view, and the view lives as long as its LoLoMoFrag, so the count survives
         * refreshes.
         */
        private int retryCount;

        public ErrorDummyView(Context context, LoLoMoFrag loLoMoFrag) {
            super(context);
            this.loLoMoFrag = loLoMoFrag;
        }

        @Override
        protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);

            if (visibility == VISIBLE) {
                ViewGroup container = (ViewGroup) getParent();

                Button retryButton = HomeActivityHook.this.findViewById(container, "error_view_retry_button");
                retryButton.requestFocus();

                retryButton.setOnClickListener(v -> {
                    // Example: the first and second clicks refresh the fragment; the third and
                    // every later one start the host LogoutActivity by explicit class name and
                    // finish this activity.
                    if (retryCount < 2) {
                        retryCount++;
                        loLoMoFrag.refresh();
                    } else {
                        Intent intent = new Intent();
                        intent.setClassName(NETFLIX_PACKAGE_NAME, "com.netflix.mediaclient.ui.login.LogoutActivity");
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                });
            }
        }
    }

    /**
     * Wraps one host row object through its public getTitle, getType and getNumVideos; reflective
     * failures yield null, null and 0.
     */
    private static class LoMo {
        private Object target;
        private Method getTitleMethod;
        private Method getTypeMethod;
        private Method getNumVideosMethod;

        /**
         * Builds a new list with one wrapper per element, repeating the method lookup for each.
         */
        public static List<LoMo> wrapList(List<?> objs) {
            List<LoMo> list = new ArrayList<>();
            for (Object obj : objs) {
                list.add(new LoMo(obj));
            }
            return list;
        }

        public LoMo(Object target) {
            this.target = target;
            Class<?> clazz = target.getClass();
            try {
                getTitleMethod = clazz.getMethod("getTitle");
                getTypeMethod = clazz.getMethod("getType");
                getNumVideosMethod = clazz.getMethod("getNumVideos");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        public String getTitle() {
            try {
                return (String) getTitleMethod.invoke(target);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
            return null;
        }

        public Object getType() {
            try {
                return getTypeMethod.invoke(target);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
            return null;
        }

        public int getNumVideos() {
            try {
                return (int) getNumVideosMethod.invoke(target);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Wraps a host pager through its public getCurrentItem and setCurrentItem(int, boolean), and
     * its adapter's public getCount and declared getView(int). Failures give 0 items, item 0 and a
     * null view.
     */
    private class LoMoViewPager {
        private Object target;

        private Method getCurrentItemMethod;
        private Method setCurrentItemMethod;
        private Object adapter;
        private Method getCountMethod;
        private Method getViewMethod;

        public LoMoViewPager(Object target) {
            this.target = target;
            Class<?> clazz = target.getClass();
            try {
                getCurrentItemMethod = clazz.getMethod("getCurrentItem");
                setCurrentItemMethod = clazz.getMethod("setCurrentItem", int.class, boolean.class);
                adapter = clazz.getMethod("getAdapter").invoke(target);

                Class<?> adapterClass = adapter.getClass();
                getCountMethod = adapterClass.getMethod("getCount");
                getViewMethod = adapterClass.getDeclaredMethod("getView", int.class);
                getViewMethod.setAccessible(true);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        public int getCurrentItem() {
            try {
                return (int) getCurrentItemMethod.invoke(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return 0;
        }

        public void setCurrentItem(int item) {
            try {
                // The boolean is passed as true on every call.
                setCurrentItemMethod.invoke(target, item, true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            try {
                return (int) getCountMethod.invoke(adapter);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return 0;
        }

        public View getView(int position) {
            try {
                return (View) getViewMethod.invoke(adapter, position);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reaches the activity's private manager field, gets its browse object through getBrowse, and
     * resolves flushCaches and refreshIq on it; a lookup failure leaves the later members null.
     */
    private class Browse {
        private Object target;
        private Method flushCachesMethod;
        private Method refreshIqMethod;

        public Browse(Activity activity) {
            try {
                Class<?> clazz = activity.getClass();
                Field managerField = clazz.getDeclaredField("manager");
                managerField.setAccessible(true);
                Object manager = managerField.get(activity);
                Method getBrowseMethod = manager.getClass().getMethod("getBrowse");
                target = getBrowseMethod.invoke(manager);

                Class<?> browseClass = target.getClass();

                flushCachesMethod = browseClass.getMethod("flushCaches");
                refreshIqMethod = browseClass.getMethod("refreshIq");
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }

        /**
         * Called by LoLoMoFrag.refreshData before the list adapter reloads.
         */
        public void flushCaches() {
            try {
                flushCachesMethod.invoke(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        public void refreshIq() {
            try {
                refreshIqMethod.invoke(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
