/*
 * Drives CashierActionInterceptor.intercept with hand-built actions and records which of its two
 * callbacks fires. The first lambda adds "intercepted" and the second adds "pass". action() builds
 * an action that carries only a name and a redirect url. run() makes a fresh Robolectric activity
 * for every call and passes it as all three context arguments, so no case sees state left by
 * another.
 */
package com.didi.global.fintech.cashier.core.interceptor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.didi.global.fintech.cashier.model.net.request.CashierAction;
import com.didi.global.fintech.cashier.model.net.request.CashierActionData;
import com.didi.global.fintech.cashier.sidebar.list.CashierPayMethodListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A cashier action goes to the @ServiceProvider handler registered under its name; what no handler
 * takes passes.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierActionInterceptorTest {

    @Test
    public void aPixJsrPayActionIsTakenByItsHandler() {
        List<String> outcomes = run(action(CashierAction.ACTION_PIX_JSR_PAY, "globalcashier://core/policy"));
        // A one-entry list means exactly one callback fired, exactly once.
        assertEquals(List.of("intercepted"), outcomes);
    }

    @Test
    public void anActionItsHandlerDeclinesOrNoHandlerKnowsPasses() {
        // the Pix JSR handler declines an action without a redirect url
        assertEquals(List.of("pass"), run(action(CashierAction.ACTION_PIX_JSR_PAY, null)));
        // An action name with no registered handler reaches the pass callback rather than failing.
        assertEquals(List.of("pass"), run(action("no_such_action", "globalcashier://core/policy")));
        // A null action also ends in the pass callback.
        assertEquals(List.of("pass"), run(null));
    }

    @Test
    public void aTopUpActionOpensItsPage() {
        assertEquals(List.of("intercepted"), run(CashierAction.insTopUp("p-1", null, "soda://one/cashier_pm_list_page")));
        // getNextStartedActivity pops the intent the handler started on the application shadow;
        // its class shows the top-up route opened the pay-method list page.
        assertEquals(CashierPayMethodListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static CashierAction action(String name, String redirectUrl) {
        CashierAction action = new CashierAction();
        action.setAction(name);
        CashierActionData data = new CashierActionData();
        data.setRedirectUrl(redirectUrl);
        action.setActionData(data);
        return action;
    }

    private static List<String> run(CashierAction action) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> outcomes = new ArrayList<>();
        // The activity serves as all three context arguments, and "flow-1" is the flow id the
        // interceptor is built with.
        new CashierActionInterceptor("flow-1").intercept(activity, activity, activity, action,
                () -> {
                    outcomes.add("intercepted");
                    return null;
                }, () -> {
                    outcomes.add("pass");
                    return null;
                });
        return outcomes;
    }
}
