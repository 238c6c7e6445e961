/*
 * A screen in a page stack. The stack inflates it (onInflateView), then calls onCreate and
 * setupComponents with that view, and moves it through start, resume, pause and stop as it comes
 * to the top, is covered and as the host goes to the background; onDestroy comes when it leaves
 * the stack. A page is the navigator of its scope: push, pushForResult, finish and popToRoot act
 * on the stack it is in, and a result Bundle given to finish reaches the onPageResult of the page
 * that pushed it.
 */
package com.didi.app.nova.skeleton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler;
import com.didi.app.nova.skeleton.conductor.Router;
import com.didi.app.nova.skeleton.internal.page.PageInstrumentImpl;
import com.didi.app.nova.skeleton.internal.page.PageWrapper;
import com.didi.app.nova.skeleton.title.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Page extends PageWrapper implements INavigator {

    private static int sNextId;

    private final int mId = ++sNextId;
    private View mView;
    private Router mRouter;
    private final PageScopeContext mScopeContext = new PageScopeContext();
    private final List<Component> mComponents = new ArrayList<>();
    private int mState = Component.STATE_NONE;
    /**
     * The page that pushed this one; it receives this page's result.
     */
    private Page mResultTarget;
    private boolean mForResult;
    private TitleBar mOwnTitleBar;

    public abstract View onInflateView(LayoutInflater inflater, ViewGroup container);

    public void onCreate(View view) {
    }

    public void setupComponents(View view) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Called last, after the page has left its stack and its view is gone.
     */
    public void onFinalize() {
    }

    /**
     * True when the page took the back press; by default its components are asked, last added
     * first.
     */
    public boolean onHandleBack() {
        for (int i = mComponents.size() - 1; i >= 0; i--) {
            if (mComponents.get(i).dispatchHandleBack()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A result from a page this one pushed; it goes on to the page's components.
     */
    public void onPageResult(Bundle data) {
        for (Component component : new ArrayList<>(mComponents)) {
            component.dispatchPageResult(data);
        }
    }

    public void onPermissionGranted() {
    }

    public void onPermissionDenied(String[] permissions) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The change that shows this page when pushed; null swaps the views at once.
     */
    public ControllerChangeHandler getPushHandler() {
        return null;
    }

    public ControllerChangeHandler getPopHandler() {
        return null;
    }

    public int getPageStyle() {
        return 0;
    }

    public int getPageType() {
        return 0;
    }

    public boolean addComponent(Component component) {
        if (mComponents.contains(component)) {
            return false;
        }
        mComponents.add(component);
        if (mState != Component.STATE_NONE && mState != Component.STATE_DESTROYED) {
            component.moveTo(mScopeContext, getBaseContext(), mState);
        }
        return true;
    }

    public boolean removeComponent(Component component) {
        if (!mComponents.remove(component)) {
            return false;
        }
        component.moveTo(mScopeContext, getBaseContext(), Component.STATE_DESTROYED);
        return true;
    }

    public ScopeContext getScopeContext() {
        return mScopeContext;
    }

    /**
     * The activity the page is shown in.
     */
    public Context getContext() {
        return getBaseContext();
    }

    public View getView() {
        return mView;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return mView == null ? null : mView.<T>findViewById(id);
    }

    public Activity getActivity() {
        return mRouter == null ? null : mRouter.getActivity();
    }

    /**
     * The page instrument of the stack this page is in.
     */
    public PageInstrument getInstrument() {
        return mRouter == null ? null : new PageInstrumentImpl(mRouter);
    }

    public Router getRouter() {
        return mRouter;
    }

    /**
     * The page's name in its scope: its class and a number unique in the process.
     */
    public String alias() {
        return getClass().getSimpleName() + "#" + mId;
    }

    /**
     * The title bar of the stack this page is in (a child stack uses its host's); a page in a stack
     * without one gets a bar of its own that no layout shows.
     */
    public TitleBar getTitleBar() {
        TitleBar titleBar = mRouter == null ? null : mRouter.getTitleBar();
        if (titleBar != null) {
            return titleBar;
        }
        if (mOwnTitleBar == null) {
            mOwnTitleBar = new TitleBar(this);
        }
        return mOwnTitleBar;
    }

    /**
     * What the business hosting this page shares with it; none by default, a page that runs
     * inside a business overrides this.
     */
    public <T> T getBusinessContext() {
        return null;
    }

    public boolean isDestroyed() {
        return mState == Component.STATE_DESTROYED;
    }

    @Override
    public void push(Page page) {
        if (page == null || mRouter == null) {
            return;
        }
        mRouter.push(page, this, false);
    }

    @Override
    public void pushForResult(Page page) {
        if (page == null || mRouter == null) {
            return;
        }
        mRouter.push(page, this, true);
    }

    @Override
    public void finish() {
        finish(null);
    }

    @Override
    public void finish(Bundle resultData) {
        if (mRouter != null) {
            mRouter.pop(this, resultData);
        }
    }

    @Override
    public void popToRoot() {
        if (mRouter != null) {
            mRouter.popToRoot();
        }
    }

    /**
     * Asks for permissions the app does not hold yet; onPermissionGranted comes when all are held,
     * onPermissionDenied with the refused ones otherwise.
     */
    public void requestPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || mRouter == null) {
            if (missing.isEmpty()) {
                onPermissionGranted();
            } else {
                onPermissionDenied(missing.toArray(new String[0]));
            }
            return;
        }
        mRouter.requestPermissions(this, missing.toArray(new String[0]));
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (mRouter != null) {
            mRouter.startActivityForResult(this, intent, requestCode);
        }
    }

    // ---- driven by the Router ----

    public final void attachRouter(Router router, Page resultTarget, boolean forResult) {
        mRouter = router;
        mResultTarget = resultTarget;
        mForResult = forResult;
        setBaseContext(router.getActivity());
    }

    public final Page getResultTarget() {
        return mResultTarget;
    }

    /**
     * Whether finishing with data hands a result to the pushing page: always when pushed for a
     * result, otherwise only when there is a Bundle to give.
     */
    public final boolean deliversResult(Bundle data) {
        return mResultTarget != null && (mForResult || data != null);
    }

    public final View performCreate(ViewGroup container) {
        if (mState != Component.STATE_NONE) {
            return mView;
        }
        mView = onInflateView(LayoutInflater.from(this), container);
        mState = Component.STATE_CREATED;
        mScopeContext.live.setActive();
        onCreate(mView);
        setupComponents(mView);
        mScopeContext.dispatch(IScopeLifecycle.PageStatus.Create);
        return mView;
    }

    /**
     * Moves the page to started (2) or resumed (3) or back down to created (1).
     */
    public final void moveTo(int target) {
        if (mState == Component.STATE_NONE || mState == Component.STATE_DESTROYED) {
            return;
        }
        while (mState < target) {
            mState++;
            if (mState == Component.STATE_STARTED) {
                onStart();
                moveComponents();
                mScopeContext.dispatch(IScopeLifecycle.PageStatus.Start);
            } else {
                onResume();
                moveComponents();
                mScopeContext.dispatch(IScopeLifecycle.PageStatus.Resume);
            }
            controller.onHostStateChanged(mState);
        }
        while (mState > target) {
            mState--;
            controller.onHostStateChanged(mState);
            moveComponents();
            if (mState == Component.STATE_STARTED) {
                onPause();
                mScopeContext.dispatch(IScopeLifecycle.PageStatus.Pause);
            } else {
                onStop();
                mScopeContext.dispatch(IScopeLifecycle.PageStatus.Stop);
            }
        }
    }

    public final int getState() {
        return mState;
    }

    public final void performDestroy() {
        if (mState == Component.STATE_DESTROYED) {
            return;
        }
        if (mState == Component.STATE_NONE) {
            mState = Component.STATE_DESTROYED;
            mScopeContext.live.destroy();
            return;
        }
        moveTo(Component.STATE_CREATED);
        controller.destroyChildRouters();
        for (int i = mComponents.size() - 1; i >= 0; i--) {
            mComponents.get(i).moveTo(mScopeContext, getBaseContext(), Component.STATE_DESTROYED);
        }
        mState = Component.STATE_DESTROYED;
        onDestroy();
        mScopeContext.live.destroy();
        mScopeContext.dispatch(IScopeLifecycle.PageStatus.Destroy);
    }

    public final void performFinalize() {
        onFinalize();
    }

    private void moveComponents() {
        for (Component component : new ArrayList<>(mComponents)) {
            component.moveTo(mScopeContext, getBaseContext(), mState);
        }
    }

    private final class PageScopeContext implements ScopeContext {

        final LiveHandler live = new LiveHandler();
        private final Map<String, Object> objects = new HashMap<>();
        private final List<IScopeLifecycle> observers = new ArrayList<>();

        @Override
        public INavigator getNavigator() {
            return Page.this;
        }

        @Override
        public Bundle getBundle() {
            return getArgs();
        }

        @Override
        public Object getObject(String key) {
            return objects.get(key);
        }

        @Override
        public void attach(String key, Object value) {
            objects.put(key, value);
        }

        @Override
        public String alias() {
            return Page.this.alias();
        }

        @Override
        public LiveHandler getLiveHandler() {
            return live;
        }

        @Override
        public void addObserver(IScopeLifecycle observer) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }

        @Override
        public void removeObserver(IScopeLifecycle observer) {
            observers.remove(observer);
        }

        @Override
        public Context getContext() {
            return Page.this;
        }

        void dispatch(IScopeLifecycle.PageStatus status) {
            List<IScopeLifecycle> all = new ArrayList<>(observers);
            if (mRouter != null) {
                all.addAll(mRouter.getPageLifecycleCallbacks());
            }
            for (IScopeLifecycle observer : all) {
                switch (status) {
                    case Create:
                        observer.onCreate(live);
                        break;
                    case Start:
                        observer.onStart(live);
                        break;
                    case Resume:
                        observer.onResume(live);
                        break;
                    case Pause:
                        observer.onPause(live);
                        break;
                    case Stop:
                        observer.onStop(live);
                        break;
                    default:
                        observer.onDestroy(live);
                        break;
                }
            }
        }
    }
}
