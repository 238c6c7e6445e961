/*
 * Stands in for CameraX's androidx.camera.core.ImageInfo (CameraX is not served by the registry
 * here): what the camera tells of a frame, the degrees it is to be turned by.
 */
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
