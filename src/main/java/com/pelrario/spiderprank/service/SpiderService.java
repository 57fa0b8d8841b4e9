/*
 * Shows a full-screen overlay window of animated sprites above other apps, and keeps itself in the
 * foreground. A start intent builds the overlay once, copies the screen height and two settings
 * into static fields, shows a notification whose tap opens SpiderPrankNotificationActivity, and
 * records that the service is running. A stop intent, or a restart with a null intent, stops the
 * service. The sprites are created only after the first layout pass, when the view's measured size
 * is known. onDestroy clears the running flag, frees the sprites and removes the window.
 */
package com.pelrario.spiderprank.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.pelrario.spiderprank.CustomAnimationView;
import com.pelrario.spiderprank.R;
import com.pelrario.spiderprank.SpiderPrankNotificationActivity;
import com.pelrario.spiderprank.utils.AppSettings;

@SuppressLint("NewApi")
public class SpiderService extends Service {
    /**
     * Static so other classes can read it; readScreenMetrics overwrites it each time the overlay
     * is built, and 800 holds only until then.
     */
    public static int screenHeight = 800;
    public static int animationDelay = 1;
    public static int spiderType = 1;
    private WindowManager windowManager;
    private View overlayView;
    /**
     * Stops a second start intent from adding a second overlay window.
     */
    private boolean overlayAdded;
    private CustomAnimationView animationView;

    /**
     * On any message, detaches the overlay; overlayAdded is cleared even if removal throws.
     */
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

        // When the setting is off, startForeground is not called and the service runs as a plain
        // started service.
        if (AppSettings.shouldShowNotification(this)) {

            Intent notificationIntent = new Intent(this, SpiderPrankNotificationActivity.class);
            // True here; SpiderInHandService puts false under the same key.
            notificationIntent.putExtra("com.pelrario.snakeprank.service.action.stopPrank", true);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for this activity
            // and replaces its extras, so whichever service posts last decides the extra's value.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setContentText(getString(R.string.tap_to_stop)).build();

            // Id 101 is also used by SpiderInHandService, so the two services share one
            // notification slot.
            startForeground(101, notification);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    private void addOverlay(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Uses windowManager, so it must run after the line above sets it.
        readScreenMetrics();
        WindowManager.LayoutParams params;

        // The window takes no focus and no touches, so input reaches the apps underneath;
        // TYPE_SYSTEM_ERROR places it above ordinary app windows.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);


        overlayView = inflater.inflate(R.layout.layout_animation, null);
        animationView = (CustomAnimationView) overlayView.findViewById(R.id.animation_view);
        animationView.setClickable(false);
        // The measured size is 0 until the first layout, so the sprites are sized from inside this
        // listener.
        animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that createSprites runs once, not again on each later layout.
                animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = animationView.getMeasuredWidth();
                int height = animationView.getMeasuredHeight();

                animationView.createSprites(width, height);
            }
        });


        // setSystemUiVisibility exists from Honeycomb on; these flags hide the status and
        // navigation bars while the overlay shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }



        windowManager.addView(overlayView, params);

        // Set only after addView returns, so a failed add leaves the flag false.
        overlayAdded = true;
    }


    private int getNotificationIcon() {
        // From Lollipop on, a separate icon resource is used for the notification's small icon.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.icon_lollipop : R.drawable.ic_launcher;
    }

    /**
     * Copies the display height and the delay and spider-type settings into the static fields.
     */
    private void readScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        animationDelay = AppSettings.getAnimationDelay(this);
        spiderType = AppSettings.getSpiderType(this);
    }

    /**
     * Clears the running flag, frees the sprites, then detaches the overlay; overlayAdded is reset
     * even if removal fails.
     */
    @Override
    public void onDestroy() {
        // Cleared first, so BootReceiver will not restart the service after this stop.
        AppSettings.setServiceRunning(this, false);
        if (animationView != null) {
            // Sprites are freed before the window is removed.
            animationView.releaseSprites();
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
            if (ServiceActions.startForegroundAction.equals(intent.getAction())) {
                // The overlay is added once, but the notification and the running flag are
                // refreshed on every start intent.
                if (!overlayAdded) addOverlay(getApplicationContext());
                showForegroundNotification();
                AppSettings.setServiceRunning(this, true);
            } else if (ServiceActions.stopForegroundAction.equals(intent.getAction())) {
                stopForeground(true);
                stopSelf();
            }
        } else {
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }
}
