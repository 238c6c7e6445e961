/*
 * Defines the paired abstract view and presenter for the home splash screen. The presenter asks
 * the view to show a resource item or to hide itself, and the view reports redirect and skip
 * clicks back to the presenter.
 */
package com.didi.soda.home.topgun.component.splash;

import com.didi.soda.customer.foundation.rpc.entity.splash.ResourceItem;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.app.nova.skeleton.mvp.IView;

public interface Contract {


    public abstract class AbstractHomeSplashView extends IView<AbstractHomeSplashPresenter> {
        public abstract void showSplashView(ResourceItem resourceItem);

        public abstract void hideSplashView();
    }

    public abstract class AbstractHomeSplashPresenter extends IPresenter<AbstractHomeSplashView> {
        public abstract void onGotoNextBtnClick(String url);
        public abstract void onSkipBtnClick();
    }
}
