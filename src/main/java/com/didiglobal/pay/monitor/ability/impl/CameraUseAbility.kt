/*
 * Reports whether a camera is in use and which way it faces. strike suspends and calls
 * checkCamera, which registers a CameraManager availability callback on PaySecureMonitor.worker,
 * with delivery on the main looper. Each callback reports a pair (in use, front-facing) to
 * strike's lambda. The lambda merges these reports and resumes once MAX_CAMERA_NUM of them have
 * arrived.
 */
package com.didiglobal.pay.monitor.ability.impl

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper

import com.didiglobal.pay.monitor.PaySecureMonitor
import com.didiglobal.pay.monitor.ability.base.AbilityResult
import com.didiglobal.pay.monitor.ability.base.BaseAbility

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 读取相机使用情况能力
 */
class CameraUseAbility(context: Context) : BaseAbility(context) {

    val TAG: String = CameraUseAbility::class.java.simpleName

    override fun enable(): Boolean {
        return true
    }

    override fun name(): String {
        return "camera_use"
    }
    override suspend fun strike(): AbilityResult = suspendCoroutine { continuation ->

        var latch = MAX_CAMERA_NUM
        // ORed across reports, so a single in-use report makes the result true.
        var using = false
        var type = "not_using"

        checkCamera { using1, front ->
            using = using || using1
            if (using1) {
                // Only in-use reports set the type, so with two in-use reports the later one wins,
                // and with none it stays not_using.
                type = if (front) "front" else "back"
            }
            // resume once the expected number of callbacks has arrived
            if (--latch == 0) {
                continuation.resume(AbilityResult(name()).apply {
                    data["camera_using"] = using
                    data["camera_type"] = type
                })
            }

        }
    }

    fun checkCamera(listener: (Boolean, Boolean) -> Unit) {
        PaySecureMonitor.worker.execute {
            val manager = (context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager)
            // Without a CameraManager no callback is registered and the listener is never called.
            if (manager != null) {
                manager.registerAvailabilityCallback(
                    object : CameraManager.AvailabilityCallback() {
                        override fun onCameraUnavailable(cameraId: String) {
                            var front = false
                            // If the lookup throws, front stays false and the camera is reported
                            // as back-facing.
                            try {
                                manager.unregisterAvailabilityCallback(this)
                                front =
                                    manager.getCameraCharacteristics(cameraId)
                                        .get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
                            } catch (ignore: Exception) {
                            }
                            // An unavailable camera is reported as in use.
                            listener(true, front)
                        }

                        override fun onCameraAvailable(cameraId: String) {
                            var front = false
                            try {
                                manager.unregisterAvailabilityCallback(this)
                                front =
                                    manager.getCameraCharacteristics(cameraId)
                                        .get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
                            } catch (ignore: Exception) {
                            }
                            listener(false, front)
                        }
                    }, Handler(Looper.getMainLooper())
                )
            }
        }
    }

    companion object {
        const val MAX_CAMERA_NUM = 2
    }
}
