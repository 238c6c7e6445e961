/*
 * A stack of pages shown in one container. The top page is started and resumed while its host
 * (the activity, or for a child stack the page that holds it) is; a page covered by a push is
 * paused and stopped, and comes back when the pages above it leave. The change handlers of the
 * pages swap their views. A root stack also routes activity results and permission answers to
 * the page that asked for them.
 */
package com.didi.app.nova.skeleton.conductor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.didi.app.nova.skeleton.IScopeLifecycle;
import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.skeleton.PageInstrument;
import com.didi.app.nova.skeleton.conductor.changehandler.SimpleSwapChangeHandler;
import com.didi.app.nova.skeleton.dialog.DialogFrameLayout;
import com.didi.app.nova.skeleton.title.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * backstack holds the root at index 0 and the top last. Only the top is ever moved up to
 * hostState; every covered page is kept at created.
 */
public class Router {

    /**
     * These are the same numbers Page.moveTo uses for created, started and resumed.
     */
    private static final int STATE_CREATED = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_RESUMED = 3;
    /**
     * Permission requests of all stacks take codes from here, so they never clash.
     */
    private static int sNextPermissionCode = 0x4e00;

    private final Activity activity;
    private ViewGroup container;
    private final Page hostPage;
    private final ArrayList<Page> backstack = new ArrayList<>();
    private final List<IScopeLifecycle> pageLifecycleCallbacks = new ArrayList<>();
    private PageInstrument.PagePushCallback pagePushCallback;
    private TitleBar titleBar;
    private DialogFrameLayout dialogFrame;
    /**
     * Starts at created, so a page pushed before the host starts is only created until the host
     * reports started.
     */
    private int hostState = STATE_CREATED;
    private boolean destroyed;
    /**
     * These maps are filled only on the root router (see rootRouter), so answers must be fed to
     * the root. Each entry is removed when its answer arrives.
     */
    private final Map<Integer, Page> activityRequests = new HashMap<>();
    private final Map<Integer, Page> permissionRequests = new HashMap<>();
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    /**
     * For a child stack, hostState takes the host page's state, but at least created. A child made
     * while its host page is resumed (3) brings its first page straight to resumed.
     */
    public Router(Activity activity, ViewGroup container, Page hostPage) {
        this.activity = activity;
        this.container = container;
        this.hostPage = hostPage;
        if (hostPage != null) {
            hostState = Math.max(STATE_CREATED, hostPage.getState());
        }
    }

    /**
     * A root stack in container that follows the activity's lifecycle.
     */
    public static Router attach(final Activity activity, ViewGroup container) {
        // Reads the current state from a LifecycleOwner, so a router attached after onResume
        // starts at resumed. Without one it stays created until the next started or resumed
        // callback.
        final Router router = new Router(activity, container, null);
        if (activity instanceof LifecycleOwner) {
            Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                router.hostState = STATE_RESUMED;
            } else if (state.isAtLeast(Lifecycle.State.STARTED)) {
                router.hostState = STATE_STARTED;
            }
        }
        // The callbacks are registered on the whole application, so each one checks that the event
        // is for this activity. Paused maps to started and stopped maps to created, mirroring
        // Page's levels.
        router.activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (a == activity) {
                    router.onHostStateChanged(STATE_STARTED);
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    router.onHostStateChanged(STATE_RESUMED);
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    router.onHostStateChanged(STATE_STARTED);
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == activity) {
                    router.onHostStateChanged(STATE_CREATED);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    router.onActivityDestroyed(a);
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(router.activityCallbacks);
        return router;
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Only takes views out of the old container; rebindIfNeeded is what puts them into the new
     * one.
     */
    void setContainer(ViewGroup container) {
        if (this.container == container) {
            return;
        }
        for (Page page : backstack) {
            View view = page.getView();
            if (view != null && view.getParent() == this.container) {
                this.container.removeView(view);
            }
        }
        this.container = container;
    }

    public int getBackstackSize() {
        return backstack.size();
    }

    public Page getRoot() {
        return backstack.isEmpty() ? null : backstack.get(0);
    }

    public Page getTop() {
        return backstack.isEmpty() ? null : backstack.get(backstack.size() - 1);
    }

    /**
     * Returns the live list; Page's dispatch copies it before calling.
     */
    public List<IScopeLifecycle> getPageLifecycleCallbacks() {
        return pageLifecycleCallbacks;
    }

    public void addPageLifecycleCallback(IScopeLifecycle callback) {
        if (callback != null && !pageLifecycleCallbacks.contains(callback)) {
            pageLifecycleCallbacks.add(callback);
        }
    }

    public void removePageLifecycleCallback(IScopeLifecycle callback) {
        pageLifecycleCallbacks.remove(callback);
    }

    public void setPagePushCallback(PageInstrument.PagePushCallback callback) {
        pagePushCallback = callback;
    }

    /**
     * An unset bar falls back to the host page's stack, recursively, up to the root stack.
     */
    public TitleBar getTitleBar() {
        if (titleBar == null && hostPage != null && hostPage.getRouter() != null) {
            return hostPage.getRouter().getTitleBar();
        }
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public DialogFrameLayout getDialogFrame() {
        if (dialogFrame == null && hostPage != null && hostPage.getRouter() != null) {
            return hostPage.getRouter().getDialogFrame();
        }
        return dialogFrame;
    }

    public void setDialogFrame(DialogFrameLayout dialogFrame) {
        this.dialogFrame = dialogFrame;
    }

    /**
     * Destroys every page and shows page alone.
     */
    public void setRoot(Page page) {
        // Pages go top first, each destroyed and finalized with no change handler. The new root is
        // then pushed with no result target.
        for (int i = backstack.size() - 1; i >= 0; i--) {
            Page old = backstack.remove(i);
            removeView(old);
            old.performDestroy();
            old.performFinalize();
        }
        push(page, null, false);
    }

    /**
     * Puts page on top; from is the page that pushed it and receives its result.
     */
    public void push(Page page, Page from, boolean forResult) {
        // A push on a destroyed router or of a page already on the stack does nothing.
        if (destroyed || backstack.contains(page)) {
            return;
        }
        final Page previous = getTop();
        // Attaching first sets the page's base context to the activity, which performCreate's
        // inflater uses.
        page.attachRouter(this, from, forResult);
        backstack.add(page);
        View view = page.performCreate(container);
        // The first page always gets a plain swap; a page's own push handler is used only when a
        // page below it exists.
        ControllerChangeHandler handler = previous == null ? null : page.getPushHandler();
        if (handler == null) {
            handler = new SimpleSwapChangeHandler();
        }
        if (previous != null) {
            // The covered page is paused and stopped, down to created, before the swap. Its view
            // stays if the handler keeps it.
            previous.moveTo(STATE_CREATED);
        }
        // Nothing waits on completion: the new page is moved to hostState as soon as performChange
        // returns.
        handler.performChange(container, previous == null ? null : previous.getView(), view, true,
                new ControllerChangeHandler.ControllerChangeCompletedListener() {
                    @Override
                    public void onChangeCompleted() {
                    }
                });
        page.moveTo(hostState);
        if (pagePushCallback != null) {
            pagePushCallback.onPagePushed(page);
        }
    }

    /**
     * Takes page off the stack; result goes to the page that pushed it (see Page.deliversResult).
     */
    public void pop(final Page page, Bundle result) {
        int index = backstack.indexOf(page);
        if (index < 0) {
            return;
        }
        // Only popping the top runs a change handler and uncovers the page below.
        boolean wasTop = index == backstack.size() - 1;
        backstack.remove(index);
        if (wasTop) {
            final Page next = getTop();
            ControllerChangeHandler handler = page.getPopHandler();
            if (handler == null) {
                handler = new SimpleSwapChangeHandler();
            }
            page.moveTo(STATE_CREATED);
            View nextView = next == null ? null : next.getView();
            // The next view may still hang in another parent, such as a container replaced by
            // setContainer. It is detached so the handler can put it into this one.
            if (nextView != null && nextView.getParent() != null && nextView.getParent() != container) {
                ((ViewGroup) nextView.getParent()).removeView(nextView);
            }
            final View view = page.getView();
            handler.performChange(container, view, nextView, false,
                    new ControllerChangeHandler.ControllerChangeCompletedListener() {
                        @Override
                        public void onChangeCompleted() {
                            // The leaving view is taken out only when the change ends, and only if
                            // it is still in this container.
                            if (view != null && view.getParent() == container) {
                                container.removeView(view);
                            }
                        }
                    });
            // The page is destroyed right after performChange returns, which may be before its
            // view has left the screen.
            page.performDestroy();
            if (next != null) {
                next.moveTo(hostState);
            }
        } else {
            // A page below the top leaves without a change handler, and the pages above it stay as
            // they are.
            removeView(page);
            page.performDestroy();
        }
        // The result comes after destroy and before finalize. Example: a page pushed for result
        // that calls finish() hands null to its pusher; a plain push that calls finish() hands
        // nothing.
        deliverResult(page, result);
        page.performFinalize();
    }

    public void popToRoot() {
        // Removes the page just under the top until two remain, then pops the top normally, so
        // only one change shows. Example: [R,A,B,C] removes B, then A, then pops C onto R. B and A
        // hand no result, and C's result is skipped if its target is destroyed.
        while (backstack.size() > 1) {
            if (backstack.size() == 2) {
                pop(backstack.get(1), null);
            } else {
                Page page = backstack.remove(backstack.size() - 2);
                removeView(page);
                page.performDestroy();
                page.performFinalize();
            }
        }
    }

    /**
     * The root is never popped here. False lets the activity handle the press.
     */
    public boolean handleBack() {
        Page top = getTop();
        if (top == null) {
            return false;
        }
        if (top.onHandleBack()) {
            return true;
        }
        if (backstack.size() > 1) {
            pop(top, null);
            return true;
        }
        return false;
    }

    /**
     * Puts the views of the shown pages back in the container after it was emptied or replaced.
     */
    public void rebindIfNeeded() {
        // Views are added in stack order, so higher pages end up drawn above lower ones.
        for (Page page : backstack) {
            View view = page.getView();
            if (view != null && view.getParent() == null && isShown(page)) {
                container.addView(view);
            }
        }
    }

    /**
     * A page shows only if every page above it was pushed with a handler that keeps the old view;
     * a null handler counts as covering. The top page always shows because the loop never runs.
     */
    private boolean isShown(Page page) {
        int index = backstack.indexOf(page);
        for (int i = backstack.size() - 1; i > index; i--) {
            ControllerChangeHandler handler = backstack.get(i).getPushHandler();
            if (handler == null || handler.removesFromViewOnPush()) {
                return false;
            }
        }
        return true;
    }

    public void onHostStateChanged(int state) {
        if (destroyed) {
            return;
        }
        // Clamped to created..resumed: 0 becomes 1, and 5 becomes 3. Only the top page follows it.
        hostState = Math.max(STATE_CREATED, Math.min(STATE_RESUMED, state));
        Page top = getTop();
        if (top != null) {
            top.moveTo(hostState);
        }
    }

    /**
     * Unregisters once, then destroys the stack.
     */
    public void onActivityDestroyed(Activity activity) {
        if (activityCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
            activityCallbacks = null;
        }
        destroy();
    }

    /**
     * Runs only once. Pages go top first, and once destroyed, push and onHostStateChanged do
     * nothing.
     */
    void destroy() {
        if (destroyed) {
            return;
        }
        for (int i = backstack.size() - 1; i >= 0; i--) {
            Page page = backstack.remove(i);
            removeView(page);
            page.performDestroy();
            page.performFinalize();
        }
        destroyed = true;
    }

    // ---- results and permissions ----

    private Router rootRouter() {
        Router router = this;
        // Climbs through host pages while they are still on a stack.
        while (router.hostPage != null && router.hostPage.getRouter() != null) {
            router = router.hostPage.getRouter();
        }
        return router;
    }

    public void startActivityForResult(Page page, Intent intent, int requestCode) {
        // Reusing a request code replaces the page that used it before.
        rootRouter().activityRequests.put(requestCode, page);
        activity.startActivityForResult(intent, requestCode);
    }

    public void requestPermissions(Page page, String[] permissions) {
        // Codes come from one static counter shared by every router. After 0xffff is handed out,
        // the next code starts over at 0x4e00.
        int code = sNextPermissionCode++;
        if (sNextPermissionCode > 0xffff) {
            sNextPermissionCode = 0x4e00;
        }
        rootRouter().permissionRequests.put(code, page);
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Looks only in this router's own map, so the call must reach the root. An answer for a
        // destroyed page is dropped, but its entry is still removed.
        Page page = activityRequests.remove(requestCode);
        if (page != null && !page.isDestroyed()) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Page page = permissionRequests.remove(requestCode);
        if (page == null || page.isDestroyed()) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as denied. Example: permissions
            // [A,B] with grants [GRANTED] denies B.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && permissions.length > 0) {
            page.onPermissionGranted();
        } else {
            // An empty permissions array also lands here, with that empty array passed to the
            // page.
            page.onPermissionDenied(denied.isEmpty() ? permissions : denied.toArray(new String[0]));
        }
    }


    private void deliverResult(Page page, Bundle result) {
        Page target = page.getResultTarget();
        // deliversResult decides the case; a destroyed target is skipped.
        if (page.deliversResult(result) && target != null && !target.isDestroyed()) {
            target.onPageResult(result);
        }
    }

    private void removeView(Page page) {
        View view = page.getView();
        // Detaches from whatever parent holds the view, not only this container.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
