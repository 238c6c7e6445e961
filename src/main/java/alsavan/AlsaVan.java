package alsavan;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import alsavan.util.NetUtil;

/**
 * The weak-network detector. Once started with open params it measures the network every interval
 * ms on its own thread, while a network is connected: it resolves the host (waiting dnsTimeout at
 * most) and pings it rttCount times (each waiting pingTimeout); a ping's time times
 * transRTTCoefficient is one sample, a failed lookup or ping counts as failedRequestRTT. It keeps
 * the last rttMaxCache samples and weighs each by its age (half after rttHalfLife ms); the
 * estimate is their weighted mean, or their weighted median in median mode, and the network is
 * weak while it is above httpRttThreshold. Each round logs the estimate (tag "AlsaVan"). A new
 * default network is measured at once; losing it drops the samples. A later start replaces the
 * earlier detector.
 */
public final class AlsaVan {

    static final String TAG = "AlsaVan";

    private static Detector sDetector;

    private AlsaVan() {
    }

    public static synchronized void start(Application app, Params params) {
        if (sDetector != null) {
            sDetector.executor.shutdownNow();
            sDetector.release();
            sDetector = null;
        }
        if (params != null && params.open && !TextUtils.isEmpty(params.detect.host)) {
            sDetector = new Detector(app, params);
        }
    }

    private static final class Detector {
        final Application app;
        final DetectParams detect;
        final ObserverParams observer;
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        });
        /** Each sample as {nano time taken, rtt ms}. */
        final ArrayDeque<long[]> samples = new ArrayDeque<>();
        ConnectivityManager.NetworkCallback callback;

        Detector(Application app, Params params) {
            this.app = app;
            detect = params.detect;
            observer = params.observer;
            if (params.networkCallbackRegisterN != null) {
                params.networkCallbackRegisterN.register(callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        if (!executor.isShutdown()) executor.execute(Detector.this::detect);
                    }

                    @Override
                    public void onLost(Network network) {
                        if (!executor.isShutdown()) executor.execute(samples::clear);
                    }
                });
            }
            executor.scheduleWithFixedDelay(this::detect, 0, Math.max(1, detect.interval), TimeUnit.MILLISECONDS);
        }

        void release() {
            if (callback == null || app == null) {
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                if (manager != null) manager.unregisterNetworkCallback(callback);
            } catch (IllegalArgumentException ignored) {
                // the hook did not register it with the system
            }
            callback = null;
        }

        void detect() {
            if (app != null && !NetUtil.isNetworkConnected(app)) {
                return;
            }
            InetAddress address = resolve();
            for (int i = 0; i < Math.max(1, detect.rttCount); i++) {
                long begin = System.nanoTime();
                boolean reached = false;
                try {
                    reached = address != null && address.isReachable(detect.pingTimeout);
                } catch (IOException ignored) {
                    // an unreachable host: the sample is a failed one
                }
                long end = System.nanoTime();
                samples.addLast(new long[]{end, reached
                        ? Math.round((end - begin) / 1e6 * observer.transRTTCoefficient) : observer.failedRequestRTT});
            }
            while (samples.size() > Math.max(1, observer.rttMaxCache)) {
                samples.removeFirst();
            }
            double estimate = estimate(System.nanoTime());
            Log.i(TAG, String.format(Locale.US, "%s rtt %.0f ms: %s network", detect.host, estimate,
                    estimate > observer.httpRttThreshold ? "weak" : "good"));
        }

        private InetAddress resolve() {
            FutureTask<InetAddress> lookup = new FutureTask<>(() -> InetAddress.getByName(detect.host));
            Thread thread = new Thread(lookup, TAG + "-dns");
            thread.setDaemon(true);
            thread.start();
            try {
                return lookup.get(detect.dnsTimeout, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                return null;
            }
        }

        private double estimate(long now) {
            List<double[]> weighted = new ArrayList<>();
            double total = 0;
            double sum = 0;
            for (long[] sample : samples) {
                double weight = observer.rttHalfLife > 0 ? Math.pow(0.5, (now - sample[0]) / 1e6 / observer.rttHalfLife) : 1;
                weighted.add(new double[]{sample[1], weight});
                total += weight;
                sum += weight * sample[1];
            }
            if (observer.median == 0) {
                return sum / total;
            }
            weighted.sort(Comparator.comparingDouble(pair -> pair[0]));
            double passed = 0;
            for (double[] pair : weighted) {
                passed += pair[1];
                if (passed >= total / 2) {
                    return pair[0];
                }
            }
            return sum / total;
        }
    }
}
