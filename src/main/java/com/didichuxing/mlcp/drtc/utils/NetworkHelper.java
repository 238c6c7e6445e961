/*
 * Rates network quality by running the system ping command against a target and turning its
 * summary into a NetworkQosLevel. A caller gets an instance from builder() and calls start(),
 * which queues a detect run on a per-instance single-thread executor. detect hands getResult to a
 * one-thread pool shared by every instance and waits for it with a timeout. getResult runs ping,
 * collects its output and passes it to NetInfo.parseDetectResult for scoring. Each run reports one
 * level to the callback, Unknown on failure or timeout, and cancelTask aborts the pending future
 * and kills the live ping.
 */
package com.didichuxing.mlcp.drtc.utils;

import android.annotation.TargetApi;
import android.os.Build;

import com.didichuxing.mlcp.drtc.enums.NetworkQosLevel;
import com.didichuxing.mlcp.drtc.interfaces.DetectCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkHelper {
    private static final String TAG = "DRTC-SDK-Android-NTH";

    /**
     * interval is the gap between pings in tenths of a second and times is the packet count;
     * detect also uses both to size its wait timeout.
     */
    public static class Options {
        public int interval;
        public int times;
        public String detectTarget;
    }

    public static class Builder {
        private Options options = null;
        static final String DEFAULT_TARGET_URI = "rtc-api.example";

        public NetworkHelper createNetworker() {
            return new NetworkHelper(options);
        }

        /**
         * Replaces the whole default object, so a caller's Options must fill every field; the
         * helper keeps this same object and start() writes times into it.
         */
        public Builder setNetworkOptions(Options options) {
            this.options = options;
            return this;
        }

        /**
         * Private, so instances come only from builder(); the defaults ping DEFAULT_TARGET_URI
         * three times, 0.3 s apart.
         */
        private Builder() {
            options = new Options();
            options.detectTarget = DEFAULT_TARGET_URI;
            options.interval = 3;
            options.times = 3;
        }
    }

    public static class NetInfo {
        private double avgRtt;
        private double loss;
        private double stddev;

        /**
         * The score is avgRtt in ms plus loss times 100, where loss is ping's percent figure, so
         * each percent lost weighs like 100 ms. Example: 20 ms with 0% loss scores 20, Good; 50 ms
         * with 1% loss scores 150, which is past 111 but under 531, so Weak.
         */
        private NetworkQosLevel caluate() {
            if (avgRtt + loss * 100 < 24) {
                return NetworkQosLevel.Good;
            } else if (avgRtt + loss * 100 < 111) {
                return NetworkQosLevel.Normal;
            } else if (avgRtt + loss * 100 < 531) {
                return NetworkQosLevel.Weak;
            }
            return NetworkQosLevel.Bad;
        }

        @TargetApi(Build.VERSION_CODES.O)
        public NetworkQosLevel parseDetectResult(StringBuffer result) {
            String desten = result.toString();
            Pattern pt = Pattern.compile("time=(?<TIME>\\d+.\\d+)\\s+ms");
            // DOTALL lets the summary match span several lines, and the alternatives accept both
            // "received" and "packets received" and both "stddev" and "mdev" forms of ping output.
            Pattern pt2 =
                    Pattern.compile(
                            "(?<TRANSMITTED>\\d+)\\s+packets transmitted.*?(?<RECEIVED>\\d+)\\s+(packets )?received.*?(?<LOSS>\\d+)%"
                                    + " packet"
                                    + " loss.*min/avg/max/(stddev|mdev)\\s+=\\s+(?<MIN>\\d+\\.\\d+)/(?<AVG>\\d+\\.\\d+)/(?<MAX>\\d+\\.\\d+)/(?<STDDEV>\\d+\\.\\d+)",
                            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

            List<Double> rttStat = new ArrayList<Double>();

            Matcher match = pt.matcher(desten);
            while (match.find()) {
                rttStat.add(Double.parseDouble(match.group("TIME")));
            }
            match = pt2.matcher(desten);
            match.find();
            loss = Double.parseDouble(match.group("LOSS"));
            avgRtt = Double.parseDouble(match.group("AVG"));
            stddev = Double.parseDouble(match.group("STDDEV"));
            return caluate();
        }
    }

    /**
     * Static, so every NetworkHelper shares this one worker and their ping runs execute one at a
     * time.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(1);
    private ExecutorService detect_executor = null;
    private DetectCallback detectCallback = null;
    private final Options options;
    private Future<NetworkQosLevel> detectTask = null;
    /**
     * Volatile because getResult writes it on the pool thread while cancelTask reads it from
     * another thread.
     */
    private volatile Process pingProcess = null;

    private NetworkHelper(Options opt) {
        options = opt;
    }

    /**
     * Cancelling the future does not unblock a read on the process output, so the live ping is
     * also destroyed, which ends the stream and lets getResult return.
     */
    private synchronized void cancelTask() {
        if (detectTask != null && !detectTask.isCancelled()) {
            detectTask.cancel(true);
            detectTask = null;
            Process running = pingProcess;
            if (running != null) {
                running.destroy();
            }
        }
    }

    private void detect() {
        NetworkQosLevel network = NetworkQosLevel.Unknown;
        Callable<NetworkQosLevel> callable =
            new Callable<NetworkQosLevel>() {
                @Override
                public NetworkQosLevel call() {
                    return getResult();
                }
            };
        Future<NetworkQosLevel> future = detectTask = pool.submit(callable);
        try {
            // Timeout in ms is times × (interval + 1) × 100, so the defaults give 3 × 4 × 100 =
            // 1200 ms.
            network = future.get((options.times * (options.interval + 1) * 100), TimeUnit.MILLISECONDS);
            if (detectCallback != null) {
                detectCallback.onDetectResult(network);
            }
        } catch (InterruptedException | ExecutionException e) {
            if (detectCallback != null) {
                detectCallback.onDetectResult(NetworkQosLevel.Unknown);
            }
        } catch (TimeoutException | CancellationException e) {
            if (detectCallback != null) {
                detectCallback.onDetectResult(NetworkQosLevel.Unknown);
            }
        } finally {
            // Runs on every path, so a timed-out ping is killed and detectTask is cleared before
            // the next queued detect.
            cancelTask();
        }
    }

    // Pings the detect target and rates the link from the ping summary.
    private NetworkQosLevel getResult() {
        StringBuffer result = new StringBuffer();
        BufferedReader reader = null;
        Process process = null;
        try {
            int inter = options.interval;
            int times = options.times;
            // interval 3 becomes "-i 0.3", giving a command such as "ping -c 3 -i 0.3 <target>".
            double iter = (double) inter / 10;
            String cmd = "ping -c " + times + " -i " + Double.valueOf(iter).toString() + " " + options.detectTarget;
            process = Runtime.getRuntime().exec(cmd);
            // Published before reading, so cancelTask can destroy the process while this thread is
            // blocked on its output.
            pingProcess = process;
            if (process == null) {
                return NetworkQosLevel.Unknown;
            }
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;

            // All output is drained before waitFor, so the child cannot stall on a full pipe.
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            int status = process.waitFor();
            // A non-zero exit status gives Unknown without any parsing.
            if (status == 0) {
                NetInfo info = new NetInfo();
                return info.parseDetectResult(result);
            } else {
                return NetworkQosLevel.Unknown;
            }

        } catch (Exception e) {
        } finally {
            if (process != null) {
                process.destroy();
                pingProcess = null;
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    return NetworkQosLevel.Unknown;
                }
            }
        }
        // Reached only after an exception from exec, reading or parsing has been caught.
        return NetworkQosLevel.Unknown;
    }

    /**
     * A null callback makes this call do nothing. times overwrites the shared Options value for
     * this run and later ones, and each call queues one detect behind any run already in progress.
     */
    public void start(DetectCallback callback, int times) {
        if (callback == null) {
            return;
        }
        detectCallback = callback;
        options.times = times;
        if (detect_executor == null || detect_executor.isShutdown()) {
            detect_executor = Executors.newSingleThreadExecutor();
        }
        detect_executor.execute(this::detect);
    }

    /**
     * The running detect is cancelled, so its callback gets Unknown. shutdown still lets detects
     * already queued run, and a later start() creates a fresh executor.
     */
    public void stop() {
        if (detect_executor != null && !detect_executor.isShutdown()) {
            cancelTask();
            detect_executor.shutdown();
            detect_executor = null;
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
