/*
 * Page reached by the route "subscribePhonePage" from the home's no-shop card when the user is not
 * signed in: the user types a phone number (after the given calling code) and subscribes it to the
 * notice that shops serve the address; once the server took it the page closes and the card shows
 * the subscription.
 */
package com.didi.soda.home.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.AppRouter;
import com.didi.soda.customer.base.pages.AbstractCustomerKotlinPage;
import com.didi.soda.home.manager.PolicyNotifyHelper;
import com.didi.soda.router.Route;

@Route(SubscribePhonePage.ROUTE)
public class SubscribePhonePage extends AbstractCustomerKotlinPage {

    public static final String ROUTE = "subscribePhonePage";

    public static void launch(ScopeContext scopeContext, String callingCode, int countryId, int scene, int from) {
        AppRouter.build(scopeContext).path(ROUTE).putString("callingCode", callingCode)
                .putInt("countryId", countryId).putInt("scene", scene).putInt("from", from).open();
    }

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View view = inflater.inflate(R.layout.customer_page_subscribe_phone, container, false);
        String callingCode = getScopeContext().getBundle().getString("callingCode", "");
        int scene = getScopeContext().getBundle().getInt("scene");
        ((TextView) view.findViewById(R.id.customer_subscribe_calling_code)).setText(callingCode);
        EditText phone = view.findViewById(R.id.customer_subscribe_phone);
        view.findViewById(R.id.customer_subscribe_confirm).setOnClickListener(v ->
                PolicyNotifyHelper.requestSubscribe(getScopeContext(), phone.getText().toString(), callingCode, scene, true,
                        ok -> {
                            if (ok) {
                                getScopeContext().getNavigator().finish();
                            }
                        }));
        return view;
    }
}
