/*
 * The router's entry: build(uri) makes a Request for the routes of the URI, build(Interface.class)
 * finds a service. Routes and services come from the generated tables in loader/host.
 */
package com.didi.drouter.api;

import android.content.Context;
import android.net.Uri;

import com.didi.drouter.router.Request;
import com.didi.drouter.service.ServiceAgent;

public class DRouter {

    public static Request build(String uri) {
        return new Request(Uri.parse(uri == null ? "" : uri));
    }

    public static <T> ServiceAgent<T> build(Class<T> function) {
        return new ServiceAgent<>(function);
    }

    /** The Application of the running process. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
