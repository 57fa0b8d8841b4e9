/*
 * Ties a Camera to a SurfaceView's holder: the constructor registers for the holder's callbacks,
 * setCamera records the camera, and surfaceCreated hands the holder to it. Layout sizes set on
 * this view are copied onto the SurfaceView, so whoever places the overlay sizes both with one
 * call.
 */
package com.pelrario.spiderprank.spiderinhand;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows a camera's picture on the overlay's SurfaceView. This view draws nothing: the size it is
 * given goes on to the SurfaceView, which stays under the spiders. The service that opened the
 * camera releases it.
 */
public class CameraPreview extends View implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private Camera camera;

    public CameraPreview(Context context, SurfaceView surfaceView) {
        super(context);
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
        // Copies only width and height, so the SurfaceView keeps its other params; it must already
        // have layout params for this to work.
        surfaceParams.width = params.width;
        surfaceParams.height = params.height;
        surfaceView.setLayoutParams(surfaceParams);
    }

    /**
     * Shows this camera's picture once the surface exists: the overlay has only just been added,
     * so surfaceCreated comes after this.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only this callback attaches the camera to the holder.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // A failure to attach is only printed; the camera stays open and its picture doesn't
            // show here.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
