/*
 * Shows a HomeGuideComponent as a full page reached by the guidePage route, sliding in and out
 * vertically. The component is created in setupComponents inside the container of the inflated
 * PageLayoutBinding. Back presses are first handed to its presenter, and then the default page
 * handling decides the result.
 */
package com.didi.soda.home.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler;
import com.didi.soda.customer.base.pages.AbstractCustomerPage;
import com.didi.app.nova.skeleton.conductor.changehandler.VerticalChangeHandler;
import com.didi.soda.home.component.guide.HomeGuideComponent;

import com.didi.soda.router.Route;

import databinding.PageLayoutBinding;

@Route("guidePage")
public class HomeGuidePage extends AbstractCustomerPage {

    public HomeGuideComponent mGuideComponent;
    public FrameLayout mRootLayout;
    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public ControllerChangeHandler getPopHandler() {
        return new VerticalChangeHandler();
    }

    @Override
    public ControllerChangeHandler getPushHandler() {
        return new VerticalChangeHandler();
    }

    @Override
    public boolean onHandleBack() {
        // Skipped while the component or its presenter does not yet exist, such as before
        // setupComponents; handleBack does not change the returned value.
        if(mGuideComponent != null && mGuideComponent.getPresenter() != null){
            mGuideComponent.getPresenter().handleBack();
        }
        return super.onHandleBack();
    }

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        PageLayoutBinding viewBinding = PageLayoutBinding.inflate(inflater,container,false);
        mRootLayout = viewBinding.container;
        return viewBinding.getRoot();
    }

    @Override
    public void setupComponents(View rootView) {
        super.setupComponents(rootView);
        // mRootLayout comes from onInflateView, so inflation must happen before this.
        mGuideComponent = new HomeGuideComponent(mRootLayout);
        addComponent(mGuideComponent);
    }
}
