/*
 * Adds D-pad remote control to a video player screen by reaching into the host player fragment
 * through reflection and rewiring the key handling and focus of its views. On resume an invisible
 * 1x1 button is added to the container to hold focus when nothing else does, and a posted task
 * then finds the player fragment and the top and bottom panels and builds a dim seeking mask,
 * after which hasInit lets keys through. Left and right presses enter a seek mode that widens the
 * bottom panel, shows the mask and drives the fragment's position listener in steps of SEEK_STEP.
 * Center or back leaves seek mode. Global and window focus listeners pull focus back to the dummy
 * button, return focus to an action-menu item when the window regains focus, and set up the
 * episodes dialog when window focus is lost.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.abc.netflixhook.drawable.DrawableUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PlayerActivityHook extends ActivityHook {
    /**
     * Amount added to or taken from the seek position per left or right press, in the same units
     * as the timeline SeekBar's progress.
     */
    private static final int SEEK_STEP = 10000;
    /**
     * Margin in pixels put on each side of the bottom panel while seeking and added to the seek
     * bar handler's bottom margin; exitSeekMode takes both back off.
     */
    private static final int SEEK_MARGIN = 100;

    private Button mDummyButton;
    private ViewGroup mTopPanel;
    private ViewGroup mBottomPanel;
    private ViewGroup mActionMenuView;
    private View mActionMenuButton;
    private View mBackButton;
    private View mZoomButton;
    private View mSkipBackButton;
    private View mPlayButton;
    private ViewGroup mContainer;
    private SeekBar mTimelineSeekBar;
    private View mSeekBarHandler;
    private View mSeekingMask;

    /**
     * View to give focus back to when the window regains focus; set when center is pressed on an
     * action-menu item and cleared once that view holds focus.
     */
    private View mFocusView;

    /**
     * Player fragment returned by the activity's getPrimaryFrag method.
     */
    private Object mPlayerFragment;
    private Method mShowOverlayMethod;

    /**
     * True from enterSeekMode until exitSeekMode; both check it, so a repeated call does not apply
     * or remove the margins twice.
     */
    private boolean isSeeking;
    /**
     * Position being chosen while seeking, moved by SEEK_STEP and kept within 0 and the seek bar
     * maximum.
     */
    private int mSeekProgress;
    /**
     * Progress when seeking began, reported back to the listener if back cancels the seek.
     */
    private int mCurrentProgress;
    private VideoPositionListener mVideoPositionListener;
    private PlayerWorkflowState mState;
    /**
     * Set once the posted init in onResume has run; until then dispatchKeyEvent swallows every key
     * except back.
     */
    private boolean hasInit;
    /**
     * Lets the window focus listener act on lost focus only while the activity is resumed.
     */
    private boolean isResumed;

    public PlayerActivityHook(Activity activity) {
        super(activity);
        // Invisible button that holds key focus when no player control has it
        mDummyButton = new Button(activity);
        mDummyButton.setBackgroundColor(Color.TRANSPARENT);
        // While no control has focus, this listener turns left and right into seeking, center into
        // showing the controls, and back into cancelling a seek.
        mDummyButton.setOnKeyListener(mDummyButtonOnKeyListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the display on for as long as the player window is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Container that takes the dummy button and the focus listeners; the bottom-panel lookups
        // also search inside it.
        mContainer = findViewById("primary_fragment");
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        mContainer.addView(mDummyButton, params);
        // The lookups run on a later turn of the main loop, not inside onResume.
        // initPlayerFragment goes first because the key listeners set up afterwards call mState
        // and mVideoPositionListener, which it creates.
        mContainer.post(() -> {
            initPlayerFragment();
            initTopPanel();
            initBottomPanel();
            initSeekingMask();
            hasInit = true;
        });

        // Added on every resume and removed in onPause, so each listener is attached once.
        mContainer.getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusListener);
        mContainer.getViewTreeObserver().addOnWindowFocusChangeListener(mWindowFocusListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addView in onResume, so the next resume can add the button again to a
        // container.
        mContainer.removeView(mDummyButton);
        mContainer.getViewTreeObserver().removeOnGlobalFocusChangeListener(mGlobalFocusListener);
        mContainer.getViewTreeObserver().removeOnWindowFocusChangeListener(mWindowFocusListener);
        isResumed = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true marks the event as handled so it never reaches the player views; back
        // still passes so the user can leave before init finishes.
        if (!hasInit && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Asks mFocusView for focus again every 20 ms until it holds it, then makes the back button
     * focusable again and clears mFocusView; the window focus listener makes the back button
     * non-focusable before posting this.
     */
    private Runnable mRequestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mFocusView.hasFocus()) {
                mFocusView.requestFocus();
                mFocusView.postDelayed(mRequestFocusRunnable, 20);
            } else {
                mBackButton.setFocusable(true);
                mFocusView = null;
            }
        }
    };

    /**
     * When focus leaves every view, it is moved to the dummy button so D-pad keys still reach
     * mDummyButtonOnKeyListener.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener mGlobalFocusListener = (oldFocus, newFocus) -> {
        if (newFocus == null) {
            mDummyButton.requestFocus();
        }
    };

    /**
     * On regaining window focus after center was pressed on an action-menu item, focus is restored
     * to that item; on losing it while resumed, an episodes dialog, if present, is set up for
     * D-pad use.
     */
    private final ViewTreeObserver.OnWindowFocusChangeListener mWindowFocusListener = hasWindowFocus -> {
        if (hasWindowFocus) {
            if (mFocusView != null) {
                mBackButton.setFocusable(false);
                mFocusView.post(mRequestFocusRunnable);
            }
        } else if (isResumed) {
            initDialogFragment();
        }
    };

    private View.OnKeyListener mDummyButtonOnKeyListener = (v, keyCode, event) -> {
        // Volume keys return false so the system still changes the volume; back is consumed only
        // when it cancels a seek, and every other key is consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return false;
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isSeeking) {
                        // Cancels the seek: the position recorded in enterSeekMode is reported
                        // before tracking stops, so playback goes back to where it was before
                        // seeking.
                        mVideoPositionListener.onProgressChanged(mTimelineSeekBar, mCurrentProgress, true);
                        exitSeekMode();
                        return true;
                    }
                }
                return false;
            default:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Center while seeking keeps the chosen position through exitSeekMode;
                    // otherwise it shows the controls and focuses the play button.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (isSeeking) {
                            exitSeekMode();
                        } else {
                            showControlScreenOverlay();
                            mPlayButton.requestFocus();
                            mState.updateUserActionTime();
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        enterSeekMode();
                        seekBack();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        enterSeekMode();
                        seekForward();
                    }
                }
                return true;
        }
    };

    /**
     * Focus moves to the dummy button before the play button is hidden. Both mCurrentProgress and
     * mSeekProgress start at the timeline's progress, e.g. 60000, so the seekBack that follows
     * moves to 50000.
     */
    private void enterSeekMode() {
        if (!isSeeking) {
            mDummyButton.requestFocus();
            mPlayButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomPanel.getLayoutParams();
            params.leftMargin = SEEK_MARGIN;
            params.topMargin = SEEK_MARGIN;
            params.rightMargin = SEEK_MARGIN;
            params.bottomMargin = SEEK_MARGIN;
            mBottomPanel.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) mSeekBarHandler.getLayoutParams();
            params.bottomMargin += SEEK_MARGIN;
            mSeekBarHandler.setLayoutParams(params);
            mSeekingMask.setVisibility(View.VISIBLE);
            // The controls are shown only if the timeline is not on screen, so the seek bar is
            // visible while seeking.
            if (!mTimelineSeekBar.isShown()) {
                showControlScreenOverlay();
            }
            mVideoPositionListener.onStartTrackingTouch(mTimelineSeekBar);
            mCurrentProgress = mTimelineSeekBar.getProgress();
            mSeekProgress = mCurrentProgress;
            isSeeking = true;
        }
    }

    private void exitSeekMode() {
        if (isSeeking) {
            if (mTimelineSeekBar.isShown()) {
                showControlScreenOverlay();
            }
            mVideoPositionListener.onStopTrackingTouch(mTimelineSeekBar);
            mPlayButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomPanel.getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            mBottomPanel.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) mSeekBarHandler.getLayoutParams();
            // Subtracts exactly what enterSeekMode added, so the handler's earlier margin comes
            // back.
            params.bottomMargin -= SEEK_MARGIN;
            mSeekBarHandler.setLayoutParams(params);
            mSeekingMask.setVisibility(View.INVISIBLE);
            // Focus returns to the dummy button, so the next left, right or center press is
            // handled by its listener.
            mDummyButton.requestFocus();
            isSeeking = false;
        }
    }

    private void seekBack() {
        // Clamped at 0: from 4000 a step gives max(0, -6000) = 0.
        mSeekProgress = Math.max(0, mSeekProgress - SEEK_STEP);
        mVideoPositionListener.onProgressChanged(mTimelineSeekBar, mSeekProgress, true);
    }

    private void seekForward() {
        // Clamped at the seek bar maximum: with max 100000 and position 95000, min(100000, 105000)
        // = 100000.
        mSeekProgress = Math.min(mTimelineSeekBar.getMax(), mSeekProgress + SEEK_STEP);
        mVideoPositionListener.onProgressChanged(mTimelineSeekBar, mSeekProgress, true);
    }

    /**
     * Gets the fragment through the activity's getPrimaryFrag method and caches its
     * showControlScreenOverlay(boolean) method, then builds the listener and state wrappers from
     * the fragment and shows the controls once.
     */
    private void initPlayerFragment() {
        Class<?> activityClass = getActivity().getClass();
        try {
            mPlayerFragment = activityClass.getMethod("getPrimaryFrag").invoke(getActivity());
            mShowOverlayMethod = mPlayerFragment.getClass().getMethod("showControlScreenOverlay", boolean.class);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        mVideoPositionListener = new VideoPositionListener(mPlayerFragment);
        mState = new PlayerWorkflowState(mPlayerFragment);
        showControlScreenOverlay();
    }

    /**
     * Adds a half-transparent black, full-size view at index 0 of the play button's parent, so it
     * is drawn behind that parent's other children; enterSeekMode shows it and exitSeekMode hides
     * it.
     */
    private void initSeekingMask() {
        FrameLayout parent = (FrameLayout)findViewById("playoutPlay").getParent();
        // The init runs on every resume; the mask of an earlier one is taken out first.
        parent.removeView(mSeekingMask);
        mSeekingMask = new ImageView(getActivity());
        mSeekingMask.setBackgroundColor(0x80000000);
        mSeekingMask.setVisibility(View.INVISIBLE);
        parent.addView(mSeekingMask, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Calls the fragment's showControlScreenOverlay with true through the cached Method; a
     * reflection failure is only logged.
     */
    private void showControlScreenOverlay() {
        Log.d("devlog", "showControlScreenOverlay");
        try {
            mShowOverlayMethod.invoke(mPlayerFragment, true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the back button among the toolbar's children by class simple name. If none
     * matches, a hierarchy listener takes each child added later as the back button and gives it
     * the red ripple and its key handling.
     */
    private void initTopPanel() {
        mTopPanel = findViewById("top_panel_toolbar");
        for (int i = 0; i < mTopPanel.getChildCount(); i++) {
            View child = mTopPanel.getChildAt(i);
            if (child.getClass().getSimpleName().equals("")) {
                mBackButton = child;
                break;
            }
        }
        if (mBackButton == null) {
            mTopPanel.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Every child added later replaces mBackButton; right moves focus to the first
                    // action-menu item, if one has been added, and down to the play button.
                    mBackButton = child;
                    DrawableUtil.setRippleButtonRed(mBackButton);
                    mBackButton.setOnKeyListener(new ControlButtonKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Any key down counts as user activity for the player state before
                            // navigation is handled.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                mState.updateUserActionTime();
                                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                    if (mActionMenuButton != null) {
                                        mActionMenuButton.requestFocus();
                                    }
                                    return true;
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                    mPlayButton.requestFocus();
                                    return true;
                                }
                            }
                            return super.onKey(v, keyCode, event);
                        }
                    });
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
        }

        // The action menu is taken to be the toolbar's second child. Each item added to it becomes
        // focusable, gets the red ripple and the shared action-menu key listener, and the first
        // one added is kept for the back button's right key.
        mActionMenuView = (ViewGroup) mTopPanel.getChildAt(1);
        mActionMenuView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setFocusable(true);
                DrawableUtil.setRippleButtonRed(child);
                if (mActionMenuButton == null) {
                    mActionMenuButton = child;
                }
                child.setOnKeyListener(mActionMenuOnKeyListener);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }

    /**
     * Base key handling for player controls: center and volume keys pass through to the view or
     * the system, back shows the overlay on key down, and every other key is consumed so default
     * focus search does not run. Subclasses handle their own keys first and fall back to this.
     */
    private abstract class ControlButtonKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    return false;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    return false;
                default:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            showControlScreenOverlay();
                        }
                    }
                    return true;
            }
        }
    }

    /**
     * Moves focus along the action menu by child index: left from index 0 goes to the back button,
     * right does nothing past the last item, and down goes to the play button.
     */
    private ControlButtonKeyListener mActionMenuOnKeyListener = new ControlButtonKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mState.updateUserActionTime();
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mPlayButton.requestFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    int index = mActionMenuView.indexOfChild(v);
                    if (index == 0) {
                        mBackButton.requestFocus();
                    } else {
                        mActionMenuView.getChildAt(index - 1).requestFocus();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    int index = mActionMenuView.indexOfChild(v);
                    if (index < mActionMenuView.getChildCount() - 1) {
                        mActionMenuView.getChildAt(index + 1).requestFocus();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // Remembers the pressed item so the window focus listener can return focus to
                    // it when the window regains focus.
                    mFocusView = v;
                }
            }
            return super.onKey(v, keyCode, event);
        }
    };

    private void initBottomPanel() {
        mBottomPanel = findViewById("bottom_panel");
        mPlayButton = findViewById("player");
        // Gaining focus gives the play button its red background; this listener does nothing on
        // focus loss.
        mPlayButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DrawableUtil.setButtonRedBg(v);
            }
        });
        // Up goes to the back button if one was found, and left or right start seeking from the
        // play button; other keys fall through to the base listener.
        mPlayButton.setOnKeyListener(new ControlButtonKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mState.updateUserActionTime();
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (mBackButton != null) {
                                mBackButton.requestFocus();
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            enterSeekMode();
                            seekBack();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            enterSeekMode();
                            seekForward();
                            return true;
                    }
                }
                return super.onKey(v, keyCode, event);
            }
        });

        // Retries every 50 ms until the play button is shown, then focuses it and hides the zoom
        // button again.
        Runnable playButtonFocusRunnable = new Runnable() {

            @Override
            public void run() {
                if (mPlayButton.isShown()) {
                    mPlayButton.requestFocus();
                    mZoomButton.setVisibility(View.GONE);
                } else {
                    mPlayButton.postDelayed(this, 50);
                }
            }
        };

        // Zoom and skip-back controls are hidden so D-pad navigation never lands on them.
        mZoomButton = findViewById(mContainer, "zoom");
        mZoomButton.setVisibility(View.GONE);
        mSkipBackButton = findViewById(mContainer, "skip_back");
        mSkipBackButton.setVisibility(View.GONE);

        mPlayButton.post(playButtonFocusRunnable);
        mTimelineSeekBar = findViewById(mContainer, "timeline");
        mSeekBarHandler = findViewById(mContainer, "extra_seekbar_handler");
    }

    /**
     * Reads the fragment's private mEpisodesFrag field; returns null if the field is missing or
     * unreadable, or if it holds null.
     */
    private DialogFragment getEpisodesFrag() {
        try {
            Field field = mPlayerFragment.getClass().getDeclaredField("mEpisodesFrag");
            field.setAccessible(true);
            return (DialogFragment) field.get(mPlayerFragment);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns early if the dialog, its view or the season selector is missing, so a call while no
     * episodes dialog is shown does nothing.
     */
    private void initDialogFragment() {
        DialogFragment episodesFrag = getEpisodesFrag();
        if (episodesFrag == null) {
            return;
        }
        ViewGroup content = (ViewGroup)episodesFrag.getView();
        if (content == null) {
            return;
        }
        Spinner seasonSelector = findViewById(content, "season_selector");
        if (seasonSelector == null) {
            return;
        }
        DrawableUtil.setRippleSpinnerRed(seasonSelector);
        ViewGroup episodeList = content.findViewById(android.R.id.list);
        episodeList.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            // Belongs to this one listener, so only the first episode row added gets focus; later
            // rows are set up but leave focus where it is.
            private boolean hasFocus = false;

            @Override
            public void onChildViewAdded(View parent, View child) {
                ViewGroup ep = (ViewGroup)child;
                // Only rows with a single child whose class name ends with
                // EpisodesFrag$EpisodeView are treated as episode rows.
                if (ep.getChildCount() == 1) {
                    View epChild = ep.getChildAt(0);
                    if (epChild.getClass().getName().endsWith(".EpisodesFrag$EpisodeView")) {
                        initEpisodeItemView(ep);
                        if (!hasFocus) {
                            ep.requestFocus();
                            hasFocus = true;
                        }
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }

    /**
     * Hides the row's download button, makes the row focusable with the host's
     * selectable_item_foreground drawable, and turns a click on the row into a click on its play
     * button.
     */
    private void initEpisodeItemView(View episodeView) {
        findViewById(episodeView, "episode_row_download_button").setVisibility(View.INVISIBLE);
        int resId = getResources().getIdentifier("selectable_item_foreground", "drawable", NETFLIX_PACKAGE_NAME);
        episodeView.setFocusable(true);
        episodeView.setBackground(getResources().getDrawable(resId, getActivity().getTheme()));
        episodeView.setOnClickListener((v) -> {
            findViewById(v, "episode_row_play_button").performClick();
        });
    }

    /**
     * Wraps the fragment's private mState object; updateUserActionTime stamps it with
     * SystemClock.elapsedRealtime and then calls its userInteraction method, and the control key
     * listeners call it on key down.
     */
    private class PlayerWorkflowState {
        private Object target;
        private Method setLastActionTimeMethod;
        private Method userInteractionMethod;

        public PlayerWorkflowState(Object playerFragment) {
            try {
                Field field = playerFragment.getClass().getDeclaredField("mState");
                field.setAccessible(true);
                target = field.get(playerFragment);
                Class<?> clazz = target.getClass();
                setLastActionTimeMethod = clazz.getMethod("setLastActionTime", long.class);
                userInteractionMethod = clazz.getMethod("userInteraction");
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }

        public void updateUserActionTime() {
            try {
                setLastActionTimeMethod.invoke(target, SystemClock.elapsedRealtime());
                userInteractionMethod.invoke(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new instance of the fragment's nested VideoPositionListener class with the fragment
     * as the constructor argument and forwards SeekBar callbacks to it, so seeking reports start,
     * progress and stop as a drag of the timeline would.
     */
    private class VideoPositionListener {
        private Object target;
        private Method onProgressChangedMethod;
        private Method onStartTrackingTouchMethod;
        private Method onStopTrackingTouchMethod;

        VideoPositionListener(Object playerFragment) {
            try {
                // Loaded through the fragment's own class loader, since that nested class comes
                // from the host app.
                Class<?> clazz = playerFragment.getClass().getClassLoader().loadClass("com.netflix.mediaclient.ui.player.PlayerFragment$VideoPositionListener");
                target = clazz.getConstructor(playerFragment.getClass()).newInstance(playerFragment);
                onProgressChangedMethod = clazz.getMethod("onProgressChanged", SeekBar.class, int.class, boolean.class);
                onStartTrackingTouchMethod = clazz.getMethod("onStartTrackingTouch", SeekBar.class);
                onStopTrackingTouchMethod = clazz.getMethod("onStopTrackingTouch", SeekBar.class);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                onProgressChangedMethod.invoke(target, seekBar, progress, fromUser);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            try {
                onStartTrackingTouchMethod.invoke(target, seekBar);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                onStopTrackingTouchMethod.invoke(target, seekBar);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }
}
