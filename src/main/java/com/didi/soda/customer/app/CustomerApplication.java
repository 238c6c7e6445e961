/*
 * The customer app's Application: the manifest names it, and it sets up what every screen
 * stands on before the launcher activity starts.
 */
package com.didi.soda.customer.app;

import android.app.Activity;
import android.app.Application;

import com.didi.global.fintech.cashier.user.facade.CashierFacade;
import com.didi.go_design.utils.GOActivityManager;
import com.didi.membershiplogin.membership_user.MembershipFacade;
import com.didi.membershiplogin.membership_user.ThemeType;
import com.didi.onefloat.globalcsvoipfloat.GlobalCsVoipFloatManager;
import com.didi.payment.diff_soda.SodaMmbInitConfig;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.wallet_ui.IWalletUIInitService;
import com.didi.payment.wallet_ui.push.WalletPushLifecycle;
import com.didi.sdk.util.SystemUtil;
import com.didi.soda.address.manager.CustomerAddressManager;
import com.didi.soda.customer.foundation.rpc.AlsaVanWorkDetector;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.launch.WebHelperInitTask;
import com.didi.soda.customer.push.CustomerPushService;
import com.didi.soda.customer.security.RiskDeviceprintHelper;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.service.LocaleService;
import com.didi.soda.customer.service.LoginService;
import com.didi.soda.customer.service.LoginServiceImpl;
import com.didi.soda.customer.service.ToolsService;
import com.didi.soda.customer.widget.CsVoipFloatConfigCallback;
import com.didi.soda.customer.widget.CsVoipH5FloatGlobalHybridActivity;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.didi.soda.router.Router;
import com.didi.soda.uni_fe_customer_business.business.polymer.LoginEventService;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.foundation.spi.ServiceLoader;

import task.LaunchTask;

public class CustomerApplication extends Application {

    @Override
    public void onCreate() {
        // The framework's own setup runs before any of the app's.
        super.onCreate();
        GlobalContext.init(this);
        // The locale is applied here, before any activity is created, so the first screen already
        // uses it.
        ServiceLocator.getService(LocaleService.class).applyLocale();
        // Registering in onCreate lets CustomerActivityManager see the launcher activity's
        // creation and start. Its live list, started count, hot-launch flag and foreground notices
        // therefore cover the first screen too.
        registerActivityLifecycleCallbacks(CustomerActivityManager.getInstance());
        Router.addRouteListener(new CustomerApplicationHelper.RouterCallback());
        // The address, tools and login services are registered with ServiceLocator before any
        // screen starts and can look them up.
        ServiceLocator.register(ICustomerAddressManager.class, new CustomerAddressManager(this));
        ServiceLocator.register(IToolsService.class, new ToolsService(this));
        OneLoginFacade.init(this);
        // LoginService is registered after OneLoginFacade.init.
        ServiceLocator.register(LoginService.class, new LoginServiceImpl());
        PayBaseParamUtil.setParamProvider(new PayParamProvider());
        SystemUtil.init(this);
        GOActivityManager.INSTANCE.init(this);
        WalletPushLifecycle.INSTANCE.register(this);
        // launch runs WebHelperInitTask only when the task reports itself enabled.
        launch(new WebHelperInitTask(this));
        // Each IWalletUIInitService implementation that ServiceLoader finds is given the
        // application; if none is found, nothing runs.
        for (IWalletUIInitService walletUi : ServiceLoader.load(IWalletUIInitService.class)) {
            walletUi.init(this);
        }
        CashierFacade.getInstance().init(this, null, null);
        MembershipFacade.INSTANCE.init(this, ThemeType.THEME_GLOBAL_SODA, new SodaMmbInitConfig());
        CustomerPushService.getInstance().start(this);
        GlobalCsVoipFloatManager.INSTANCE.init(this, CsVoipH5FloatGlobalHybridActivity.class, new CsVoipFloatConfigCallback());
        GlobalCsVoipFloatManager.INSTANCE.initDrtcAndGlobalFloatingWindowModule();
        AlsaVanWorkDetector.Companion.getInstance().initAlsaVanManager(this);
        RiskDeviceprintHelper.init(this);
        // A successful sign-in is passed on to the Flutter pages; a cancelled one is ignored.
        LoginUtil.addLoginListener(new LoginListeners.LoginListener() {
            @Override
            public void onSuccess(Activity activity, String token) {
                tellFlutterOfLogin(true);
            }

            @Override
            public void onCancel() {
            }
        });
        // Each sign-out is passed on to the Flutter pages as a logout.
        LoginUtil.addLoginOutListener(() -> tellFlutterOfLogin(false));
    }

    /** The Flutter pages hear of each sign-in and sign-out, once a page has given the messenger. */
    private static void tellFlutterOfLogin(boolean login) {
        LoginEventService events = ServiceLocator.getService(LoginEventService.class);
        // Without a messenger, the event is dropped rather than queued, so sign-ins and sign-outs
        // before a Flutter page supplies one never reach Flutter.
        if (events.messenger == null) {
            return;
        }
        if (login) {
            events.onLogin();
        } else {
            events.onLogout();
        }
    }

    private static void launch(LaunchTask task) {
        // A disabled task is skipped entirely, and nothing else about it is recorded.
        if (task.isEnabled()) {
            task.execute();
        }
    }
}
