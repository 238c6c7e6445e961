/*
 * Hands a page the native pop-up dialogs it takes: subscribe asks the server for the home pop-up
 * (trigger 1) when the page takes it, makes each pop-up published after that whose trigger is in
 * the page's reciveTriggerSet into a dialog in the page's overlay container (the view of its
 * template: 10 and 11 the Brazil coupon list or grid, 20 the union pack, any other the coupon
 * template) and passes it to the page's callback, for as long as the page's scope lives. It
 * remembers the container, which setVisibility shows (0) or hides (8) while the page shows another
 * tab.
 */
package com.didi.soda.customer.biz.popdialog.natived;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.repo.Action1;
import com.didi.app.nova.skeleton.repo.Subscription;
import com.didi.soda.customer.biz.popdialog.TriggerPopDialog;
import com.didi.soda.customer.biz.popdialog.natived.presenter.CouponPresenter;
import com.didi.soda.customer.biz.popdialog.natived.presenter.UnionPackPresenter;
import com.didi.soda.customer.biz.popdialog.natived.view.BrazilPopDialogView;
import com.didi.soda.customer.biz.popdialog.natived.view.NewCouponTemplatePopDialogView;
import com.didi.soda.customer.biz.popdialog.natived.view.UnionPackOnlyFoodPopDialogView;
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity;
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

    public static List<Subscription> subscribe(ScopeContext scopeContext, Context context, final ViewGroup container,
                                               final NAPopUpParamsEntity params, final PopDialogCallback callback) {
        sContainers.put(scopeContext, container);
        List<Subscription> subscriptions = new ArrayList<>();
        subscriptions.add(RepoFactory.get(PopDialogRepo.class).from().shutViscidityNotice().subscribe(scopeContext,
                new Action1<NAPopDialogEntity>() {
            @Override
            public void call(NAPopDialogEntity entity) {
                if (entity != null && params.reciveTriggerSet.contains(entity.trigger)) {
                    int template = entity.info.templateType;
                    Contract.AbstractPopDialogView view = template == 10 || template == 11
                            ? new BrazilPopDialogView() : template == 20 ? new UnionPackOnlyFoodPopDialogView()
                            : new NewCouponTemplatePopDialogView();
                    callback.onPopDialog(new PopDialogComponent(container, entity.trigger, view,
                            template == 20 ? new UnionPackPresenter(entity) : new CouponPresenter(entity)));
                }
            }
        }));
        if (params.reciveTriggerSet.contains(1)) {
            TriggerPopDialog.INSTANCE.trigger();
        }
        return subscriptions;
    }

    public static void setVisibility(ScopeContext scopeContext, int visibility) {
        ViewGroup container = sContainers.get(scopeContext);
        if (container != null) {
            container.setVisibility(visibility);
        }
    }
}
