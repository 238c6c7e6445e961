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

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.drouter.store.RouterStore;
import com.didi.flutter.nacho.WalletFlutterActivity;
import com.didi.payment.creditcard.global.v2.activity.GlobalCreditCardAddOptV2Activity;
import com.didi.payment.creditcard.open.DidiCreditCardFactory;
import com.didi.payment.creditcard.open.DidiGlobalAddCardData;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.store.LoginStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    /** Before the Application starts, so its own calls (the push upload) reach the local server too. */
    private static localapi.LocalApiServer server;
    private static localpush.LocalPushServer push;
    /** The screens the start followed, the top one first: each one's controller and the intent that started it. */
    private static final Deque<Object[]> screens = new ArrayDeque<>();

    @BeforeClass
    public static void startServers() throws Exception {
        // The app's *.example API hosts go to the local stand-in server of stubs/.
        server = localapi.LocalApiServer.start(0);
        System.out.println("API: " + server.baseUrl());
        // So are the long connection's push.example and the signalling of the VoIP call pages.
        push = localpush.LocalPushServer.start();
        System.out.println("Push: " + System.getProperty("push.example.address"));
        System.out.println("VoIP signal: " + localapi.DrtcSignalServer.start().domain());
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
        // -Dstart.location="19.4326,-99.1332": where the device is; the user allowed the app its location.
        String[] where = System.getProperty("start.location", "19.4326,-99.1332").split(",");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(where[0]));
        fix.setLongitude(Double.parseDouble(where[1]));
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        if (Boolean.getBoolean("start.returning")) {
            CustomerSystemUtil.setHasShownGuide(true);
        }
        // -Dstart.signedin=true: the user signed in on an earlier start (the sign-in's stored session).
        if (Boolean.getBoolean("start.signedin")) {
            String uid = SignInActivity.uidFor(app, "+525512345678");
            LoginStore.getInstance().saveLoginInfo(SignInActivity.newTicket(uid), uid, "5512345678", "+52", "MX");
        }
        // -Dstart.email=ana@mail.example: the account of the phone 5512345678 bound that e-mail on an earlier start.
        if (!System.getProperty("start.email", "").isEmpty()) {
            server.passportBindEmail(SignInActivity.uidFor(app, "+525512345678"), System.getProperty("start.email"));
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
                server.setHomeShopMapButton(parts[0], "android.resource://com.didi.soda.customer/drawable/customer_icon_scrach_card_logo");
            }
            AddressEntity address = new AddressEntity();
            address.poi = new AddressEntity.PoiEntity();
            address.poi.poiId = "poi-9";
            address.poi.cityId = 9;
            CustomerManagerLoader.getManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        }
        // -Dstart.topics="205:Good shops:s1,s2;206:Drinks:s2/Lemonade=300": the city's topic rows, as
        // operations set them up (type, title, then its shops, or its dishes: a shop's menu item and cents).
        String[] topics = System.getProperty("start.topics", "").split(";");
        for (int t = 0; t < topics.length && !topics[t].isEmpty(); t++) {
            String[] parts = topics[t].split(":");
            String topicId = "t" + (t + 1);
            String[] entries = parts[2].split(",");
            List<String> topicShops = new ArrayList<>();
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
        // -Dstart.phone="+52 55 1234 5678": the user signs in with that number on the app's sign-in
        // screen (typed and sent as the user would) before the start; -Dstart.deposit=2000 then puts
        // that many cents in the user's wallet, and -Dstart.earnings=5000 pays the user, as a driver,
        // that many cents of earnings to withdraw.
        String phone = System.getProperty("start.phone", "");
        if (!phone.isEmpty()) {
            View form = Robolectric.buildActivity(SignInActivity.class).setup().get().getWindow().getDecorView();
            ((EditText) first(form, EditText.class)).setText(phone);
            first(form, Button.class).performClick();
            ShadowLooper.idleMainLooper();
            System.out.println("Signed in: uid " + LoginStore.getInstance().getUid());
            server.deposit(LoginStore.getInstance().getUid(), Long.getLong("start.deposit", 0));
            server.driverEarn(LoginStore.getInstance().getToken(), Long.getLong("start.earnings", 0));
        }
        // -Dstart.card="4111111111111111:12/30:123": the signed-in user added that card (number, expiry, code)
        // on the app's add-card screen on an earlier start (typed and sent as the user would).
        String card = System.getProperty("start.card", "");
        if (!card.isEmpty()) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            DidiCreditCardFactory.createGlobalCreditCardApi()
                    .startAddCreditCardActivity(host, 1, new DidiGlobalAddCardData.AddCardParam());
            Activity add = Robolectric.buildActivity(GlobalCreditCardAddOptV2Activity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            String[] details = card.split(":");
            ((EditText) add.findViewById(com.didi.payment.creditcard.R.id.et_card)).setText(details[0]);
            settle(); // the card's brand is asked for its number
            ((EditText) add.findViewById(com.didi.payment.creditcard.R.id.et_date)).setText(details[1]);
            ((EditText) add.findViewById(com.didi.payment.creditcard.R.id.et_cvv)).setText(details[2]);
            add.findViewById(com.didi.payment.creditcard.R.id.layout_card_select_right).performClick();
            add.findViewById(com.didi.payment.creditcard.R.id.gc_add_card_submit).performClick();
            settle();
            System.out.println("Card added: " + (add.isFinishing() ? "yes" : "no"));
        }
        // -Dstart.penalty="ato,wealth": a restriction the server's side put on the signed-in user's account,
        // asking for those steps, which its status page (99pay://one/ddw_penalty_accountstatus) lists.
        String penalty = System.getProperty("start.penalty", "");
        if (!penalty.isEmpty()) {
            server.walletPenalize(LoginStore.getInstance().getUid(), penalty.split(","));
        }
        // -Dstart.payOrders="o1:500": orders a merchant made for the cashier (out_trade_id, cents), which a
        // link hands the cashier by its id alone (99pay://one/ddw_mx_create_order_action?key_out_trade_id=o1).
        for (String order : System.getProperty("start.payOrders", "").split(";")) {
            if (!order.isEmpty()) {
                server.addPayOrder(order.split(":")[0], Long.parseLong(order.split(":")[1]));
            }
        }
        // -Dstart.expiredSigns="245;265": channels the user signed before and whose sign expired since
        // (WeChat Pay, Mercado Pago, ...); the side bar lists them, and their detail signs again.
        for (String channel : System.getProperty("start.expiredSigns", "").split(";")) {
            if (!channel.isEmpty()) {
                server.expireSign(LoginStore.getInstance().getUid(), Integer.parseInt(channel));
            }
        }
        // -Dstart.membership="Food Club:490:990": the membership on sale (title, price and regular price,
        // in cents), with one benefit, as the membership float shows it (gsodacustomer://membershipFloat).
        String membership = System.getProperty("start.membership", "");
        if (!membership.isEmpty()) {
            String[] club = membership.split(":");
            int price = Integer.parseInt(club[1]);
            int regular = Integer.parseInt(club[2]);
            Map<String, Object> option = Map.of("saleId", 7, "cycleType", 1, "price", price,
                    "priceSplit", Map.of("display", money(price)), "displayPrice", regular,
                    "displayPriceSplit", Map.of("display", money(regular)));
            server.offerMembership(Map.of("headInfo", Map.of("title", club[0]),
                    "benefitInfo", Map.of("title", "Benefits", "content", List.of(Map.of("title", "Free delivery", "desc", "On every order"))),
                    "membership", Map.of("saleID", 7, "price", price, "renewPrice", regular, "activityID", 3, "benefitID", 4,
                            "purchasableOptionList", List.of(option))));
            // operations' membership pop-up on the home, whose button opens the float that sells it
            server.offerPopDialog(1, Map.of("id", "membership", "info", Map.of("templateType", 20, "title", "Join " + club[0],
                    "btnText", money(price), "btnSubText", money(regular),
                    "btnUrl", "gsodacustomer://membershipFloat?salesChannel=12&skydomeResourceId=r1",
                    "skinUrl", "android.resource://com.didi.soda.customer/drawable/customer_icon_scrach_card_logo",
                    "couponList", List.of())));
        }
        // -Dstart.popCoupons="R$10 off:90;R$5 off:30": the home's pop-up (the coupon template) that
        // operations set up, with those coupons (discount, minutes left to use it; batches p1, p2, ...).
        String[] popCoupons = System.getProperty("start.popCoupons", "").split(";");
        List<Object> popCouponList = new ArrayList<>();
        for (int c = 0; c < popCoupons.length && !popCoupons[c].isEmpty(); c++) {
            popCouponList.add(Map.of("batchId", "p" + (c + 1), "discountDesc", popCoupons[c].split(":")[0],
                    "validMinutes", Integer.parseInt(popCoupons[c].split(":")[1])));
        }
        if (!popCouponList.isEmpty()) {
            server.offerPopDialog(1, Map.of("id", "start", "info",
                    Map.of("templateType", 1, "btnText", "Got it", "couponList", popCouponList,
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
        settle();
        // A screen that a server answer opened (a sign-in the route asked for) is followed too.
        Intent late = shadowOf(activity).getNextStartedActivity();
        if (late != null) {
            activity = follow(activity, late); // its screen takes its result, as of a screen the route opened at once
        }
        // -Dstart.tap="Sodexo;Link": the user taps, one after the other, the views that show those texts
        // (an image by its description, a view by id:name; or their clickable parents); the start follows the screens they open.
        // "type:+52 55 1234 5678" types into the screen's text field (the one a tap put the cursor in, else the last
        // shown: a page pushed over another is on top); "type:sms" types the code of the text message the server sent last (a membership code);
        // "type:mail:ana@mail.example", the code last mailed to that address, as the user reads it in the mail.
        String[] taps = System.getProperty("start.tap", "").split(";");
        for (String text : taps) {
            boolean typing = text.startsWith("type:"); // a typed code may close the screen: the step ends as a tap does
            if (typing) {
                String typed = text.equals("type:sms") ? server.membershipSentCodes().values().stream().reduce((a, b) -> b).orElse("")
                        : text.startsWith("type:mail:") ? server.passportSentCodes().get(text.substring(10)) : text.substring(5);
                System.out.println("Type: " + typed);
                View field = activity.getWindow().getDecorView().findFocus();
                field = field instanceof EditText ? field : lastShown(activity.getWindow().getDecorView(), EditText.class);
                ((EditText) field).setText(typed); // a code field sends its code once it is whole
            }
            boolean back = text.equals("back"); // the device's back key, pressed on the screen on top (on its dialog while one shows)
            Dialog over = ShadowDialog.getLatestDialog();
            View shown = text.isEmpty() || back || typing ? null : over != null && over.isShowing() && ownerOf(over) == activity
                    ? withText(over.getWindow().getDecorView(), text) : withText(activity.getWindow().getDecorView(), text);
            if (shown == null && !back && !typing) {
                System.out.println(text.isEmpty() ? "" : "Nothing shows " + text); // what closed or opened meanwhile is followed as after a tap
                if (text.isEmpty()) {
                    continue;
                }
            } else if (!typing) {
                System.out.println(back ? "Back" : "Tap: " + text);
            }
            if (shown instanceof EditText) { // a tap on a text field puts the cursor in it
                shown.requestFocus();
                continue;
            }
            while (shown != null && !shown.hasOnClickListeners() && shown.getParent() instanceof View) {
                shown = (View) shown.getParent();
            }
            if (back && over != null && over.isShowing() && ownerOf(over) == activity) {
                over.onBackPressed(); // the screen's dialog takes the back key
            } else if (back) {
                activity.onBackPressed();
            } else if (shown != null) {
                shown.performClick();
            }
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = handBack(activity); // a screen that closed (the pay-method picker's choice, a sign-in as it opened the next) hands back first
            if (next != null) {
                activity = follow(activity, next);
                // -Dstart.topUp=1000: the user tops up that many cents on the wallet's top-up page, whose Dart
                // side does not run here: the wallet's server credits them.
                if (Long.getLong("start.topUp", 0) > 0 && activity instanceof WalletFlutterActivity
                        && "/topup".equals(((WalletFlutterActivity) activity).getInitialRoute())) {
                    server.deposit(LoginStore.getInstance().getUid(), Long.getLong("start.topUp", 0));
                    System.out.println("Top-up: " + Long.getLong("start.topUp", 0) + " cents");
                }
                settle();
            }
        }
        activity = handBack(activity);
        // -Dstart.thenRoute=soda://membership/retain: a second link, opened from the screen the first one
        // left (as a later link of the app's would be); the screen or dialog it opens is shown.
        String then = System.getProperty("start.thenRoute", "");
        if (!then.isEmpty()) {
            System.out.println("Route: " + then);
            DRouter.build(then).start(activity);
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? activity : follow(activity, next);
            settle(); // the server answers the screen it opened, as after the first link
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null) {
            printTexts(ShadowToast.getLatestToast().getView(), "Toast: "); // a toast that draws its own view: its texts
        } else if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // -Dstart.push='1051:{"content":"On its way","scheme":"gsodacustomer://aboutPage"}': the push server sends
        // that message (type, then data; 3794 an incoming VoIP call) to the joined users; the user taps the
        // notification it shows. -Dstart.call=answer (or hangup) then presses that button of the call page.
        String message = System.getProperty("start.push", "");
        if (!message.isEmpty()) {
            int colon = message.indexOf(':');
            int sent = push.push(Integer.parseInt(message.substring(0, colon)), message.substring(colon + 1).getBytes(StandardCharsets.UTF_8));
            System.out.println("Push: sent to " + sent + " joined client(s)");
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (int i = 0; i < 50 && shadowOf(notifications).size() == 0 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            for (Notification shown : shadowOf(notifications).getAllNotifications()) {
                System.out.println("Notification: " + shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
                shown.contentIntent.send();
                ShadowLooper.idleMainLooper();
            }
            // the call page is followed; bringing the running screen to the front starts nothing new
            Activity below = activity;
            for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ((opened.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0) {
                    activity = follow(below, opened);
                }
            }
            String button = System.getProperty("start.call", "");
            if (!button.isEmpty()) {
                shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
                activity.findViewById("answer".equals(button) ? com.didi.soda.customer.R.id.voip_call_answer
                        : com.didi.soda.customer.R.id.voip_call_hang_up).performClick();
                ShadowLooper.idleMainLooper();
                System.out.println("Call: " + button + (activity.isFinishing() ? ", the call page closed" : ""));
                activity = activity.isFinishing() ? below : activity;
            }
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
        }
        View root = activity.getWindow().getDecorView();
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) { // the latest dialog of the screen on top (a screen under it keeps its own)
            Context owner = ownerOf(shown);
            dialog = shown.isShowing() && (owner == activity || !(owner instanceof Activity)) ? shown : dialog;
        }
        if (dialog != null) {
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
        if (activity instanceof com.didi.soda.customer.biz.activity.MainActivity) {
            // the main screen's page on top (a Flutter page shows blank, as no Dart runs), with its arguments
            com.didi.app.nova.skeleton.Page top = ((com.didi.soda.customer.biz.activity.MainActivity) activity).getPageInstrument().getTopPage();
            System.out.println("Page: " + top.getClass().getName() + " " + top.getArgs());
        }
        printTexts(root);
    }

    /**
     * A screen that closed with a result (a pay flow, a sign page, a plan picked) hands it to the screen
     * under it, which started it, as Android does: that screen pauses, takes the result and resumes
     * (onPause, onActivityResult, onResume) and is shown; and so on down while that one closes too. A
     * screen that closed itself when it started the next (a launcher) takes nothing.
     */
    private static Activity handBack(Activity activity) throws InterruptedException {
        while (activity.isFinishing() && screens.size() > 1) {
            Object[] closed = screens.pop();
            ActivityController<?> under = (ActivityController<?>) screens.peek()[0];
            if (under.get().isFinishing()) {
                screens.push(closed);
                break;
            }
            Intent result = shadowOf(activity).getResultIntent();
            System.out.println("Closed: " + activity.getClass().getName() + " with result " + shadowOf(activity).getResultCode()
                    + (result == null || result.getExtras() == null ? "" : " " + result.getExtras()));
            under.pause();
            try {
                shadowOf(under.get()).receiveResult((Intent) closed[1], shadowOf(activity).getResultCode(), result);
            } catch (NullPointerException notForResult) { // the request's lookup alone: what the screen's onActivityResult throws is thrown
                if (!String.valueOf(notForResult.getMessage()).startsWith("No intent matches")) {
                    throw notForResult;
                }
                System.out.println("(started without waiting for a result)");
            }
            under.resume();
            activity = under.get();
            settle();
            dismissClosedScreensDialogs();
        }
        return activity;
    }

    /** A closed screen's windows (its loading) go with it. */
    private static void dismissClosedScreensDialogs() {
        for (Dialog left : ShadowDialog.getShownDialogs()) {
            Context owner = ownerOf(left);
            if (owner instanceof Activity && ((Activity) owner).isFinishing() && left.isShowing()) {
                // as the system tears down a finished screen's windows (the app's dismiss skips a finishing screen)
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(Dialog.class, left, "dismissDialog");
            }
        }
    }

    /** The screen a dialog belongs to: its context, unwrapped (a themed wrapper of the screen). */
    private static Context ownerOf(Dialog dialog) {
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner;
    }

    /**
     * Runs the screen's clock for 3 s while the local server answers; with -Dstart.approveSigns=true
     * the channel's own app approves each sign that waits for it (Ticket, Cuenta, Nequi).
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            if (Boolean.getBoolean("start.approveSigns")) {
                server.waitingSigns().forEach(server::confirmSign);
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static String money(int cents) {
        return String.format(java.util.Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    /** The first shown view of the type under view, or null. */
    private static View first(View view, Class<? extends View> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The last shown view of the type under view (the one drawn on top), or null. */
    private static View lastShown(View view, Class<? extends View> type) {
        View found = view.isShown() && type.isInstance(view) ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = lastShown(((ViewGroup) view).getChildAt(i), type);
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** The first shown view under view whose text (an image: description) is text, or whose id "id:name" names; or null. */
    private static View withText(View view, String text) {
        if (view.isShown() && (text.startsWith("id:")
                ? view.getId() == view.getResources().getIdentifier(text.substring(3), "id", view.getContext().getPackageName())
                : text.equals(String.valueOf(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription())))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the intent's activity and every activity that one starts; the last, or the given one. */
    private static Activity follow(Activity activity, Intent intent) throws ClassNotFoundException {
        for (int hop = 0; intent != null && hop < 10; hop++) {
            if (intent.getComponent() == null) {
                // the system's own screen (a permission question): the app's screen stays under it
                System.out.println("System screen: " + intent.getAction());
                break;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Activity: " + type.getName() + " " + intent);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.push(new Object[]{controller, intent});
            activity = controller.get();
            ShadowLooper.idleMainLooper();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    public static void printTexts(View view) {
        printTexts(view, "Text: ");
    }

    private static void printTexts(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(label + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), label);
            }
        }
    }
}
