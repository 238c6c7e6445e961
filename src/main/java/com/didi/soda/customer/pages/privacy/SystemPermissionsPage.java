/*
 * Page reached by the route "systemPermissionsPage". It inflates the shared settings layout, keeps
 * the container, and places a SystemPermissionsComponent in it.
 */
package com.didi.soda.customer.pages.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerKotlinPage;
import com.didi.soda.customer.component.privacy.setting.SystemPermissionsComponent;

import com.didi.soda.router.Route;

import databinding.SettingsPageBinding;

@Route("systemPermissionsPage")
public class SystemPermissionsPage extends AbstractCustomerKotlinPage {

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
        // Uses the container saved during inflation, so onInflateView must have run before this.
        addComponent(new SystemPermissionsComponent(container));
    }

}
