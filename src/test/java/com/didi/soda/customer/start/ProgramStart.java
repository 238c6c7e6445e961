/*
 * The program's start on this machine, where Robolectric plays the device (not a test; surefire
 * runs it only when asked by name, see the README): the manifest's Application, then the
 * launcher activity, or the activity that takes the deep link in -Dstart.uri, following every
 * activity that one starts; then, with -Dstart.route, opens that DRouter URI from the screen as
 * the app's own links do and follows the activity it starts. Writes a screenshot of the last
 * screen to target/start-screen.png and prints the texts it shows.
 */
package com.didi.soda.customer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.drouter.store.RouterStore;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    /** Before the Application starts, so its own calls (the push upload) reach the local server too. */
    private static localapi.LocalApiServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        // The app's *.example API hosts go to the local stand-in server of stubs/.
        server = localapi.LocalApiServer.start(0);
        System.out.println("API: " + server.baseUrl());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
            if (info != null) {
                intent = view.setClassName(app.getPackageName(), info.activityInfo.name);
            } else {
                intent.setData(Uri.parse(uri));
            }
        }
        if (Boolean.getBoolean("start.returning")) {
            CustomerSystemUtil.setHasShownGuide(true);
        }
        // -Dstart.shops="s1:Taco Place:tacos;s2:Pizza Place:pizza": the server keeps these shops in
        // city 9, and the user's address is a place of that city, so the home shows its feed; each
        // shop's menu has a category named as the shop's, with two dishes (i1, i2) of it. A shop may
        // add its card type and style ("s1:Taco Place:tacos:4:0").
        String shops = System.getProperty("start.shops", "");
        if (!shops.isEmpty()) {
            for (String shop : shops.split(";")) {
                String[] parts = shop.split(":");
                server.addHomeShop(9, parts[0], parts[1], parts[2], parts.length > 3 ? parts[3] : "1",
                        parts.length > 4 ? Integer.parseInt(parts[4]) : 1);
                server.addShopCategory(parts[0], "c1", parts[2], "", false);
                server.addShopCategoryItem(parts[0], "c1", "i1", "Classic " + parts[2], 850);
                server.addShopCategoryItem(parts[0], "c1", "i2", "Special " + parts[2], 1200);
            }
            AddressEntity address = new AddressEntity();
            address.poi = new AddressEntity.PoiEntity();
            address.poi.poiId = "poi-9";
            address.poi.cityId = 9;
            CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        }
        // -Dstart.topics="205:Good shops:s1,s2;206:Drinks:s2/Lemonade=300": the city's topic rows, as
        // operations set them up (type, title, then its shops, or its dishes: a shop's menu item and cents).
        String[] topics = System.getProperty("start.topics", "").split(";");
        for (int t = 0; t < topics.length && !topics[t].isEmpty(); t++) {
            String[] parts = topics[t].split(":");
            String topicId = "t" + (t + 1);
            String[] entries = parts[2].split(",");
            java.util.List<String> topicShops = new java.util.ArrayList<>();
            for (int e = 0; e < entries.length; e++) {
                String[] dish = entries[e].split("[/=]");
                if (dish.length == 3) {
                    server.addShopItem(dish[0], topicId + "-i" + e, dish[1], Long.parseLong(dish[2]));
                    server.addHomeTopicDish(topicId, dish[0], topicId + "-i" + e);
                } else {
                    topicShops.add(entries[e]);
                }
            }
            server.addHomeTopicOfType(9, parts[0], topicId, parts[1], topicShops.toArray(new String[0]));
        }
        // -Dstart.orders="s1:400;s2:300": the user's orders (one dish, $8.50) at those shops, in those
        // statuses (100 unpaid, 300 preparing, 400 on its way, 500 delivered, 600 completed, 700 cancelled).
        for (String order : System.getProperty("start.orders", "").split(";")) {
            if (!order.isEmpty()) {
                server.placeOrder(order.split(":")[0], Integer.parseInt(order.split(":")[1]), 850, "Classic dish");
            }
        }
        // -Dstart.coupons="$5 off:Orders over $20;Free delivery:Any order": the city's coupon activity
        // (title and subtitle of each coupon, batches b1, b2, ...), which the feed's claim row offers.
        String[] coupons = System.getProperty("start.coupons", "").split(";");
        for (int c = 0; c < coupons.length && !coupons[c].isEmpty(); c++) {
            server.addHomeClaimCoupon(9, 1L, 1L, "b" + (c + 1), coupons[c].split(":")[0], coupons[c].split(":")[1], "Claim");
        }
        // -Dstart.popCoupons="R$10 off:90;R$5 off:30": the home's pop-up (the coupon template) that
        // operations set up, with those coupons (discount, minutes left to use it; batches p1, p2, ...).
        String[] popCoupons = System.getProperty("start.popCoupons", "").split(";");
        java.util.List<Object> popCouponList = new java.util.ArrayList<>();
        for (int c = 0; c < popCoupons.length && !popCoupons[c].isEmpty(); c++) {
            popCouponList.add(java.util.Map.of("batchId", "p" + (c + 1), "discountDesc", popCoupons[c].split(":")[0],
                    "validMinutes", Integer.parseInt(popCoupons[c].split(":")[1])));
        }
        if (!popCouponList.isEmpty()) {
            server.offerPopDialog(1, java.util.Map.of("id", "start", "info",
                    java.util.Map.of("templateType", 1, "btnText", "Got it", "couponList", popCouponList,
                            "skinUrl", "android.resource://com.didi.soda.customer/drawable/customer_icon_scrach_card_logo")));
        }
        Activity activity = follow(null, intent);
        String route = System.getProperty("start.route", "");
        if (!route.isEmpty()) {
            AtomicReference<Result> routed = new AtomicReference<>();
            System.out.println("Route: " + route);
            DRouter.build(route).start(activity, routed::set);
            // A handler may run on a worker thread: wait a little for the routes to be done.
            for (int i = 0; i < 50 && routed.get() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            ShadowLooper.idleMainLooper();
            if (RouterStore.getRouterMetas(Uri.parse(route)).isEmpty()) {
                System.out.println("No target serves the route " + route);
            } else if (routed.get() != null && routed.get().getRouterSize() == 0) {
                System.out.println("The route's interceptors or a missing target stopped " + route);
            } else if (routed.get() != null) {
                System.out.println("Routed to: " + routed.get().getTargetClass().getName());
            } else {
                System.out.println("The route is still waiting (on an interceptor, or a handler that holds it): " + route);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = follow(activity, next != null ? next : shadowOf(app).getNextStartedActivity());
        }
        // Answers of the local server come back on worker threads: let the screen take them (the
        // screen's clock goes on with them, for what it runs after a delay).
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // A screen that a server answer opened (a sign-in the route asked for) is followed too.
        Intent late = shadowOf(activity).getNextStartedActivity();
        if (late != null) {
            activity = follow(activity, late);
        }
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            root = dialog.getWindow().getDecorView();
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getName() + " written to " + png.getAbsolutePath());
        printTexts(root);
    }

    /** Starts the intent's activity and every activity that one starts; the last, or the given one. */
    private static Activity follow(Activity activity, Intent intent) throws ClassNotFoundException {
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Activity: " + type.getName() + " " + intent);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
