/*
 * The security SDK's library calls: its remote-toggle reads (a toggle, or a parameter of an
 * allowed toggle, as text) and the risk gateway's host.
 */
package com.didi.security.wireless;

import android.content.Context;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public final class SecurityLib {

    private static final String HOST = "https://api-sec.example/";

    private SecurityLib() {
    }

    public static boolean ApolloGetToggle(Context context, String name, boolean def) {
        IToggle toggle = Apollo.getToggle(name, def);
        return toggle != null && toggle.allow();
    }

    /** The parameter of the toggle as text; "" when the toggle is off or has no such parameter. */
    public static String ApolloGetToggleInfo(Context context, String name, String param, boolean def) {
        IToggle toggle = Apollo.getToggle(name, def);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return "";
        }
        return toggle.getExperiment().getStringParam(param, "");
    }

    public static String nativeGetHost() {
        return HOST;
    }
}
