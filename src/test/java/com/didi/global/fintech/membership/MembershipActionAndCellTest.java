package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData;
import com.didi.global.fintech.membership.net.membershipResp.displayModel.ExtraWarningPrompt;
import com.didi.global.fintech.membership.state.ActionType;
import com.didi.global.fintech.membership.state.LoginScene;
import com.didi.global.fintech.membership.vm.LoginVM;
import com.didi.membershiplogin.membership_user.IWebViewListener;
import com.didi.membershiplogin.membership_user.MmbInitConfig;
import com.didi.membershiplogin.membership_user.ThemeType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import localapi.LocalApiServer;

/**
 * The membership module as a host starts it (Membership.init with the host's config): a server
 * action is run by the handler the factory picks for its type, and the phone number of a result
 * page goes to the hermes server through the membership requests.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipActionAndCellTest {

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        Membership.INSTANCE.init(RuntimeEnvironment.getApplication(), ThemeType.THEME_GLOBAL, new HostConfig());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void warningActionPutsTheIdNumberErrorOnTheForm() {
        ActionData data = new ActionData();
        data.setActionType(ActionType.WARNING_ERROR.getValue());
        ExtraWarningPrompt prompt = new ExtraWarningPrompt();
        prompt.setTipType(com.didi.global.fintech.membership.actionHandler.TipType.ID_NUMBER.getValue());
        prompt.setText("CURP does not match");
        data.setExtraWarningPrompt(prompt);

        ActionTypeHandlerFactory.INSTANCE.getHandler(data.getActionType())
                .handle(RuntimeEnvironment.getApplication(), data, LoginScene.FIND_ACCOUNT, false, null);

        assertEquals("CURP does not match", VMProvider.INSTANCE.getSharedVM().getIdNoErrorMsg().getValue());
        assertEquals("", VMProvider.INSTANCE.getSharedVM().getNameErrorMsg().getValue());
    }

    @Test
    public void savedCellReachesTheServerAndABadOneIsRefused() throws InterruptedException {
        LoginVM vm = VMProvider.INSTANCE.getLoginVM();

        vm.doSaveCell("session-1", "+55", "11987654321");
        assertEquals(Boolean.TRUE, await(vm));
        assertEquals("+55 11987654321", server.membershipCells().get("session-1"));

        vm.getSaveCellResult().setValue(null);
        vm.doSaveCell("session-2", "+55", "12");
        assertEquals(Boolean.FALSE, await(vm));
        assertNull(server.membershipCells().get("session-2"));
        assertFalse(vm.isBtnLoading().getValue());
    }

    private Boolean await(LoginVM vm) throws InterruptedException {
        for (int i = 0; i < 250 && vm.getSaveCellResult().getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return vm.getSaveCellResult().getValue();
    }

    /** What a host app hands the module at init: a signed-out user of the Brazil client. */
    private static final class HostConfig implements MmbInitConfig {
        @Override public boolean isDebugMode() { return true; }
        @Override public String getToken() { return ""; }
        @Override public String getUUID() { return "uuid-1"; }
        @Override public String getSUUID() { return "suuid-1"; }
        @Override public String getPhone() { return ""; }
        @Override public String getUid() { return ""; }
        @Override public String getCityId() { return "1"; }
        @Override public String getOriginId() { return "5"; }
        @Override public IWebViewListener getWebViewListener() { return (context, url, title) -> { }; }
        @Override public String getDeviceId() { return "device-1"; }
        @Override public String getBizType() { return "soda"; }
        @Override public String getLang() { return "pt-BR"; }
        @Override public String getTerminalId() { return "1"; }
        @Override public String getCpuSerialNo() { return ""; }
        @Override public String getAndroidID() { return ""; }
        @Override public String getMacSerialNo() { return ""; }
        @Override public String getNetworkType() { return "WIFI"; }
        @Override public String getImei() { return ""; }
        @Override public String getLocCountry() { return "BR"; }
        @Override public String getCurrency() { return "BRL"; }
        @Override public String getTimeZoneUtcOffset() { return "-180"; }
        @Override public boolean isLogin(Context context) { return false; }
        @Override public void startLogin(Context context) { }
        @Override public String getVersionName(Context context) { return "1.0"; }
        @Override public int getVersionCode() { return 1; }
        @Override public String getChannel(Context context) { return "test"; }
        @Override public HashMap<String, Object> getCommonParam(Context context) { return new HashMap<>(); }
        @Override public String generateSignature(Map<String, Object> params) { return "sig"; }
        @Override public String getMapTypeString(Context context) { return "gmap"; }
        @Override public String getPlatformType() { return "android"; }
        @Override public Pair<Double, Double> getDidiLocation(Context context) { return null; }
        @Override public Pair<Double, Double> getLastKnownLocation(Context context) { return null; }
    }
}
