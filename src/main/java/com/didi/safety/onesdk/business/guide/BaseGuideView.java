/*
 * Serves as the base for guide-page views. onViewCreated stores the hosting activity and the
 * listener that receives user actions, and the IGuideView setters here have empty bodies, so a
 * subclass overrides only what its own layout displays.
 */
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import androidx.annotation.IdRes;

import java.util.Map;

public abstract class BaseGuideView implements IGuideView {

    protected Activity activity;
    protected IGuideViewListener viewListener;

    /**
     * This must run before findViewById or any subclass code that uses the activity or the
     * listener, because both fields stay null until this call.
     */
    public void onViewCreated(Activity activity, IGuideViewListener viewListener) {
        this.activity = activity;
        this.viewListener = viewListener;
    }

    /**
     * Looks the id up in the activity's window and casts the result to the type the caller
     * expects. A wrong id gives null, and a wrong type gives a ClassCastException at the call
     * site.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return activity.findViewById(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void setRequireTitle(String title) {
    }

    @Override
    public void setRequireCardType(String require) {
    }

    @Override
    public void setRequireContent(String content) {
    }

    @Override
    public void setExampleImage(String imgUrl) {
    }

    @Override
    public void setVoiceOn(boolean voiceOn) {
    }

    @Override
    public void setVoiceSwitchVisible(boolean visible) {
    }

    @Override
    public boolean isVoiceSwitchVisible() {
        // Defaults to hidden. For any view that keeps this default, the presenter reports a voice
        // button state of 0.
        return false;
    }

    @Override
    public void setPlateNo(String plate, String plateColor) {
    }

    @Override
    public void setLinkWriting(String string) {
    }

    @Override
    public void switchToAlbumUpload(boolean albumUpload) {
    }

    @Override
    public void setBusinessRedirect(String string) {
    }

    @Override
    public void setDetectRectOutlineImage(String outlineImgUrl) {
    }

    @Override
    public void setDetectRectOutlineImage(Uri outlineImgUrl) {
    }

    @Override
    public void setPageTitle(String title) {
    }

    @Override
    public void setGallarySelectResult(Uri data, int resultCode) {
    }

    @Override
    public void setShowUserGuide(boolean visible) {
    }

    @Override
    public void showAlbumGuideDialog(String severity, Map<String, String> uiLeftEventData) {
    }

    @Override
    public void hideAlbumGuideDialog() {
    }
}
