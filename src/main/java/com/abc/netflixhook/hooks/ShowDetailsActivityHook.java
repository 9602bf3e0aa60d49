/*
 * Adapts the show-details screen for D-pad control. On the first resume it builds three helpers:
 * one wraps the host's action bar, reached by reflection; one fixes the primary fragment's action
 * buttons; and one turns the secondary fragment's episode rows into focusable, clickable items.
 * Most of the work is done in hierarchy listeners, so views added later are handled too.
 * Reflection failures are printed and leave the affected fields null, and the methods that use
 * those fields then do nothing.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.abc.netflixhook.drawable.DrawableUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ShowDetailsActivityHook extends ActivityHook {


    /**
     * The helpers are created lazily on the first resume and kept for the life of this hook.
     */
    private PrimaryFrag mPrimaryFrag;
    private SecondaryFrag mSecondaryFrag;
    private NetflixActionBar mNetflixActionBar;

    public ShowDetailsActivityHook(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because of the null checks, the helpers are built only once. Later resumes only make the
        // sliding-panel handle unfocusable again.
        if (mNetflixActionBar == null)
            mNetflixActionBar = new NetflixActionBar(getActivity());
        if (mPrimaryFrag == null)
            mPrimaryFrag = new PrimaryFrag();
        if (mSecondaryFrag == null)
            mSecondaryFrag = new SecondaryFrag();

        findViewById("sliding_panel_pull").setFocusable(false);
    }

    /**
     * Wraps the host's action-bar object, obtained by calling the activity's public
     * getNetflixActionBar. It keeps the object's show/hide methods and its private toolbar field.
     */
    private class NetflixActionBar {
        private Object target;
        private Method showMethod, hideMethod;
        private ViewGroup toolbar;

        NetflixActionBar(Activity activity) {
            try {
                Method getNetflixActionBar = activity.getClass().getMethod("getNetflixActionBar");
                target = getNetflixActionBar.invoke(activity);
                Class clazz = target.getClass();

                // getDeclaredField only sees fields declared on the exact runtime class of the
                // target, not on its superclasses. setAccessible allows reading the field even if
                // it is not public.
                Field toolbarField = clazz.getDeclaredField("toolbar");
                toolbarField.setAccessible(true);
                toolbar = (ViewGroup) toolbarField.get(target);

                showMethod = clazz.getMethod("show", boolean.class);
                hideMethod = clazz.getMethod("hide", boolean.class);
            } catch (ReflectiveOperationException e) {
                // After a failure, any field not yet assigned stays null. A null toolbar skips
                // button setup, and null methods turn show/hide into no-ops.
                e.printStackTrace();
            }
            if (toolbar != null) {
                initButtons();
            }
        }

        /**
         * Calls the host's show(boolean) with false. Exceptions from the call are printed, not
         * rethrown.
         */
        public void show() {
            try {
                if (showMethod != null) {
                    showMethod.invoke(target, false);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * Calls the host's hide(boolean) with true, handling errors the same way as show().
         */
        public void hide() {
            try {
                if (hideMethod != null) {
                    hideMethod.invoke(target, true);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        //fix button's styles
        private void initButtons() {
            // getIdentifier returns 0 when no resource with that name exists in the package. In
            // that case no child's id will match.
            int id_share = getResources().getIdentifier("social_share_sheet_item", "id", NETFLIX_PACKAGE_NAME);
            int id_search = getResources().getIdentifier("ab_menu_search_item", "id", NETFLIX_PACKAGE_NAME);
            // Toolbar items are added later, so each added group gets its own listener. That
            // listener hides the share item and restyles the search item. Other children, such as
            // the title, are left alone.
            toolbar.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Only container children can hold menu items, so plain views are ignored.
                    if (!(child instanceof ViewGroup)) {
                        return;
                    }
                    ViewGroup group = (ViewGroup) child;
                    group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(View parent, View child) {
                            int id = child.getId();
                            if (id == id_share) {
                                child.setVisibility(View.GONE);
                            } else if (id == id_search) {
                                DrawableUtil.setRippleButtonRed(child);
                            }
                        }

                        @Override
                        public void onChildViewRemoved(View parent, View child) {
                        }
                    });
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            // The hierarchy listener only reports children added from now on. Buttons already
            // present are styled here, matched by their simple class name.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View v = toolbar.getChildAt(i);
                if (v.getClass().getSimpleName().equals("AppCompatImageButton")) {
                    DrawableUtil.setRippleButtonRed(v);
                }
            }
        }
    }

    /**
     * Finds the primary fragment's action anchor and configures its add-to-queue button, whether
     * that button is already present or added later.
     */
    private class PrimaryFrag {
        private ViewGroup container;

        PrimaryFrag() {
            int id = getResources().getIdentifier("primary_fragment", "id", NETFLIX_PACKAGE_NAME);
            container = getActivity().findViewById(id);

            id = getResources().getIdentifier("action_anchor", "id", NETFLIX_PACKAGE_NAME);
            ViewGroup action_anchor = container.findViewById(id);
            // Children added later are handled by this listener; ones already present are handled
            // by the direct call below.
            action_anchor.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {//dynamic buttons
                @Override
                public void onChildViewAdded(View parent, View child) {
                    initActionButton((ViewGroup) child);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            // The anchor itself is also passed in, in case the add-to-queue button is already
            // inside it.
            initActionButton(action_anchor);
        }

        private void initActionButton(ViewGroup group) {
            View addQueue = findViewById(group, "video_details_add_to_queue");
            // Groups without the add-to-queue view are left completely untouched, including their
            // other children.
            if (addQueue == null) return;
            addQueue.setFocusable(true);
            addQueue.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus)
                    DrawableUtil.setViewRippleBg(view);
            });

            // This is posted so it runs after the current layout pass. Child 1 becomes INVISIBLE
            // and keeps its space; child 2 becomes GONE and collapses.
            group.post(() -> {
                group.getChildAt(1).setVisibility(View.INVISIBLE);
                group.getChildAt(2).setVisibility(View.GONE);
            });
        }
    }

    /**
     * Makes each episode row of the list focusable and clickable as a single item, and scrolls the
     * list by reflection so the focused row stays clear of the action bar.
     */
    private class SecondaryFrag {
        private ViewGroup container, recyclerView;
        /**
         * The play button is made unfocusable below, so a click on the focused row is forwarded to
         * that row's play button.
         */
        private View.OnClickListener episodeOnClickListener = view -> view.findViewById(SecondaryFrag.this.playButtonId).performClick();
        private View.OnFocusChangeListener episodeFocusChangeListener = (view, hasFocus) -> {
            if (hasFocus) {
                // Example: top 300, action bar 150, item height 200 gives −50, so the list scrolls
                // up by 50. With top 500 the result is 150, which is not negative, so nothing
                // scrolls.
                int targetScrollY = view.getTop() - SecondaryFrag.this.actionBarHeight - SecondaryFrag.this.episodeItemHeight;
                if (targetScrollY < 0) {
                    smoothScrollBy(0, targetScrollY);
                }
            }
        };
        /**
         * Read by reflection from the host activity; it stays 0 if the lookup fails.
         */
        private int actionBarHeight;
        /**
         * Set to the height of the row holding the season selector when that row is added, and 0
         * before then.
         */
        private int episodeItemHeight;
        private int playButtonId;
        private Method smoothScrollByMethod;

        SecondaryFrag() {
            // This id is a drawable resource, used below as each episode row's background.
            int id = getResources().getIdentifier("selectable_item_foreground", "drawable", NETFLIX_PACKAGE_NAME);
            int id_download = getResources().getIdentifier("episode_row_download_button", "id", NETFLIX_PACKAGE_NAME);
            int id_season_selector = getResources().getIdentifier("season_selector", "id", NETFLIX_PACKAGE_NAME);
            playButtonId = getResources().getIdentifier("episode_row_play_button", "id", NETFLIX_PACKAGE_NAME);

            container = findViewById("secondary_fragment");

            recyclerView = container.findViewById(android.R.id.list);
            recyclerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Only rows that contain a play button are treated as episode rows.
                    View view = child.findViewById(playButtonId);
                    if (view != null) {//episode_row_play_button
                        view.setFocusable(false);

                        view = child.findViewById(id_download);
                        if (view != null) {//episode_row_download_button
                            // INVISIBLE hides the download button but keeps its space, so the row
                            // layout does not shift.
                            view.setVisibility(View.INVISIBLE);
                        }
                        child.setFocusable(true);
                        child.setBackground(
                                getResources().
                                        getDrawable(id,
                                                getActivity().getTheme()));
                        child.setOnClickListener(episodeOnClickListener);
                        child.setOnFocusChangeListener(episodeFocusChangeListener);
                    }

                    Spinner spinner = child.findViewById(id_season_selector);
                    if (spinner != null) {//season_selector
                        // With fewer than two seasons there is nothing to choose, so the spinner
                        // is skipped during focus navigation.
                        if (spinner.getAdapter().getCount() < 2)
                            spinner.setFocusable(false);
                        else {
                            spinner.setFocusable(true);
                            DrawableUtil.setRippleSpinnerRed(spinner);
                        }
                        episodeItemHeight = child.getHeight();
                        // Focusing the season selector scrolls the list back to position 0.
                        spinner.setOnFocusChangeListener((spinnerView, hasFocus) -> {
                            if (hasFocus)
                                smoothScrollToTop();
                        });
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });

            try {
                // The class is loaded through the activity's own class loader, because it belongs
                // to the host app. The field is read from the declaring class and then applied to
                // the activity instance, which is a subclass of it.
                Class clazz = getActivity().getClass().getClassLoader().loadClass("com.netflix.mediaclient.android.activity.NetflixActivity");
                Field field = clazz.getDeclaredField("actionBarHeight");

                field.setAccessible(true);
                actionBarHeight = field.getInt(getActivity());

                // This is skipped if an earlier step throws. smoothScrollByMethod then stays null,
                // and episode focus scrolling does nothing.
                smoothScrollByMethod = recyclerView.getClass().getMethod("smoothScrollBy", int.class, int.class);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing when the method lookup failed; invocation errors are printed.
         */
        private void smoothScrollBy(int dx, int dy) {
            try {
                if (smoothScrollByMethod != null) {
                    smoothScrollByMethod.invoke(recyclerView, dx, dy);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike smoothScrollBy, this looks up the method again on each call. Failures are only
         * printed.
         */
        private void smoothScrollToTop() {
            try {
                Method method = recyclerView.getClass().getMethod("smoothScrollToPosition", int.class);
                method.invoke(recyclerView, 0);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }
}
