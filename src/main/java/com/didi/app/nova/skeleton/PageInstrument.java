/*
 * Runs a stack of pages in one container.
 */
package com.didi.app.nova.skeleton;

import android.content.Intent;


import com.didi.app.nova.skeleton.dialog.DialogFrameLayout;
import com.didi.app.nova.skeleton.title.TitleBar;

public interface PageInstrument {

    /**
     * Destroys every page on the stack and shows page alone.
     */
    void setRootPage(Page page);

    boolean hasRootPage();

    Page getRootPage();

    Page getTopPage();

    void pushPage(Page page);

    /**
     * Pops the top page, the root too.
     */
    void pop();

    void popToRoot();

    /**
     * Offers a back press to the top page; if it does not take it and it is not the root, pops it.
     * False when nothing took the press.
     */
    boolean handleBack();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void registerPageLifecycleCallback(IScopeLifecycle callback);

    void unregisterPageLifecycleCallback(IScopeLifecycle callback);

    void setPagePushCallback(PagePushCallback callback);

    void attachTitleBar(TitleBar titleBar);

    void attachDialogFrame(DialogFrameLayout dialogFrame);

    interface PagePushCallback {
        void onPagePushed(Page page);
    }
}
