/*
 * Page reached by the route "privacyPage". It inflates the privacy layout, keeps its container,
 * and adds a PrivacyComponent there.
 */
package com.didi.soda.customer.pages.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerKotlinPage;
import com.didi.soda.customer.component.privacy.PrivacyComponent;

import com.didi.soda.router.Route;

import databinding.PrivacyPageBinding;

@Route("privacyPage")
public class PrivacyPage extends AbstractCustomerKotlinPage {

    public ViewGroup container;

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
        // Depends on the container captured in onInflateView, so that step must come first.
        addComponent(new PrivacyComponent(container));
    }

}
