package com.alnorio.flashalerts;

import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's camera for the flash tests: a back camera with a flash. Watches the torch through
 * the camera's parameters while a flash loop runs on its own thread.
 */
final class Torch {
    final Set<String> modes = new HashSet<>();

    static void install() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * Runs the main looper and records the flash modes seen until done answers true or the time
     * is up; answers whether done came true.
     */
    boolean watch(Callable<Camera> camera, Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Camera current = camera.call();
            if (current != null) {
                try {
                    modes.add(current.getParameters().getFlashMode());
                } catch (RuntimeException released) {
                    // The loop released it meanwhile.
                }
            }
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }
}
