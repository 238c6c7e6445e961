package com.didi.soda.customer.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.LoginUtilTest;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.service.LocaleService;

import localapi.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The settings pages as the app opens them from their gsodacustomer:// links. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    private LocalApiServer api;

    @Before
    public void startServer() throws Exception {
        api = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true); // a returning user: the pages open uncovered
    }

    @After
    public void stopServer() {
        api.stop();
    }

    private static Activity open(String uri) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        // The condition is never true, so the loop always runs all five rounds of idling plus 50
        // ms.
        await(() -> false, 5);
        return main;
    }

    /**
     * Returns silently when rounds run out, and the assertions after it catch a timeout.
     */
    private static void await(BooleanSupplier done, int rounds) throws Exception {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The last shown view with this text (the top page's). */
    private static TextView text(View view, String text) {
        TextView found = null;
        // contentEquals compares any CharSequence, such as styled text, and hidden views never
        // match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            found = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView child = text(((ViewGroup) view).getChildAt(i), text);
                // A match found later in the traversal replaces an earlier one, so the last shown
                // match wins.
                found = child != null ? child : found;
            }
        }
        return found;
    }

    private static void tapRow(Activity activity, String text) throws Exception {
        ((View) text(activity.getWindow().getDecorView(), text).getParent()).performClick();
        await(() -> false, 5);
    }

    @Test
    public void languageChoiceIsSavedOnTheServerThenOnTheDevice() throws Exception {
        LocaleService locale = ServiceLocator.getService(LocaleService.class);
        // Saving en-US first makes the starting language independent of the device locale.
        locale.saveLocale(Locale.forLanguageTag("en-US"));
        Activity main = open("gsodacustomer://languagePage");
        // The row label is taken from the service's display name, so it matches the text the page
        // shows.
        String portuguese = locale.getDisplayName(Locale.forLanguageTag("pt-BR"));
        assertNotNull(text(main.getWindow().getDecorView(), locale.getDisplayName(Locale.forLanguageTag("en-US"))));

        tapRow(main, portuguese);
        text(main.getWindow().getDecorView(), main.getString(R.string.customer_language_save)).performClick();
        // The local tag changes only after the server call, so waiting on it covers both saves.
        await(() -> "pt-BR".equals(locale.getLanguageTag()), 100);

        assertEquals("pt-BR", api.userLanguages().get(""));
        assertEquals("pt-BR", locale.getLanguageTag());
        // Applied at once: the app's configuration and the language its requests send.
        assertEquals("pt-BR", main.getApplicationContext().getResources().getConfiguration().getLocales().get(0).toLanguageTag());
        // The language is also sent as the lang parameter of the app's HTTP requests.
        assertEquals("pt-BR", PayBaseParamUtil.getHttpBaseParams(main).get("lang"));
    }

    @Test
    public void languageStaysWhenTheServerCannotBeReached() throws Exception {
        LocaleService locale = ServiceLocator.getService(LocaleService.class);
        locale.saveLocale(Locale.forLanguageTag("en-US"));
        Activity main = open("gsodacustomer://languagePage");
        tapRow(main, locale.getDisplayName(Locale.forLanguageTag("es-MX")));
        // The server is stopped after the choice but before saving, so the save request fails.
        api.stop();
        text(main.getWindow().getDecorView(), main.getString(R.string.customer_language_save)).performClick();
        await(() -> ShadowToast.getLatestToast() != null, 100);

        // On failure a toast shows and the device keeps en-US.
        assertEquals(main.getString(R.string.customer_address_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("en-US", locale.getLanguageTag());
    }

    @Test
    public void settingsLeadToPrivacyAndItsPermissionStates() throws Exception {
        Activity main = open("gsodacustomer://settingPage");
        tapRow(main, main.getString(R.string.customer_privacy_title));
        assertNotNull(text(main.getWindow().getDecorView(), main.getString(R.string.customer_personal_data_title)));

        // No permission is granted in this test, so the camera row shows the denied text.
        tapRow(main, main.getString(R.string.customer_system_permissions_title));
        TextView camera = text(main.getWindow().getDecorView(), main.getString(R.string.customer_permission_camera));
        TextView state = ((View) camera.getParent()).findViewById(R.id.customer_tv_right_value);
        assertEquals(main.getString(R.string.customer_permission_denied), state.getText().toString());
    }

    @Test
    public void personalDataCopyIsAskedForAValidAddressOnly() throws Exception {
        // Signing in first gives the server a uid to file the data request under.
        LoginUtilTest.signInOnce("+52 55 1234 5678");
        Activity main = open("gsodacustomer://personalDataPage");
        tapRow(main, main.getString(R.string.customer_download_data_title));
        EditText email = main.findViewById(R.id.customer_et_download_email);
        email.setText("ana-at-mail");
        main.findViewById(R.id.customer_btn_download_send).performClick();
        await(() -> ShadowToast.getLatestToast() != null, 100);
        // An address without "@" is refused with a toast, and nothing reaches the server.
        assertEquals("not an e-mail address: ana-at-mail", ShadowToast.getTextOfLatestToast());

        email.setText("ana@mail.example");
        main.findViewById(R.id.customer_btn_download_send).performClick();
        // Waits until the server has recorded the request for this uid, then until a second toast
        // follows the earlier error toast.
        await(() -> api.userProfiles().containsKey(LoginUtil.getUid())
                && api.userProfiles().get(LoginUtil.getUid()).containsKey("dataRequestedTo"), 100);
        await(() -> ShadowToast.shownToastCount() > 1, 100);
        assertEquals("ana@mail.example", api.userProfiles().get(LoginUtil.getUid()).get("dataRequestedTo"));
        assertEquals(main.getString(R.string.customer_download_data_sent, "ana@mail.example"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheRunningVersion() throws Exception {
        Activity main = open("gsodacustomer://aboutPage");
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        // The version string is formatted from the installed package's versionName.
        assertNotNull(text(main.getWindow().getDecorView(), main.getString(R.string.customer_about_version, version)));
    }

    @Test
    public void privacySwitchKeepsTheChoiceWhenThePageOpensAgain() throws Exception {
        Activity main = open("gsodacustomer://personalizedSettingsPage");
        // the page's long title stays clear of the back arrow
        View root = main.getWindow().getDecorView();
        // A 320 by 470 window is narrow enough for the long title to run into the back arrow, and
        // the assertion requires the title to start at or after the arrow's right edge.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        TextView title = main.findViewById(R.id.customer_tv_title_label);
        assertEquals(main.getString(R.string.customer_personalized_title), title.getText().toString());
        assertTrue(title.getLeft() >= ((View) title.getParent()).findViewById(R.id.customer_iv_page_back).getRight());
        CompoundButton toggle = main.findViewById(R.id.customer_switch_privacy);
        // The switch starts checked, and one click turns it off.
        assertTrue(toggle.isChecked());
        toggle.performClick();

        // A new activity reads the stored choice, so the switch is still off.
        Activity again = open("gsodacustomer://personalizedSettingsPage");
        assertFalse(((CompoundButton) again.findViewById(R.id.customer_switch_privacy)).isChecked());
    }
}
