/*
 * Base class for per-activity hooks into the host app. Factory picks a subclass from the
 * activity's runtime class name. Subclasses override the empty lifecycle methods and
 * dispatchKeyEvent. onResume wraps the window's callback in a dynamic proxy, so every key event
 * reaches handleDispatchKeyEvent before the host sees it. The helpers resolve view ids by name in
 * the host package and load drawables from this module's own resources.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.abc.netflixhook.HookApp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class ActivityHook {

    public static final String NETFLIX_PACKAGE_NAME = "com.netflix.mediaclient";

    // ! Netflix 的包中声明的 Browse Agency 的 action 信息
    public static final String BROWSE_AGENT_POPULAR_TITLES_REFRESH = "com.netflix.mediaclient.intent.action.BA_POPULAR_TITLES_REFRESH";
    public static final String BROWSE_AGENT_CW_REFRESH = "com.netflix.mediaclient.intent.action.BA_CW_REFRESH";
    public static final String BROWSE_AGENT_IQ_REFRESH = "com.netflix.mediaclient.intent.action.BA_IQ_REFRESH";

    public static class Factory{
        private Activity activity;

        public Factory(Activity activity) {
            this.activity = activity;
        }

        /**
         * Only an exact match of the runtime class name counts, so a subclass of one of these
         * activities gets no hook, and callers must handle the null return.
         */
        public ActivityHook create() {
            switch (activity.getClass().getName()) {
                case "com.netflix.mediaclient.ui.home.HomeActivity":
                    return new HomeActivityHook(activity);
                case "com.netflix.mediaclient.ui.details.ShowDetailsActivity":
                    return new ShowDetailsActivityHook(activity);
                case "com.netflix.mediaclient.ui.details.MovieDetailsActivity":
                    return new MovieDetailsActivityHook(activity);
                case "com.netflix.mediaclient.ui.player.PlayerActivity":
                    return new PlayerActivityHook(activity);
                case "com.netflix.mediaclient.ui.search.SearchActivity":
                    return new SearchActivityHook(activity);
                case "com.netflix.mediaclient.ui.login.LoginActivity":
                    return new LoginActivityHook(activity);
                case "com.netflix.mediaclient.ui.profiles.ProfileSelectionActivity":
                    return new ProfileSelectionActivityHook(activity);
                case "com.netflix.mediaclient.ui.profiles.ProfileDetailsActivity":
                    return new ProfileDetailsActivityHook(activity);
                case "com.netflix.mediaclient.ui.barker_kids.details.BarkerKidsDetailsActivity":
                    return new BarkerKidsDetailsActivity(activity);

            }
            return null;
        }
    }

    private Activity mActivity;
    private ViewGroup mDecorView;
    private Window.Callback mWindowCallback;
    protected static final String TAG = "seldy";

    public ActivityHook(Activity activity) {
        this.mActivity = activity;
        // The decor view is captured once, here, and every name-based findViewById(String) lookup
        // searches it.
        this.mDecorView = (ViewGroup) activity.getWindow().getDecorView();
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
        Window.Callback cb = mActivity.getWindow().getCallback();
        Log.d(TAG, "-- cb=" + cb);

        // Any Proxy means the callback is already wrapped, so resuming again does not stack one
        // proxy inside another.
        if (cb instanceof Proxy) {
            return;
        }

        WindowCallbackHandler handler = new WindowCallbackHandler(cb);

        // The proxy sends all Window.Callback methods to WindowCallbackHandler, which hands them
        // on to the original callback unless it consumes a key event.
        mWindowCallback = (Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(), new Class[]{Window.Callback.class}, handler);

        mActivity.getWindow().setCallback(mWindowCallback);
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Subclasses return true to consume the event so the host never receives it; the default
     * consumes nothing.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * The id is looked up by name in the host package. T is an unchecked cast, so a view of the
     * wrong type fails with ClassCastException when the caller assigns the result.
     */
    public <T extends View> T findViewById(String idName) {
        int id = getResources().getIdentifier(idName, "id", NETFLIX_PACKAGE_NAME);
        return getDecorView().findViewById(id);
    }

    public <T extends View> T findViewById(View v, String idName) {
        int id = getResources().getIdentifier(idName, "id", NETFLIX_PACKAGE_NAME);
        return v.findViewById(id);
    }

    /**
     * Keeps the original callback as target so calls it does not consume go to it unchanged.
     */
    private class WindowCallbackHandler implements InvocationHandler {
        private Object target;

        public WindowCallbackHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // A consumed dispatchKeyEvent returns Boolean true to the window; every other method,
            // and any key event not consumed, is invoked on the original callback with the same
            // arguments.
            if (method.getName().equals("dispatchKeyEvent")) {
                if (handleDispatchKeyEvent(args)) {
                    // 如果这里 return 了，那么意味着我们搞定了这个事件
                    return true;
                }
            }

            // 如果这个方法没有被 return, 那么将事件交给宿主处理
            return method.invoke(target, args);
        }

        private boolean handleDispatchKeyEvent(Object[] args) {
            KeyEvent event = (KeyEvent) args[0];
            // ! 当 loading_view 显示时，我们对 back 按键事件穿透
            View loadingView = findViewById("loading_view");
            // While the loading view is shown, every key except BACK is swallowed, and subclass
            // handling is skipped.
            if (loadingView != null && loadingView.isShown()) {
                return event.getKeyCode() != KeyEvent.KEYCODE_BACK;
            }

            if (dispatchKeyEvent(event)) {
                Log.d(TAG, "---- we have handle the event");
                return true;
            }

            return false;
        }
    }

    protected Activity getActivity() {
        return mActivity;
    }

    protected ViewGroup getDecorView() {
        return mDecorView;
    }

    protected Resources getResources() {
        return mActivity.getResources();
    }

    /**
     * These are this module's resources, from HookApp.getApp(), not the host activity's; ids from
     * this module's R must be resolved here.
     */
    protected Resources getLocalResources() {
        return HookApp.getApp().getResources();
    }

    protected Drawable getLocalDrawable(int drawableId) {
        Resources res = this.getLocalResources();
        // A fresh theme is used, not the activity's, so theme attributes resolve against this
        // module's defaults.
        return res.getDrawable(drawableId, res.newTheme());
    }

    protected static void dumpViewHierarchy(View child, String prefix) {
        Log.d(TAG, prefix + child);
        if (!(child instanceof ViewGroup)) {
            return;
        }

        ViewGroup group = (ViewGroup) child;

        // Each level adds four spaces. The prefix is local to this call, so siblings share one
        // indent depth.
        prefix += "    ";
        for (int i = 0; i < group.getChildCount(); i++) {
            dumpViewHierarchy(group.getChildAt(i), prefix);
        }
    }

}
