package com.didi.unifylogin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.R;
import com.didi.unifylogin.flutter.LoginLogicManager;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindEmailFragmentTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws IOException {
        server = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFullCodeAsksToBindTheNewEmailWithTheUsersTicket() throws Exception {
        LoginStore.init(RuntimeEnvironment.getApplication());
        LoginStore.getInstance().saveLoginInfo("t-1", "7", "5512345678", "+52", "MX");
        LoginLogicManager.getMessenger().setNewEmail("ana@mail.example");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BindEmailFragment screen = new BindEmailFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        View root = screen.requireView();
        assertEquals("Enter the code we sent to ana@mail.example",
                ((TextView) root.findViewById(R.id.login_unify_verify_subtitle)).getText().toString());

        EditText code = root.findViewById(R.id.login_unify_verify_code);
        code.setText("123456");
        for (int i = 0; i < 250 && server.requests().isEmpty(); i++) {
            Thread.sleep(20);
        }
        TextView error = root.findViewById(R.id.login_unify_verify_error);
        for (int i = 0; i < 250 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        LocalApiServer.Request sent = server.requests().get(0);
        assertEquals("/passport/login/v5/bindEmailByEmailCode", sent.path);
        assertTrue(sent.body.contains("\"new_email\":\"ana@mail.example\""));
        assertTrue(sent.body.contains("\"ticket\":\"t-1\""));
        assertTrue(sent.body.contains("\"code\":\"123456\""));
        // The local server has no passport: the bind fails as a network error, the code stays.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_unify_net_error), error.getText().toString());
        assertEquals("123456", code.getText().toString());
    }
}
