/*
 * Stand-in for the passport's sign-in pages and sign-in server (not rebuilt). The screen asks for
 * a phone number in international form; a valid number signs in: the number keeps one uid across
 * sign-ins (the stand-in server's own SharedPreferences), each sign-in gets a new random ticket,
 * and both land in the login kit's LoginStore before the LoginListeners hear of it. It keeps the
 * passport's one record of tickets: the account of each ticket issued here or by the passport's
 * servers (localapi.PassportApi), which refuse any other, and the phone of each account it made. An e-mail
 * address goes on to the kit's own password screen (EmailLoginPasswordFragment), which signs in
 * with the passport; with a user signed in already, to the kit's code screen that binds the
 * address to the account (BindEmailFragment). Leaving the screen without a sign-in cancels.
 */
package com.didi.unifylogin.entrance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.flutter.LoginLogicManager;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.email.EmailUtils;
import com.didi.unifylogin.view.BindEmailFragment;
import com.didi.unifylogin.view.EmailLoginPasswordFragment;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignInActivity extends FragmentActivity {

    private static final String SERVER_PREFS = "passport_standin";
    private static final String KEY_NEXT_UID = "next_uid";
    private static final long FIRST_UID = 281474976710656L;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The account (uid) of each ticket issued. */
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
    /** The number (E.164) of each account a phone sign-in made. */
    private static final Map<String, String> PHONES = new ConcurrentHashMap<>();

    private EditText mPhone;
    private TextView mError;
    private View mForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(LoginStore.getInstance().isLoginNow() ? "Add an e-mail to your account, or sign in with a phone number"
                : "Sign in with your phone number or e-mail");
        mPhone = new EditText(this);
        mPhone.setHint("+52 55 1234 5678");
        mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mError = new TextView(this);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(this::onSignInClick);
        root.addView(title);
        root.addView(mPhone);
        root.addView(mError);
        root.addView(signIn);
        setContentView(root);
        mForm = root;
    }

    private void onSignInClick(View view) {
        String typed = mPhone.getText().toString().trim();
        if (EmailUtils.isEmail(typed)) {
            boolean bind = LoginStore.getInstance().isLoginNow();
            LoginLogicManager.setMessenger(bind ? new FragmentMessenger().setNewEmail(typed) : new FragmentMessenger().setCell(typed));
            mForm.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, bind ? new BindEmailFragment() : new EmailLoginPasswordFragment()).commit();
            return;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber number;
        try {
            number = util.parse(mPhone.getText().toString(), Locale.getDefault().getCountry());
        } catch (NumberParseException e) {
            number = null;
        }
        if (number == null || !util.isValidNumber(number)) {
            mError.setText("Not a valid phone number or e-mail");
            return;
        }
        String e164 = util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
        String uid = uidFor(this, e164);
        String token = newTicket(uid);
        LoginStore.getInstance().saveLoginInfo(token, uid,
                String.valueOf(number.getNationalNumber()), "+" + number.getCountryCode(),
                util.getRegionCodeForNumber(number));
        ListenerManager.notifyLoginSuccess(this, token);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && !LoginStore.getInstance().isLoginNow()) {
            ListenerManager.notifyLoginCancel();
        }
    }

    /** A new random ticket of the account, as the sign-in server issues one per sign-in or refresh. */
    public static String newTicket(String uid) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        TICKETS.put(sb.toString(), uid);
        return sb.toString();
    }

    /** The account of an issued ticket; null for one never issued. */
    public static String uidOf(String ticket) {
        return TICKETS.get(ticket);
    }

    /** The uid the server gave this number, or the next free one on its first sign-in. */
    public static synchronized String uidFor(Context context, String e164) {
        SharedPreferences server = context.getApplicationContext()
                .getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE);
        String uid = server.getString(e164, null);
        if (uid == null) {
            long next = server.getLong(KEY_NEXT_UID, FIRST_UID);
            uid = String.valueOf(next);
            server.edit().putString(e164, uid).putLong(KEY_NEXT_UID, next + 1).commit();
        }
        PHONES.put(uid, e164);
        return uid;
    }

    /** The national number of the account's phone, as a sign-in answers it; null for an account no phone made. */
    public static String phoneOf(String uid) {
        try {
            return String.valueOf(PhoneNumberUtil.getInstance().parse(PHONES.get(uid), null).getNationalNumber());
        } catch (NumberParseException e) {
            return null;
        }
    }
}
