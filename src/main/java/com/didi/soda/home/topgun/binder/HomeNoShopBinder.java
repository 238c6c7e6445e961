/*
 * Renders the empty-result cell of the home feed: an image, a title, a subtitle and a subscribe
 * button that asks to be told when shops become available (without an address, it opens the address
 * page first). bind fills the views from a
 * NoShopItemModel and, when button info is present, either shows the subscribed state at once or
 * wires the button and listens to SubscribeStateRepo. A click goes through handleButtonClick,
 * which subscribes directly for a logged-in user or opens SubscribePhonePage otherwise. Both the
 * repo callback and the request result end in showSubscribedState. The subscribed flag lives on
 * the binder, not the holder, so every cell this binder binds shares it.
 */
package com.didi.soda.home.topgun.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.repo.Action1;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.go_design.widget.button.GOButton;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.rpc.entity.topgun.NativePageInfoEntity;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.manager.PolicyNotifyHelper;
import com.didi.soda.home.page.SubscribePhonePage;
import com.didi.soda.home.topgun.manager.HomeOmegaHelper;
import com.didi.soda.home.topgun.manager.SubscribeStateRepo;
import com.didi.soda.home.widget.HomeSubscribeSuccessView;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import model.NoShopItemModel;

/**
 * 没有更多商店Cell
 */
public class HomeNoShopBinder extends ItemBinder<NoShopItemModel, HomeNoShopBinder.ViewHolder> {

    /**
     * Passed to the repo subscription, the subscribe request and SubscribePhonePage.launch.
     */
    public final ScopeContext scopeContext;
    /**
     * Last known subscription state. It is set from the button info on every bind, forced to true
     * by showSubscribedState, and read by handleButtonClick to ignore clicks once subscribed.
     */
    public boolean subscribed;

    public HomeNoShopBinder(ScopeContext scopeContext) {
        this.scopeContext = scopeContext;
    }

    @Override
    public Class<NoShopItemModel> bindDataType() {
        return NoShopItemModel.class;
    }

    @Override
    public void bind(@NonNull final ViewHolder holder, @NonNull final NoShopItemModel item) {
        // A null or empty URL falls back to the bundled no-shop drawable. Otherwise the same
        // drawable is the placeholder while the remote image loads, scaled with fitCenter.
        if (TextUtils.isEmpty(item.imageUrl)) {
            holder.mImageView.setImageResource(R.drawable.customer_no_shop_result);
        } else {
            FlyImageLoader.loadImage(holder.itemView.getContext(), item.imageUrl)
                    .placeholder(R.drawable.customer_no_shop_result)
                    .fitCenter()
                    .into(holder.mImageView);
        }
        holder.mTitle.setText(item.title);
        holder.mSubContent.setText(item.subContent);
        // Without button info, none of the button, tag or success views are touched by this bind.
        final NativePageInfoEntity.ButtonInfoEntity button = item.buttonInfo;
        if (null != button) {
            subscribed = button.submitted; // 当前push 状态
            if (subscribed) { // 已经订阅过
                showSubscribedState(holder, button);
            } else {
                // The unsubscribed branch restores everything showSubscribedState hides, because a
                // recycled holder may still show the success view from an earlier bind.
                holder.mButton.setVisibility(View.VISIBLE);
                holder.mButton.setClickable(true);
                holder.mSubscribeSuccess.setVisibility(View.INVISIBLE);
                // 设置button默认样式
                holder.mButton.setText(ResourceUtils.getString(addressManager().hasSelectedAddress()
                        ? R.string.customer_hone_non_keep_me_update : R.string.customer_home_choose_address));

                // The listener captures this holder and button, so a click acts on the current
                // bind's data.
                holder.mButton.setOnClickListener(view -> onButtonViewClick(holder, button, view));

                // 如果需要显示角标则显示
                if (button.tagDisplay == 1 && !TextUtils.isEmpty(button.tagText)) {
                    // Reached only when tagDisplay is exactly 1 and tagText is non-empty. Any
                    // other tagDisplay, or tagDisplay 1 with empty text, hides the tag but keeps
                    // its space (INVISIBLE).
                    holder.mTag.setVisibility(View.VISIBLE);
                    holder.mTag.setText(button.tagText);
                } else {
                    holder.mTag.setVisibility(View.INVISIBLE);
                }

                // Only a true state switches this cell to the subscribed look; false or null
                // leaves it unchanged. A new listener is registered on every bind of an
                // unsubscribed item.
                RepoFactory.getRepo(SubscribeStateRepo.class).subscribe(scopeContext, (Action1<Boolean>) checked -> onSubscribeResult(holder, button, checked));

            }
        }

        // The show event fires on every bind, including rebinds of a recycled holder.
        HomeOmegaHelper.getInstance().trackNoShopShow();

    }

    /**
     * The click is tracked before the subscribed check, so clicks after subscribing are still
     * reported but do nothing else.
     */
    public final void handleButtonClick(@NonNull final ViewHolder holder, @NonNull final NativePageInfoEntity.ButtonInfoEntity button) {
        HomeOmegaHelper.getInstance().trackNoShopSubscribeClick();
        if (subscribed) {
            return;
        }
        // Without an address there is no place to hear of: the user chooses one on the address page.
        if (!addressManager().hasSelectedAddress()) {
            addressManager().openAddressPage(scopeContext, holder.itemView.getContext());
            return;
        }

        // Logged-in users subscribe with their stored phone and country code, and the button shows
        // loading until onLoginResult clears it. Other users are sent to SubscribePhonePage with
        // the button's calling code, country id and scene.
        if (LoginUtil.isLogin()) {
            holder.mButton.setLoading(true);
            String phone = LoginUtil.getPhone();
            String countryCode = LoginUtil.getCountryCode();
            PolicyNotifyHelper.requestSubscribe(scopeContext, phone, countryCode, button.scene, false, result -> onLoginResult(holder, button, result));
        } else {
            SubscribePhonePage.launch(scopeContext, button.callingCode, button.countryId, button.scene, 0);
        }
    }

    /**
     * Sets the flag first so further clicks are ignored. It then hides the button and tag and
     * shows the success view with an icon glyph and the success text.
     */
    public final void showSubscribedState(ViewHolder holder, NativePageInfoEntity.ButtonInfoEntity button) {
        subscribed = true;
        holder.mButton.setVisibility(View.INVISIBLE);
        holder.mButton.setClickable(false);
        holder.mTag.setVisibility(View.INVISIBLE);
        holder.mSubscribeSuccess.setVisibility(View.VISIBLE);
        String text = ResourceUtils.getString(R.string.FoodC_br_qPJt_zrVo);
        // The icon is a go_design string resource, passed to setDate together with the text.
        String image = holder.itemView.getContext().getString(com.didi.go_design.R.string.go_icon_ok1_filled);
        holder.mSubscribeSuccess.setDate(image, text);
    }

    private static ICustomerAddressManager addressManager() {
        return CustomerManagerLoader.getManager(ICustomerAddressManager.class);
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.customer_home_no_shop_binder, parent, false));
    }

    public static class ViewHolder extends ItemViewHolder<NoShopItemModel> {

        ImageView mImageView;
        GOTextView mTitle;
        GOTextView mSubContent;
        GOButton mButton;
        HomeSubscribeSuccessView mSubscribeSuccess;
        GOTextView mTag;

        /**
         * Looks up all child views once per holder. Any id missing from
         * customer_home_no_shop_binder leaves its field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.customer_home_no_shop_image);
            mTitle = itemView.findViewById(R.id.customer_home_no_shop_title);
            mSubContent = itemView.findViewById(R.id.customer_home_no_shop_subtitle);
            mButton = itemView.findViewById(R.id.customer_home_no_shop_btn);
            mSubscribeSuccess = (HomeSubscribeSuccessView) findViewById(R.id.customer_home_no_shop_subscribe_success_view);
            mTag = (GOTextView) findViewById(R.id.customer_home_no_shop_tag);
        }
    }

    /**
     * Click-listener target: only the captured holder and button are used, not the clicked view.
     */
    public final void onButtonViewClick(@NonNull final ViewHolder holder, @NonNull final NativePageInfoEntity.ButtonInfoEntity button, View view) {
        handleButtonClick(holder, button);
    }

    public final void onSubscribeResult(@NonNull final ViewHolder holder, @NonNull final NativePageInfoEntity.ButtonInfoEntity button, Boolean checked) {
        // Boolean.TRUE.equals treats null like false and never unboxes the value.
        if (Boolean.TRUE.equals(checked)) {
            showSubscribedState(holder, button);
        }
    }

    /**
     * Loading is always cleared. On a false result, subscribed stays false, so the still-clickable
     * button can be tried again.
     */
    public final void onLoginResult(@NonNull final ViewHolder holder, @NonNull final NativePageInfoEntity.ButtonInfoEntity button, boolean result) {
        holder.mButton.setLoading(false);
        if (result) {
            showSubscribedState(holder, button);
        }
    }
}
