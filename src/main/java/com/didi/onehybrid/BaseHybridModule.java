package com.didi.onehybrid;

import com.didi.onehybrid.container.HybridableContainer;

/**
 * Base of the modules exported with {@link FusionEngine#export}: a container creates one instance
 * per module class, through the constructor taking the container, and dispatches the page's calls
 * to its {@link com.didi.onehybrid.jsbridge.JsInterface} methods.
 */
public abstract class BaseHybridModule {

    protected HybridableContainer mHybridContainer;

    public BaseHybridModule(HybridableContainer container) {
        mHybridContainer = container;
    }

    public HybridableContainer getHybridContainer() {
        return mHybridContainer;
    }
}
