/*
 * Applies protective settings and a failure handler to Lottie animation views, with the settings
 * read from LottieDegradationConfig. Callers use the lazily created singleton and call setupSafe
 * or setupSafeConfig. When the view is non-null and the name non-empty, degradation settings
 * (shadows, render mode, async updates) are applied first and the failure listener second.
 * Exceptions from applying settings are reported as tracker fault events and are not rethrown. On
 * a load failure, the listener reports the throwable and then posts a task that stops the
 * animation and hides the view.
 */
package com.didi.soda.customer.app;

import android.view.View;

import com.airbnb.lottie.AsyncUpdates;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import com.didi.sdk.util.TextUtil;
import com.didi.soda.customer.foundation.tracker.OmegaTracker;

import logging.AppLogger;

public class LottieRiskManager {

    private static final String TAG = "Lottie";

    private LottieRiskManager() {
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed instance.
     */
    public static volatile LottieRiskManager sInstance;

    public static LottieRiskManager getInstance() {
        if (sInstance == null) {
            synchronized (LottieRiskManager.class) {
                if (sInstance == null) {
                    sInstance = new LottieRiskManager();
                }
            }
        }
        return sInstance;
    }

    public void setupSafe(LottieAnimationView animationView, String animationName) {
        // An empty string stands in for the business tag, so events from this path carry an empty
        // business_tag.
        setupSafeConfig(animationView, animationName, "");
    }

    public void setupSafeConfig(LottieAnimationView animationView, String animationName, String tag) {
        final String businessTag = tag;
        logMessage("setupLottieSafeConfig: " + animationName + " | businessTag: " + businessTag
                + " | animationView: " + animationView);
        // A null view or empty name skips all configuration, including the failure listener; only
        // the log line above is written.
        if (animationView != null && !TextUtil.isEmpty(animationName)) {
            applyDegradationConfig(animationView, animationName, businessTag);
            setupFailureListener(animationView, businessTag, animationName);
        }
    }

    public final void applyDegradationConfig(LottieAnimationView animationView, String animationName, String businessTag) {
        try {
            // Only a switch value of exactly 1 keeps shadows. Any other value, such as 0 or 2,
            // strips them.
            applyShadowConfig(animationView, LottieDegradationConfig.getShadowSwitch() == 1);
            RenderMode renderMode = LottieDegradationConfig.getRenderMode();
            animationView.setRenderMode(renderMode);
            // Software rendering also switches the view to a software layer, so the view's drawing
            // stays off the hardware path as well.
            if (renderMode == RenderMode.SOFTWARE) {
                animationView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Both branches set a value explicitly, so the view's own default never applies once
            // this runs.
            if (LottieDegradationConfig.getAsyncUpdatesSwitch() == 1) {
                animationView.setAsyncUpdates(AsyncUpdates.ENABLED);
            } else {
                animationView.setAsyncUpdates(AsyncUpdates.DISABLED);
            }
        } catch (Exception e) {
            // A failure part-way leaves earlier steps in effect; for example, if setRenderMode
            // throws, the shadow callbacks stay but async updates are left unchanged.
            reportLoadFault("applyDegradationConfig", e, animationName, businessTag);
        }
    }

    public final void applyShadowConfig(LottieAnimationView animationView, boolean enableShadow) {
        // When shadows are disabled, force drop shadow opacity and distance to zero on every layer
        if (!enableShadow) {
            try {
                // KeyPath "**" matches every element of the composition, and each callback returns
                // 0 for every frame whatever the original value.
                animationView.addValueCallback(
                        new KeyPath("**"),
                        LottieProperty.DROP_SHADOW_OPACITY,
                        new LottieValueCallback<Float>() {
                            @Override
                            public Float getValue(LottieFrameInfo<Float> frameInfo) {
                                return 0f;
                            }
                        }
                );
                animationView.addValueCallback(
                        new KeyPath("**"),
                        LottieProperty.DROP_SHADOW_DISTANCE,
                        new LottieValueCallback<Float>() {
                            @Override
                            public Float getValue(LottieFrameInfo<Float> frameInfo) {
                                return 0f;
                            }
                        }
                );
            } catch (Exception e) {
                // Reported with an empty name and tag because this method is not given them.
                reportLoadFault("applyShadowConfig", e, "", "");
            }
        }
    }

    public final void setupFailureListener(LottieAnimationView animationView, String tag, String animationName) {
        final String businessTag = tag;
        // The view holds a single failure listener, so this replaces any listener set earlier.
        animationView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                reportListenerFailure(LottieRiskManager.this, "onFailure", throwable, animationName, businessTag);
                // The fault is reported before the hide is queued, so the event is sent even if
                // the hide never runs.
                hideAfterPost(LottieRiskManager.this, animationView);
            }
        });
    }

    public final void reportLoadFault(String type, Throwable throwable, String animationName, String businessTag) {
        // A null throwable and a throwable with a null message both produce an empty
        // error_message.
        String errorMsg = throwable != null ? throwable.getMessage() : "";
        OmegaTracker.Builder.create("tech_sailing_c_load_lottie_fault")
                .addEventParam("type", type)
                .addEventParam("business_tag", businessTag)
                .addEventParam("animation_name", animationName)
                .addEventParam("error_message", errorMsg != null ? errorMsg : "")
                .build()
                .track();
    }

    public static void hideAfterPost(LottieRiskManager manager, LottieAnimationView animationView) {
        manager.postHideAnimation(animationView);
    }

    public final void postHideAnimation(LottieAnimationView animationView) {
        if (animationView != null) {
            // Posting defers the hide to the view's message queue instead of running it inside the
            // failure callback.
            animationView.post(() -> hideAnimation(animationView));
        }
    }

    public static void hideAnimation(LottieAnimationView animationView) {
        animationView.cancelAnimation();
        // INVISIBLE, unlike GONE, keeps the view's layout space, so the surrounding layout does
        // not shift.
        animationView.setVisibility(View.INVISIBLE);
    }

    public final void logMessage(String message) {
        AppLogger.info(TAG, message);
    }

    public static void reportListenerFailure(LottieRiskManager manager,
                                             String type, Throwable throwable,
                                             String animationName, String businessTag) {
        manager.reportLoadFault(type, throwable, animationName, businessTag);
    }
}
