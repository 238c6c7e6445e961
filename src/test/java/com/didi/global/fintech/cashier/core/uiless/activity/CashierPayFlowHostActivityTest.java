package com.didi.global.fintech.cashier.core.uiless.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.didi.global.fintech.cashier.base.module.result.CPayResult;
import com.didi.global.fintech.cashier.base.module.result.CPayStatus;
import com.didi.global.fintech.cashier.user.facade.CashierFacade;
import com.didi.global.fintech.cashier.user.model.CashierParam;
import com.didi.global.fintech.cashier.user.model.CashierPayScene;
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localapi.LocalApiServer;

/**
 * The pay flow the facade launches (CashierFacade.PAY_FLOW_HOST): the transparent host pays for
 * the param's order and returns the result with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPayFlowHostActivityTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws IOException {
        server = LocalApiServer.start(0);
        CashierFacade.getInstance().init(RuntimeEnvironment.getApplication(), null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theHostPaysTheOrderAndReturnsThePaidResult() throws Exception {
        CashierParam param = CashierParam.build("order-7");
        param.setPayScene(CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT);
        param.setSelectedItemsV2(new ArrayList<>(List.of(new GPayMethodItemV2(190, null))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierPayFlowHostActivity.class)
                .putExtra("param_unique_id", "flow-7")
                .putExtra("param_cashier_param", param);

        ActivityController<CashierPayFlowHostActivity> controller =
                Robolectric.buildActivity(CashierPayFlowHostActivity.class, intent).setup();
        long end = System.currentTimeMillis() + 15_000;
        while (!controller.get().isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }

        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        CPayResult result = (CPayResult) shadowOf(controller.get()).getResultIntent()
                .getSerializableExtra("param_out_item_data");
        assertEquals(CPayStatus.SUCCESS, result.getPayStatus());
        List<String> paths = new ArrayList<>();
        server.requests().forEach(r -> paths.add(r.path));
        assertEquals(List.of("/gulfstream/cashier/wakanda/outer/v1/cashier/prepay",
                "/gulfstream/cashier/wakanda/outer/v1/cashier/getPayStatus"), paths);
        assertTrue(server.requests().get(0).body.contains("\"channel_id\":190"));
    }
}
