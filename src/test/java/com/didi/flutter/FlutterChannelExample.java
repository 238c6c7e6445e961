/*
 * An example that plays the Dart side, no more (not a test; surefire runs it only when asked by
 * name, see the README): after the manifest's Application it opens a Flutter page of the program
 * through its route (-Dstart.route, by default wallet://flutter/home; or a soda page's link,
 * -Dstart.uri=gsodacustomer://<route>, on the main screen of a returning user), then sends one call on the
 * page engine's channel -Dflutter.channel with the JSON arguments -Dflutter.args: a method call
 * when -Dflutter.method is given (MethodChannel), else a message (BasicMessageChannel, standard
 * codec), and prints the answer; a soda page then closes, and the texts of the screen under it are
 * printed. -Dstart.shops has the local server keep shops in city 9.
 */
package com.didi.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.didi.drouter.api.DRouter;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.flutter.CustomerFlutterPage;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.start.ProgramStart;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

@RunWith(RobolectricTestRunner.class)
public class FlutterChannelExample {

    @Test
    public void callOneChannel() throws Exception {
        localapi.LocalApiServer server = localapi.LocalApiServer.start(0);
        // -Dstart.shops="s1:Taco Place:tacos": the server keeps these shops in city 9 (the user's place is Dart's to choose).
        for (String shop : System.getProperty("start.shops", "").split(";")) {
            if (!shop.isEmpty()) {
                server.addHomeShop(9, shop.split(":")[0], shop.split(":")[1], shop.split(":")[2]);
            }
        }
        DartExecutor messenger;
        String uri = System.getProperty("start.uri", "");
        MainActivity main = null;
        if (!uri.isEmpty()) {
            CustomerSystemUtil.setHasShownGuide(true);
            main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
            ShadowLooper.idleMainLooper();
            Object page = main.getPageInstrument().getTopPage();
            System.out.println("Flutter page: " + page);
            messenger = ((CustomerFlutterPage) page).getFlutterEngine().getDartExecutor();
        } else {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            DRouter.build(System.getProperty("start.route", "wallet://flutter/home")).start(host);
            ShadowLooper.idleMainLooper();
            Intent page = shadowOf(host).getNextStartedActivity();
            System.out.println("Flutter page: " + page);
            FlutterActivity activity = (FlutterActivity) Robolectric.buildActivity(
                    Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup().get();
            messenger = activity.getFlutterEngine().getDartExecutor();
        }
        String channel = System.getProperty("flutter.channel", "unifylogin");
        String method = System.getProperty("flutter.method", "");
        Object args = new Gson().fromJson(System.getProperty("flutter.args", "null"), Object.class);
        if (method.isEmpty()) {
            new BasicMessageChannel<>(messenger, channel, new StandardMessageCodec())
                    .send(args, reply -> System.out.println("Answer: " + reply));
        } else {
            new MethodChannel(messenger, channel).invokeMethod(method, args, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    System.out.println("Answer: " + result);
                }

                @Override
                public void error(String code, String message, Object details) {
                    System.out.println("Error: " + code + " " + message);
                }

                @Override
                public void notImplemented() {
                    System.out.println("Not implemented: " + method);
                }
            });
        }
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        if (main != null) {
            // The page closes (as its Dart side would): the texts of the screen under it.
            main.onBackPressed();
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            System.out.println("Then: " + main.getPageInstrument().getTopPage());
            ProgramStart.printTexts(main.getWindow().getDecorView());
        }
    }

}
