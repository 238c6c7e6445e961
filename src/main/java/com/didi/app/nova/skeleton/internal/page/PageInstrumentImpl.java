/*
 * The PageInstrument over one Router.
 */
package com.didi.app.nova.skeleton.internal.page;

import android.content.Intent;


import com.didi.app.nova.skeleton.IScopeLifecycle;
import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.skeleton.PageInstrument;
import com.didi.app.nova.skeleton.conductor.Router;
import com.didi.app.nova.skeleton.dialog.DialogFrameLayout;
import com.didi.app.nova.skeleton.title.TitleBar;

/**
 * Every method forwards straight to the router and keeps no state of its own.
 * PageWrapper.getInstrument builds a new instance on each call, so several instances over one
 * Router all act on the same page stack.
 */
public class PageInstrumentImpl implements PageInstrument {

    public final Router router;

    public PageInstrumentImpl(Router router) {
        this.router = router;
    }

    @Override
    public void setRootPage(Page page) {
        router.setRoot(page);
    }

    @Override
    public boolean hasRootPage() {
        // Any page left in the backstack counts as having a root, whichever page sits at the
        // bottom.
        return router.getBackstackSize() > 0;
    }

    @Override
    public Page getRootPage() {
        return router.getRoot();
    }

    @Override
    public Page getTopPage() {
        return router.getTop();
    }

    @Override
    public void pushPage(Page page) {
        router.push(page, null, false);
    }

    @Override
    public void pop() {
        // Pops whatever is on top now. When the router reports no top page, pop does nothing
        // instead of calling router.pop with null.
        Page top = router.getTop();
        if (top != null) {
            router.pop(top, null);
        }
    }

    @Override
    public void popToRoot() {
        router.popToRoot();
    }

    @Override
    public boolean handleBack() {
        // The boolean is the router's answer, passed back unchanged to the caller.
        return router.handleBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results and permission results reach this stack's pages only through these two
        // pass-through calls.
        router.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        router.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void registerPageLifecycleCallback(IScopeLifecycle callback) {
        // Registering and unregistering both go to the router, so the same callback object should
        // be passed to each.
        router.addPageLifecycleCallback(callback);
    }

    @Override
    public void unregisterPageLifecycleCallback(IScopeLifecycle callback) {
        router.removePageLifecycleCallback(callback);
    }

    @Override
    public void setPagePushCallback(PagePushCallback callback) {
        router.setPagePushCallback(callback);
    }

    @Override
    public void attachTitleBar(TitleBar titleBar) {
        // The router holds the title bar and the dialog frame, so the pages on this stack share
        // whatever is attached here.
        router.setTitleBar(titleBar);
    }

    @Override
    public void attachDialogFrame(DialogFrameLayout dialogFrame) {
        router.setDialogFrame(dialogFrame);
    }
}
