package com.didi.payment.base.sign.backhandler;

import androidx.annotation.NonNull;

import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.payment.base.sign.ChannelSignFlowVM;
import com.didi.payment.ut.log.FinLogUT;

/**
 * Base of the handlers of the links by which a channel's app sends the user back after signing:
 * the subclass reads the link into the fields below and names the sign flow waiting for it
 * ({@link #getSignFlowVM()}); handle then has that flow check the answer and query the result.
 * Without a waiting flow the link is dropped.
 */
public abstract class BaseChannelSignBackHandler implements IRouterHandler {

    private String authCode;
    private String authState;
    private int channelId;
    private String channelExtraInfo;
    private int showTipStyle;

    /** The sign flow of the page that started the sign, or null when none waits. */
    public abstract ChannelSignFlowVM getSignFlowVM();

    @Override
    public void handle(@NonNull Request request, @NonNull Result result) {
        ChannelSignFlowVM vm = getSignFlowVM();
        if (vm == null) {
            FinLogUT.logInfo(FinLogUT.M_NAME_SIGN_FLOW, "no sign flow waits for channel " + channelId);
            return;
        }
        vm.verify(channelId, authCode, authState, channelExtraInfo, showTipStyle);
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelExtraInfo() {
        return channelExtraInfo;
    }

    public void setChannelExtraInfo(String channelExtraInfo) {
        this.channelExtraInfo = channelExtraInfo;
    }

    public int getShowTipStyle() {
        return showTipStyle;
    }

    public void setShowTipStyle(int showTipStyle) {
        this.showTipStyle = showTipStyle;
    }
}
