/*
 * The shop's name and line above its goods rows (AbstractBusinessGoodsItemBrBinder); a row's tap,
 * plus and minus go to the presenter.
 */
package com.didi.soda.business.component.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.business.binder.home.AbstractBusinessGoodsItemBrBinder;
import com.didi.soda.business.model.BusinessGoodsItemRvModel;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView;

public class BusinessHomeView extends AbstractCustomerRecyclerView<BusinessHomePresenter> {

    private TextView mShopName;
    private TextView mShopDesc;
    private NovaRecyclerView mRecyclerView;

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.customer_component_business_home, container, false);
        mShopName = view.findViewById(R.id.customer_tv_business_name);
        mShopDesc = view.findViewById(R.id.customer_tv_business_desc);
        mRecyclerView = view.findViewById(R.id.customer_rv_business_goods);
        return view;
    }

    @Override
    protected INovaRecyclerView generateNovaRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected void initItemBinders() {
        registerBinder(new AbstractBusinessGoodsItemBrBinder(getScopeContext(), null) {
            @Override
            public void onGoodsItemClick(BusinessGoodsItemRvModel item) {
                getPresenter().openGoods(item);
            }

            @Override
            public void onGoodsAddClick(BusinessGoodsItemRvModel item, View imageView) {
                getPresenter().changeAmount(item, 1);
            }

            @Override
            public void onGoodsMinusClick(BusinessGoodsItemRvModel item) {
                getPresenter().changeAmount(item, -1);
            }

            @Override
            public void onGoodsItemShow(@NonNull BusinessGoodsItemRvModel item) {
            }
        });
    }

    /** The shop's name and its line (what it sells, or why it can't be shown). */
    public void showShop(String name, String desc) {
        mShopName.setText(name);
        mShopDesc.setText(desc);
    }
}
