/*
 * Puts the camera-opening calls behind an instance, with a check on whether the SDK level is at
 * least Gingerbread, where Camera.open takes an id.
 */
package com.pelrario.spiderprank.spiderinhand;

import android.hardware.Camera;
import android.os.Build;

/**
 * Opens a camera by its id where the platform can (API 9 on).
 */
public class CameraInfoProvider {

    public boolean canOpenById() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public Camera open(int id) {
        return Camera.open(id);
    }
}
