/*
 * Adjusts the host app's details screen on every resume by using reflection and view-hierarchy
 * listeners. onResume first builds a NetflixActionBar, which pulls the host's action bar object
 * and toolbar and then hides or recolors toolbar items. It then builds a PrimaryFrag around the
 * primary fragment container. PrimaryFrag reads the grid's column count, widens video cells to
 * fit, keeps the add-to-queue button focusable, and scrolls the list to the top whenever that
 * button or the top image gains focus. Listeners on the container, list and toolbar make views
 * added after resume get the same treatment as those already present.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.abc.netflixhook.drawable.DrawableUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MovieDetailsActivityHook extends ActivityHook {

    private NetflixActionBar mNetflixActionBar;
    /**
     * Replaced each time the fragment container gains a child, so it always wraps the most
     * recently added fragment view.
     */
    private PrimaryFrag mPrimaryFrag;

    public MovieDetailsActivityHook(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        mNetflixActionBar = new NetflixActionBar(getActivity());

        int primaryFragResId = getResources().getIdentifier("primary_fragment", "id",
                NETFLIX_PACKAGE_NAME);
        ViewGroup fragmentView = getActivity().findViewById(primaryFragResId);
        // A ViewGroup keeps a single hierarchy-change listener, so each resume's listener replaces
        // the one set on the previous resume.
        fragmentView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // The added child is cast to ViewGroup, so a non-ViewGroup child would throw
                // ClassCastException here.
                mPrimaryFrag = new PrimaryFrag((ViewGroup) child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) { }
        });

        // Built from the container itself only when no instance exists yet; on later resumes the
        // instance from an earlier resume is kept unless a child addition has replaced it.
        if (mPrimaryFrag == null) {
            mPrimaryFrag = new PrimaryFrag(fragmentView);
        }

        // make the bottom pull panel unfocusable
        View pullPanel = findViewById("sliding_panel_pull");
        pullPanel.setFocusable(false);
    }

    /**
     * Wraps the host's primary fragment: target comes from the activity's getPrimaryFrag, and the
     * constructor wires list listeners that size cells and route focus to a scroll-to-top.
     */
    private class PrimaryFrag {

        private Object target;
        private int numColumns;
        private int imageWidth;
        private ViewGroup recyclerView;

        PrimaryFrag(ViewGroup fragmentView) {
            try {
                // getMethod finds only public methods, including inherited ones.
                Method getPrimaryFragMethod = getActivity().getClass().getMethod("getPrimaryFrag");
                target = getPrimaryFragMethod.invoke(getActivity());

                // getDeclaredField searches only the target's own class; if it fails, the
                // exception is caught and numColumns stays 0, which also leaves imageWidth at 0.
                Field numColumnsField = target.getClass().getDeclaredField("numColumns");
                numColumnsField.setAccessible(true);
                numColumns = numColumnsField.getInt(target);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }

            // resize image width
            int paddingResId = getResources().
                    getIdentifier("content_padding", "dimen", NETFLIX_PACKAGE_NAME);
            int padding = getResources().getDimensionPixelOffset(paddingResId);
            // Padding counts on both sides of each column. For example, 1920 px wide, 16 px
            // padding and 4 columns give (1920 - 16*4*2)/4 = 448 px. Without a column count the
            // width stays 0 and the cells keep the host's width.
            if (numColumns > 0) imageWidth = (getResources().getDisplayMetrics().widthPixels -
                    padding * numColumns *2) / numColumns;

            int actionLayoutId = getResources().
                    getIdentifier("video_actions", "id", NETFLIX_PACKAGE_NAME);
            int videoImgId = getResources().
                    getIdentifier("video_img", "id", NETFLIX_PACKAGE_NAME);

            // Everything below works on the list view found by android.R.id.list inside the
            // fragment view.
            recyclerView = fragmentView.findViewById(android.R.id.list);

            // Rows are classified in order: a row holding the action layout, then a row holding
            // the top image, then a single-child row whose child class is named VideoView, which
            // alone gets its width changed.
            recyclerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {

                    View actionLayout = child.findViewById(actionLayoutId);
                    if(actionLayout != null) {
                        initActionButton((ViewGroup) actionLayout);
                        return;
                    }
                    View videoImg = child.findViewById(videoImgId);
                    if(videoImg != null){
                        videoImg.setOnFocusChangeListener(topFocusChangeListener);
                        return;
                    }

                    ViewGroup viewGroup = (ViewGroup)child;
                    if(viewGroup.getChildCount() == 1) {
                        View imageContainer = viewGroup.getChildAt(0);
                        if (!imageContainer.getClass().getSimpleName().equals("VideoView")) return;

                        ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
                        // Skipping an unchanged width avoids a needless setLayoutParams, which
                        // requests a new layout pass.
                        if(imageWidth == 0 || params.width == imageWidth) return;
                        params.width = imageWidth;
                        imageContainer.setLayoutParams(params);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) { }
            });

            // Movie Activity
            View actionLayout = recyclerView.findViewById(actionLayoutId);
            if(actionLayout != null){
                initActionButton((ViewGroup) actionLayout);
            }

            View videoImg = recyclerView.findViewById(videoImgId);
            if(videoImg != null){
                videoImg.setOnFocusChangeListener(topFocusChangeListener);
            }
        }

        private void initActionButton(ViewGroup parent){
            View view = findViewById(parent, "video_details_add_to_queue");
            view.setFocusable(true);
            DrawableUtil.setViewRippleBg(view);

            // hide the other action buttons once the layout has been posted
            parent.post(() -> {
                // Relies on the action layout having at least three children; INVISIBLE keeps the
                // space of the second one, while GONE removes the third from layout.
                parent.getChildAt(1).setVisibility(View.INVISIBLE);
                parent.getChildAt(2).setVisibility(View.GONE);
            });
            view.setOnFocusChangeListener(topFocusChangeListener);
        }

        /**
         * Shared by the add-to-queue button and the top image, so focusing either one scrolls the
         * list back to its first row.
         */
        private View.OnFocusChangeListener topFocusChangeListener = (view, hasFocus) -> {
            if (hasFocus){
                smoothScrollToTop();
            }
        };

        private void smoothScrollToTop(){
            try {
                // Looked up at runtime on the list's own class, so no compile-time list type is
                // needed; the call scrolls to position 0, the first row.
                Method method = recyclerView.getClass()
                        .getMethod("smoothScrollToPosition", int.class);
                method.invoke(recyclerView, 0);
            } catch (ReflectiveOperationException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the host's action bar object: show invokes its show method with false, hide invokes
     * its hide method with true, and the constructor adjusts toolbar buttons.
     */
    private class NetflixActionBar {

        private Object target;
        private Method showMethod;
        private Method hideMethod;
        private ViewGroup toolbar;

        /**
         * If reflection fails, target and both methods stay null, and initButtons runs only when
         * the toolbar was found.
         */
        NetflixActionBar(Activity activity){
            Field toolbarField;

            try {
                Method method = activity.getClass().getMethod("getNetflixActionBar");
                target = method.invoke(activity);

                Class actionBarClass = target.getClass();
                toolbarField = actionBarClass.getDeclaredField("toolbar");
                toolbarField.setAccessible(true);
                toolbar = (ViewGroup) toolbarField.get(target);

                // toolbar is assigned before these lookups, so when only show or hide cannot be
                // found, the toolbar is still set and its buttons are still adjusted.
                showMethod = actionBarClass.getMethod("show", boolean.class);
                hideMethod = actionBarClass.getMethod("hide", boolean.class);

            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }

            if (toolbar != null) initButtons();
        }

        public void show(){
            try {
                if (showMethod != null) showMethod.invoke(target, false);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        public void hide(){
            try {
                if (hideMethod != null) hideMethod.invoke(target, true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        private void initButtons(){

            int shareButtonId = getResources().
                    getIdentifier("social_share_sheet_item", "id", NETFLIX_PACKAGE_NAME);
            int searchButtonId = getResources().
                    getIdentifier("ab_menu_search_item", "id", NETFLIX_PACKAGE_NAME);

            // Toolbar children can be added after construction. Each added group gets a listener
            // that hides the share item and recolors search as items appear. Other children, such
            // as the title, are left alone.
            toolbar.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {

                    if (!(child instanceof ViewGroup)) return;
                    ViewGroup viewGroup = (ViewGroup) child;
                    // Each added group gets its own listener, replacing any that was already set
                    // on that group.
                    viewGroup.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(View parent, View child) {

                            if (child.getId() == shareButtonId) {
                                child.setVisibility(View.GONE);
                            } else if (child.getId() == searchButtonId) { // make search button red
                                DrawableUtil.setRippleButtonRed(child);
                            }
                        }

                        @Override
                        public void onChildViewRemoved(View parent, View child) { }
                    });
                }

                @Override
                public void onChildViewRemoved(View parent, View child) { }
            });

            // The hierarchy listener only sees later additions, so direct children already present
            // are handled here; only those whose class simple name is AppCompatImageButton are
            // recolored.
            for (int index = 0; index < toolbar.getChildCount(); index ++ ) {
                View button = toolbar.getChildAt(index);
                if(button.getClass()
                        .getSimpleName().equals("AppCompatImageButton")){
                    DrawableUtil.setRippleButtonRed(button);
                }
            }
        }
    }
}
