/*
 * Pairs an abstract presenter and view for the global cart, each typed with the other through its
 * base class; every presenter hook is empty, so subclasses override only the ones they need.
 */
package com.didi.soda.globalcart.component.logic;

import android.os.Bundle;

import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener;

import java.util.Map;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.app.nova.skeleton.mvp.IView;

public interface Contract {
    abstract class AbstractGlobalCartLogicPresenter extends IPresenter<AbstractGlobalCartLogicView> {

        /**
         * Does nothing here, so the listener never fires unless a subclass overrides this.
         */
        public void callPlugin(String pluginName, Map<String, ?> params, OnPluginResultListener listener) {
        }

        public void onPageResult(Bundle bundle) {
        }

        public void onCustomerPause() {
        }

        public void onCustomerResume() {
        }

        public void onCustomerDestory() {
        }
    }

    abstract class AbstractGlobalCartLogicView extends IView<AbstractGlobalCartLogicPresenter> {
    }
}
