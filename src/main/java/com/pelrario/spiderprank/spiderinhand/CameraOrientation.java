/*
 * Reads a camera's facing and mounting orientation once, at construction, and combines them with a
 * Surface rotation constant into a preview size, a picture rotation and a preview display angle.
 * The methods are independent of one another; callers pass the current display rotation each time,
 * so the answers follow the screen.
 */
package com.pelrario.spiderprank.spiderinhand;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;

/**
 * Sizes and turns one camera's picture to the screen, from the camera's Camera.CameraInfo and the
 * display's rotation.
 */
public class CameraOrientation {
    private final Context context;
    /**
     * Filled by Camera.getCameraInfo in the constructor; facing and orientation are read from it
     * later.
     */
    private final Camera.CameraInfo info = new Camera.CameraInfo();

    public CameraOrientation(Context context, int cameraId) {
        this.context = context;
        Camera.getCameraInfo(cameraId, info);
    }

    /**
     * Sets the supported preview size whose shape is nearest the screen's, the larger on a tie.
     */
    public void setOptimalPreviewSize(Camera.Parameters parameters) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Preview sizes are given landscape.
        float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        Camera.Size best = null;
        float bestDifference = Float.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            float difference = Math.abs((float) size.width / size.height - screenRatio);
            // The first size is always taken; after that a strictly closer shape wins, and an
            // equal shape wins only with more pixels. 1280x720 and 1920x1080 both differ by 0 from
            // 1.78, so 1920x1080 is kept.
            if (best == null || difference < bestDifference
                    || (difference == bestDifference && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDifference = difference;
            }
        }
        // With no supported sizes the parameters are left as they were.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
    }

    /**
     * The rotation for Camera.Parameters.setRotation: how far a taken picture must turn to stand
     * upright. The device is turned the opposite way to the display's rotation.
     */
    public int getImageRotation(int displayRotation) {
        // ROTATION_90 gives a device orientation of 270; a back camera mounted at 90 then gives
        // (90 + 270) % 360 = 0.
        int deviceOrientation = (360 - toDegrees(displayRotation)) % 360;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera turns the other way: mounted at 270 with the device at 270 it gives
            // 0.
            return (info.orientation - deviceOrientation + 360) % 360;
        }
        return (info.orientation + deviceOrientation) % 360;
    }

    /**
     * The angle for Camera.setDisplayOrientation; the front camera's picture is mirrored.
     */
    public int getDisplayOrientation(int displayRotation) {
        int degrees = toDegrees(displayRotation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera at 270 with display 90 gives (270 + 90) % 360 = 0, then 360 - 0 = 360,
            // which the outer modulo brings back to 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera at 90 with display at 0 gives 90.
        return (info.orientation - degrees + 360) % 360;
    }

    private static int toDegrees(int displayRotation) {
        switch (displayRotation) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            // Any other value counts as ROTATION_0.
            default: return 0;
        }
    }
}
