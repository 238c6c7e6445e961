/*
 * Buffers log entries in memory and uploads them as a JSON array by async HTTP POST to a batch
 * endpoint on the host. A single-thread scheduler started in the constructor flushes every 5
 * seconds. Log, flushLogs and reset lock the instance, so entries are added, uploaded or cleared
 * as a unit. Upload failures are ignored and the list is cleared after posting, so a failed batch
 * is not resent.
 */
package com.didichuxing.mlcp.drtc.utils;

import com.didichuxing.mlcp.drtc.models.LogModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class Logger extends HttpUtils {

  public static final String LOG_TAG = "DRTC-SDK-Android-Logger";
  /**
   * %s is replaced by host.
   */
  public final static String UPLOAD_URL_FORMAT = "https://%s/gateway/drtc/sys/sdkUploadBatch";
  public static Logger instance;
  public final List<LogModel> logs = new ArrayList<>();
  public String sessionId = null;
  public final String host;
  public final ScheduledExecutorService scheduler;
  public String displayName = "DRTCAndroid";

  /**
   * Created lazily on first call with a fixed host.
   */
  public static Logger getInstance() {
    if (instance == null) {
      instance = new Logger("rtc-logs.example");
    }
    return instance;
  }

  private Logger(final String lb_host) {
    super();
    host = lb_host;
    // A UUID string is 36 characters; the first 31 are kept.
    sessionId = UUID.randomUUID().toString().substring(0, 31);
    scheduler = Executors.newSingleThreadScheduledExecutor();
    // First flush after 5 s, then 5 s after each previous one ends.
    scheduler.scheduleWithFixedDelay(this::flushLogs, 5, 5, TimeUnit.SECONDS);
  }

  public void Log(String model, String msgText, String _LogCtx, int _LogLevel, int _LogCode) {
    synchronized (this) {
      // Each entry captures sessionId and displayName as they are at the time of the call.
      logs.add(LogModel.Builder(model, msgText, sessionId, displayName).set_LogCtx(_LogCtx, _LogLevel, _LogCode));
    }
  }

  public void flushLogs() {
    if (logs.isEmpty()) {
      return;
    }
    synchronized (this) {
      String jsonString = new Gson().toJson(logs);

      HttpPost_Async(
          String.format(UPLOAD_URL_FORMAT, host),
          jsonString,
          new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
              response.close();
            }
          });
      logs.clear();
    }
  }

  /**
   * Buffered entries are discarded without uploading; later entries carry the new id.
   */
  public void reset(String new_sessionId) {
    synchronized (this) {
      logs.clear();
      sessionId = new_sessionId;
    }
  }

  public void stop() {
    // Stops future flushes; entries still in the list are not sent.
    if (scheduler != null && !scheduler.isShutdown()) {
      scheduler.shutdown();
    }
  }

  public void updateDisplayName(String newDisplayName) {
    displayName = newDisplayName;
  }
}
