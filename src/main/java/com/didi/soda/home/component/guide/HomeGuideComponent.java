/*
 * Wires the home guide screen into the MVP skeleton. It supplies a new HomeGuidePresenter and
 * HomeGuideView for the given container through these two factory overrides.
 */
package com.didi.soda.home.component.guide;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

public class HomeGuideComponent extends MvpComponent<HomeGuideView, HomeGuidePresenter> {

    public HomeGuideComponent(@NonNull ViewGroup container) {
        super(container);
    }

    @Override
    public HomeGuidePresenter onCreatePresenter() {
        return new HomeGuidePresenter();
    }

    @Override
    public HomeGuideView onCreateView() {
        return new HomeGuideView();
    }
}
