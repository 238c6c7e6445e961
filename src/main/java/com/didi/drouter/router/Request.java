/*
 * A request for the routes of one URI, made by DRouter.build(uri). start runs every route the
 * tables give the URI, one after the other: first each route's interceptors, then its target (an
 * activity is started with the request's extras, a handler is made and called on the thread its
 * entry names). The callback hears once every route is done.
 */
package com.didi.drouter.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.RouterMeta;
import com.didi.drouter.store.RouterStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class Request extends DataExtras<Request> {

    /** An Intent extra: start this Intent instead of looking the URI up. */
    static final String START_VIA_INTENT = "DRouter_start_activity_via_intent";
    /** An int extra: the request code an Activity context starts the activity for. */
    static final String REQUEST_CODE = "DRouter_start_activity_request_code";

    /**
     * Posts handler runs and the final callback onto the main thread when the caller is on another
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Runs handlers whose entry names the worker thread.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    /**
     * Gives each result launcher its own registry key ("DRouter1", "DRouter2", …), so launches
     * never share one.
     */
    private static final AtomicInteger KEYS = new AtomicInteger();

    private final Uri uri;
    private Context context;
    private RouterCallback callback;
    private Result result;
    /**
     * Routes still to run; metaIndex is the current route and interceptorIndex its next
     * interceptor.
     */
    private List<RouterMeta> metas;
    private int metaIndex;
    private int interceptorIndex;
    /**
     * Routes not yet done; the callback fires when it reaches 0.
     */
    private int pending;
    /**
     * Hold handler routes still waiting for release.
     */
    private int held;

    /**
     * onContinue resumes the loop where it stopped; onInterrupt counts the current route as done
     * and moves on to the next route.
     */
    private final IRouterInterceptor.Callback interceptor = new IRouterInterceptor.Callback() {
        @Override
        public void onContinue() {
            proceed();
        }

        @Override
        public void onInterrupt() {
            skip();
            proceed();
        }
    };

    public Request(Uri uri) {
        this.uri = uri;
        // Uri.getQueryParameterNames throws for non-hierarchical URIs such as "mailto:x", so those
        // carry no query extras.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                extras.putString(name, uri.getQueryParameter(name));
            }
        }
    }

    public Uri getUri() {
        return uri;
    }

    public Context getContext() {
        return context;
    }

    /** How the interceptor running now goes on or stops the route. */
    public IRouterInterceptor.Callback getInterceptor() {
        return interceptor;
    }

    public void start(Context context) {
        start(context, null);
    }

    public void start(Context context, RouterCallback callback) {
        // With no context given, the process's Application is used.
        this.context = context != null ? context : DRouter.getContext();
        this.callback = callback;
        result = new Result(this);
        Intent intent = extras.getParcelable(START_VIA_INTENT);
        if (intent != null) {
            // A direct Intent counts as one route: a single done() ends the request, and
            // routerSize is 1 with a null target class if it started.
            pending = 1;
            if (startActivity(intent)) {
                result.routed(null);
            }
            done();
            return;
        }
        // Example: an activity route plus a handler route give pending 2; the activity start
        // brings it to 1 and the finished handler to 0, which calls complete.
        metas = new ArrayList<>(RouterStore.getRouterMetas(uri));
        pending = metas.size();
        if (pending == 0) {
            Log.w("DRouter", "no route for " + uri);
            // With no route, the callback still hears once, with routerSize 0.
            complete();
        } else {
            proceed();
        }
    }

    private void proceed() {
        while (metaIndex < metas.size()) {
            RouterMeta meta = metas.get(metaIndex);
            if (interceptorIndex < meta.getInterceptorCount()) {
                // The index moves past this interceptor before handle, so an onContinue called
                // inside handle resumes at the next one.
                Object next = meta.newInterceptor(interceptorIndex++);
                if (next instanceof IRouterInterceptor) {
                    // It goes on, now or later, through getInterceptor().
                    ((IRouterInterceptor) next).handle(this);
                    // Returns after handing off; a synchronous onContinue has already run the rest
                    // through a nested proceed.
                    return;
                }
                // A route whose interceptor the app lacks stays shut.
                skip();
                continue;
            }
            // The route's indices move past it before execute, so the loop and any later callback
            // start at the next route.
            metaIndex++;
            interceptorIndex = 0;
            execute(meta);
        }
    }

    private void skip() {
        metaIndex++;
        interceptorIndex = 0;
        done();
    }

    private void execute(final RouterMeta meta) {
        if (meta.getRouterType() == RouterMeta.ACTIVITY) {
            // The target is named by class name and gets a copy of every extra, query parameters
            // included.
            Intent intent = new Intent().setClassName(context, meta.getTargetName()).putExtras(extras);
            if (startActivity(intent)) {
                result.routed(meta.getTargetClass());
            }
            done();
            return;
        }
        final Object handler = meta.newTarget();
        // A target that is no IRouterHandler ends its route without being counted in the result.
        if (!(handler instanceof IRouterHandler)) {
            done();
            return;
        }
        result.routed(handler.getClass());
        // Counted under the lock because release can come from any thread.
        if (meta.isHold()) {
            synchronized (this) {
                held++;
            }
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                ((IRouterHandler) handler).handle(Request.this, result);
                // A hold route stays pending after handle returns and ends only through release.
                if (!meta.isHold()) {
                    done();
                }
            }
        };
        // A main-thread entry runs inline when the caller is already on the main thread; other
        // entries also run inline on the caller's thread.
        if (meta.getThread() == RouterMeta.THREAD_WORKER) {
            WORKER.execute(run);
        } else if (meta.getThread() == RouterMeta.THREAD_MAIN && Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(run);
        } else {
            run.run();
        }
    }

    private boolean startActivity(Intent intent) {
        try {
            // Checked in order: an ActivityCallback with a ComponentActivity uses the result API;
            // otherwise REQUEST_CODE with an Activity uses startActivityForResult; anything else
            // is a plain start.
            if (callback instanceof RouterCallback.ActivityCallback && context instanceof ComponentActivity) {
                startForCallback((ComponentActivity) context, intent, (RouterCallback.ActivityCallback) callback);
            } else if (extras.containsKey(REQUEST_CODE) && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, extras.getInt(REQUEST_CODE));
            } else {
                if (!(context instanceof Activity)) {
                    // A non-Activity context needs a new task to start an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("DRouter", "not started: " + intent, e);
            return false;
        }
    }

    private static void startForCallback(ComponentActivity activity, Intent intent,
                                         final RouterCallback.ActivityCallback callback) {
        // The holder lets the result callback reach the launcher that the same register call
        // returns.
        final AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("DRouter" + KEYS.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult activityResult) {
                        // Unregisters on the first result, so the key's registration does not
                        // outlive this launch.
                        launcher.get().unregister();
                        callback.onActivityResult(activityResult.getResultCode(), activityResult.getData());
                    }
                }));
        try {
            launcher.get().launch(intent);
        } catch (ActivityNotFoundException e) {
            // Unregisters and rethrows, so startActivity reports the route as not started.
            launcher.get().unregister();
            throw e;
        }
    }

    /** RouterHelper.release: one held handler route is done. */
    void release() {
        synchronized (this) {
            // Calls beyond the number of held routes are ignored and do not touch pending.
            if (held == 0) {
                return;
            }
            held--;
        }
        done();
    }

    private void done() {
        synchronized (this) {
            // Only the call that brings pending to 0 goes on to complete, and it does so outside
            // the lock.
            if (--pending != 0) {
                return;
            }
        }
        complete();
    }

    private void complete() {
        if (callback == null) {
            return;
        }
        // On the main thread the callback runs at once; from other threads it is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResult(result);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
