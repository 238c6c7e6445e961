/*
 * Page reached by the route "discountNewsPage". It inflates the same settings layout as the
 * personalized settings and system permissions pages, keeps its container, and shows a
 * DiscountNewsComponent there.
 */
package com.didi.soda.customer.pages.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerKotlinPage;
import com.didi.soda.customer.component.privacy.setting.DiscountNewsComponent;

import com.didi.soda.router.Route;

import databinding.SettingsPageBinding;

@Route("discountNewsPage")
public class DiscountNewsPage extends AbstractCustomerKotlinPage {

    public ViewGroup container;

    @Override
    public int getPageStyle() {
        return 0;
    }

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        SettingsPageBinding binding = SettingsPageBinding.inflate(inflater, container, false);
        this.container = binding.container;

        return binding.getRoot();
    }


    @Override
    public void setupComponents(View contentView) {
        super.setupComponents(contentView);
        // The container comes from onInflateView, which must already have run.
        addComponent(new DiscountNewsComponent(container));
    }

}
