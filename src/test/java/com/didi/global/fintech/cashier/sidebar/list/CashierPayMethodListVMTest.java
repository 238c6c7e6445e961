/*
 * Builds the side bar list's view model on the Robolectric application, loads it against the test
 * server, and checks the first entry, the balance channel with its amount and its Top up action.
 */
package com.didi.global.fintech.cashier.sidebar.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.sidebar.list.model.PayMethodListItemData;
import com.didi.global.fintech.cashier.sidebar.list.resp.CashierPayMethodListResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The side-bar list page's view model loads the user's payment methods from the wallet host. */
@RunWith(RobolectricTestRunner.class)
public class CashierPayMethodListVMTest {

    @Rule
    public final CashierTestServer run = new CashierTestServer("u-side");

    @Test
    public void theListShowsTheUsersBalance() throws Exception {
        run.server().deposit("u-side", 1234);
        // The view model is created directly with the application; no activity or factory is
        // involved.
        CashierPayMethodListVM vm = new CashierPayMethodListVM((Application) RuntimeEnvironment.getApplication());

        vm.loadData();
        // loadData answers asynchronously, so poll until the LiveData holds a response.
        CashierTestServer.waitUntil(() -> vm.getDataLstLD().getValue() != null);

        CashierPayMethodListResp.RespData data = vm.getDataLstLD().getValue();
        assertNotNull(data);
        List<PayMethodListItemData> methods = data.getPaymentMethodSection().getEntryList();
        // The first entry is channel 190, the balance: the deposit of 1234 hundredths reads 12.34.
        assertEquals(190, methods.get(0).getChannelId());
        assertEquals("12.34", methods.get(0).getBalanceDisplay());
        // The entry's select action must carry the Top up title.
        assertEquals("Top up", methods.get(0).getSelectAction().getActionData().getTitle());
    }
}
