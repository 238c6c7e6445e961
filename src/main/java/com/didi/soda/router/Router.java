/*
 * The soda page router. Its table maps each route of the pages below (read from their @Route) and
 * of every page that registers itself to that page's class. open() resolves a request's address
 * ("aboutPage", "gsodacustomer://aboutPage?k=v", "gsodacustomer://soda"), puts the query into the
 * extras, runs the page's interceptors (true stops the jump), tells the listeners, then hands the
 * request and page class to the navigator that the activity hosting the pages sets.
 */
package com.didi.soda.router;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.AppLogger;

public final class Router {

    /** Shows a resolved route's page. */
    public interface Navigator {
        void navigate(Request request, Class<?> page);
    }

    public static final String SCHEME = "gsodacustomer";
    private static final String TAG = "Router";

    /** The pages that carry routes; a page that is not in the build is skipped. */
    private static final String[] PAGES = {
            "com.didi.soda.home.page.CustomerMainPage",
            "com.didi.soda.home.page.HomeGuidePage",
            "com.didi.soda.home.page.HomeTopicPage",
            "com.didi.soda.home.page.SubscribePhonePage",
            "com.didi.soda.customer.pages.about.AboutPage",
            "com.didi.soda.customer.pages.collection.CollectionPage",
            "com.didi.soda.customer.pages.language.LanguagePage",
            "com.didi.soda.customer.pages.setting.SettingMainPage",
            "com.didi.soda.customer.pages.user.UserPage",
            "com.didi.soda.customer.pages.privacy.PrivacyPage",
            "com.didi.soda.customer.pages.privacy.PersonalDataPage",
            "com.didi.soda.customer.pages.privacy.DownloadDataPage",
            "com.didi.soda.customer.pages.privacy.PersonalizedSettingsPage",
            "com.didi.soda.customer.pages.privacy.SystemPermissionsPage",
            "com.didi.soda.customer.pages.privacy.DiscountNewsPage",
            "com.didi.soda.customer.flutter.CustomerFlutterPage",
            "com.didi.soda.customer.flutter.geocery.GroceryFlutterPage",
            "com.didi.soda.customer.h5.WebPage",
            "com.didi.soda.address.page.AddressFlutterPage",
            "com.didi.soda.business.page.AboutToCloseTipPage",
            "com.didi.soda.business.page.BusinessCouponTipPage",
            "com.didi.soda.business.page.BusinessDishExclusivePage",
            "com.didi.soda.business.page.BusinessHomePage",
            "com.didi.soda.business.page.BusinessReviewsPage",
            "com.didi.soda.business.page.route.ShopMapRouteNavigationFlutterPage",
            "com.didi.soda.globalcart.page.GlobalCartContainerFavorPage",
            "com.didi.soda.globalcart.page.GlobalCartFlutterPage",
            "com.didi.soda.goodsV2.page.GoodsMultiLevelNewSkuPage",
            "com.didi.soda.goodsV2.page.GoodsPurchasePageV2",
            "com.didi.soda.order.flutterpage.OrderMapFullScreenFlutterPage",
            "com.didi.soda.order.history.HistoryPage",
            "com.didi.soda.search.page.SearchViewMorePage",
    };

    private static final Map<String, Class<?>> sRoutes = new HashMap<>();
    private static final List<RouteListener> sListeners = new CopyOnWriteArrayList<>();
    private static final Set<Class<?>> sIntercepting = new HashSet<>();
    private static boolean sLoaded;
    private static Navigator sNavigator;

    private Router() {
    }

    public static RouterBuilder build() {
        return new RouterBuilder(null);
    }

    public static void setNavigator(Navigator navigator) {
        sNavigator = navigator;
    }

    public static void addRouteListener(RouteListener listener) {
        sListeners.add(listener);
    }

    /** Puts a page (its class) under a route, as its @Route does. */
    public static synchronized void register(String route, Object page) {
        if (!TextUtils.isEmpty(route) && page != null) {
            sRoutes.put(route, page instanceof Class ? (Class<?>) page : page.getClass());
        }
    }

    /** A page's id: its first route. */
    public static String getPageId(Class<?> page) {
        Route route = page.getAnnotation(Route.class);
        return route != null && route.value().length > 0 ? route.value()[0] : page.getSimpleName();
    }

    /** The page class that a route (name or address) opens, or null. */
    public static synchronized Class<?> findPage(String url) {
        load();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int query = url.indexOf('?');
        String address = query >= 0 ? url.substring(0, query) : url;
        Class<?> page = sRoutes.get(address);
        if (page == null && address.startsWith(SCHEME + "://")) {
            String host = Uri.parse(url).getHost();
            page = host == null ? null : sRoutes.get(host);
        }
        return page;
    }

    public static boolean open(Request request) {
        String url = request.getUrl();
        Class<?> page = findPage(url);
        if (page == null) {
            AppLogger.e(TAG, "no page for route " + url);
            return false;
        }
        if (url.indexOf('?') >= 0) {
            Uri uri = Uri.parse(url);
            Bundle extras = request.getExtras();
            for (String key : uri.getQueryParameterNames()) {
                if (!extras.containsKey(key)) {
                    extras.putString(key, uri.getQueryParameter(key));
                }
            }
        }
        Route route = page.getAnnotation(Route.class);
        // A page's interceptors that open the same page again (another of its routes) are not run
        // on that inner jump.
        if (route != null && sIntercepting.add(page)) {
            try {
                for (Class<? extends Interceptor> type : route.interceptors()) {
                    try {
                        if (type.newInstance().intercept(request, route)) {
                            return true;
                        }
                    } catch (ReflectiveOperationException e) {
                        AppLogger.e(TAG, "interceptor " + type.getName() + ": " + e);
                    }
                }
            } finally {
                sIntercepting.remove(page);
            }
        }
        for (RouteListener listener : sListeners) {
            listener.onRoute(route);
        }
        Navigator navigator = sNavigator;
        if (navigator == null) {
            AppLogger.e(TAG, "no page host for route " + url);
            return false;
        }
        navigator.navigate(request, page);
        return true;
    }

    private static void load() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        for (String name : PAGES) {
            try {
                Class<?> page = Class.forName(name);
                Route route = page.getAnnotation(Route.class);
                if (route != null) {
                    for (String path : route.value()) {
                        if (!sRoutes.containsKey(path)) {
                            sRoutes.put(path, page);
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // page not in this build
            }
        }
    }
}
