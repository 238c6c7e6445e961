/*
 * Inflates the setting page layout through its view binding, keeps the binding's container view,
 * and later attaches a SettingComponent into that container; onInflateView has to run before
 * setupComponents or the component gets a null container.
 */
package com.didi.soda.customer.pages.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerKotlinPage;
import com.didi.soda.customer.component.setting.SettingComponent;

import com.didi.soda.router.Route;

import databinding.SettingMainBinding;

@Route("settingPage")
public class SettingMainPage extends AbstractCustomerKotlinPage {

    public FrameLayout mContainer;

    @Override
    @NonNull
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        SettingMainBinding mainBinding = SettingMainBinding.inflate(inflater, parent, false);
        mContainer = mainBinding.container;
        return mainBinding.getRoot();
    }

    @Override
    public void setupComponents(View root) {
        super.setupComponents(root);
        addComponent(new SettingComponent(mContainer));
    }
}
