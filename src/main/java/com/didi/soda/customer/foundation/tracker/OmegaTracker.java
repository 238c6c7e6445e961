/*
 * One analytics event for Omega: Builder.create(event) (with the page's scope, for a page's
 * event) collects the parameters, build() fixes them, track() hands the event to Omega.
 */
package com.didi.soda.customer.foundation.tracker;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.home.topgun.manager.HomeOmegaHelper;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public final class OmegaTracker {

    private final String mEvent;
    private final Map<String, Object> mParams;

    private OmegaTracker(String event, Map<String, Object> params) {
        mEvent = event;
        mParams = params;
    }

    public void track() {
        Omega.trackEvent(mEvent, mParams);
    }

    public static final class Builder {

        private final String mEvent;
        private final Map<String, Object> mParams = new HashMap<>();

        private Builder(String event) {
            mEvent = event;
        }

        public static Builder create(String event) {
            return new Builder(event);
        }

        /** An event of a page: its scope's name goes along as "page". */
        public static Builder create(String event, ScopeContext scopeContext) {
            Builder builder = new Builder(event);
            if (scopeContext != null) {
                builder.addEventParam("page", scopeContext.alias());
            }
            return builder;
        }

        public Builder addEventParam(String key, Object value) {
            mParams.put(key, value);
            return this;
        }

        public Builder addAllEventParam(Map<String, ?> params) {
            if (params != null) {
                mParams.putAll(params);
            }
            return this;
        }

        /** Adds the bi data of the shop card last opened (HomeOmegaHelper's guideParam) as "guide_param". */
        public Builder enableGuideParam() {
            return addEventParam("guide_param", HomeOmegaHelper.getInstance().getGuideParam());
        }

        public OmegaTracker build() {
            return new OmegaTracker(mEvent, new HashMap<>(mParams));
        }
    }
}
