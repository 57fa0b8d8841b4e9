/*
 * Follows the spider-in-hand prank from the home screen to the camera overlay, and checks the
 * camera-angle math. The first test grants the camera and goes from MainActivity through the setup
 * screen to a foreground-service intent. It runs that service and checks that camera 0 opened and
 * the newest overlay window has a laid-out preview. It also checks that the chosen spider is drawn
 * only after five seconds and that tapping the notification stops the service, whose destruction
 * releases the camera. The second test refuses the permission and expects a settings offer instead
 * of the setup screen. The third test checks CameraOrientation's angles against a back and a front
 * camera.
 */
package com.pelrario.spiderprank.spiderinhand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.pelrario.spiderprank.MainActivity;
import com.pelrario.spiderprank.R;
import com.pelrario.spiderprank.SpiderPrankNotificationActivity;
import com.pelrario.spiderprank.service.ServiceActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpiderInHandTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setupStartsCameraPictureWithTheChosenSpiderAfterTheDelay() throws Exception {
        // Registers camera 0, so the service has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Because the permission is granted up front, the click goes straight to the setup screen
        // instead of asking for the permission as in the second test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onClickSpiderInHand(null);
        Intent setupIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SpiderInHandSetupActivity.class.getName(), setupIntent.getComponent().getClassName());

        SpiderInHandSetupActivity setup = Robolectric.buildActivity(SpiderInHandSetupActivity.class, setupIntent).setup().get();
        // Picks the second spider, which the drawing check below looks for as spider_sprite2.
        setup.findViewById(R.id.radio_spider_second).performClick();
        setup.onClickStart(null);
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        // The shadow only records the started service and never runs it, so the test builds it
        // itself from this intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ServiceActions.startForegroundAction, start.getAction());

        // startCommand(0, 1) delivers the captured intent with flags 0 and start id 1.
        ServiceController<SpiderInHandService> controller = Robolectric.buildService(SpiderInHandService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The overlay is taken to be the most recently added window view.
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(overlay.findViewById(R.id.preview).getWidth() > 0);
        View spiderView = overlay.findViewById(R.id.animation_view);
        // The shadow canvas records draw calls as text, so an empty record means the spider has
        // not been drawn yet.
        Canvas before = new Canvas();
        spiderView.draw(before);
        assertEquals("", shadowOf(before).getDescription());
        // Five seconds of looper time must cover the service's delay before the spider appears.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Canvas after = new Canvas();
        spiderView.draw(after);
        assertTrue(shadowOf(after).getDescription().contains("spider_sprite2"));
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.tap_to_stop), shadowOf(notification).getContentText());

        // getSavedIntent unwraps the notification's PendingIntent, and starting that activity with
        // it must stop the service.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(SpiderPrankNotificationActivity.class, tapped).setup();
        assertEquals(SpiderInHandService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The camera is read from the service before destroy, so the released check applies to the
        // same object the service held.
        Field cameraField = SpiderInHandService.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(controller.get());
        controller.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void refusedCameraKeepsSetupClosedAndOffersTheSettings() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onClickSpiderInHand(null);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Drains anything the click launched, so the null check below sees only what followed the
        // refusal.
        shadowOf(home).getNextStartedActivity();
        // Robolectric never answers a permission request itself, so the denial is handed to the
        // activity directly.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(home).getNextStartedActivity());
        // The refusal must show a snackbar whose action opens the app's details page in Settings.
        TextView action = home.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(home.getString(R.string.goToPermissionSetting), action.getText().toString());
        action.performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void pictureTurnsWithTheDisplayAndTheFrontCameraIsMirrored() {
        // The back camera is mounted at 90° and the front at 270°. Every expected value follows
        // from these angles. For the back camera at ROTATION_270, (90 − 270 + 360) % 360 = 180.
        // For the front camera at ROTATION_90, (270 + 90) % 360 = 0. At ROTATION_0 the mirrored
        // front camera gives (360 − 270) % 360 = 90.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // The ids passed here match the ids registered with ShadowCamera.
        CameraOrientation backCamera = new CameraOrientation(app, 0);
        CameraOrientation frontCamera = new CameraOrientation(app, 1);

        assertEquals(90, backCamera.getDisplayOrientation(Surface.ROTATION_0));
        assertEquals(0, backCamera.getDisplayOrientation(Surface.ROTATION_90));
        assertEquals(0, backCamera.getImageRotation(Surface.ROTATION_90));
        assertEquals(180, backCamera.getImageRotation(Surface.ROTATION_270));
        assertEquals(90, frontCamera.getDisplayOrientation(Surface.ROTATION_0));
        assertEquals(0, frontCamera.getDisplayOrientation(Surface.ROTATION_90));
        assertEquals(0, frontCamera.getImageRotation(Surface.ROTATION_90));
        assertEquals(180, frontCamera.getImageRotation(Surface.ROTATION_270));
    }
}
