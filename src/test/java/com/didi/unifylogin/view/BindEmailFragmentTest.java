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
    public void theMailedCodeBindsTheNewEmailAndAWrongOneIsRefused() throws Exception {
        LoginStore.init(RuntimeEnvironment.getApplication());
        LoginStore.getInstance().saveLoginInfo("t-1", "7", "5512345678", "+52", "MX");
        LoginLogicManager.getMessenger().setNewEmail("ana@mail.example");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BindEmailFragment screen = new BindEmailFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        View root = screen.requireView();
        assertEquals("Enter the code we sent to ana@mail.example",
                ((TextView) root.findViewById(R.id.login_unify_verify_subtitle)).getText().toString());

        root.findViewById(R.id.login_unify_verify_retry).performClick();
        for (int i = 0; i < 250 && !server.passportSentCodes().containsKey("ana@mail.example"); i++) {
            Thread.sleep(20);
        }
        String mailed = server.passportSentCodes().get("ana@mail.example");
        EditText code = root.findViewById(R.id.login_unify_verify_code);
        TextView error = root.findViewById(R.id.login_unify_verify_error);
        code.setText(mailed.equals("000000") ? "000001" : "000000");
        for (int i = 0; i < 250 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("The code is not right", error.getText().toString());
        assertEquals("", code.getText().toString());

        code.setText(mailed);
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("ana@mail.example", server.passportBoundEmails().get("t-1"));
    }
}
