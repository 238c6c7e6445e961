/*
 * Hands a page the native pop-up dialogs it takes: subscribe passes each delivered dialog whose
 * trigger is in the page's reciveTriggerSet to the page's callback, for as long as the page's
 * scope lives, and remembers the page's overlay container, which setVisibility shows (0) or hides
 * (8) while the page shows another tab.
 */
package com.didi.soda.customer.biz.popdialog.natived;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.repo.Action1;
import com.didi.app.nova.skeleton.repo.Subscription;
import com.didi.soda.customer.foundation.rpc.entity.NAPopUpParamsEntity;
import com.didi.soda.customer.repo.RepoFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PopDialogHelper {

    /** Gets the dialogs a page takes. */
    public interface PopDialogCallback {
        void onPopDialog(PopDialogComponent component);
    }

    private static final Map<ScopeContext, ViewGroup> sContainers = new WeakHashMap<>();

    private PopDialogHelper() {
    }

    public static List<Subscription> subscribe(ScopeContext scopeContext, Context context, ViewGroup container,
                                               final NAPopUpParamsEntity params, final PopDialogCallback callback) {
        sContainers.put(scopeContext, container);
        List<Subscription> subscriptions = new ArrayList<>();
        subscriptions.add(RepoFactory.get(PopDialogRepo.class).subscribe(scopeContext, new Action1<PopDialogComponent>() {
            @Override
            public void call(PopDialogComponent component) {
                if (component != null && params.reciveTriggerSet.contains(component.getTrigger())) {
                    callback.onPopDialog(component);
                }
            }
        }));
        return subscriptions;
    }

    public static void setVisibility(ScopeContext scopeContext, int visibility) {
        ViewGroup container = sContainers.get(scopeContext);
        if (container != null) {
            container.setVisibility(visibility);
        }
    }
}
