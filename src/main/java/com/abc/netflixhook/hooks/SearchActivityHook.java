/*
 * Adapts the search screen for D-pad control. Each resume restyles the action-bar buttons, takes
 * focus away from the containers, and gives it to the individual grid items instead. A shared
 * focus listener then scrolls a focused result back into view. Views are looked up by resource
 * name through the inherited findViewById helpers.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ScrollView;

import com.abc.netflixhook.R;
import com.abc.netflixhook.drawable.DrawableUtil;

public class SearchActivityHook extends ActivityHook {
    public SearchActivityHook(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so all listeners are installed again each time. The
        // setOn…Listener calls replace the previous listener rather than adding another.
        initActionBar();
        initSearchSuggestion();
        initSearchResultView();
    }

    private void initActionBar() {
        ViewGroup actionBar = findViewById("action_bar");
        DrawableUtil.setRippleButtonRed(actionBar.getChildAt(0));
        // The action bar's second child is made unfocusable so the D-pad skips over it.
        actionBar.getChildAt(1).setFocusable(false);
        findViewById(actionBar, "action_bar_search_view").setFocusable(false); //action_bar_search_view

        //style "search_close_btn"
        View search_close_btn = actionBar.findViewById(getResources().getIdentifier("search_close_btn", "id", "android"));
        search_close_btn.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                DrawableUtil.setButtonRedBg(search_close_btn);
        });
        DrawableUtil.setRippleButtonRed(actionBar.findViewById(getResources().getIdentifier("search_voice_btn", "id", "android")));

        //make the search bar focusable and the keyboard popup
        View search_src_text = actionBar.findViewById(getResources().getIdentifier("search_src_text", "id", "android"));
        // Pressing D-pad center on the text field focuses it and opens the keyboard. The event is
        // consumed even when no InputMethodManager is available. Every other key returns false, so
        // normal handling continues.
        search_src_text.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    view.requestFocus();
                    imm.showSoftInput(view, 0);
                }
                return true;
            }
            return false;
        });
    }

    private void initSearchSuggestion() {
        ScrollView search_results_scrollview = findViewById("search_results_scrollview");
        search_results_scrollview.setFocusable(false);
    }

    private void initSearchResultView() {
        final ScrollView scrollView = findViewById("search_results_scrollview2");
        scrollView.setFocusable(false);
        GridView resultGrid = findViewById("search_results_grid_view_videos");
        resultGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));//hide the GridView's selector highlight
        resultGrid.setFocusable(false);

        // One listener is shared by all result cells. The 50 ms delay lets layout and scrolling
        // settle before the check. If the cell's Y is above the current scroll offset (for example
        // Y 120, scrollY 300), the scroll view moves to 120.
        View.OnFocusChangeListener listener = (view, hasFocus) -> {
            if(hasFocus) {
                //fix focused view position
                view.postDelayed(() -> {
                    if (view.getY() < scrollView.getScrollY()) {
                        scrollView.smoothScrollTo(0, (int) view.getY());
                    }
                }, 50);
            }
        };

        // Grid cells are created as the adapter fills the grid, so each one is made focusable and
        // given the listener and foreground when it is added.
        resultGrid.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setFocusable(true);
                child.setOnFocusChangeListener(listener);
                child.setForeground(getLocalDrawable(R.drawable.selectable_item_foreground_light));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        GridView suggestionGrid = findViewById("search_results_grid_view_suggestions");
        // Suggestions keep the grid's own selector, drawn with the local foreground drawable,
        // instead of per-cell focus.
        suggestionGrid.setSelector(getLocalDrawable(R.drawable.selectable_item_foreground_light));
    }
}
