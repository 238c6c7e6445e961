/*
 * Page reached by the route "personalizedSettingsPage". It inflates the shared settings layout,
 * keeps the container from the binding, and hosts a PersonalizedSettingsComponent in it.
 */
package com.didi.soda.customer.pages.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerKotlinPage;
import com.didi.soda.customer.component.privacy.setting.PersonalizedSettingsComponent;

import com.didi.soda.router.Route;

import databinding.SettingsPageBinding;

@Route("personalizedSettingsPage")
public class PersonalizedSettingsPage extends AbstractCustomerKotlinPage {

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
        // The container comes from onInflateView, so inflation must run before components are set
        // up.
        addComponent(new PersonalizedSettingsComponent(container));
    }

}
