/*
 * Page reached by the route "downloadPersonalDataPage". It uses the shared privacy layout and
 * shows a DownloadDataComponent in its container. The static open2 helper lets callers move to
 * this page with a SendInfoEntity attached.
 */
package com.didi.soda.customer.pages.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.customer.app.AppRouter;
import com.didi.soda.customer.base.pages.AbstractCustomerKotlinPage;
import com.didi.soda.customer.component.privacy.DownloadDataComponent;
import com.didi.soda.customer.foundation.rpc.entity.SendInfoEntity;

import com.didi.soda.router.Route;

import databinding.PrivacyPageBinding;

@Route("downloadPersonalDataPage")
public class DownloadDataPage extends AbstractCustomerKotlinPage {

    public ViewGroup container;


    public static void open2(ScopeContext context, SendInfoEntity feedModel) {
        AppRouter.build(context)
                .path("downloadPersonalDataPage")
                .putSerializable("pageData", feedModel)
                .open();
    }

    @Override
    public int getPageStyle() {
        return 0;
    }

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        PrivacyPageBinding binding = PrivacyPageBinding.inflate(inflater, container, false);
        this.container = binding.container;

        return binding.getRoot();
    }


    @Override
    public void setupComponents(View contentView) {
        super.setupComponents(contentView);
        // The container is the one captured in onInflateView.
        addComponent(new DownloadDataComponent(container));
    }

}
