/*
 * The app's plugin registrant, as Flutter's tooling writes it for the app's plugins: each plugin is
 * added to the engine (and so attached to it); the customer-business Uni API modules are set up on
 * the engine's messenger with the app's own implementations. A plugin that fails to register is
 * logged and the others still register.
 */
package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.flutter.nacho.NachoPlugin;
import com.didi.flutter.uni_network.UniNetworkPlugin;
import com.didi.flutter.uni_storage.UniStoragePlugin;
import com.didi.omega.plugin.RLabOmegaPlugin;
import com.didi.rlab.uni_customer_business.business.beacon.CustomerBeaconServiceRegister;
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesFlutter;
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesNaRegister;
import com.didi.rlab.uni_customer_business.business.order.OrderMapFlutterPlugin;
import com.didi.rlab.uni_customer_business.business.phone_state.PhoneStateServiceFlutter;
import com.didi.rlab.uni_customer_business.polymer.elvish.ElvishServiceImpl;
import com.didi.rlab.uni_customer_business.polymer.elvish.ElvishServiceRegister;
import com.didi.rlab.uni_food_customer_foundation.common.CustomerCommonPluginImpl;
import com.didi.rlab.uni_food_customer_foundation.common.CustomerCommonPluginRegister;
import com.didi.rlab.uni_food_customer_foundation.h5.ClosePageBridgeService;
import com.didi.rlab.uni_food_customer_foundation.push.LongConnectionManagerServiceRegister;
import com.didi.rlab.uni_food_customer_foundation.push.LongConnectionReceiverService;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.flutter.geocery.GroceryAddressServicePlugin;
import com.didi.soda.customer.flutter.plugin.beacon.BeaconPlugin;
import com.didi.soda.customer.push.LongConnectionManagerServiceIml;
import com.didi.soda.globalcart.support.GlobalCartPluginImpl;
import com.didi.soda.uni_fe_customer_business.business.address.GroceryAddressServiceRegister;
import com.didi.unifoundation.core.uni_foundation_core_manager.UniFoundationServiceRegister;
import com.didi.unifylogin.flutter.LoginLogicManager;

import io.flutter.embedding.engine.FlutterEngine;

@Keep
public final class GeneratedPluginRegistrant {

    /**
     * This is the log tag for every failure below; each Log.e call passes the exception, so its
     * stack trace is logged as well.
     */
    private static final String TAG = "GeneratedPluginRegistrant";

    /**
     * Each block has its own try, so an exception only skips what is left of that block, and the
     * blocks after it still run. Blocks run top to bottom: storage and network go in before the
     * foundation core services are set up.
     */
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new UniStoragePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin uni_storage, com.didi.flutter.uni_storage.UniStoragePlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new UniNetworkPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin uni_network, com.didi.flutter.uni_network.UniNetworkPlugin", e);
        }
        try {
            // The DartExecutor serves as the binary messenger here. These Uni API services hook
            // channels onto it directly and are not added to the engine's plugin registry, so they
            // get no attach or detach callbacks from it.
            UniFoundationServiceRegister.setup(flutterEngine.getDartExecutor());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin uni_foundation_core_manager", e);
        }
        try {
            flutterEngine.getPlugins().add(new NachoPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin nacho, com.didi.flutter.nacho.NachoPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new RLabOmegaPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin omega_plugin, com.didi.omega.plugin.RLabOmegaPlugin", e);
        }
        try {
            // A single shared instance is added on every call. The plugins above and below it are
            // created anew on each call.
            flutterEngine.getPlugins().add(LoginLogicManager.INSTANCE);
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin unifylogin, com.didi.unifylogin.flutter.LoginLogicManager", e);
        }
        // These ten setups share one try. If one throws, the ones already done stay set up, the
        // rest of the group is skipped, and one line naming only uni_customer_business is logged.
        try {
            // Two forms are used in this block. Register.setup(messenger, impl) binds an app-side
            // implementation that Dart calls into. new X().setup(messenger) lets the service
            // object wire itself.
            CustomerCartListServicesNaRegister.setup(flutterEngine.getDartExecutor(), new GlobalCartPluginImpl());
            new CustomerCartListServicesFlutter().setup(flutterEngine.getDartExecutor());
            new PhoneStateServiceFlutter().setup(flutterEngine.getDartExecutor());
            new OrderMapFlutterPlugin().setup(flutterEngine.getDartExecutor());
            new ClosePageBridgeService().setup(flutterEngine.getDartExecutor());
            ElvishServiceRegister.setup(flutterEngine.getDartExecutor(), new ElvishServiceImpl());
            CustomerCommonPluginRegister.setup(flutterEngine.getDartExecutor(), new CustomerCommonPluginImpl());
            LongConnectionManagerServiceRegister.setup(flutterEngine.getDartExecutor(), new LongConnectionManagerServiceIml());
            new LongConnectionReceiverService().setup(flutterEngine.getDartExecutor());
            GroceryAddressServiceRegister.setup(flutterEngine.getDartExecutor(), new GroceryAddressServicePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin uni_customer_business", e);
        }
        try {
            // The beacon service has its own try, so it still registers when the group above
            // fails. GlobalContext.getContext() is read at the moment of registration.
            CustomerBeaconServiceRegister.setup(flutterEngine.getDartExecutor(), new BeaconPlugin(GlobalContext.getContext()));
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin uni_customer_business, com.didi.soda.customer.flutter.plugin.beacon.BeaconPlugin", e);
        }
    }
}
