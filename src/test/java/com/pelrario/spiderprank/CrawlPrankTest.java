/*
 * Robolectric tests that run the crawl prank end to end: from the home screen through setup to a
 * started SpiderService and its window overlay, then a tap on the notification that stops it. They
 * also check the overlay permission gate on the settings button, and that BootReceiver restarts
 * the service only when the saved running flag is set. They read the preferences file directly, so
 * they depend on AppSettings' file name and its "service_running" key.
 */
package com.pelrario.spiderprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.pelrario.spiderprank.receiver.BootReceiver;
import com.pelrario.spiderprank.service.ServiceActions;
import com.pelrario.spiderprank.service.SpiderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CrawlPrankTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the flag AppSettings.setServiceRunning writes; false when it was never written.
     */
    private boolean runningFlag() {
        SharedPreferences preferences = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getBoolean("service_running", false);
    }

    @Test
    public void setupStartsSpidersOverlayWhoseNotificationStopsThem() {
        // Grants the overlay permission so the settings button goes straight to setup.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onClickSettings(null);
        Intent setupIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SetUpSpiderActivity.class.getName(), setupIntent.getComponent().getClassName());

        SetUpSpiderActivity setup = Robolectric.buildActivity(SetUpSpiderActivity.class, setupIntent).setup().get();
        setup.findViewById(R.id.radio_spider_second).performClick();
        // Null is passed as the view because onClickStart never uses it.
        setup.onClickStart(null);
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ServiceActions.startForegroundAction, start.getAction());

        ServiceController<SpiderService> controller = Robolectric.buildService(SpiderService.class, start).create().startCommand(0, 1);
        // Idling runs whatever the service posted to the main looper before the overlay is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The window added most recently is taken as the overlay.
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(overlay instanceof CustomAnimationView && overlay.getWidth() > 0);
        assertTrue(runningFlag());

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.tap_to_stop), shadowOf(notification).getContentText());
        // The notification's PendingIntent is unwrapped to the intent it would send, and that
        // intent builds the stop activity just as a tap would.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        Activity stopper = Robolectric.buildActivity(SpiderPrankNotificationActivity.class, tapped).setup().get();
        Intent toHome = shadowOf(stopper).getNextStartedActivity();
        // MainActivity, built from the forwarded intent, is what stops SpiderService; the stopper
        // itself only stops SpiderInHandService.
        Robolectric.buildActivity(MainActivity.class, toHome).setup();
        assertEquals(SpiderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service is what clears the running flag and removes the overlay window,
        // which the next asserts check.
        controller.destroy();
        assertFalse(runningFlag());
        assertFalse(windows.getViews().contains(overlay));
    }

    @Test
    public void setupOpensOnReturnFromOverlaySettingsOnlyOnceAllowed() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onClickSettings(null);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        // Coming back from the settings screen without the permission opens nothing.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        // The result code is still CANCELED, so only the permission check decides whether setup
        // opens.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(SetUpSpiderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rebootBringsSpidersBackOnlyWhileThePrankRan() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new BootReceiver().onReceive(app, boot);
        // With no flag saved, the boot broadcast starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)
                .edit().putBoolean("service_running", true).commit();
        new BootReceiver().onReceive(app, boot);
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(ServiceActions.startForegroundAction, restart.getAction());
        assertEquals(SpiderService.class.getName(), restart.getComponent().getClassName());
    }
}
