/*
 * The customer address manager that the app registers at start for ICustomerAddressManager. It
 * keeps the selected delivery address and the scene it was selected in, saves it in the app's
 * preferences (it is the default address at the next start), tells subscribers of each selection,
 * refresh and tip, and keeps where the user is from the device's last known location.
 */
package com.didi.soda.address.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.repo.Action;
import com.didi.app.nova.skeleton.repo.Action1;
import com.didi.app.nova.skeleton.repo.Action2;
import com.didi.app.nova.skeleton.repo.Repo;
import com.didi.app.nova.skeleton.repo.Subscription;
import com.didi.soda.customer.app.AppRouter;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressBuildingTypeConfigListItem;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.GsonUtil;
import com.didi.soda.customer.foundation.util.LocationUtil;
import com.didi.soda.manager.base.ICustomerAddressManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerAddressManager implements ICustomerAddressManager {

    /** The page where the user picks or edits an address. */
    public static final String ADDRESS_ROUTE = "addressPage";

    private static final String PREFS = "customer_address";
    private static final String KEY_ADDRESS = "selected_address";
    private static final String KEY_SCENE = "selected_scene";

    private final SharedPreferences mPrefs;
    /**
     * Each setValue reaches the subscribers of both subscribeAddress and observeSelectedAddress.
     */
    private final Repo<AddressEntity> mAddressRepo = new Repo<>();
    /**
     * Fed only by refreshAddress, which sends the current selection without changing it.
     */
    private final Repo<AddressEntity> mUpdateRepo = new Repo<>();
    private final Repo<AddressTipInfo> mTipRepo = new Repo<>();
    /**
     * The subscriptions made for each address action, so removeAddressListener can end all of them
     * at once; tip subscriptions are not kept here.
     */
    private final Map<Action<AddressEntity>, List<Subscription>> mListeners = new HashMap<>();

    /**
     * Held only in memory; it reaches preferences through saveAddress, not on every change.
     */
    private AddressEntity mSelected;
    private int mScene;
    private AddressTipInfo mTipInfo;
    /**
     * Set by updateLocation; both coordinates stay 0 until a location arrives.
     */
    private double mLat;
    private double mLng;

    public CustomerAddressManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Starts from the saved default address and scene, so a selection saved in an earlier run
        // is current again; SelectedAddressSence.DEFAULT is used when no scene was saved.
        mSelected = getDefaultAddress();
        mScene = mPrefs.getInt(KEY_SCENE, SelectedAddressSence.DEFAULT);
    }

    @Override
    public void startLocation(Context context) {
        locateCurrent();
    }

    @Override
    public void openAddressPage(ScopeContext scopeContext, Context context) {
        AppRouter.build(scopeContext).path(ADDRESS_ROUTE).open();
    }

    @Override
    public void updateLocation(ScopeContext scopeContext, double lat, double lng) {
        mLat = lat;
        mLng = lng;
    }

    @Override
    public void locateCurrent() {
        Location location = LocationUtil.getLocation();
        if (location != null) {
            // A null last-known location leaves the previous coordinates in place.
            updateLocation(null, location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public int getAddressCount() {
        // Counts only the current selection, so the result is 0 or 1.
        return mSelected == null ? 0 : 1;
    }

    @Override
    public AddressTipInfo getAddressTipInfo() {
        return mTipInfo;
    }

    @Override
    public AddressEntity getCurrentAddress() {
        return mSelected;
    }

    @Override
    public boolean hasSelectedAddress() {
        return mSelected != null;
    }

    @Override
    public String getAddressDescription() {
        // The place id of the selection, or an empty string when there is no selection, no place
        // or no id.
        return mSelected == null || mSelected.poi == null || mSelected.poi.poiId == null ? "" : mSelected.poi.poiId;
    }

    @Override
    public Subscription subscribeAddress(ScopeContext scopeContext, Action<AddressEntity> action) {
        return keep(action, mAddressRepo.subscribe(scopeContext, action));
    }

    @Override
    public Subscription subscribeAddressUpdate(ScopeContext scopeContext, Action<AddressEntity> action) {
        return keep(action, mUpdateRepo.subscribe(scopeContext, action));
    }

    @Override
    public Subscription subscribeAddressTip(ScopeContext scopeContext, Action<AddressTipInfo> action) {
        return mTipRepo.subscribe(scopeContext, action);
    }

    @Override
    public void setAddressTipInfo(AddressTipInfo addressTipInfo) {
        mTipInfo = addressTipInfo;
        mTipRepo.setValue(addressTipInfo);
    }

    @Override
    public void resetAddress() {
        // Clears the selection in memory and sends null to subscribers; the saved default stays
        // until saveAddress or clearAddressCache runs.
        mSelected = null;
        mScene = SelectedAddressSence.DEFAULT;
        mAddressRepo.setValue(null);
    }

    /** isSelect: the user picked the address, so it is saved as the default too. */
    @Override
    public void selectAddress(AddressEntity entity, boolean isSelect, int sence) {
        mSelected = entity;
        mScene = sence;
        // Without isSelect the address is current for this run only, and the saved default is
        // unchanged.
        if (isSelect) {
            saveAddress();
        }
        // Subscribers are told after the save, and apply updates the preferences in memory at
        // once, so a subscriber reading the default sees the new one.
        mAddressRepo.setValue(entity);
    }

    @Override
    public void refreshAddress() {
        // Sends the current selection again, possibly null, to update subscribers only.
        mUpdateRepo.setValue(mSelected);
    }

    @Override
    public void clearAddressCache() {
        // Removes the saved address and scene; the selection in memory stays.
        mPrefs.edit().clear().apply();
    }

    @Override
    public void removeAddressListener(Action<AddressEntity> action) {
        List<Subscription> subscriptions;
        synchronized (mListeners) {
            // The list is taken out under the lock, and its subscriptions are ended outside it.
            subscriptions = mListeners.remove(action);
        }
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
        }
    }

    @Override
    public AddressEntity getDefaultAddress() {
        String json = mPrefs.getString(KEY_ADDRESS, null);
        // A missing or empty saved text gives null; otherwise the JSON is read back into an
        // AddressEntity.
        return TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, AddressEntity.class);
    }

    /** Valid: an address is selected and it points at a place. */
    @Override
    public void queryAddressValid(ScopeContext scopeContext, Action<Boolean> action) {
        boolean valid = mSelected != null && mSelected.poi != null && !TextUtils.isEmpty(mSelected.poi.poiId);
        // Only Action1 and Action2 callbacks are answered; Action2 gets null as its second
        // argument, and any other kind of action gets no call.
        if (action instanceof Action1) {
            ((Action1<Boolean>) action).call(valid);
        } else if (action instanceof Action2) {
            ((Action2<Boolean>) action).call(valid, null);
        }
    }

    @Override
    public void saveAddress() {
        // With no selection, null is put for the address, which removes the key, so the next start
        // has no default.
        mPrefs.edit()
                .putString(KEY_ADDRESS, mSelected == null ? null : GsonUtil.toJson(mSelected))
                .putInt(KEY_SCENE, mScene)
                .apply();
    }

    @Override
    public int getSenceOfSelectedAddress() {
        return mScene;
    }

    /** The action with the scene it happened in, e.g. "select_1". */
    @Override
    public String formatAddressText(String action, int sence) {
        return action + "_" + sence;
    }

    @Override
    public void observeSelectedAddress(Action2<AddressEntity> action) {
        // Subscribed with no scope; the subscription is kept so that removeAddressListener can end
        // it.
        keep(action, mAddressRepo.subscribe(null, action));
    }

    /** No building-type configuration comes with the addresses here. */
    @Override
    public AddressBuildingTypeConfigListItem getBuildingTypeConfig(int configId) {
        return null;
    }

    private Subscription keep(Action<AddressEntity> action, Subscription subscription) {
        synchronized (mListeners) {
            // Subscriptions that ended (their page's scope was destroyed, or they unsubscribed)
            // are dropped here, so ended pages' callbacks are not kept and the map does not grow.
            mListeners.values().removeIf(kept -> {
                kept.removeIf(Subscription::isUnsubscribed);
                return kept.isEmpty();
            });
            // The same action subscribed twice keeps both subscriptions in one list.
            List<Subscription> subscriptions = mListeners.get(action);
            if (subscriptions == null) {
                subscriptions = new ArrayList<>();
                mListeners.put(action, subscriptions);
            }
            subscriptions.add(subscription);
        }
        // Returned as is, so the caller can still end this one subscription alone.
        return subscription;
    }
}
