/*
 * Page reached by the route "personalDataPage". It inflates the privacy layout, which
 * DownloadDataPage and PrivacyPage also use, keeps its container, and adds a PersonalDataComponent
 * to it.
 */
package com.didi.soda.customer.pages.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerKotlinPage;
import com.didi.soda.customer.component.privacy.setting.PersonalDataComponent;

import com.didi.soda.router.Route;

import databinding.PrivacyPageBinding;

@Route("personalDataPage")
public class PersonalDataPage extends AbstractCustomerKotlinPage {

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
        // Needs the container set in onInflateView.
        addComponent(new PersonalDataComponent(container));
    }

}
