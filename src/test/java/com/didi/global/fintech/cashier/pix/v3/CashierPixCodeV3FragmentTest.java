package com.didi.global.fintech.cashier.pix.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.didi.global.fintech.cashier.base.module.result.CPayResult;
import com.didi.global.fintech.cashier.base.module.result.CPayStatus;
import com.didi.global.fintech.cashier.core.vm.PixCodeVM;
import com.didi.global.fintech.cashier.model.net.request.CashierAction;
import com.didi.global.fintech.cashier.model.net.request.CashierActionData;
import com.didi.global.fintech.cashier.user.model.CashierParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import localapi.LocalApiServer;

/**
 * The food Pix code page: it shows the order's code, copying it opens the polling dialog, and the
 * order's pay status from the server ends the page with the result in PixCodeVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPixCodeV3FragmentTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws IOException {
        server = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void copyingTheCodePollsTheOrderAndReportsItPaid() throws Exception {
        // the order's Pix pay reached the server (the cashier's prepay)
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "/gulfstream/cashier/wakanda/outer/v1/cashier/prepay").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"out_trade_id\":\"pix-order-1\",\"payments\":[{\"channel_id\":172}]}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.didi.global.fintech.cashier.pix.R.style.GlobalCashierActivityTheme_for_99);
        AppCompatActivity activity = controller.setup().get();
        CashierActionData data = new CashierActionData();
        data.setQrCodeData("00020126pix-code-1");
        data.setCountDownTime(300L);
        CashierAction action = new CashierAction();
        action.setActionData(data);
        CashierPixCodeV3Fragment.injectIn(activity, action, CashierParam.build("pix-order-1"), "pix-1");
        shadowOf(Looper.getMainLooper()).idle();

        TextView code = activity.findViewById(com.didi.global.fintech.cashier.pix.R.id.tv_pix_code);
        assertEquals("00020126pix-code-1", code.getText().toString());
        activity.findViewById(com.didi.global.fintech.cashier.pix.R.id.btn_pix_copy).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("00020126pix-code-1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        PixCodeVM vm = new ViewModelProvider(activity).get(PixCodeVM.class);
        long end = System.currentTimeMillis() + 15_000;
        while (vm.getPayResult().getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        CPayResult result = vm.getPayResult().getValue().getContentIfNotHandled();
        assertEquals(CPayStatus.SUCCESS, result.getPayStatus());
        assertNull(activity.getSupportFragmentManager()
                .findFragmentByTag("com.didi.global.fintech.cashier.pix.pix_code_fragment_tag"));
        assertEquals("/gulfstream/cashier/wakanda/outer/v1/cashier/getPayStatus",
                server.requests().get(server.requests().size() - 1).path);
    }
}
