/*
 * Tests the VoIP path end to end against a local API server and a local push server, both started
 * inside the test and stopped after it. The test signs a phone number in through the login screen
 * and starts MainActivity so the app joins the push server. It then pushes an incoming-call
 * message and waits until the API server has logged a ring event for the session with the pushed
 * room. Finally it asks VoipUtil for that session's room info and checks the answer's room, button
 * and first item.
 */
package com.didichuxing.comp.telecom.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.didi.soda.customer.app.constant.Const;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.voip.VoipUtil;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didichuxing.comp.telecom.core.request.model.CallListResponse;
import com.didichuxing.foundation.rpc.RpcService;

import localapi.LocalApiServer;
import localpush.LocalPushServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VoipCallRequestTest {
    private LocalApiServer api;
    private LocalPushServer push;

    @After
    public void stopServers() throws Exception {
        api.stop();
        push.stop();
    }

    @Test
    public void anIncomingCallRingsAtTheGatewayAndItsRoomIsTheOneAskedForLater() throws Exception {
        api = LocalApiServer.start(0);
        push = LocalPushServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtil.goLogin(host, 0);
        // goLogin starts the sign-in screen from the host, and the intent it started is taken here
        // to build that activity.
        Intent signIn = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Fills every text field of the form with the phone number and clicks every button in
        // child order, so the text is in place only for buttons that come after the fields.
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText("+52 55 1234 5678");
            } else if (child instanceof Button) {
                child.performClick();
            }
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        // Up to 100 tries of 50 ms, about 5 s, for the app to join the push server before the
        // message is pushed.
        for (int i = 0; i < 100 && push.joins().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        String call = "{\"voip_session_id\":\"s-77\",\"room_info\":{\"room_id\":\"room-9\",\"appid\":\"1051\",\"site\":\"MX\"}}";
        assertEquals(1, push.push(Const.InAppPushMsgType.VoipMsg.getValue(), call.getBytes(StandardCharsets.UTF_8)));
        // Up to 400 tries of 50 ms, about 20 s, for the app to report the call to the API server.
        for (int i = 0; i < 400 && api.voipEvents("s-77").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("ring", api.voipEvents("s-77").get(0).get("event"));
        assertEquals("room-9", api.voipEvents("s-77").get(0).get("room_id"));

        AtomicReference<CallListResponse> answer = new AtomicReference<>();
        AtomicReference<IOException> failure = new AtomicReference<>();
        VoipUtil.INSTANCE.getVoipRoomInfo(host, "s-77", new RpcService.Callback<CallListResponse>() {
            @Override
            public void onSuccess(CallListResponse response) {
                answer.set(response);
            }

            @Override
            public void onFailure(IOException e) {
                failure.set(e);
            }
        });
        // The gateway's requests share one background thread, so a loaded machine answers later.
        for (int i = 0; i < 400 && answer.get() == null && failure.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The failure's text is the assert message, so a failed request shows its exception; the
        // string is "null" when there was none.
        assertNull(String.valueOf(failure.get()), failure.get());
        assertNotNull(answer.get());
        assertEquals("room-9", answer.get().getData().getRoomInfo().getRoomId());
        // The button's enable flag is an Integer, hence the boxed 1.
        assertEquals(Integer.valueOf(1), answer.get().getData().getCallList().getVoip_button().getEnable());
        assertTrue(answer.get().getData().getCallList().getItems().get(0).isEnable());
    }
}
