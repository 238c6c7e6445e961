/*
 * Checks that the Glide module sizes Glide's source and disk-cache pools from the
 * soda_c_glide_config toggle. toggle() writes the toggle JSON to a temp file and points Apollo's
 * file property at it. pools() then rebuilds Glide so the module reads that toggle, and reads the
 * core pool sizes through the image performance helpers. Each test must call toggle before pools.
 * reset() clears the property, the performance config and the Glide singleton so the next test
 * builds from scratch.
 */
package com.didi.soda.customer.foundation;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.didi.app.nova.skeleton.image.Fly;
import com.didi.app.nova.skeleton.image.performance.ImagePerformance;
import com.didi.app.nova.skeleton.image.performance.PerformanceConfig;
import com.didi.app.nova.skeleton.image.performance.PerformanceUtils;
import com.didichuxing.apollo.sdk.Apollo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Glide builds its singleton through the generated module registry, which applies DidiGlideModule:
 * the toggle soda_c_glide_config decides whether Glide's pools are the app's or Glide's own.
 */
@RunWith(RobolectricTestRunner.class)
public class DidiGlideModuleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void reset() {
        // Without these resets, the toggle file, performance config and Glide instance of one test
        // would leak into the next.
        System.clearProperty(Apollo.FILE_PROPERTY);
        Fly.sPerformanceConfig = null;
        Glide.tearDown();
    }

    private void toggle(String glideConfig) throws IOException {
        // TemporaryFolder gives each test a new folder, and newFile fails if the file already
        // exists, so a test can call toggle only once.
        File file = folder.newFile("toggles.json");
        Files.write(file.toPath(), ("{\"soda_c_glide_config\": " + glideConfig + "}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(Apollo.FILE_PROPERTY, file.getPath());
    }

    /** The core sizes of the source and disk-cache pools of a Glide built now, as the app's image performance reads them. */
    private static int[] pools() {
        Context context = RuntimeEnvironment.getApplication();
        // Tearing down first forces Glide.get to build a new instance, which reads the toggle
        // written just before.
        Glide.tearDown();
        Glide.get(context);
        Fly.sPerformanceConfig = new PerformanceConfig(true);
        ImagePerformance performance = new ImagePerformance();
        PerformanceUtils.attachImageExecutorInfo(context, performance, "sourceExecutor", true);
        PerformanceUtils.attachImageExecutorInfo(context, performance, "diskCacheExecutor", true);
        // Index 0 holds the source pool's core size and index 1 holds the disk-cache pool's.
        return new int[] {performance.sourceExecutorInfoBefore.corePoolSize, performance.cacheExecutorInfoBefore.corePoolSize};
    }

    private static int cores() {
        return Runtime.getRuntime().availableProcessors();
    }

    @Test
    public void executorModeOneGivesGlideTheAppsPools() throws IOException {
        toggle("{\"allow\": true, \"params\": {\"executor_mode\": 1, \"disk_cache_mode\": 1, "
                + "\"min_thread_count\": 6, \"disk_cache_thread_count\": 3}}");
        int[] pools = pools();
        // min_thread_count 6 is a floor under the smaller of 8 and the core count: 4 cores give
        // max(6, 4) = 6, and 12 cores give max(6, 8) = 8.
        assertEquals(Math.max(6, Math.min(8, cores())), pools[0]);
        assertEquals(3, pools[1]);
    }

    @Test
    public void withoutExecutorModeOneGlideKeepsItsOwnPools() throws IOException {
        // Disk-cache mode alone changes nothing: it counts only with executor mode 1.
        toggle("{\"allow\": true, \"params\": {\"executor_mode\": 0, \"disk_cache_mode\": 1, "
                + "\"min_thread_count\": 6, \"disk_cache_thread_count\": 3}}");
        int[] pools = pools();
        // Glide's own sizing caps the source pool at 4, so 2 cores give 2 and 8 cores give 4, and
        // the disk-cache pool stays at 1 although the toggle asks for 3.
        assertEquals(Math.min(4, cores()), pools[0]);
        assertEquals(1, pools[1]);
    }

    @Test
    public void executorModeOneWithoutDiskCacheModeChangesOnlyTheSourcePool() throws IOException {
        toggle("{\"allow\": true, \"params\": {\"executor_mode\": 1, \"min_thread_count\": 6, "
                + "\"disk_cache_thread_count\": 3}}");
        int[] pools = pools();
        assertEquals(Math.max(6, Math.min(8, cores())), pools[0]);
        // With disk_cache_mode absent, disk_cache_thread_count 3 is ignored and the disk-cache
        // pool keeps Glide's single thread.
        assertEquals(1, pools[1]);
    }
}
