/*
 * Shows a home-page splash screen from a resource item: the first material supplies the image, and
 * an optional second material supplies a caption and a redirect URL. inflateView must run first,
 * because it fills the public view fields that every other method reads. showSplashView sets up
 * the tag, exposure tracking, image, caption and skip button, then starts a countdown that removes
 * the view. Clicks on the image or caption pass the redirect URL to the presenter. Every click,
 * and the show itself, is reported to HomeOmegaHelper with the item's activity and resource ids.
 */
package com.didi.soda.home.topgun.component.splash;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.soda.customer.R;
import com.didi.soda.customer.ad.AdTrackManager;
import com.didi.soda.customer.ad.AdTrackModel;
import com.didi.soda.customer.foundation.rpc.entity.splash.MaterialItem;
import com.didi.soda.customer.foundation.rpc.entity.splash.ResourceItem;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.soda.customer.helper.ExposureTracker;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.widget.loading.LottieLoadingView;
import com.didi.soda.home.topgun.manager.HomeOmegaHelper;

import java.util.List;

import databinding.HomeSplashBinding;

public class HomeSplashView extends Contract.AbstractHomeSplashView {

    public View rootView;
    public ImageView splashImage;
    public TextView skipText;
    public LinearLayout adContainer;
    public TextView adText;
    public LottieLoadingView loadingView;
    public TextView adTagView;

    @Override
    public void hideSplashView() {
        // Removal is deferred by 1300 ms and then done through onHideDelayed, not at once.
        UiThreadHandler.postDelayed(() -> onHideDelayed(), 1300L);
    }

    @NonNull
    @Override
    public View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup wrapGroup) {
        // Attach is true, so the layout is added to wrapGroup here; removeSplashView later
        // detaches the resulting view from its parent.
        HomeSplashBinding binding = HomeSplashBinding.inflate(inflater, wrapGroup, true);

        rootView = binding.splashContent;
        splashImage = binding.splashImage;
        skipText = binding.skipText;
        adContainer = binding.adContainer;
        adText = binding.adText;
        loadingView = binding.loadingView;
        adTagView = binding.adTagView;
        return binding.getRoot();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The view is detached only while it still has a parent, so a second call just stops the
     * loading animation again.
     */
    public final void removeSplashView() {
        if (getView() != null && getView().getParent() != null) {
            ((ViewGroup) getView().getParent()).removeView(getView());
        }
        loadingView.stop();
    }

    @Override
    public void showSplashView(final ResourceItem resourceItem) {
        // A null item or an empty material list draws nothing and only schedules removal.
        if (null == resourceItem || CollectionUtils.isEmpty(resourceItem.getMaterialList())) {
            hideSplashView();
            return;
        }

        if(resourceItem.getAdTag() != null && !TextUtils.isEmpty(resourceItem.getAdTag().content)){
            adTagView.setVisibility(View.VISIBLE);
            adTagView.setText(resourceItem.getAdTag().content);

        }else{
            adTagView.setVisibility(View.GONE);
        }

        // Items with ad extension data and ad type 2 are tracked through AdTrackManager, with the
        // relation id passed twice. All other items go through the generic exposure tracker.
        if(resourceItem.getAdExt() != null && resourceItem.getAdExt().getAdType() == 2){
            AdTrackModel model = new AdTrackModel("exposure", String.valueOf(resourceItem.getAdExt().getAdType()),
                    resourceItem.getAdExt().getRelationId(), resourceItem.getAdExt().getRelationId());
            AdTrackManager.Companion.getInstance().track(rootView, model);

        }else{
            ExposureTracker.trackExposure(rootView);
        }

        final List<MaterialItem> materialItems = resourceItem.getMaterialList();
        // The image click listener captures this size, so it judges the list as it was at show
        // time.
        int size = materialItems.size();

        if (materialItems.get(0).getMaterialValue() != null) {
            FlyImageLoader.loadImage(getScopeContext(),
                    materialItems.get(0).getMaterialValue().getImageUrl()).into(splashImage);
            splashImage.setOnClickListener((view) -> onImageClick(size, materialItems, resourceItem, view));
        }
        // The caption row shows only when the second material has both content and a redirect URL.
        // Otherwise it is INVISIBLE, which keeps its layout space.
        if (size > 1 && materialItems.get(1).getMaterialValue() != null) {
            if (!TextUtils.isEmpty(materialItems.get(1).getMaterialValue().getContent())
                    && !TextUtils.isEmpty(materialItems.get(1).getMaterialValue().getRedirectUrlCorrect())) {
                adContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                adText.setText(materialItems.get(1).getMaterialValue().getContent());
                ServiceLocator.getService(IToolsService.class).setFontType(adText, IToolsService.FontType.MEDIUM);
                adContainer.setOnClickListener(view -> onAdTextClick(materialItems, resourceItem, view));

            } else {
                adContainer.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
            }

        } else {
            adContainer.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }
        skipText.setOnClickListener(view -> onSkipClick(resourceItem, materialItems, view));
        ServiceLocator.getService(IToolsService.class).setFontType(skipText, IToolsService.FontType.MEDIUM);
        // Counts down from 3 seconds, then removes the splash
        final int[] showTime = {3};
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                skipText.setText(showTime[0] + "S " + getResources().getString(R.string.FoodC_homepage_Ignorance_RuyY));
                if (--showTime[0] < 0) {
                    dismissView(HomeSplashView.this);
                    UiThreadHandler.removeCallbacks(this);
                } else {
                    UiThreadHandler.postDelayed(this, 1000L);
                }

            }
        });
        rootView.setVisibility(View.VISIBLE);
        // The loading animation starts only if the caption branch above made it visible.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.start();
        }
        // The tracked URL is empty when there is no usable second material.
        String redirectUrl = size > 1 && materialItems.get(1).getMaterialValue() != null
                ? materialItems.get(1).getMaterialValue().getRedirectUrlCorrect() : "";
        HomeOmegaHelper.getInstance().trackSplashShow(resourceItem.getActivityId(), resourceItem.getResourceId(), redirectUrl);
    }

    public static void dismissView(HomeSplashView splashView){
        splashView.removeSplashView();
    }

    public final void onHideDelayed(){
        removeSplashView();
    }

    /**
     * The presenter is called only when a second material has a non-empty redirect URL, but the
     * click is tracked as type 2 in every case.
     */
    public final void onImageClick(int size, List<MaterialItem> materialItems, ResourceItem resourceItem, View view){
        if (size > 1 && materialItems.get(1).getMaterialValue() != null && !TextUtils.isEmpty(materialItems.get(1).getMaterialValue().getRedirectUrlCorrect())) {
            getPresenter().onGotoNextBtnClick(materialItems.get(1).getMaterialValue().getRedirectUrlCorrect());
        }
        String redirectUrl = size > 1 && materialItems.get(1).getMaterialValue() != null
                ? materialItems.get(1).getMaterialValue().getRedirectUrlCorrect() : "";
        HomeOmegaHelper.getInstance().trackSplashClick(resourceItem.getActivityId(), 2, resourceItem.getResourceId(), redirectUrl);
    }

    /**
     * This click is tracked as type 1. The listener is set only when the second material passed
     * the content and URL check in showSplashView.
     */
    public final void onAdTextClick(List<MaterialItem> materialItems, ResourceItem resourceItem, View view){
        getPresenter().onGotoNextBtnClick(materialItems.get(1).getMaterialValue().getRedirectUrlCorrect());
        HomeOmegaHelper.getInstance().trackSplashClick(resourceItem.getActivityId(), 1, resourceItem.getResourceId(), materialItems.get(1).getMaterialValue().getRedirectUrlCorrect());
    }

    /**
     * Removes the splash at once and tracks the click as type 3. The countdown keeps running and
     * later calls removeSplashView again; by then that call only stops the loading view.
     */
    public final void onSkipClick(ResourceItem resourceItem, List<MaterialItem> materialItems, View view){
        removeSplashView();
        String redirectUrl = materialItems.size() > 1 && materialItems.get(1).getMaterialValue() != null
                ? materialItems.get(1).getMaterialValue().getRedirectUrlCorrect() : "";
        HomeOmegaHelper.getInstance().trackSplashClick(resourceItem.getActivityId(), 3, resourceItem.getResourceId(), redirectUrl);
    }
}
