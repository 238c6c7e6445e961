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
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.flutter.LoginLogicManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyEmailRegisterCodeFragmentTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theCodeMailedForTheRegistrationEndsTheStep() throws Exception {
        LoginLogicManager.setMessenger(new FragmentMessenger().setHideEmail("new@mail.example"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VerifyEmailRegisterCodeFragment screen = new VerifyEmailRegisterCodeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        View root = screen.requireView();
        TextView resend = root.findViewById(R.id.login_unify_verify_retry);
        assertEquals("Resend", resend.getText().toString());

        resend.performClick();
        for (int i = 0; i < 250 && !server.passportSentCodes().containsKey("new@mail.example"); i++) {
            Thread.sleep(20);
        }
        ((EditText) root.findViewById(R.id.login_unify_verify_code)).setText(server.passportSentCodes().get("new@mail.example"));
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
