/*
 * Stands in for CameraX's androidx.camera.core.ImageProxy (CameraX is not served by the registry
 * here; the camera is a device): one camera frame in YUV_420_888, its planes and its rotation.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    @Override
    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();

        int getPixelStride();
    }
}
