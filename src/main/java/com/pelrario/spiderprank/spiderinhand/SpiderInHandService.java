/*
 * Shows a camera preview in a full-screen overlay window, with an animated spider on top. A start
 * intent reads the start delay, builds the overlay once, attaches a CameraPreview, opens camera 0
 * or the default camera, configures it and starts the preview. After the first layout it sizes the
 * preview to cover the view, then starts the sprite animation previewDelay ms later. If the camera
 * cannot be opened or its preview fails, the service stops itself. onDestroy frees the sprites and
 * the camera and removes the window.
 */
package com.pelrario.spiderprank.spiderinhand;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pelrario.spiderprank.R;
import com.pelrario.spiderprank.SpiderPrankNotificationActivity;
import com.pelrario.spiderprank.service.ServiceActions;
import com.pelrario.spiderprank.utils.AppSettings;

@SuppressLint("NewApi")
public class SpiderInHandService extends Service {
    /**
     * Written by readScreenMetrics each time the overlay is built; 800 holds only until then.
     */
    public static int screenHeight = 800;
    public static int animationDelay = 1;
    public static int spiderType = 1;
    private WindowManager windowManager;
    private View overlayView;
    private boolean overlayAdded;
    private CustomAnimationViewSpiderInHand animationView;
    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * Runs the delayed animation start on the thread that created the service.
     */
    Handler handler = new Handler();
    private CameraOrientation cameraOrientation;
    /**
     * Tells openCamera whether to open by id or to fall back to the default camera.
     */
    private CameraInfoProvider cameraOpener;
    /**
     * Milliseconds from the first layout to the spider's start, read from settings on each start
     * intent.
     */
    private int previewDelay;

    /**
     * Kept so the layout listener can resize with the same preview size.
     */
    private Camera.Parameters cameraParameters;
    /**
     * Measured size of the animation view; both are 0 until the first layout.
     */
    private int viewWidth;
    private int viewHeight;

    private Handler removeViewHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (windowManager != null && overlayView != null) {
                try {
                    windowManager.removeView(overlayView);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    overlayAdded = false;
                }
            }
            return true;
        }
    });

    private void showForegroundNotification() {

        if (AppSettings.shouldShowNotification(this)) {

            Intent notificationIntent = new Intent(this, SpiderPrankNotificationActivity.class);
            notificationIntent.putExtra("com.pelrario.snakeprank.service.action.stopPrank", false);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setContentText(getString(R.string.tap_to_stop)).build();

            startForeground(101, notification);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    private void addOverlay(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        readScreenMetrics();
        WindowManager.LayoutParams params;

        // Unlike SpiderService, this window can take touches and focus, so touches reach the
        // spider view; it also keeps the screen on while shown.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        overlayView = inflater.inflate(R.layout.layout_animation_spider_in_hand, null);
        animationView = (CustomAnimationViewSpiderInHand) overlayView.findViewById(R.id.animation_view);
        animationView.setClickable(false);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }


        windowManager.addView(overlayView, params);

        overlayAdded = true;

        ///////camera//////

        cameraPreview = new CameraPreview(this, (SurfaceView) overlayView
                .findViewById(R.id.preview));
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        cameraPreview.setLayoutParams(previewLayoutParams);
        ((RelativeLayout) overlayView).addView(cameraPreview);


        cameraOrientation = new CameraOrientation(getApplicationContext(), 0);
        cameraOpener = new CameraInfoProvider();

        // Order matters: open, then configure, then start the preview. The sizing done inside
        // configureCamera runs before layout with a view size of 0, so the layout listener below
        // repeats it with the measured size. Without a camera or a preview the service stops
        // itself and no spider is scheduled.
        if (openCamera()) {
            // Skipped when the camera does not open, which leaves cameraParameters null.
            cameraParameters = configureCamera();
        }
        // startPreview fails whenever the camera is null, so the listener below is only registered
        // when cameraParameters has been set. On failure the service has already called stopSelf,
        // and onDestroy removes the window.
        if (!startPreview()) return;
        animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that the resize and the delayed start happen only once.
                animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                 viewWidth = animationView.getMeasuredWidth();
                 viewHeight = animationView.getMeasuredHeight();
                // Repeats the sizing done in configureCamera, this time with the real measured
                // view size.
                resizePreview(cameraParameters);
                // The spider appears previewDelay ms after the first layout, sized to the measured
                // view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationView.startAnimation(viewWidth, viewHeight);
                    }
                }, previewDelay);
            }
        });

    }


    private int getNotificationIcon() {
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.icon_lollipop : R.drawable.ic_launcher;
    }

    /**
     * The first call opens a camera, by id 0 when the provider allows it and otherwise with
     * Camera.open(); later calls reconnect the camera already held. On any exception the camera is
     * released and set to null, and false is returned. Camera.open() can return null without
     * throwing, so true does not by itself mean a camera is held.
     */
    private boolean openCamera() {
        boolean result = true;

        try {
            if (camera == null) {
                if (cameraOpener.canOpenById()) {
                    camera = cameraOpener.open(0);

                } else {
                    camera = Camera.open();
                }

            } else {
                camera.reconnect();
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            result = false;
        }

        return result;
    }


    /**
     * Returns true only when a camera exists and its preview started; otherwise it calls stopSelf.
     */
    private boolean startPreview() {
        boolean result = false;

        if (camera != null) {
            try {
                camera.startPreview();
                result = true;
            } catch (Exception e) {
                stopSelf();
            }
        } else {
            stopSelf();
        }

        return result;
    }


    /**
     * Needs a non-null camera and cameraPreview, so it is called only after openCamera succeeds.
     */
    private Camera.Parameters configureCamera() {
        Camera.Parameters parameters;

        // configure camera
        cameraPreview.setCamera(camera);

        parameters = camera.getParameters();

        // set optimal preview size
        cameraOrientation.setOptimalPreviewSize(parameters);

        // set orientations
        int displayRotation = getDisplayRotation();
        int mediaRotation = cameraOrientation.getImageRotation(displayRotation);
        int displayOrientation = cameraOrientation.getDisplayOrientation(displayRotation);

        // setRotation sets the rotation for captured images, while setDisplayOrientation rotates
        // the on-screen preview.
        parameters.setRotation(mediaRotation);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayOrientation);

        // Runs before layout, when viewWidth and viewHeight are 0, so the width and height both
        // come out 0; the layout listener resizes again with the real size.
        resizePreview(parameters);

        return parameters;
    }

    private int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Returns one of the Surface.ROTATION_ constants for the current display.
        return windowManager.getDefaultDisplay().getRotation();
    }

    private void readScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        animationDelay = AppSettings.getAnimationDelay(this);
        spiderType = AppSettings.getSpiderType(this);
    }

    /**
     * Covers the view while keeping the preview's aspect ratio. For example, a 1280x720 preview
     * gives ratio 0.5625; in a 1080x1920 view the height 1080*0.5625 = 607 < 1920, so the height
     * becomes 1920 and the width 1920/0.5625 ≈ 3413. In a 1080x600 view it stays 1080x607.
     */
    public void resizePreview(Camera.Parameters param) {
        float width;
        float height;
        float ratio;

        ratio = (float) param.getPreviewSize().height
                / param.getPreviewSize().width;
        width = this.viewWidth;
        height = width * ratio;

        // After this branch the size covers the view in both directions, and one side may extend
        // past it.
        if (height < this.viewHeight) {
            height = this.viewHeight;
            width = height / ratio;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraPreview
                .getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        cameraPreview.setLayoutParams(layoutParams);
    }

    /**
     * Frees the sprites and the camera and detaches the overlay; overlayAdded is reset even if
     * removal fails.
     */
    @Override
    public void onDestroy() {
        if (animationView != null) {
            animationView.releaseSprites();
        }
        // Released so the camera is free for other users; setting it to null makes openCamera open
        // a new one next time.
        if (camera != null) {
            camera.release();
            camera = null;
        }

        if (windowManager != null && overlayView != null) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                overlayAdded = false;
            }
        }


        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            // Read before the action check, so even a stop intent refreshes it.
            previewDelay = AppSettings.getStartDelay(this);
            if (intent.getAction().equals(ServiceActions.startForegroundAction)) {
                // The overlay and camera are set up once; later start intents only re-show the
                // notification.
                if (!overlayAdded) addOverlay(getApplicationContext());
                showForegroundNotification();
            } else if (intent.getAction().equals(ServiceActions.stopForegroundAction)) {
                stopForeground(true);
                stopSelf();
                handler.removeMessages(0);
            }
        } else {
            stopForeground(true);
            stopSelf();
            handler.removeMessages(0);
        }
        // START_STICKY lets the system restart the service with a null intent, which the branch
        // above turns into a stop.
        return START_STICKY;
    }
}
