/*
 * Declares the customer address manager contract: starting and updating location, reading the
 * current, default and selected address, and changing the selection, each selection tagged with a
 * SelectedAddressSence value. Observers register through subscribeAddress, subscribeAddressUpdate
 * and subscribeAddressTip, each bound to a ScopeContext and returning a Subscription, or through
 * observeSelectedAddress with an Action2. The scene recorded by selectAddress is what
 * getSenceOfSelectedAddress and formatAddressText take as their scene.
 */
package com.didi.soda.manager.base;

import android.content.Context;

import androidx.annotation.IntDef;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.repo.Action;
import com.didi.app.nova.skeleton.repo.Action2;
import com.didi.app.nova.skeleton.repo.Subscription;
import com.didi.soda.address.manager.AddressTipInfo;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressBuildingTypeConfigListItem;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


/**
 * Customer 地址管理层
 */
@BinderLogic
public interface ICustomerAddressManager extends BaseManager {

    /**
     * IntDef lets lint flag any int passed to a SelectedAddressSence parameter or returned from a
     * SelectedAddressSence method that is not one of these constants. A new constant must be added
     * both here and in the body below, or lint rejects it.
     */
    @IntDef({
        SelectedAddressSence.DEFAULT, SelectedAddressSence.FROM_MAIN, SelectedAddressSence.FROM_BILL,
        SelectedAddressSence.FROM_ORDER_DETAIL, SelectedAddressSence.FROM_H5, SelectedAddressSence
            .SELECT_BUBBLE, SelectedAddressSence.AUTO_SELECTED, SelectedAddressSence.AID_EMPTY,
        SelectedAddressSence.POI_EMPTY, SelectedAddressSence.FROM_BUSINESS,
        SelectedAddressSence.FROM_GEOCERY, SelectedAddressSence.FROM_H5_CONTAINER,
        SelectedAddressSence.FromNearbyDialog
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface SelectedAddressSence {
        // Values run from 0 to 12 with no gaps, and none is repeated, so each scene maps to
        // exactly one int.
        int DEFAULT = 0;
        int FROM_MAIN = 1;
        int FROM_BILL = 2;
        int FROM_ORDER_DETAIL = 3;
        int FROM_H5 = 4;
        int SELECT_BUBBLE = 5;
        int AUTO_SELECTED = 6;
        int AID_EMPTY = 7;
        int POI_EMPTY = 8;
        int FROM_BUSINESS = 9;
        int FROM_GEOCERY = 10;
        int FROM_H5_CONTAINER = 11;
        // The camel-case name differs from the other constants, but callers and the IntDef list
        // refer to it by this exact name.
        int FromNearbyDialog = 12;
    }


    /**
     * 启动 location Listener
     */
    void startLocation(Context context);

    /**
     * 打开地址页
     */
    void openAddressPage(ScopeContext scopeContext,Context context);

    /**
     * 更新定位信息
     */
    void updateLocation(ScopeContext scopeContext,double lat, double lng);

    /**
     * 定位当前位置
     */
    void locateCurrent();

    /**
     * 获取地址数量
     */
    int getAddressCount();

    //获取AddressTipInfo对象
    AddressTipInfo getAddressTipInfo();

    /**
     * 获取当前地址
     */
    AddressEntity getCurrentAddress();

    /**
     * 是否有选中地址
     */
    boolean hasSelectedAddress();

    /**
     * 获取完整地址描述
     */
    String getAddressDescription();

    /**
     * 订阅地址变化
     */
    Subscription subscribeAddress(ScopeContext scopeContext, Action<AddressEntity> action);

    //订阅地址列表变化
    Subscription subscribeAddressUpdate(ScopeContext scopeContext, Action<AddressEntity> action);

    //订阅地址提示变化
    Subscription subscribeAddressTip(ScopeContext scopeContext, Action<AddressTipInfo> action);

    /**
     * Setter paired with getAddressTipInfo; subscribeAddressTip delivers values of the same
     * AddressTipInfo type.
     */
    void setAddressTipInfo(AddressTipInfo addressTipInfo);

    /**
     * 重置地址
     */
    void resetAddress();

    /**
     * 选中地址
     */
    void selectAddress(AddressEntity entity, boolean isSelect, @SelectedAddressSence int sence);

    /**
     * 刷新地址
     */
    void refreshAddress();

    /**
     * 清空地址缓存
     */
    void clearAddressCache();

    /**
     * Takes the same Action<AddressEntity> type that subscribeAddress and subscribeAddressUpdate
     * accept.
     */
    void removeAddressListener(Action<AddressEntity> action);

    /**
     * 获取默认地址
     */
    AddressEntity getDefaultAddress();

    /**
     * 校验地址有效性
     */
    void queryAddressValid(ScopeContext scopeContext, Action<Boolean> action);

    /**
     * 保存地址
     */
    void saveAddress();

    /**
     * 获取选中地址的sence
     */
    @SelectedAddressSence
    int getSenceOfSelectedAddress();

    //格式化地址文本
    String formatAddressText(String action, int sence);

    //观察选中地址变化
    void observeSelectedAddress(Action2<AddressEntity> action);

    /**
     * 根据配置字段获取地址配置数据信息
     */
    AddressBuildingTypeConfigListItem getBuildingTypeConfig(int configId);
}
