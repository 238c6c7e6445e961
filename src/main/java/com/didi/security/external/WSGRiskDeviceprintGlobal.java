/*
 * Static entry point of a device-fingerprint SDK. initSDK records the application and business
 * type once, then on a worker pool initialises BinderLogic and, if DeviceprintRuntime is ready,
 * the old manager. chargingScene calls go through the same pool into chargingSceneInternal. That
 * method serializes on SdkCore.instance and reuses a cached per-scene vendor config while its
 * interval has not elapsed. Otherwise it posts a query and blocks until the callback releases a
 * latch. The deprecated account and token methods all require DeviceprintRuntime to be supported
 * and ready.
 */
package com.didi.security.external;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.onehybrid.FusionEngine;
import com.didi.security.external.config.bean.IncogniaConfig;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class WSGRiskDeviceprintGlobal {

    public static final String VERSION = "2.6.2";

    /**
     * Shared cached pool that creates threads on demand. Concurrent chargingScene calls get
     * separate threads but then queue on the SdkCore lock.
     */
    private static final ExecutorService workService = Executors.newCachedThreadPool();
    private static WSGRiskDeviceprintGlobalBizType bizTypeG = null;

    /**
     * Set only by initSDK(Application, bizType). The deprecated initWithAccountId paths never set
     * it, so chargingScene stays a no-op after them.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Set at most once, by the first non-null listener.
     */
    private static volatile INewtonExtraDataListener extraDataListener = null;
    /**
     * Fallback Application that chargingScene uses when a caller passes null.
     */
    private static Application application = null;

    @Deprecated
    public static void initSDK(final Application instance) {
        initWithAccountId(instance, null);
    }

    @Deprecated
    public static void initSDK(final Application instance, final IRequestTokenListener listener) {
        initWithAccountId(instance, null, listener);
    }

    @Deprecated
    public static void initWithAccountId(final Application instance, final String accountID) {
        initWithAccountId(instance, accountID, null);
    }

    /**
     * True as soon as initSDK has been entered. It does not mean the async setup finished or that
     * the runtime became ready.
     */
    public static boolean isInit() {
        return isInit.get();
    }

    /**
     * 延时检查是否需要清除厂商账户
     */
    private static void checkIfClearDelay() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                IToggle toggle = Apollo.getToggle("wsg_vendor_clear");
                if (toggle != null && toggle.allow()) {
                    WSGRiskDeviceprintGlobal.chargingScene("vendor_account_clear");
                }
            }
        };
        // Two seconds later, on the main thread, this runs the "vendor_account_clear" scene if the
        // toggle exists and allows it. That scene still needs isInit, or chargingScene drops it.
        mainHandler.postDelayed(myRunnable, 2000);
    }

    private static FeatureSwitch getOldManager() {
        return SdkCore.instance.oldManager;
    }

    @Deprecated
    public static void initWithAccountId(final Application instance, final String accountID, final IRequestTokenListener listener) {
        // A null instance returns silently, and the listener is never called.
        if (instance == null) {
            return;
        }
        // Runs entirely on the pool, so the caller returns at once and the listener is invoked on
        // a pool thread. The manager is initialised and refreshed before the token is read, so the
        // listener sees a token from the configured manager.
        SdkUtils.runAsync(workService, () -> {
            BinderLogic.init(instance);
            if (!DeviceprintRuntime.getInstance().isReady()) {
                return;
            }
            getOldManager().init(instance, WSGRiskDeviceprintGlobalBizType.PASSENGER99);
            setAccountID(accountID);
            getOldManager().refresh();

            if (listener != null) {
                listener.onResult(getRequestToken());
            }

            IncogniaConfig config = new IncogniaConfig();
            config.setAccountId(accountID);
            config.setSetAccount(true);
            getOldManager().startAlvotia(instance, config, WSGRiskDeviceprintGlobalBizType.PASSENGER99, "food_activity_main");
        });
    }

    public static void initSDK(final Application instance, WSGRiskDeviceprintGlobalBizType bizType) {

        if (instance == null) {
            return;
        }

        // Only the first non-null call gets past this. Later calls are ignored even if they pass a
        // different bizType. A null instance is rejected above, so it never uses up the flag.
        synchronized (WSGRiskDeviceprintGlobal.class) {
            if (isInit.get()) {
                return;
            }

            // Assigned before the async work, so chargingScene can use them right after initSDK
            // returns.
            application = instance;
            bizTypeG = bizType;
            isInit.set(true);
        }

        SdkUtils.runAsync(workService, () -> {
            // Registers the hybrid module so web pages can call chargingScene through the JS
            // bridge.
            FusionEngine.export("WSGRiskDpGlobalModule", WSGRiskDpGlobalModule.class);
            DeviceprintRuntime runtime;
            BinderLogic.init(instance);
            runtime = DeviceprintRuntime.getInstance();
            runtime.isReady();
            // If the runtime is not ready, manager init is skipped but isInit stays true.
            if (!DeviceprintRuntime.getInstance().isReady()) {
                return;
            }
            SdkCore.instance.oldManager.init(instance, bizType);
        });
    }

    /**
     * 设置Newton额外数据监听器
     */
    public static void setNewtonExtraDataListener(INewtonExtraDataListener listener) {
        // Later or null listeners are ignored. Because the delayed clear check is scheduled only
        // here, it runs at most once per process.
        if (extraDataListener != null || listener == null) {
            return;
        }
        extraDataListener = listener;
        checkIfClearDelay();
    }

    @Deprecated
    public static int setAccountID(String accountId) {
        //未初始化，设置无效
        if (!DeviceprintRuntime.isSupported() || !DeviceprintRuntime.getInstance().isReady()) {
            // Returns 201 while the runtime is unsupported or not ready. Otherwise it returns
            // whatever setAccountConfig reports.
            return 201;
        }

        IncogniaConfig config = new IncogniaConfig();
        config.setAccountId(accountId);
        // 账户id允许设置为null
        config.setSetAccount(true);
        return getOldManager().setAccountConfig(config);
    }

    @Deprecated
    public static void clearAccountID() {
        //未初始化，设置无效
        if (!DeviceprintRuntime.isSupported() || !DeviceprintRuntime.getInstance().isReady()) {
            return;
        }
        // Any exception from clearAccount is swallowed.
        try {
            getOldManager().clearAccount();
        } catch (Throwable ignore) {

        }
    }

    @Deprecated
    public static String getAccountID() {
        // Read directly, without the readiness check the setters use.
        return getOldManager().accountId;
    }

    public static String getSMDeviceId() {
        return SdkCore.instance.smDeviceIdHolder.deviceId;
    }

    /**
     * Sends a timing event with the caller's useTime and isSucc. common_param is null when no
     * listener is set.
     */
    public static void uploadOmegaData(long useTime, int isSucc) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("biz_type", bizTypeG);
        params.put("sync_time", useTime);
        params.put("async_status", isSucc);
        params.put("init_status", (isInit() ? 1 : 0));
        params.put("accountid", getAccountID());
        params.put("sdk_version", VERSION);

        String tempExtraData = null;
        if (extraDataListener != null) {
            tempExtraData = extraDataListener.getExtraData();
        }
        params.put("common_param", tempExtraData);
        Omega.trackEvent("tech_alvotia_token_sync_time", params);
    }

    public static void chargingScene(String bizSource) {
        // With no listener there is no bizParam to send, so the call is dropped.
        if (extraDataListener == null) {
            return;
        }

        String bizParam = extraDataListener.getExtraData();
        chargingScene(application, bizSource, bizParam);
    }

    public static void chargingScene(Application application, String bizSource, String bizParam) {
        // An empty bizSource, or a call made before initSDK, is dropped silently.
        if (TextUtils.isEmpty(bizSource) || !isInit()) {
            return;
        }

        if (application == null) {
            application = WSGRiskDeviceprintGlobal.application;
        }

        // Copied into a final local because the parameter was reassigned above, and the lambda
        // needs an effectively final value.
        Application finalApplication = application;
        SdkUtils.runAsync(workService, () -> {
            chargingSceneInternal(finalApplication, bizSource, bizParam);
        });
    }

    /**
     * 按场景拉取厂商配置，间隔内复用已缓存的配置
     */
    private static void chargingSceneInternal(Application application, String bizSource, String bizParam) {
        SdkCore core = SdkCore.instance;
        WSGRiskDeviceprintGlobalBizType bizType = bizTypeG;
        // Holding the core lock for the whole method, including the network wait, means only one
        // scene request runs at a time.
        synchronized (core) {
            DeviceprintRuntime runtime = DeviceprintRuntime.getInstance();
            // The flag has three states: null means the config has not been read yet. It is read
            // once and cached; config value 1, the default, enables scenes. If the read throws,
            // false is cached and every later scene is disabled.
            Boolean cachedEnabled = runtime.chargingSceneEnabled;
            boolean enabled;
            if (cachedEnabled != null) {
                enabled = cachedEnabled;
            } else {
                try {
                    runtime.chargingSceneEnabled = 1 == runtime.getIntConfig("sdk_charging_scene", 1);
                } catch (Throwable ignore) {
                    runtime.chargingSceneEnabled = Boolean.FALSE;
                }
                enabled = runtime.chargingSceneEnabled;
            }
            if (enabled) {
                SceneConfig sceneConfig = core.sceneConfigs.get(bizSource);
                if (sceneConfig != null) {
                    long now = System.currentTimeMillis();
                    boolean expired = false;
                    // Example with lastRequestTime 10,000 and interval 60,000. At 50,000 the gap
                    // is 40,000, so the cached vendorConfigs are reused. At 75,000 the timestamp
                    // becomes 75,000 and a fetch follows. The stamp is updated before the fetch,
                    // even if the fetch then fails.
                    if (now - sceneConfig.lastRequestTime >= sceneConfig.requestInterval) {
                        sceneConfig.lastRequestTime = now;
                        expired = true;
                    }
                    if (!expired) {
                        HashMap<String, VendorConfig> vendorConfigs = sceneConfig.vendorConfigs;
                        Objects.toString(vendorConfigs);
                        if (vendorConfigs != null) {
                            core.applySceneConfig(application, bizType, bizSource, vendorConfigs);
                            return;
                        }
                    }
                }
                // Reached when there is no scene config, it has not expired but has no
                // vendorConfigs, or it has expired. The callback is given the latch.
                CountDownLatch latch = new CountDownLatch(1);
                String otherParam = SdkUtils.collectOtherParam(application);
                SceneConfigCallback callback = new SceneConfigCallback(core, bizSource, application, bizType, latch);
                // A JSONException is ignored, so the body may be sent with some fields missing.
                JSONObject body = new JSONObject();
                try {
                    body.put("bizType", bizType.getValue());
                    body.put("bizSource", bizSource);
                    body.put("bizParam", bizParam);
                    body.put("otherParam", otherParam);
                } catch (JSONException ignore) {

                }
                ExecutorService executor = HttpHelper.executor;
                HttpHelper.post("https://api-sec.example/sec/risk-gateway/common/dd_dfp_query_vender_config_data?apiVersion=1.0.0",
                        body.toString(), callback);
                try {
                    // await has no timeout, so this pool thread keeps the core lock until the
                    // callback counts the latch down.
                    latch.await();
                } catch (Exception ignore) {

                }
            }
        }
    }

    /**
     * Runs asynchronously with no init check. If one vendor fails, the others are still cleared.
     */
    public static void logoutVendor() {
        SdkUtils.runAsync(workService, () -> {
            for (DeviceprintVendor vendor : SdkCore.instance.vendors.values()) {
                try {
                    vendor.clearAccount();
                } catch (Throwable ignore) {

                }
            }
        });
    }

    @Deprecated
    public static String getRequestToken() {

        if (!DeviceprintRuntime.isSupported() || !DeviceprintRuntime.getInstance().isReady()) {
            return null;
        } else {
            return getOldManager().fetchRequestToken();
        }
    }

    public static String getSdkStatus() {

        JSONObject json = new JSONObject();
        try {
            json.put("1", "2.6.2");

            for (DeviceprintVendor vendor : SdkCore.instance.vendors.values()) {
                JSONObject statusJson = vendor.getStatus();
                try {
                    // Each vendor's keys are copied over a fresh copy, so a later vendor
                    // overwrites an earlier one's value for the same key.
                    JSONObject merged = new JSONObject(json.toString());

                    Iterator<String> it = statusJson.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        merged.put(key, statusJson.get(key));
                    }
                    json = merged;
                } catch (JSONException ignore) {
                    // A merge failure resets the result to empty, dropping the version entry and
                    // all earlier vendors' keys.
                    json = new JSONObject();
                }
            }

            // Any Throwable here stops the building, and whatever JSON exists so far is returned.
            json.put("21", new JSONArray(SdkCore.instance.vendorList));
        } catch (Throwable ignore) {

        }

        json.toString();
        return json.toString();
    }
}
