/*
 * The countries a phone can belong to, as the passport lists them (the countries of its
 * popular-country answer), and the one the user signs in with.
 */
package com.didi.unifylogin.country;

import android.content.Context;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginRpcCallbackV2;
import com.didi.unifylogin.base.net.pojo.request.CountryRequseParam;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.base.net.pojo.response.PopularCountryListResponse;
import com.didichuxing.foundation.rpc.RpcResponseProxy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * There is one instance, reached through getIns(). The list and the chosen country live on that
 * instance, while the context is static and comes from init.
 */
public final class CountryManager {

    /** Told of the new list, then of the server's whole answer. */
    public interface CountriesChangeListener {
        void onChange(List<CountryListResponse.CountryRule> countryRules);

        void onServerResponse(CountryListResponse response);
    }

    /**
     * Created when the class loads, so getIns() never returns null and needs no locking.
     */
    private static final CountryManager sIns = new CountryManager();

    private static Context sContext;

    /**
     * Starts empty rather than null, so getCountries and getCountryById work before any fetch. A
     * fetch swaps in a whole new list rather than changing this one, so a reader holding the old
     * list still sees it complete.
     */
    private volatile List<CountryListResponse.CountryRule> mCountries = new ArrayList<>();
    /**
     * Null until setCurrentCountry is called. Nothing in this class picks it from the fetched
     * list.
     */
    private volatile CountryListResponse.CountryRule mCurrentCountry;

    private CountryManager() {
    }

    public static CountryManager getIns() {
        return sIns;
    }

    /** The context the list is fetched with; set once at start. */
    public static void init(Context context) {
        // Keeps the application context, so an activity passed here is not held by a static field.
        // A null argument clears it, and every later getCountriesFromNet then does nothing.
        sContext = context == null ? null : context.getApplicationContext();
    }

    public List<CountryListResponse.CountryRule> getCountries() {
        return mCountries;
    }

    /**
     * Scans in list order, skips null entries and returns the first rule with a matching id. It
     * returns null when no rule has that id, as with any id before the first fetch.
     */
    public CountryListResponse.CountryRule getCountryById(int countryId) {
        for (CountryListResponse.CountryRule rule : mCountries) {
            if (rule != null && rule.countryId == countryId) {
                return rule;
            }
        }
        return null;
    }

    public CountryListResponse.CountryRule getCurrentCountry() {
        return mCurrentCountry;
    }

    public void setCurrentCountry(CountryListResponse.CountryRule country) {
        mCurrentCountry = country;
    }

    /** Asks the passport for the list; the listener hears only of an answer that came. */
    public void getCountriesFromNet(final CountriesChangeListener listener) {
        // Before init, no request is sent and the listener is never called.
        if (sContext == null) {
            return;
        }
        LoginModel.getNet(sContext).getPopularCountryList(new CountryRequseParam(sContext),
                new LoginRpcCallbackV2<PopularCountryListResponse>() {
                    @Override
                    public void onSuccess(RpcResponseProxy<PopularCountryListResponse> proxy) {
                        // Calls super first, so the tracking event is sent even when the answer
                        // turns out to be unusable.
                        super.onSuccess(proxy);
                        PopularCountryListResponse content = proxy == null ? null : proxy.getContent();
                        // A nonzero errno, a missing data value, or data that is an array or a
                        // primitive all return here. The list stays as it was and the listener is
                        // not told.
                        if (content == null || content.errno != 0 || content.data == null || !content.data.isJsonObject()) {
                            return;
                        }
                        // Reads the data object a second time as a CountryListResponse. A data
                        // object without "countries" gives null countries rather than an empty
                        // list.
                        CountryListResponse response = new Gson().fromJson(content.data, CountryListResponse.class);
                        // With null countries the old list stays in place, yet the listener below
                        // is still called with it.
                        if (response.countries != null) {
                            mCountries = new ArrayList<>(response.countries);
                        }
                        if (listener != null) {
                            // onChange gets the manager's own list: the new copy, or the unchanged
                            // old list.
                            listener.onChange(mCountries);
                            listener.onServerResponse(response);
                        }
                    }
                });
    }
}
