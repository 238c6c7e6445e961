package com.didi.global.fintech.cashier.sidebar.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.global.fintech.cashier.sidebar.list.model.PayMethodListItemData;
import com.didi.global.fintech.cashier.sidebar.list.resp.CashierPayMethodListResp;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import localapi.LocalApiServer;

/** The side-bar list page's view model loads the user's payment methods from the wallet host. */
@RunWith(RobolectricTestRunner.class)
public class CashierPayMethodListVMTest {

    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        LoginStore.getInstance().saveLoginInfo("t-1", "u-side", "5512345678", "+52", "MX");
    }

    @After
    public void stop() {
        server.stop();
        LoginStore.getInstance().loginOutClean();
    }

    @Test
    public void theListShowsTheUsersBalance() throws Exception {
        server.deposit("u-side", 1234);
        CashierPayMethodListVM vm = new CashierPayMethodListVM((Application) RuntimeEnvironment.getApplication());

        vm.loadData();
        for (int i = 0; i < 250 && vm.getDataLstLD().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        CashierPayMethodListResp.RespData data = vm.getDataLstLD().getValue();
        assertNotNull(data);
        List<PayMethodListItemData> methods = data.getPaymentMethodSection().getEntryList();
        assertEquals(190, methods.get(0).getChannelId());
        assertEquals("12.34", methods.get(0).getBalanceDisplay());
    }
}
