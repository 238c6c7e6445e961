package com.didi.soda.home.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.Component;
import com.didi.app.nova.skeleton.repo.Action1;
import com.didi.app.nova.skeleton.repo.Subscription;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.onefloat.globalcsvoipfloat.GlobalCsVoipFloatManager;
import com.didi.soda.bill.flutter.CustomerBillHelper;
import com.didi.soda.customer.DelayOpenPageRepo;
import com.didi.soda.customer.R;
import com.didi.soda.customer.ad.AdTrackManager;
import com.didi.soda.customer.base.pages.AbstractCustomerPage;
import com.didi.soda.customer.base.pages.hollowout.HollowOutChecker;
import com.didi.soda.customer.biz.popdialog.natived.PopDialogComponent;
import com.didi.soda.customer.biz.popdialog.natived.PopDialogHelper;
import com.didi.soda.customer.biz.popdialog.natived.presenter.DiDiPackPopDialogPresenter;
import com.didi.soda.customer.biz.popdialog.natived.view.DiDiPackImagePopDialogView;
import com.didi.soda.customer.biz.popdialog.natived.view.DiDiPackPopDialogView;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.rpc.entity.NAPopUpParamsEntity;
import com.didi.soda.customer.foundation.tracker.LaunchAppTracker;
import com.didi.soda.customer.foundation.tracker.page.PageVisibilityTracker;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.soda.customer.foundation.util.CustomerCacheManager;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.customer.security.RiskDeviceprintHelper;
import com.didi.soda.customer.widget.tabbar.TabBarController;
import com.didi.soda.customer.widget.tabbar.TabBarItem;
import com.didi.soda.customer.widget.tabbar.OnTabChangedListener;
import com.didi.soda.customer.widget.tabbar.ComponentCallback;
import com.didi.soda.customer.widget.tabbar.TabBarHost;
import com.didi.soda.home.delegate.CustomerApplicationForegroundImpl;
import com.didi.soda.home.floating.HomeMembershipFloatHelper;
import com.didi.soda.home.manager.CustomerDialogShownManager;
import com.didi.soda.home.manager.CustomerGuideManager;
import com.didi.soda.home.tab.TabRepo;
import com.didi.soda.home.tab.TabSelector;
import com.didi.soda.home.topgun.manager.TopgunStateRepo;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.didi.soda.router.Router;
import com.didi.soda.customer.app.ApplicationForeground;
import com.didi.soda.customer.app.ForegroundManager;
import com.didi.soda.customer.biz.popdialog.natived.presenter.DiDiPackImagePopDialogPresenter;

import java.util.List;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.didi.soda.router.Route;
import com.didi.soda.router.RouteHost;

import reporting.ExceptionReporter;
import logging.AppLogger;

/**
 * Also serves as the TabBarHost, and through getContext as the Context, for the tab controller.
 */
@Keep
@RouteHost(host = "gsodacustomer://soda")
@Route(value = "gsodacustomer://soda", interceptors = MainPageInterceptor.class)
public class CustomerMainPage extends AbstractCustomerPage implements TabBarHost {

    public static final String TAG = "CustomerMainPage";

    /**
     * Created in onCreate and registered with ForegroundManager under the page scope; onDestroy
     * unregisters this same instance.
     */
    public ApplicationForeground mForegroundListener;

    public ComponentProvider mComponentProvider = new ComponentProvider();
    public TabBarController mTabBarController = new TabBarController(); // 底部Tab控制器
    /**
     * Starts true, so a dialog delivered before any tab event is treated as being on the home tab;
     * afterwards the tab listener sets it true only for the tab id homePage.
     */
    public boolean mHomePageVisible = true;
    /**
     * Bound to the tab controller in setupComponents and told only of user tab picks, together
     * with the selected index.
     */
    public TabSelector mTabSelector = new TabSelector();

    public PopDialogComponent mCurrentPopDialog; // 当前的悬浮弹窗
    public PopDialogComponent mPendingPopDialog; // 暂存的悬浮弹窗（等待显示）
    public List<Subscription> mSubscriptions; // 全局订阅器（随着界面随时释放）
    /**
     * Built lazily once by registerLogoutListener; onDestroy removes it from LoginUtil and nulls
     * it, so a later registration builds a fresh one.
     */
    public LoginListeners.LoginOutListener mLoginOutListener;

    public FrameLayout mTabBarRootView;
    public FrameLayout mComponentRootView;
    /**
     * Shared overlay container: pop dialogs, the guide manager and the membership float all attach
     * here, so it must be set by onInflateView before onCreate and setupComponents use it.
     */
    public FrameLayout mCustomMainDrawer;

    public Subscription mFoodOpenPageSubscription; //外卖页面订阅
    public PageVisibilityTracker pageVisibilityTracker;

    /**
     * Registers this instance with Router under the same address as its route annotations, at
     * construction and before any view exists.
     */
    public CustomerMainPage() {
        Router.register("gsodacustomer://soda", this);
    }

    @NotNull
    @Override
    public AbstractCustomerPage getCustomerPage() {
        return this;
    }

    @Override
    public boolean addComponent(@NonNull Component component) {
        // Every component add goes through this trace, including tab components and pop dialogs
        // routed here. The trace name is Add plus the class simple name, e.g.
        // AddHomeGuideComponent, and begin and end use the same name so they pair.
        LaunchAppTracker.Companion.beginTrace("Add" + component.getClass().getSimpleName());
        boolean result = super.addComponent(component);
        LaunchAppTracker.Companion.endTrace("Add" + component.getClass().getSimpleName());
        return result;
    }

    @NotNull
    @Override
    public Context getContext() {
        // The page itself is the Context given to the tab controller and the guide manager.
        return this;
    }

    @Override
    public boolean onHandleBack() {
        // Always returns true, whatever tab or dialog is showing.
        return true;
    }

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Only keeps references to the three containers; nothing is attached here, because
        // components come later in setupComponents.
        View rootView = inflater.inflate(R.layout.page_customer_home, container, false);
        mTabBarRootView = rootView.findViewById(R.id.customer_tabbar_root_view);
        mComponentRootView = rootView.findViewById(R.id.customer_component_root_view);
        mCustomMainDrawer = rootView.findViewById(R.id.customer_custom_main_drawer);
        return rootView;
    }

    @Override
    public void onCreate(@NonNull View rootView) {
        super.onCreate(rootView);
        // The foreground and logout listeners come first; initGuideManager then needs
        // mCustomMainDrawer from onInflateView, and the dialog-shown callback is added after the
        // guide manager is initialised.
        mForegroundListener = new CustomerApplicationForegroundImpl(getScopeContext());
        ForegroundManager.INSTANCE.register(getScopeContext(), mForegroundListener);
        registerLogoutListener();

        mTabBarController.getLifecycleDelegate().onCreate();
        initGuideManager();
        subscribeDialogShown();
        // Attached under the page scope with this event name and exposed through
        // getPageVisibilityTracker.
        pageVisibilityTracker = PageVisibilityTracker.Companion.attach(getScopeContext(), "sailing_c_x_homepage_jump_out_ck");
        mFoodOpenPageSubscription = DelayOpenPageRepo.Companion.subscribeFoodOpenPageRepo(getScopeContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        mTabBarController.getLifecycleDelegate().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTabBarController.getLifecycleDelegate().onResume();
        HollowOutChecker.INSTANCE.checkPageNoVisible(getPageInfo(), "main_page");
    }

    @Override
    public void onStart() {
        super.onStart();
        mTabBarController.getLifecycleDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mTabBarController.getLifecycleDelegate().onStop();
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate and setupComponents: the same foreground listener instance is
        // unregistered, the tab controller gets onDestroy, pop subscriptions are cancelled, and
        // the singletons set up here are released.
        super.onDestroy();
        if (mFoodOpenPageSubscription != null) {
            mFoodOpenPageSubscription.unsubscribe();
        }
        //主页面destroy时，清除内存缓存
        CustomerCacheManager.getInstance().clear();
        ForegroundManager.INSTANCE.unregister(getScopeContext(), mForegroundListener);
        unregisterAddressManager();
        mTabBarController.getLifecycleDelegate().onDestroy();
        AdTrackManager.Companion.getInstance().release();
        // Null when subscribePopDialogs never ran. After each subscription is cancelled, the list
        // is cleared and dropped, so a second pass skips it.
        if (mSubscriptions != null) {
            for (Subscription subs : mSubscriptions) {
                subs.unsubscribe();
            }
            mSubscriptions.clear();
            mSubscriptions = null;
        }
        CustomerGuideManager.Companion.getInstance().release();
        CustomerDialogShownManager.Companion.getInstance().release();
        // Nulling the listener lets registerLogoutListener build a new one if it is called again.
        if (mLoginOutListener != null) {
            LoginUtil.removeLoginOutListener(mLoginOutListener);
            mLoginOutListener = null;
        }
        CustomerCacheManager.getInstance().clear();//主页面回收的时候清除缓存
        // Removes TabRepo from RepoFactory and detaches the membership float that setupComponents
        // attached.
        RepoFactory.unregister(TabRepo.class);
        HomeMembershipFloatHelper.INSTANCE.detach();
    }

    @Override
    public void onPageResult(Bundle bundle){
        super.onPageResult(bundle);
        // Results go to the component provider first, then to the tab controller, then to the bill
        // check.
        mComponentProvider.handlePageResult(bundle);
        mTabBarController.getLifecycleDelegate().onPageResult(bundle);
        // Opens the bill flow only when the bundle carries subscribeFromSkuCheckOut equal to 7. A
        // missing key reads as -1 and a null bundle is skipped, so neither opens it.
        if(bundle != null && bundle.getInt("subscribeFromSkuCheckOut", -1) == 7){
            CustomerBillHelper.INSTANCE.getBillRouterBuilder(getScopeContext()).params(bundle).open();
        }
    }

    @Override
    public int getPageType() {
        return 0;
    }
    @Override
    public void setupComponents(View rootView) {
        super.setupComponents(rootView);
        // The tab bar is initialised before mTabSelector.bind, which receives that controller.
        setupTabBar();
        mTabSelector.bind(this, mTabBarController);
        // 创建并装配组件
        List<Component> componentList = mComponentProvider.getComponents(mComponentRootView);
        for (Component component : componentList) {
            addComponent(component);
        }
        // Pop-dialog subscriptions start only after the components are added; the dialogs and the
        // membership float both use mCustomMainDrawer.
        subscribePopDialogs();
        attachMembershipFloat();
    }

    public PageVisibilityTracker getPageVisibilityTracker(){
        return pageVisibilityTracker;
    }

    public final void subscribePopDialogs() {
        // The returned list is kept so onDestroy can unsubscribe it; each delivered dialog
        // component goes to showPopDialog.
        mSubscriptions = PopDialogHelper.subscribe(getScopeContext(),
                getBaseContext(),
                mCustomMainDrawer,
                buildPopUpParams(),
                component -> {
                    showPopDialog(component);
                });
    }

    public final void subscribeDialogShown() {
        // The callback runs onHomeDialogShown, which shows a waiting pop dialog or else the guide.
        CustomerDialogShownManager.Companion.getInstance().addCallback(() -> onHomeDialogShown());
    }

    /**
     * 参数构建
     */
    public final NAPopUpParamsEntity buildPopUpParams() {
        NAPopUpParamsEntity paramsEntity = new NAPopUpParamsEntity();
        // Fills reciveTriggerSet with the trigger values 1 and 3 that are passed to
        // PopDialogHelper.subscribe.
        paramsEntity.reciveTriggerSet.add(1);
        paramsEntity.reciveTriggerSet.add(3);
        return paramsEntity;
    }
    /**
     * 是否需要展示HOME页的弹窗
     */
    public final boolean needShowHomePop() {
        //弹窗需要在首屏和目标页面都可见的前提下才展示
        return CustomerDialogShownManager.Companion.getInstance().canShowDialog() && mHomePageVisible;
    }

    public final void showPendingPopDialog() {
        // Callers check mPendingPopDialog for null first. The current dialog is replaced, the
        // pending one becomes current and is added, and the pending slot is emptied so it shows
        // only once.
        removeComponent(mCurrentPopDialog);
        mCurrentPopDialog = mPendingPopDialog;
        addComponent(mCurrentPopDialog);
        mPendingPopDialog = null;
    }

    public final void registerLogoutListener() {
        // The listener object is created once, but addLoginOutListener runs on every call.
        if (null == mLoginOutListener) {
            mLoginOutListener = new LoginListeners.LoginOutListener() {
                @Override
                public void onSuccess() {
                    AppLogger.e(TAG, "LogoutListener onSuccess callback");
                    try {
                        // On logout the voice float is removed first. The current dialog is
                        // removed only if its presenter and its logic view are both one of the
                        // DiDiPack types, and the pending slot is emptied in the same case.
                        GlobalCsVoipFloatManager.INSTANCE.removeFloatWindowAndActivity();
                        if ((mCurrentPopDialog != null) &&
                                (mCurrentPopDialog.getPresenter() instanceof DiDiPackPopDialogPresenter
                                        || mCurrentPopDialog.getPresenter() instanceof DiDiPackImagePopDialogPresenter)
                                && (mCurrentPopDialog.getLogicView() instanceof DiDiPackPopDialogView
                                        || mCurrentPopDialog.getLogicView() instanceof DiDiPackImagePopDialogView)) {
                            removeComponent(mCurrentPopDialog);
                            mCurrentPopDialog = null;
                            mPendingPopDialog = null;
                        }
                        // 登出将 Deviceprint clear
                        RiskDeviceprintHelper.logout();
                    } catch (Exception e) {
                        ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
                    }
                }
            };
        }
        LoginUtil.addLoginOutListener(mLoginOutListener);
    }

    public final void attachMembershipFloat() {
        // Gives HomeMembershipFloatHelper the overlay container; onDestroy calls detach.
        HomeMembershipFloatHelper.INSTANCE.attachContainer(mCustomMainDrawer);
    }

    public final void setupTabBar() {
        // The callback forwards tab component adds and removes to this page, so they go through
        // the traced addComponent and join the page's components.
        mTabBarController.init(getContext(), this, new ComponentCallback() {
            @Override
            public void addComponent(@NotNull Component component) {
                CustomerMainPage.this.addComponent(component);
            }

            @Override
            public void removeComponent(@NotNull Component component) {
                CustomerMainPage.this.removeComponent(component);
            }
        });
        mTabBarController.attachRootView(mTabBarRootView);
        mTabBarController.setOnTabChangedListener(new OnTabChangedListener() {
            @Override
            public void onTanChangedEvent(@NotNull TabBarController controller, @Nullable TabBarItem pre, @NotNull TabBarItem next, boolean fromUser) {
                AppLogger.debug(TAG, "pre = " + pre + " next = " + next + " fromUser = " + fromUser);
                // Reference comparison: reselecting the same item keeps the guide, while any real
                // switch dismisses it.
                if (next != pre) {
                    CustomerGuideManager.Companion.getInstance().dismissGuide();
                }
                // Only the tab id homePage counts as home. It sets pop-dialog visibility with 0,
                // sets mHomePageVisible, and shows a waiting dialog if the manager allows it.
                if ("homePage".equals(next.getTabId())) {
                    AppLogger.debug(TAG, " >>>>>>>> click home tab <<<<<<<<< ");
                    PopDialogHelper.setVisibility(getScopeContext(), 0);
                    mHomePageVisible = true;
                    if (needShowHomePop() && mPendingPopDialog != null) {
                        showPendingPopDialog();
                    }
                } else {
                    // Any other tab sets pop-dialog visibility with 8 and clears mHomePageVisible,
                    // so new dialogs wait. It also turns immersive mode off if it was on.
                    PopDialogHelper.setVisibility(getScopeContext(), 8);
                    mHomePageVisible = false;
                    if (CustomerSystemUtil.isImmersiveEnabled()) {
                        CustomerSystemUtil.setImmersiveEnabled(getBaseContext(), false);
                    }
                }
                // Only user taps are passed to mTabSelector, with the controller's current index;
                // programmatic selections are not.
                if (fromUser) {
                    int index = controller.getSelectedIndex();
                    mTabSelector.select(next, index);
                }
            }
        });
        RepoFactory.get(TopgunStateRepo.class).subscribe(getScopeContext(), new Action1<Boolean>() {
            @Override
            public void call(@Nullable Boolean isTopgun) {
                // Null and false are ignored; true posts a switch to tab index 0 through UiThreadHandler
                // instead of switching inside the callback.
                if (isTopgun != null && isTopgun) {
                    UiThreadHandler.post(() -> mTabBarController.selectTab(0, false));
                }
            }
        });
    }

    public final void initGuideManager() {
        // Guide views are shown in mCustomMainDrawer within the page scope.
        CustomerGuideManager.Companion.getInstance().init(mCustomMainDrawer, getContext(), getScopeContext());
    }

    public final void onHomeDialogShown() {
        // Runs from the dialog-shown callback. A waiting dialog wins when it can be shown;
        // otherwise, including when nothing is pending, the guide is shown.
        if (needShowHomePop() && mPendingPopDialog != null) {
            showPendingPopDialog();
        } else {
            CustomerGuideManager.Companion.getInstance().showGuide();
        }
    }

    public final void unregisterAddressManager() {
        ICustomerAddressManager addressManager = CustomerManagerLoader.getManager(ICustomerAddressManager.class);
        addressManager.startLocation(this);
    }

    public final void showPopDialog(PopDialogComponent component) {
        // Posted to the UI handler, so permission and tab visibility are read when the runnable
        // runs, not when the dialog is delivered.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean needShowHomePop = needShowHomePop();
                AppLogger.debug(TAG, "subscribPoupUpInfo--needShowHomePop=" + needShowHomePop
                        + "---last=" + mCurrentPopDialog
                        + "--new=" + component);
                // When shown now, the previous current dialog is removed before the new one is
                // added. Otherwise the new dialog overwrites any earlier pending one, so only the
                // newest waits.
                if (needShowHomePop) {
                    removeComponent(mCurrentPopDialog);
                    mCurrentPopDialog = component;
                    addComponent(mCurrentPopDialog);
                } else {
                    mPendingPopDialog = component;
                }
                // The membership float helper is told of every delivered dialog, whether shown or
                // pending.
                HomeMembershipFloatHelper.INSTANCE.attachPopDialogComponent(component);
            }
        });
    }
}
