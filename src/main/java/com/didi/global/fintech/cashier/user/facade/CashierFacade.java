package com.didi.global.fintech.cashier.user.facade;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.didi.global.fintech.cashier.base.module.result.CPayResult;
import com.didi.global.fintech.cashier.base.module.result.CPayStatus;
import com.didi.global.fintech.cashier.user.model.CashierInitConfig;
import com.didi.global.fintech.cashier.user.model.CashierParam;
import com.didi.global.fintech.cashier.user.model.CashierPayScene;
import com.didi.global.fintech.cashier.user.model.CashierResult;
import com.didi.global.fintech.cashier.user.model.CashierTheme;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The cashier SDK's entry: the host app initialises it once with its application, theme and
 * user config, and launches pay flows through it.
 */
public final class CashierFacade {

    public static final CashierFacade instance = new CashierFacade();

    /**
     * The pay flow host, named so the facade does not depend on the cashier page classes.
     */
    static final String PAY_FLOW_HOST = "com.didi.global.fintech.cashier.core.uiless.activity.CashierPayFlowHostActivity";

    private Application application;
    private CashierTheme theme = CashierTheme.THEME_GLOBAL;
    private CashierInitConfig initConfig = new CashierInitConfig();

    private CashierFacade() {
    }

    public static CashierFacade getInstance() {
        return instance;
    }

    /**
     * A null theme keeps the global one; a null config keeps an empty one.
     */
    public void init(Application application, CashierTheme theme, CashierInitConfig initConfig) {
        this.application = application;
        if (theme != null) {
            this.theme = theme;
        }
        if (initConfig != null) {
            this.initConfig = initConfig;
        }
    }

    public Application getApplication() {
        if (application == null) {
            throw new IllegalStateException("CashierFacade must be initialized before use.");
        }
        return application;
    }

    public CashierTheme getTheme() {
        return theme;
    }

    public CashierInitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * Runs the pay flow for param and answers listener once: status 1 paid, 2 cancelled (the flow
     * was left without a result), 3 failed (also when the flow cannot be started). A param
     * without a pay scene runs the UI-less prepay flow, as the soda cashier's pay does.
     */
    public void launchForCashierResult(Activity activity, CashierParam param, CashierResultListener listener) {
        if (!(activity instanceof ComponentActivity)) {
            listener.onCashierResult(toResult(3));
            return;
        }
        if (param.getPayScene() == null) {
            param.setPayScene(CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT);
        }
        String uniqueId = UUID.randomUUID().toString();
        Intent intent = new Intent().setClassName(activity, PAY_FLOW_HOST)
                .putExtra("param_unique_id", uniqueId)
                .putExtra("param_cashier_param", param);
        AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "cashier_" + uniqueId, new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher.get().unregister();
                    Object out = result.getData() == null ? null : result.getData().getSerializableExtra("param_out_item_data");
                    listener.onCashierResult(toResult(out instanceof CPayResult ? statusOf((CPayResult) out) : 2));
                }));
        try {
            launcher.get().launch(intent);
        } catch (ActivityNotFoundException e) {
            launcher.get().unregister();
            listener.onCashierResult(toResult(3));
        }
    }

    private static int statusOf(CPayResult result) {
        if (result.getPayStatus() == CPayStatus.SUCCESS) {
            return 1;
        }
        return result.getPayStatus() == CPayStatus.CANCEL ? 2 : 3;
    }

    private static CashierResult toResult(int status) {
        CashierResult result = new CashierResult();
        result.setStatus(status);
        return result;
    }
}
