/*
 * One user action of a sign-in, with its extra values and the sign-in session, for the account
 * service's log.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

public class SyncOMGLogParam extends BaseParam implements Serializable {

    public String user_action_type;
    public HashMap<String, String> extraParams;
    public String login_sessionid;

    public SyncOMGLogParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }
}
