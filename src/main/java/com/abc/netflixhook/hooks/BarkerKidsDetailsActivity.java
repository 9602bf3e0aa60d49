/*
 * Adapts the kids details screen to D-pad navigation. Each onResume disables focus on the side
 * panels. A hierarchy listener on the list then configures every row as it is added: details rows
 * get a focusable play target or a dummy overlay, episode rows get a focus overlay, and video rows
 * scroll clear of the toolbar. The play view, the season spinner, the action bar wrapper and the
 * list are kept in fields, so key listeners can move focus up and down between them. Host
 * internals are reached through reflection and string ids, and failures are only printed.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.abc.netflixhook.R;
import com.abc.netflixhook.drawable.DrawableUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BarkerKidsDetailsActivity extends ActivityHook {
    private View mPlayPressableView;
    private Spinner mSeasonSpinner;
    /**
     * Shared across every play view this hook configures, so only the first reattach of any of
     * them re-requests focus.
     */
    private boolean mFirstFlag = true;

    /**
     * Marks views this hook has already set up, so rebinding a row does not add an overlay twice
     * or re-request focus.
     */
    private static final Object DUMMY_TAG = new Object();
    /**
     * Holds the key read by initVideoType; it stays 0, which equals VideoType.MOVIE, if the
     * reflection fails.
     */
    private int mVideoType;
    private DropdownPopup mPopup;
    private ViewGroup mRecyclerView;
    private NetflixActionBar mNetflixActionBar;

    public BarkerKidsDetailsActivity(Activity activity) {
        super(activity);
        initVideoType();
        Log.d(TAG, "videoType = " + mVideoType);
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        // ! 将 android list 的焦点屏蔽
        View panelContainerView = findViewById("listview_frag_container");
        panelContainerView.setFocusable(false);

        View slidingPanelView = findViewById("sliding_panel_pull");
        slidingPanelView.setFocusable(false);

        mRecyclerView = getActivity().findViewById(android.R.id.list);
        // The listener replaces any earlier one on the list, so calling this on every resume does
        // not stack listeners. The action bar wrapper is built when the first row appears.
        mRecyclerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (mRecyclerView.getChildCount() == 1 && mNetflixActionBar == null) {
                    mNetflixActionBar = new NetflixActionBar(getActivity());
                }
                initRecyclerItem((ViewGroup) child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        // Rows that already existed before the listener was set get the same setup here.
        if (mRecyclerView.getChildCount() > 0) {
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                initRecyclerItem((ViewGroup) mRecyclerView.getChildAt(i));
            }
            if (mNetflixActionBar == null) {
                mNetflixActionBar = new NetflixActionBar(getActivity());
            }
        }
    }

    private void initRecyclerItem(ViewGroup child) {
        int type = -1;
        // The row type comes from the class name of its first child without its package, so a
        // nested class keeps its outer-class prefix. Unknown names leave type -1, and the row is
        // left untouched.
        View subItem = child.getChildAt(0);
        String className = subItem.getClass().getName();
        className = className.substring(className.lastIndexOf('.') + 1);
        switch (className) {
            case "BarkerKidsMovieDetailsFrag$BarkerKidsMovieDetailsViewGroup":
                type = 1;
                break;
            case "BarkerKidsShowDetailsFrag$BarkerKidsShowDetailsViewGroup":
                type = 2;
                break;
            case "BarkerKidsCharacterDetailsFrag$KubrickKidsCharacterDetailsViewGroup":
                type = 0;
                break;
            case "BarkerKidsShowDetailsFrag$BarkerKidsEpisodeView":
                type = 3;
                break;
            case "VideoView":
                type = 4;
        }

        // Character, movie and show details rows share one handler, which branches on mVideoType.
        switch (type) {
            case 0:
            case 1:
            case 2:
                initVideoDetailsView((ViewGroup) subItem);
                break;
            case 3:
                initEpisodeView(subItem);
                break;
            case 4:
                initVideoView(subItem);
                break;
        }
    }

    /**
     * 视频获得焦点时，若被 action bar 遮挡则滚动列表
     */
    private void initVideoView(View view) {
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                int[] location = new int[2];
                v.getLocationInWindow(location);

                // Example: with a toolbar 150 pixels high and the view's top at 100, dy is -50,
                // which moves the list content down 50 pixels so the view's top lines up with the
                // toolbar's bottom.
                if (location[1] < mNetflixActionBar.getHeight()) {
                    // 说明视频播放控制按钮和 action bar重叠了
                    smoothScrollBy(0, location[1] - mNetflixActionBar.getHeight());
                }

            }
        });
    }

    private void initEpisodeView(View view) {
        // Focus moves off the row and its inner group onto pressable_view_group, and the group's
        // foreground is cleared so only the added overlay shows focus.
        view.setFocusable(false);

        RelativeLayout viewGroup = findViewById(view, "episode_row_view_group");
        viewGroup.setFocusable(false);
        // 应该将焦点转移到下级对象上面去
        viewGroup.setForeground(null);

        FrameLayout group = findViewById(view, "pressable_view_group");
        group.setFocusable(true);
        group.setForeground(null);


        // ! 这里应该有一个聚焦的图片加载上去
        if (group.getChildCount() == 1) {
            ImageView iv = new ImageView(getActivity());
            iv.setBackground(getLocalDrawable(R.drawable.selectable_item_foreground_light));

            // With duplicateParentState, the overlay's state-based background follows the group's
            // focused and pressed state even though the overlay itself is not focusable.
            iv.setDuplicateParentStateEnabled(true);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            params.topMargin = getLocalResources().getDimensionPixelOffset(R.dimen.kids_details_episode_selector_topMargin);
            params.bottomMargin = getLocalResources().getDimensionPixelOffset(R.dimen.kids_details_episode_selector_bottomMargin);

            group.addView(iv, params);

            // ! 因为 group 是可聚焦的，所以设置获得焦点监听器才能生效
            group.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);

                    if (location[1] < mNetflixActionBar.getHeight()) {
                        // 说明视频播放控制按钮和 action bar重叠了
                        smoothScrollBy(0, location[1] - mNetflixActionBar.getHeight());
                    }

                }
            });

        }


    }

    private void initVideoDetailsView(ViewGroup view) {
        mPlayPressableView = findViewById(view, "pressable_view_group");
        if (mPlayPressableView == null) return;

        // For characters, focus goes to an overlay on the image group instead of the play view.
        if (mVideoType == VideoType.CHARACTERS) {
            // 隐藏播放按钮, 在 video 图片上面覆盖一层图片，使其具有可聚焦性
            mPlayPressableView.setFocusable(false);

            ViewGroup imgGroup = findViewById(mPlayPressableView, "img_group");
            if (imgGroup != null) {
                View videoImg = findViewById(imgGroup, "video_img");
                videoImg.setFocusable(false);

                View videoImg2 = findViewById(imgGroup, "video_img_2");
                videoImg2.setFocusable(false);

                // Index 3 is where the overlay is inserted, so a tagged child there means this
                // group is already set up.
                Object tag = imgGroup.getChildAt(3).getTag();
                if (tag != DUMMY_TAG) {
                    // ! 我们通过 addView 的方法来使当前的图片可聚焦
                    ImageView dummyImgView = new ImageView(getActivity());
                    // The overlay takes its size from video_img's layout params, so it covers the
                    // image.
                    imgGroup.addView(dummyImgView, 3,
                            new RelativeLayout.LayoutParams(videoImg.getLayoutParams()));

                    // 将我们创建的图像标记一下
                    dummyImgView.setTag(DUMMY_TAG);

                    dummyImgView.setFocusable(true);
                    dummyImgView.setClickable(true);
                    dummyImgView.setForeground(getLocalDrawable(R.drawable.selectable_item_foreground_light));

                    // ! 模拟 click 事件
                    dummyImgView.setOnClickListener(v -> mPlayPressableView.performClick());
                    dummyImgView.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            // Scrolling to position 0 and showing the toolbar keeps the top row
                            // fully visible once the overlay has focus.
                            smoothScrollToTop();
                            // ! 将 actionbar 显示出来
                            if (mNetflixActionBar != null) {
                                mNetflixActionBar.show();
                            }
                        }
                    });
                    dummyImgView.requestFocus();
                }
            }
        } else {
            // 设置可聚焦， 在这里显示播放按钮
            if (mPlayPressableView.getTag() != DUMMY_TAG) {
                mPlayPressableView.setFocusable(true);
                mPlayPressableView.setForeground(getLocalDrawable(R.drawable.selectable_item_foreground_light));

                mPlayPressableView.requestFocus();
                // 为了避免重复聚焦，我们要防止这个按钮重复聚焦
                mPlayPressableView.setTag(DUMMY_TAG);
                mPlayPressableView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (mFirstFlag) {
                            mFirstFlag = false;
                            mPlayPressableView.requestFocus();
                        }

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                });
            }

            // Set on every bind. UP always goes to the toolbar's back button and is consumed even
            // without a toolbar. DOWN goes to the spinner only if it has more than one entry,
            // otherwise it is left to default handling. LEFT and RIGHT are swallowed.
            mPlayPressableView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // request focus to action bar
                            if (mNetflixActionBar != null) {
                                mNetflixActionBar.requestFocus();
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (mSeasonSpinner != null && mSeasonSpinner.getAdapter().getCount() > 1) {
                                mSeasonSpinner.requestFocus();
                                return true;
                            }
                            return false;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // 不响应左右键
                            return true;

                    }
                }

                return false;
            });


            // The images are siblings of the play view, so they are found through its parent and
            // made unfocusable, which keeps D-pad focus off them.
            ViewGroup imgGroup = (ViewGroup) mPlayPressableView.getParent();
            View videoImg = findViewById(imgGroup, "video_img");
            if (videoImg != null) {
                videoImg.setFocusable(false);
            }

            View videoImg2 = findViewById(imgGroup, "video_img_2");
            if (videoImg2 != null) {
                videoImg2.setFocusable(false);
            }
        }

        // Only the first details row that carries a season_selector sets the spinner; later rows
        // skip the search.
        if (mSeasonSpinner == null) {
            // 将 spinner 处理一下
            initSeasonSpinner(view);
        }
    }

    private void initSeasonSpinner(ViewGroup view) {
        mSeasonSpinner = findViewById(view, "season_selector");
        if (mSeasonSpinner == null) return;

        mSeasonSpinner.setFocusable(true);

        mSeasonSpinner.setForeground(getLocalDrawable(R.drawable.selectable_item_foreground_light));

        mSeasonSpinner.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // The listener returns false, so the spinner still opens its popup. The 500 ms
                    // delay gives the popup time to create its rows, and only the rows that exist
                    // then get this module's background.
                    mSeasonSpinner.postDelayed(() -> {
                        ListView listView = mPopup.getListView();
                        if (listView != null) {
                            for (int i = 0; i < listView.getChildCount(); i++) {
                                View child = listView.getChildAt(i);
                                Drawable background = getLocalDrawable(R.drawable.spinner_item_background);
                                child.setBackground(background);
                            }
                        }
                    }, 500);
                }

            }
            return false;
        });

        // Must be set before the first DPAD_CENTER press, because the delayed task above reads
        // mPopup.
        mPopup = new DropdownPopup();
    }

    /**
     * Wraps the host activity's action bar through reflection: the toolbar field and the show and
     * hide methods come from the superclass of the bar's runtime class, and the toolbar's first
     * child is treated as the back button.
     */
    private class NetflixActionBar {

        private Object target;

        private ViewGroup toolbar;
        private Method showMethod;
        private Method hideMethod;
        private View backBtn;

        NetflixActionBar(Activity activity) {
            Class<?> actionBarCls;
            try {
                Method getNetflixActionBarMtd = activity.getClass().getMethod("getNetflixActionBar");

                target = getNetflixActionBarMtd.invoke(activity);

                actionBarCls = target.getClass().getSuperclass();

                Field toolbarField = actionBarCls.getDeclaredField("toolbar");
                toolbarField.setAccessible(true);
                toolbar = (ViewGroup) toolbarField.get(target);

                showMethod = actionBarCls.getMethod("show", boolean.class);
                hideMethod = actionBarCls.getMethod("hide", boolean.class);

            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }

            // If the reflection above failed, toolbar is still null at this point.
            backBtn = toolbar.getChildAt(0);

            if (backBtn != null) {
                // The back button gets a red rounded layer that shows while it is focused.
                DrawableUtil.setRippleButtonRed(backBtn);

                backBtn.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // UP, LEFT and RIGHT are swallowed so focus stays on the back button; DOWN
                        // returns focus to the play view when one exists.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    return true;
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    if (mPlayPressableView != null) {
                                        mPlayPressableView.requestFocus();
                                        return true;
                                    }
                                    return false;
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    return true;
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    return true;
                            }
                        }

                        return false;
                    }
                });
            }
        }

        public void requestFocus() {
            if (backBtn != null) {
                backBtn.requestFocus();
            }
        }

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
         * This is the toolbar's laid-out height, 0 before layout, and the scroll checks measure
         * overlap against it.
         */
        public int getHeight() {
            return toolbar.getHeight();
        }
    }

    /**
     * Values compared against the key read by initVideoType; this class only checks CHARACTERS.
     */
    private interface VideoType {
        int MOVIE = 0;
        int SHOW = 1;
        int SEASON = 2;
        int EPISODE = 3;
        int CHARACTERS = 4;
        int SERIES = 5;
        int UNAVAILABLE = 6;
        int UNKNOWN = 7;
    }

    private class DropdownPopup {
        public ListView getListView() {
            try {
                // The mPopup field is looked up two classes above the spinner's runtime class.
                // getListView must be public, because getMethod only finds public methods.
                Class spinnerCls = mSeasonSpinner.getClass().getSuperclass().getSuperclass();

                Field popupField = spinnerCls.getDeclaredField("mPopup");

                popupField.setAccessible(true);

                Object popup = popupField.get(mSeasonSpinner);

                if (popup == null) {
                    return null;
                }

                Method getListViewMtd = popup.getClass().getMethod("getListView");

                return (ListView) getListViewMtd.invoke(popup);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    private void smoothScrollBy(int dx, int dy) {
        try {
            // Reflection resolves the public method on whatever class the list is at runtime,
            // since mRecyclerView is typed only as ViewGroup.
            Method smoothScrollByMtd = mRecyclerView.getClass().getMethod("smoothScrollBy", int.class, int.class);
            smoothScrollByMtd.invoke(mRecyclerView, dx, dy);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private void smoothScrollToTop() {
        try {
            Method smoothScrollToPositionMtd = mRecyclerView.getClass().getMethod("smoothScrollToPosition", int.class);
            smoothScrollToPositionMtd.invoke(mRecyclerView, 0);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private void initVideoType() {
        Class<?> cls = getActivity().getClass();

        try {
            // getDeclaredField only sees fields declared on the runtime class itself, not
            // inherited ones. getKey must return an Integer for the unboxing cast to succeed.
            Field field = cls.getDeclaredField("videoType");
            field.setAccessible(true);

            Object videoType = field.get(getActivity());

            Method getKeyMtd = videoType.getClass().getMethod("getKey");
            mVideoType = (int) getKeyMtd.invoke(videoType);

        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
