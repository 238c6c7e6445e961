/*
 * Drives the order-tracking map: each order-stage method takes an OrderMapPluginEntity, removes
 * markers that don't belong to that stage, adds or updates the rest and hands their map markers to
 * the SodaAnimEngine. It then calls doCenterBestViewByMapElement to frame the chosen markers, and
 * only in its finish callback, while the scope's live handler is active, makes markers and bubbles
 * visible. Markers are built lazily by the getters and bound to the map again once the
 * asynchronous map is ready. The engine follows onStart, onStop and onDestroy, and a
 * magnetic-field sensor listener turns the user position marker while it is shown.
 */
package com.didi.soda.order.component.unimap;

import android.hardware.Sensor;

import androidx.annotation.NonNull;

import com.didi.common.map.BestViewer;
import com.didi.global.map.animation.transition.SodaAnimEngine;
import com.didi.global.map.animation.transition.SodaAnimLatLng;
import com.didi.global.map.animation.transition.callback.OnTranslateAnimEndCallback;
import com.didi.global.map.animation.transition.util.FramesUtil;
import com.didi.global.map.animation.transition.util.SphericalUtil;
import com.didi.soda.customer.component.fluttermap.CustomerMapView;
import com.didi.soda.customer.component.flutterordermap.OrderMapTracker;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderMapPluginEntity;
import com.didi.soda.customer.foundation.util.CustomerApolloUtil;
import com.didi.soda.customer.foundation.util.LocationUtil;
import com.didi.soda.customer.map.sensor.OrientEventListener;

import marker.BusinessMarker;
import marker.DestAddressMarker;
import marker.LineCenterLocationMarker;
import marker.MapMarker;
import marker.RiderMarker;
import marker.UserPositionMarker;

import bestview.BestViewModel;

import sensor.SensorManagerUtils;

import logging.AppLogger;

import org.jetbrains.annotations.NotNull;

/**
 * description:页面地图展示View
 */
public class OrderUniMapView<P extends OrderUniMapPresenter<?>> extends AbstractOrderMapContract.AbstractOrderUniMapView<P> {

    private static final String TAG = "OrderUniMapView";

    /**
     * Each of the five marker fields is built on first use by its getter and set back to null by
     * destroyMarker, so a later getter call builds a new one.
     */
    private RiderMarker mRiderMarker;

    private LineCenterLocationMarker mLineCenterLocationMarker;

    private BusinessMarker mBusinessMarker;

    private DestAddressMarker mDestAddressMarker;

    private UserPositionMarker mUserPositionMarker;

    /**
     * Created in onCreate; every show method and slidingRider use it, so none of them may run
     * before onCreate.
     */
    private SodaAnimEngine mAnimEngine;

    /**
     * Cleared only in showMapRiderToken, once the box animation has been started because needBox
     * held; while true the box animation branch in the rider callbacks is tried.
     */
    private boolean mIsFirstSliding = true;

    /**
     * Set once the business animation has started; from then on the business marker is moved with
     * addOrUpdate instead of being added again with addForAnimation.
     */
    private boolean mIsBusinessMarkerAnimation = false;

    /**
     * Keeps the sensor listener from being registered twice, and lets orientEventListener ignore
     * readings while the user marker is off.
     */
    private boolean showUserLocationMarker = false;

    /**
     * Last heading applied to the user marker; it starts at 0, which matches the heading
     * showUserLocationMarker first draws.
     */
    private double mMarkerDirection;

    private SensorManagerUtils sensorManagerUtils;

    @Override
    public CustomerMapView.MapConfigParam buildMapParam() {
        CustomerMapView.MapConfigParam mapConfigParam = new CustomerMapView.MapConfigParam();
        mapConfigParam.ignoreGesture = true;
        return mapConfigParam;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAnimEngine = new SodaAnimEngine(getContext());
        // The translate interval comes from the presenter, so the rider slide timing follows it.
        mAnimEngine.setTranslateIntervalTime(getPresenter().getAnimIntervalTime());
        mAnimEngine.setOnTranslateAnimEndCallback(new OnTranslateAnimEndCallback() {
            @Override
            public void onTranslateAnimEnd() {
                AppLogger.debug(TAG, "onTranslateAnimEnd start--------");
                // The callback may arrive after the scope has stopped being active; framing is
                // done only while it is active.
                if (getScopeContext().getLiveHandler().isActive()) {
                    // After each rider translate animation ends, the camera is framed again on
                    // business, rider and destination markers, with no follow-up listener.
                    doCenterBestViewByMapElement(null, getBusinessMarker(), getRiderMarker(), getDestAddressMarker());
                }
                AppLogger.debug(TAG, "onTranslateAnimEnd end--------");
            }
        });
        // Markers requested before the map was ready got the map impl held at that time; once the
        // map is prepared, every getter is called (building any missing marker) and all five are
        // bound to the current map impl, if there is one.
        mSodaMapView.getMapAsync(d -> {
            mSodaMapView.prepareMap();
            if (mSodaMapView.getMapImpl() != null) {
                this.getBusinessMarker().setMap(mSodaMapView.getMapImpl());
                this.getDestAddressMarker().setMap(mSodaMapView.getMapImpl());
                this.getRiderMarker().setMap(mSodaMapView.getMapImpl());
                this.getUserPositionMarker().setMap(mSodaMapView.getMapImpl());
                this.getLineCenterLocationMarker().setMap(mSodaMapView.getMapImpl());
            }
        });
        // Only created here; the listener is registered by showUserLocationMarker, not on
        // creation.
        sensorManagerUtils = new SensorManagerUtils(getContext(), Sensor.TYPE_MAGNETIC_FIELD);
        AppLogger.info(TAG, "onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation engine resumes and pauses with start and stop.
        mAnimEngine.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mAnimEngine.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the helper is dropped; markers are destroyed before the
        // engine that was given their map markers.
        sensorManagerUtils.unregister(orientEventListener);
        sensorManagerUtils = null;
        destroyMarker();
        mAnimEngine.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the business marker's animation is paused here.
        getBusinessMarker().pauseAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void clearMapWithEmpty() {
        // Removes all five markers, the user position marker included.
        getDestAddressMarker().remove();
        getBusinessMarker().remove();
        getRiderMarker().remove();
        getLineCenterLocationMarker().remove();
        getUserPositionMarker().remove();
    }

    @Override
    public void clearMapWithRider() {
        // The rider marker is hidden and reset rather than removed, while the other markers are
        // removed and their bubbles hidden.
        getDestAddressMarker().remove();
        getBusinessMarker().remove();
        getBusinessMarker().hideBubble();
        getLineCenterLocationMarker().remove();
        getLineCenterLocationMarker().hideBubble();
        getRiderMarker().setVisible(false);
        getRiderMarker().resetMarker();
        getUserPositionMarker().remove();
    }

    @Override
    public void showUserLocationMarker() {
        AppLogger.debug(TAG, "Map view showUserLocationMarker = " + showUserLocationMarker);
        // The listener is registered only on the change from off to on, so repeated calls don't
        // register it again; the first draw uses heading 0.
        if (!showUserLocationMarker) {
            sensorManagerUtils.register(orientEventListener);
            getUserPositionMarker().updateWithDirection(LocationUtil.getCurrentLatLng(), 0);
        }
        showUserLocationMarker = true;
    }

    @Override
    public void removerUserLocationMarker() {
        // The flag is cleared first so listener readings that still come in don't redraw the
        // marker.
        showUserLocationMarker = false;
        getUserPositionMarker().remove();
        sensorManagerUtils.unregister(orientEventListener);
        AppLogger.debug(TAG, "Map view removerUserLocationMarker = " + showUserLocationMarker);
    }

    /**
     * 显示商家位置以及收货地
     */
    @Override
    public void showBusinessAndUserMarker(@NotNull final OrderMapPluginEntity orderEntity) {
        // Positions are updated before framing so the best view uses the new positions; both
        // markers are shown only in the callback.
        getBusinessMarker().addOrUpdate(orderEntity.buildBusinessLatLng());
        getDestAddressMarker().addOrUpdate(orderEntity.buildCustomerLatLng());
        doCenterBestViewByMapElement(new BestViewer.IBestViewListener() {
            @Override
            public void onFinished() {
                if (getScopeContext().getLiveHandler().isActive()) {
                    AppLogger.info(TAG, "showBusinessAndUserMarker onFinished start");
                    if (getBusinessMarker().canShow()) {
                        getBusinessMarker().setVisible(true);
                    }
                    if (getDestAddressMarker().canShow()) {
                        getDestAddressMarker().setVisible(true);
                    }
                    AppLogger.info(TAG, "showBusinessAndUserMarker onFinished end");
                }
            }
        }, getBusinessMarker(), getDestAddressMarker());
        AppLogger.debug("TAG", " >>>>>> showBusinessAndUserMarker <<<<<<< ");
    }

    /**
     * 画面展示 商家出餐
     */
    @Override
    public void showMapWithBusinessPrepare(@NotNull final OrderMapPluginEntity orderEntity) {
        getRiderMarker().remove();
        getRiderMarker().hideBubble();
        // The rider marker and bubble are cleared first, then the destination marker is updated.
        getDestAddressMarker().addOrUpdate(orderEntity.buildCustomerLatLng());
        // The first call adds the business marker for animation; later calls, after the animation
        // started, just update its position.
        if (!mIsBusinessMarkerAnimation) {
            getBusinessMarker().addForAnimation(orderEntity.buildBusinessLatLng());
        } else {
            getBusinessMarker().addOrUpdate(orderEntity.buildBusinessLatLng());
        }

        // The engine is given the map marker objects, so it has to be given them again whenever
        // the markers are rebuilt.
        mAnimEngine.setCustomerMarker(getDestAddressMarker().getMarker());
        mAnimEngine.setBusinessMarker(getBusinessMarker().getMarker());

        doCenterBestViewByMapElement(new BestViewer.IBestViewListener() {
            @Override
            public void onFinished() {
                if (getScopeContext().getLiveHandler().isActive()) {
                    AppLogger.info(TAG, "showMapWithBusinessPrepare onFinished start");
                    if (getBusinessMarker().canShow()) {
                        getBusinessMarker().setVisible(true);
                        // The flag is set before starting the animation, so only the first
                        // finished framing starts it.
                        if (!mIsBusinessMarkerAnimation) {
                            mIsBusinessMarkerAnimation = true;
                            mAnimEngine.doBusinessAnim(true);
                        }
                    }
                    if (getDestAddressMarker().canShow()) {
                        getDestAddressMarker().setVisible(true);
                    }
                    AppLogger.info(TAG, "showMapWithBusinessPrepare onFinished end");
                }
            }
        }, getBusinessMarker(), getDestAddressMarker());
    }

    /**
     * 只展示商家marker
     */
    @Override
    public void showMapWithOnlyBusinessMarker(@NonNull final OrderMapPluginEntity orderEntity) {
        getRiderMarker().remove();
        getRiderMarker().hideBubble();
        getDestAddressMarker().remove();
        if (!mIsBusinessMarkerAnimation) {
            getBusinessMarker().addForAnimation(orderEntity.buildBusinessLatLng());
        } else {
            getBusinessMarker().addOrUpdate(orderEntity.buildBusinessLatLng());
        }
        // updateShopBubble returns whether the shop bubble should show; the result is kept final
        // so the callback can use it after framing.
        final boolean needShowBusinessBubble = getBusinessMarker().updateShopBubble(orderEntity.shopBubble, null);
        mAnimEngine.setBusinessMarker(getBusinessMarker().getMarker());
        doCenterBestViewByMapElement(new BestViewer.IBestViewListener() {
            @Override
            public void onFinished() {
                if (getScopeContext().getLiveHandler().isActive()) {
                    AppLogger.info(TAG, "showMapWithOnlyBusinessMarker onFinished start");
                    if (getBusinessMarker().canShow()) {
                        getBusinessMarker().setVisible(true);
                        if (!mIsBusinessMarkerAnimation) {
                            mIsBusinessMarkerAnimation = true;
                            mAnimEngine.doBusinessAnim(true);
                        }
                        if (needShowBusinessBubble) {
                            getBusinessMarker().showBubble();
                        }
                    }
                    AppLogger.info(TAG, "showMapWithOnlyBusinessMarker onFinished end");
                }
            }
        }, getBusinessMarker());
    }

    /**
     * 画面展示 骑手去商家取餐
     */
    @Override
    public void showRiderForBusinessPrepare(@NotNull final OrderMapPluginEntity orderEntity) {
        getDestAddressMarker().remove();
        getRiderMarker().addOrUpdate(orderEntity.buildDeliveryLatLng());
        final boolean needShowRiderBubble = getRiderMarker().updateRiderBubble(orderEntity.bubble, null);
        getBusinessMarker().addOrUpdate(orderEntity.buildBusinessLatLng());
        final boolean needShowBusinessBubble = getBusinessMarker().updateShopBubble(orderEntity.shopBubble, null);

        mAnimEngine.setDeliveryMarker(getRiderMarker().getMarker());
        mAnimEngine.setBusinessMarker(getBusinessMarker().getMarker());
        // The engine is set to state 1 once both markers are handed over, before the framing
        // starts.
        mAnimEngine.setAnimState(1);

        doCenterBestViewByMapElement(new BestViewer.IBestViewListener() {
            @Override
            public void onFinished() {
                if (getScopeContext().getLiveHandler().isActive()) {
                    AppLogger.info(TAG, "showMapWithRiderGoToBusiness onFinished start");
                    if (getBusinessMarker().canShow()) {
                        getBusinessMarker().setVisible(true);
                        if (needShowBusinessBubble) {
                            getBusinessMarker().showBubble();
                        }
                    }
                    if (getRiderMarker().canShow()) {
                        getRiderMarker().setVisible(true);
                        if (needShowRiderBubble) {
                            getRiderMarker().showBubble();
                        }
                    }
                    AppLogger.info(TAG, "showMapWithRiderGoToBusiness onFinished end");
                }

            }
        }, getBusinessMarker(), getRiderMarker());
    }

    /**
     * 画面展示 商家配送
     */
    @Override
    public void showMapWithBusinessDelivery(@NotNull final OrderMapPluginEntity orderEntity) {
        // The route is set first because getRouteCenter, used for the center marker, is read from
        // it.
        getBusinessMarker().setRoute(orderEntity.buildBusinessLatLng(), orderEntity.buildCustomerLatLng());
        getDestAddressMarker().addOrUpdate(orderEntity.buildCustomerLatLng());
        getLineCenterLocationMarker().addOrUpdate(getBusinessMarker().getRouteCenter());
        // Whether to show the center bubble is decided now and used after framing.
        final boolean needShowCenterBubble = getLineCenterLocationMarker().updateCenterBubble(orderEntity.bubble, null);
        // Only business and destination markers are framed; the center marker lies on their route
        // and is shown afterwards.
        doCenterBestViewByMapElement(new BestViewer.IBestViewListener() {
            @Override
            public void onFinished() {
                if (getScopeContext().getLiveHandler().isActive()) {
                    AppLogger.info(TAG, "showMapWithBusinessDelivery onFinished start");
                    if (getDestAddressMarker().canShow()) {
                        getDestAddressMarker().setVisible(true);
                    }
                    if (getBusinessMarker().canShow()) {
                        getBusinessMarker().setVisible(true);
                        // The route line becomes visible together with the business marker, only
                        // if that marker can show.
                        getBusinessMarker().setRouteVisible(true);
                    }
                    if (getLineCenterLocationMarker().canShow()) {
                        getLineCenterLocationMarker().setVisible(true);
                        if (needShowCenterBubble) {
                            getLineCenterLocationMarker().showBubble();
                        }
                    }
                    AppLogger.info(TAG, "showMapWithBusinessDelivery onFinished end");
                }
            }
        }, getBusinessMarker(), getDestAddressMarker());
    }

    /**
     * 画面展示 骑手与收货地
     */
    @Override
    public void showMapRiderToken(@NotNull final OrderMapPluginEntity orderEntity) {
        // The default angle is set from the rider position toward the customer position before any
        // early return.
        FramesUtil.initDefaultAngle(orderEntity.buildDeliveryLatLng(), orderEntity.buildCustomerLatLng());
        final boolean forceRefresh = orderEntity.forceRefresh;
        // needBox needs both positions and a distance under the configured limit; for example with
        // a limit of 200, a distance of 150 gives true and 250 gives false.
        final boolean needBox = orderEntity.buildBusinessLatLng() != null && orderEntity.buildDeliveryLatLng() != null && SphericalUtil.computeDistanceBetween(orderEntity.buildBusinessLatLng(), orderEntity.buildDeliveryLatLng()) < CustomerApolloUtil.getBoxAnimDistance();
        //骑手正在滑动并且 forceRefresh =false 的情况下，不需要处理
        if (mAnimEngine.isDeliverTranslateAnimRunning() && !forceRefresh && !needBuildRiderAndDestMarker()) {
            return;
        }

        // The business marker and its bubble go away once the rider is heading to the customer.
        getBusinessMarker().remove();
        getBusinessMarker().hideBubble();
        getDestAddressMarker().addOrUpdate(orderEntity.buildCustomerLatLng());

        getRiderMarker().addOrUpdate(orderEntity.buildDeliveryLatLng());

        final boolean needShowRiderBubble = getRiderMarker().updateRiderBubble(orderEntity.bubble, null);

        // Destination and rider map markers are handed to the engine before framing.
        mAnimEngine.setCustomerMarker(getDestAddressMarker().getMarker());
        mAnimEngine.setDeliveryMarker(getRiderMarker().getMarker());

        doCenterBestViewByMapElement(new BestViewer.IBestViewListener() {
            @Override
            public void onFinished() {
                if (getScopeContext().getLiveHandler().isActive()) {
                    AppLogger.info(TAG, "showMapRiderToken onFinished start");
                    if (getDestAddressMarker().canShow()) {
                        getDestAddressMarker().setVisible(true);
                    }
                    if (getRiderMarker().canShow()) {
                        getRiderMarker().setVisible(true);
                        // doBoxAnim is called inside the condition; only when it returns false and
                        // needBox holds is state 2 set, doBoxAnim called again and mIsFirstSliding
                        // cleared, so this branch is not taken on later updates.
                        if (mIsFirstSliding && !mAnimEngine.doBoxAnim()) {
                            if (needBox) {
                                mAnimEngine.setAnimState(2);
                                mAnimEngine.doBoxAnim();
                                mIsFirstSliding = false;
                            }
                        }
                        if (needShowRiderBubble) {
                            getRiderMarker().showBubble();
                        }

                        // State 3 is set every time the rider can be shown, whichever box branch
                        // ran.
                        mAnimEngine.setAnimState(3);
                    }
                    AppLogger.info(TAG, "showMapRiderToken onFinished end");
                }

            }
        }, getDestAddressMarker(), getRiderMarker());
    }

    /**
     * 画面展示 骑手到达
     */
    @Override
    public void showMapRiderArrive(@NotNull final OrderMapPluginEntity orderEntity) {
        FramesUtil.initDefaultAngle(orderEntity.buildDeliveryLatLng(), orderEntity.buildCustomerLatLng());
        final boolean forceRefresh = orderEntity.forceRefresh;
        if (mAnimEngine.isDeliverTranslateAnimRunning() && !forceRefresh && !needBuildRiderAndDestMarker()) {
            // The skip reason is reported as the three checks joined with bars, for example
            // true|false|false.
            OrderMapTracker.Companion.reportSkip(true, mAnimEngine.isDeliverTranslateAnimRunning() + "|" + forceRefresh + "|" + needBuildRiderAndDestMarker());
            return;
        }
        getBusinessMarker().remove();
        getBusinessMarker().hideBubble();
        // Same rebuild as showMapRiderToken, except the engine is set to state 4 below.
        getDestAddressMarker().addOrUpdate(orderEntity.buildCustomerLatLng());
        getRiderMarker().addOrUpdate(orderEntity.buildDeliveryLatLng());

        final boolean needShowRiderBubble = getRiderMarker().updateRiderBubble(orderEntity.bubble, null);

        mAnimEngine.setCustomerMarker(getDestAddressMarker().getMarker());
        mAnimEngine.setDeliveryMarker(getRiderMarker().getMarker());
        mAnimEngine.setAnimState(4);
        doCenterBestViewByMapElement(new BestViewer.IBestViewListener() {
            @Override
            public void onFinished() {
                // The arrival report runs before the live check, so it is sent even when the scope
                // is no longer active.
                OrderMapTracker.Companion.reportArrive(true, orderEntity.bubble, getRiderMarker(), getDestAddressMarker(), null);
                if (getScopeContext().getLiveHandler().isActive()) {
                    AppLogger.info(TAG, "showMapWithBusinessPrepare onFinished start");
                    if (getDestAddressMarker().canShow()) {
                        getDestAddressMarker().setVisible(true);
                    }
                    if (getRiderMarker().canShow()) {
                        getRiderMarker().setVisible(true);
                        // Here doBoxAnim is called again only when the first call returns false,
                        // with no distance check and mIsFirstSliding left unchanged.
                        if (mIsFirstSliding && !mAnimEngine.doBoxAnim()) {
                            mAnimEngine.doBoxAnim();
                        }
                        if (needShowRiderBubble) {
                            getRiderMarker().showBubble();
                        }
                    }
                    AppLogger.info(TAG, "showMapWithBusinessPrepare onFinished end");
                }

            }
        }, getRiderMarker(), getDestAddressMarker());

    }

    private boolean needBuildRiderAndDestMarker() {
        // True when either the rider or the destination marker has not been created yet; the rider
        // show methods use it to avoid skipping an update that must build them.
        if (!getRiderMarker().isCreated() || !getDestAddressMarker().isCreated()) {
            return true;
        }
        return false;
    }

    @Override
    public void slidingRider(@NotNull final OrderMapPluginEntity orderEntity) {
        // A new rider position goes to the engine only while no translate animation runs;
        // positions that arrive during a slide are dropped and only logged.
        if (!mAnimEngine.isDeliverTranslateAnimRunning()) {
            AppLogger.info("TAG", ">>>> do slidingRider" + orderEntity.buildDeliveryLatLng());
            SodaAnimLatLng animLatLng = new SodaAnimLatLng(orderEntity.buildDeliveryLatLng(), 0, 0);
            mAnimEngine.onLocationChanged(animLatLng);
        } else {
            AppLogger.info("TAG", ">>>> slidingRider running");
        }
    }

    @Override
    public void updateBubbleContent(@NotNull final OrderMapPluginEntity entity) {
        // With deliveryType 2 only the line center bubble is updated; otherwise rider and shop
        // bubbles are each updated and shown if their update returns true.
        if (entity.deliveryType == 2) {
            if (getLineCenterLocationMarker().updateCenterBubble(entity.bubble, null)) {
                getLineCenterLocationMarker().showBubble();
            }
        } else {
            if (getRiderMarker().updateRiderBubble(entity.bubble, null)) {
                getRiderMarker().showBubble();
            }
            if (getBusinessMarker().updateShopBubble(entity.shopBubble, null)) {
                getBusinessMarker().showBubble();
            }
        }
    }

    /**
     * 将本单中的地图元素聚合镜头
     *
     * @param listener        聚合完成回调，可为空
     * @param selfMapElements 参与聚合的地图元素
     */
    private void doCenterBestViewByMapElement(BestViewer.IBestViewListener listener, MapMarker... selfMapElements) {
        // The model comes from the presenter; with no padding set no framing happens and the
        // listener runs at once, so the markers still become visible.
        BestViewModel bestViewModel = getPresenter().getBestViewModel();
        if (bestViewModel.padding == null) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        if (null != selfMapElements && selfMapElements.length > 0) {
            // Only markers that are non-null and already created are added; each adds its map
            // marker to elements and its position to points of the presenter's model.
            for (MapMarker self : selfMapElements) {
                if (null != self && self.isCreated()) {
                    bestViewModel.elements.add(self.getMarker());
                    bestViewModel.points.add(self.getMarker().getPosition());
                }
            }
        }
        // The caller's listener is wrapped so that a null listener is allowed.
        mSodaMapView.centerBestView(bestViewModel, new BestViewer.IBestViewListener() {
            @Override
            public void onFinished() {
                if (null != listener) {
                    listener.onFinished();
                }
            }
        });
    }

    private void destroyMarker() {
        // Each marker is destroyed and its field nulled, so a getter called afterwards builds a
        // fresh marker.
        if (null != mBusinessMarker) {
            mBusinessMarker.destroy();
            mBusinessMarker = null;
        }
        if (null != mDestAddressMarker) {
            mDestAddressMarker.destroy();
            mDestAddressMarker = null;
        }
        if (null != mRiderMarker) {
            mRiderMarker.destroy();
            mRiderMarker = null;
        }
        if (null != mLineCenterLocationMarker) {
            mLineCenterLocationMarker.destroy();
            mLineCenterLocationMarker = null;
        }

        if (null != mUserPositionMarker) {
            mUserPositionMarker.destroy();
            mUserPositionMarker = null;
        }
    }

    public RiderMarker getRiderMarker() {
        if (mRiderMarker == null) {
            // Built with the map impl held at this moment, which may be before the map is ready;
            // the async callback in onCreate binds it to the map again.
            mRiderMarker = new RiderMarker(getContext(), mSodaMapView.getMapImpl());
        }
        return mRiderMarker;
    }

    public LineCenterLocationMarker getLineCenterLocationMarker() {
        if (mLineCenterLocationMarker == null) {
            mLineCenterLocationMarker = new LineCenterLocationMarker(getContext(), mSodaMapView.getMapImpl());
        }
        return mLineCenterLocationMarker;
    }

    public BusinessMarker getBusinessMarker() {
        if (mBusinessMarker == null) {
            mBusinessMarker = new BusinessMarker(getContext(), mSodaMapView.getMapImpl());
        }
        return mBusinessMarker;
    }

    public DestAddressMarker getDestAddressMarker() {
        if (mDestAddressMarker == null) {
            mDestAddressMarker = new DestAddressMarker(getContext(), mSodaMapView.getMapImpl());
        }
        return mDestAddressMarker;
    }

    public UserPositionMarker getUserPositionMarker() {
        if (mUserPositionMarker == null) {
            mUserPositionMarker = new UserPositionMarker(getContext(), mSodaMapView.getMapImpl());
        }
        return mUserPositionMarker;
    }

    @Override
    public void centerBestView(BestViewer.IBestViewListener callback) {
        AppLogger.info(TAG, "centerBestView start");
        // Frames every order marker, created ones only, but not the user position marker.
        doCenterBestViewByMapElement(callback, getBusinessMarker(), getDestAddressMarker(), getRiderMarker(), getLineCenterLocationMarker());
        AppLogger.info(TAG, "centerBestView end");
    }

    // 方向变化超过 2 度时更新用户位置 marker 的朝向
    private final OrientEventListener orientEventListener = new OrientEventListener(orient -> {
        if (showUserLocationMarker) {
            // With a stored heading of 10, a reading of 11.5 differs by 1.5 and is ignored, while
            // 13 differs by 3, redraws the marker and becomes the stored heading.
            if (Math.abs(mMarkerDirection - orient) > 2) {
                AppLogger.debug(TAG, "showUserLocationMarker = " + showUserLocationMarker + ",orient = " + orient);
                getUserPositionMarker().updateWithDirection(LocationUtil.getCurrentLatLng(), (float) orient);
                mMarkerDirection = orient;
            }
        }
    });
}
