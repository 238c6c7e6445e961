/*
 * Intercepts calls on a dynamic proxy so an RPC method can be answered from a prefetched result
 * before falling back to the real target. Each call builds a PreFetchTask, a PreFetchKey and a
 * PreFetchOmega timing record. Asynchronous methods hand their trailing RpcService.Callback to
 * PreFetchRequester. Synchronous methods may block on a latch until a matching prefetch finishes
 * or a configured timeout fires. A direct reflective call on the target happens whenever no key
 * can be built, a deeplink is intercepted, no result is available, or anything but the target
 * itself throws; an exception from the target is passed on, so the request is not sent twice.
 */
package com.didi.soda.customer.foundation.rpc.prefetch;

import android.os.Handler;
import android.os.Looper;

import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.util.CustomerApolloUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import reporting.ExceptionReporter;
import kotlin.Pair;
import rpcmodel.CacheResponse;
import rpcmodel.CachedResponse;
import prefetchrequest.PreFetchCallback;
import prefetchrequest.PreFetchRequester;

import org.jetbrains.annotations.NotNull;

public class PreInvocationHandler implements InvocationHandler {

    /**
     * The real service object that every fallback call is reflected onto; it is public and not
     * final.
     */
    public Object target;

    /**
     * A single thread delivers WORKER-mode results, so those callbacks run one at a time in the
     * order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Runs the timeout task that can release a blocked synchronous call.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Posts MAIN-mode results to the main thread when the prefetch finishes on another thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PreInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        try {
            final PreFetchOmega omega = new PreFetchOmega();
            // Timing starts before the task and key are built, so the recorded duration covers the
            // whole interception; buildKey also receives the omega.
            omega.startTiming();
            final PreFetchTask task = new PreFetchTask(target, method, args, omega);
            omega.updatePath(task.getPath());
            PreFetchLogger.INSTANCE.log("PreFetch start" + method.getName());
            final PreFetchKey key = PreFetchKey.companion.buildKey(method, args, omega);
            task.setKey(key);
            // A deeplink interception skips prefetch entirely, records -500 on the omega and runs
            // the real call at once.
            if (BinderLogic.isDeeplinkIntercepted()) {
                PreFetchLogger.INSTANCE.log("deeplink 被拦截1");
                omega.finishWithError(PreFetchOmega.ERROR_CODE_MINUS_500);
                return method.invoke(target, args);
            }
            // Arguments that yield no key cannot be matched to a prefetch, so the method is called
            // directly.
            if (key == null) {
                PreFetchLogger.INSTANCE.log("key = null" + method.getName());
                return method.invoke(target, args);
            }
            // With no arguments (args null or empty) this line throws, and the outer catch then
            // makes the direct call.
            Object lastArgs = args[args.length - 1];
            if (!task.isSync()) {
                // Asynchronous call: the prefetched result is delivered to the trailing callback argument
                if (lastArgs instanceof RpcService.Callback) {
                    final RpcService.Callback callback = (RpcService.Callback) args[args.length - 1];
                    // Registers the omega under this callback before the request starts, ahead of
                    // any hit-state update for it.
                    CallbackRegistry.INSTANCE.bindOmega(callback, omega);
                    PreFetchRequester.INSTANCE.request(task, new PreFetchCallback() {
                        @Override
                        public void onSuccess(@NotNull Object t, int hitType, @NotNull String sourceFrom, int position) {
                            // A null result counts as a miss and goes through retryInvoke, the
                            // same as an error.
                            if (t != null) {
                                omega.markHit(hitType, sourceFrom, position);
                                // Pair(1, hitType) records a hit; the miss paths in invokeOrReuse
                                // record (0, 0) or (1, 0).
                                CallbackRegistry.INSTANCE.updateHitState(callback, new Pair<>(1, hitType));
                                // Thread modes other than MAIN and WORKER deliver nothing to the
                                // callback.
                                switch (task.getThreadMode()) {
                                    default:
                                        break;
                                    case MAIN:
                                        try {
                                            // Runs inline when already on the main thread; only
                                            // that inline call is covered by the catch below.
                                            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                                                callback.onSuccess(t);
                                            } else {
                                                mainHandler.post(() -> callback.onSuccess(t));
                                            }
                                        } catch (Exception e) {
                                            // A throwing onSuccess is reported, then turned into
                                            // onFailure with the cause wrapped in an IOException.
                                            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
                                            callback.onFailure(new IOException(e));
                                        }
                                        break;
                                    case WORKER:
                                        executor.execute(() -> {
                                            try {
                                                callback.onSuccess(t);
                                            } catch (Exception e) {
                                                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
                                                callback.onFailure(new IOException(e));
                                            }
                                        });
                                        break;
                                }
                            } else {
                                retryInvoke(PreInvocationHandler.this, key, callback, method, args, omega);
                            }
                        }

                        @Override
                        public void onError(@NotNull Throwable throwable) {
                            retryInvoke(PreInvocationHandler.this, key, callback, method, args, omega);
                        }
                    });
                }
                // Asynchronous calls always return null to the proxy caller, whether or not a
                // trailing callback was found.
                return null;
            }
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // Wait for the running prefetch; the timeout task releases the latch at the latest
            if (PreFetchManager.INSTANCE.reuseSyncTask(key, countDownLatch)) {
                PreFetchLogger.INSTANCE.log("超时任务启动: " + method.getName());
                // The timeout is in seconds: a value of 3 means the caller waits at most 3 s. If
                // the latch opens first, cancel below drops the pending timeout task.
                int timeout = CustomerApolloUtil.getPreFetchConfig().getTimeout();
                ScheduledFuture<?> timeoutFuture = scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        PreFetchLogger.INSTANCE.log("超时任务解锁: " + method.getName());
                        omega.finishWithError(PreFetchOmega.ERROR_CODE_MINUS_300);
                        countDownLatch.countDown();
                    }
                }, timeout, TimeUnit.SECONDS);
                PreFetchLogger.INSTANCE.log("invoke: " + method.getName() + " 我等");
                // Returns when either the timeout task or the holder of the latch passed to
                // reuseSyncTask counts it down.
                countDownLatch.await();
                timeoutFuture.cancel(false);
            }
            PreFetchLogger.INSTANCE.log("invoke: " + method.getName() + " 等完");
            // The result is read even when no wait happened, and the entry under the key's cache
            // key is removed right after.
            Pair<Integer, Object> response = PreFetchRequester.INSTANCE.getResult(task);
            PreFetchRequester.INSTANCE.remove(key.getCacheKey());

            // Checked again because an interception may have occurred during the wait; this path
            // records -600.
            if (BinderLogic.isDeeplinkIntercepted()) {
                omega.finishWithError(PreFetchOmega.ERROR_CODE_MINUS_600);
                PreFetchLogger.INSTANCE.log("deeplink 被拦截2");
                return method.invoke(target, args);
            }
            // A non-null second element is the reused response, and the first element is its hit
            // type.
            if (response.getSecond() != null) {
                omega.markHit(response.getFirst(), null, null);
                omega.finishSuccess();
                PreFetchLogger.INSTANCE.log("invoke: " + method.getName() + " 复用了1");
                // CacheResponse results are flagged isCache = true before they are returned.
                if (response.getSecond() instanceof CacheResponse) {
                    CacheResponse cacheResponse = (CacheResponse) response.getSecond();
                    cacheResponse.isCache = true;
                    return cacheResponse;
                }
                return response.getSecond();
            } else {
                PreFetchLogger.INSTANCE.log("invoke: " + method.getName() + " 正常请求");
                return method.invoke(target, args);
            }
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                throw e;
            }
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
            PreFetchLogger.INSTANCE.log("测试测试 " + e.getMessage());
            return method.invoke(target, args);
        }
    }

    /**
     * Static entry used by the anonymous callback above; it only forwards to invokeOrReuse on the
     * given handler.
     */
    public static void retryInvoke(PreInvocationHandler handler, PreFetchKey key, RpcService.Callback
            callback, Method method, Object[] args, PreFetchOmega omega) {
        handler.invokeOrReuse(key, callback, method, args, omega);
    }

    /**
     * Handles a miss for an asynchronous call. If reuseRunningTask returns a CachedResponse, only
     * the hit state is recorded. For null or any other callback, the real method runs with the
     * original args and callback. Failures are reported, not rethrown.
     */
    public final void invokeOrReuse(final PreFetchKey key, RpcService.Callback callback, Method method, Object[] args, PreFetchOmega omega) {
        RpcService.Callback canReuse = PreFetchManager.INSTANCE.reuseRunningTask(key, callback);
        PreFetchLogger.INSTANCE.log("canReuse " + (canReuse != null));
        if (canReuse == null) {
            try {
                CallbackRegistry.INSTANCE.updateHitState(callback, new Pair<>(0, 0));
                method.invoke(target, args);
            } catch (Exception e) {
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
            }
        } else if (canReuse instanceof CachedResponse) {
            CachedResponse data = (CachedResponse) canReuse;
            omega.markHit(0, data.getSourceFrom(), data.getPosition());
            CallbackRegistry.INSTANCE.updateHitState(callback, new Pair<>(1, 0));
        } else {
            try {
                CallbackRegistry.INSTANCE.updateHitState(callback, new Pair<>(0, 0));
                method.invoke(target, args);
            } catch (Exception e) {
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
            }
        }

    }
}
