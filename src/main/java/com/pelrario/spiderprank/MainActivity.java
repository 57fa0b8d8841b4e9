/*
 * Runs the app's start screen, which sends each button to its feature after the needed permission
 * or setting is in place. The spider-on-photo path stops a running SpiderService, gets storage
 * permission, opens a single-image gallery and passes the picked path to SpiderOverPhotoActivity;
 * serviceWasRunning carries the stop across these steps so the service can be started again. The
 * spider-in-hand path goes through the camera permission, and the settings path through the
 * overlay permission. Results come back to onActivityResult and onRequestPermissionsResult by
 * request code, so all codes must stay distinct. Share icons appear only for installed apps, and
 * onCreate also sets up ads and promotion of related apps.
 */
package com.pelrario.spiderprank;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.CrossPromotion;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.spiderprank.service.ServiceActions;
import com.pelrario.spiderprank.service.SpiderService;
import com.pelrario.spiderprank.spiderinhand.SpiderInHandSetupActivity;
import com.pelrario.spiderprank.spideroverphoto.SpiderOverPhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Sent with the camera request and matched again when the permission is already granted and in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 1011;
    /**
     * appKeys, appTitles, appPackages and appLogos in onCreate are read by index together, so
     * entry i in each must describe the same app and all four must keep the same order and length.
     */
    private static String[] appKeys = new String[]{"zombieprank", "magiccoin", "snakeprank", "lionprank", "ghostprank", "mouseprank", "antprank", "brokephone", "ghostcaller", "milkcow"};
    private static String[] appTitles = new String[]{"Zombie Prank", "Magic Coin Trick", "Snake in Phone", "Lion in Phone", "Ghost in Phone", "Mouse in Phone", "Ants in Phone", "Broken Phone Prank", "Ghost Caller Prank", "Milk Cow Game"};
    private static String[] appPackages = new String[]{"com.pelrario.zombieprank", "com.pelrario.magiccoin", "com.pelrario.snakeprank", "com.pelrario.lionInPhonePrank", "com.pelrario.ghostprank", "com.pelrario.mouserunningprank", "com.pelrario.antprank", "com.pelrario.brokenscreenprank", "com.pelrario.ghostphonecall", "com.km.funny.milkcow"};

    //Share button related Work
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private ImageView whatsappIcon;
    private ImageView snapchatIcon;
    /**
     * Goes right after the package name in every share link; each share method appends its own
     * medium name, such as "facebook" or "genericshare". The inner pair is percent-encoded so it
     * stays one referrer value inside the link.
     */
    final String referrerPrefix = "&referrer=utm_source%3Dsocialsharehome%26utm_medium%3D";
    /**
     * Set by onClickSpiderOnPhoto when it stops the service; openGallery and
     * onRequestPermissionsResult restart the service if it is set and then clear it, so the
     * restart happens at most once.
     */
    private boolean serviceWasRunning;
    /**
     * Opens the system details screen for this package, where the user can grant permissions by
     * hand; reached from Snackbar actions after a denial.
     */
    public static void openAppSettings(Activity activity) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }

    public void onClickSetWallpaper(View view) {

    }

    /**
     * The setup screen opens only by way of the overlay permission check.
     */
    public void onClickSettings(View view) {
        requestOverlayPermission();
    }

    public void onClickSmash(View view) {
        Intent intent = new Intent(this, SpiderSmashMenuActivity.class);
        startActivity(intent);
    }

    public void onClickSpiderInHand(View view) {
        // The code comes back either in the already-granted branch or in
        // onRequestPermissionsResult, and both lead to openSpiderInHandSetup.
        requestCameraPermission(CAMERA_PERMISSIONS_REQUEST_CODE);

    }

    /**
     * The running state is recorded before the service is stopped, since isServiceRunning would
     * report false afterwards and the restart would never happen.
     */
    public void onClickSpiderOnPhoto(View view) {
        serviceWasRunning = isServiceRunning(SpiderService.class);

        if (serviceWasRunning) {
            controlSpiderService(false);
        }
        // The storage code is what lets the granted branch and onRequestPermissionsResult go on to
        // openGallery.
        requestStoragePermission(REQUEST_STORAGE_PERMISSION);

    }

    /**
     * The picked path travels as the "imguri" extra.
     */
    private void openSpiderOverPhoto(String path) {
        Intent intent = new Intent(this, SpiderOverPhotoActivity.class);
        intent.putExtra("imguri", path);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * Request codes for permissions and activity results; they must differ from each other and
     * from 1011, 1012 and 1234, since both result handlers switch on the value alone.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1001;
    private static final int REQUEST_WRITE_PERMISSION = 1002;
    private static final int PICK_IMAGE_FILE = 1003;
    private static final int SPIDER_SETUP_REQUEST_CODE = 1004;
    /**
     * Compares the class name with each running service's class name. On newer Android versions
     * getRunningServices only lists the app's own services, which still covers SpiderService here.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Read and write storage are checked and requested together, so if either is missing both are
     * asked for. Once both are granted, only REQUEST_STORAGE_PERMISSION leads on to the gallery;
     * other codes do nothing here.
     */
    private void requestStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Check if the storage permissions are already available.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


                // Storage permissions have not been granted.
                // Provide an additional rationale to the user if the permission was not granted
                // and the user would benefit from additional context for the use of the permission.
                // For example if the user has previously denied the permission.

                boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // With a rationale the request waits until the user taps the Snackbar action; its
                // result still arrives in onRequestPermissionsResult under the same code.
                if (shouldProvideRationale) {
                    // Provide an additional rationale to the user if the permission was not granted
                    // and the user would benefit from additional context for the use of the permission.
                    // Display a SnackBar with a button to request the missing permission.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            requestCode);
                                }
                            }).show();

                } else {
                    // Request the permission. The result will be received in onRequestPermissionResult().
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                }

            } else {
                // Storage permissions are already available, open the gallery.
                switch (requestCode) {
                    // Only the storage code opens the gallery when permission is already held.
                    case REQUEST_STORAGE_PERMISSION:
                        openGallery();
                        break;
                    default:
                        break;
                }

            }

        } else {
            // Runtime permissions are not requested below API level 11, open the gallery.
            switch (requestCode) {
                // Below API 11 permissions are granted at install time, so the gallery opens
                // straight away.
                case REQUEST_STORAGE_PERMISSION:
                    openGallery();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same flow as requestStoragePermission but for the camera alone: ask, or show a rationale
     * first, or go straight on when already granted. Nothing at all happens below API 11.
     */
    private void requestCameraPermission(final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Check if the Camera permission is already available.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Camera permission has not been granted.
                // Provide an additional rationale to the user if the permission was not granted
                // and the user would benefit from additional context for the use of the permission.
                // For example if the user has previously denied the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                    // Provide an additional rationale to the user if the permission was not granted
                    // and the user would benefit from additional context for the use of the permission.
                    // Display a SnackBar with a button to request the missing permission.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{android.Manifest.permission.CAMERA},
                                            requestCode);
                                }
                            }).show();

                } else {

                    // Camera permission has not been granted yet. Request it directly.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA )!= PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
                    }
                }

            } else {
                // Camera permission is already available, open the spider in hand setup.
                switch (requestCode) {
                    // Only the camera code leads on to the setup screen when permission is already
                    // held.
                    case CAMERA_PERMISSIONS_REQUEST_CODE:
                        openSpiderInHandSetup();
                        break;
                    default:
                        break;
                }
                // Applies the fade to whatever activity was just started, so it runs after the
                // switch.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }
    /**
     * Checks the current grant again instead of reading the result arrays, so a grant made in any
     * way counts.
     */
    private boolean hasCameraPermission() {
        int result = checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //Open from gallery

    private void openGallery() {
        // Asks for one image with no camera and no stickers; the choice comes back to
        // onActivityResult under PICK_IMAGE_FILE.
        Intent i = new Intent(this, GalleryTabActivity.class);
        i.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.select_an_image));
        //Configurations
        i.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
        i.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA, false);
        i.putExtra(GalleryExtras.EXTRA_SHOW_STICKERS, false);

        startActivityForResult(i, PICK_IMAGE_FILE);

        // The service stopped by onClickSpiderOnPhoto is started again as soon as the gallery has
        // been launched, and clearing the flag keeps onRequestPermissionsResult from starting it a
        // second time.
        if (serviceWasRunning && !isServiceRunning(SpiderService.class)) {
            controlSpiderService(true);
        }
        serviceWasRunning = false;

    }

    /**
     * Builds plain-text share content and lets the user pick a target from the system chooser. The
     * text is a leading space, the shared-by string, a space, the link string, this package name,
     * referrerPrefix and "genericshare".
     */
    private void shareApp() {
        // Create the new Intent using the 'Send' action.
        final Intent share = new Intent(Intent.ACTION_SEND);
        String package_name = getPackageName();
        // Set the MIME type
        share.setType("text/plain");
        // Add the text to the Intent.
        String sharing = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + package_name + referrerPrefix + "genericshare";
        share.putExtra(Intent.EXTRA_TEXT, " " + sharing);
        // Broadcast the Intent.
        startActivity(Intent.createChooser(share, getString(R.string.lbl_share_img)));
    }

    /**
     * A RESULT_OK from this setup finishes the start screen in onActivityResult.
     */
    private void openSpiderInHandSetup() {
        Intent intent = new Intent(this, SpiderInHandSetupActivity.class);
        startActivityForResult(intent, SPIDER_INHAND_SETUP_REQUEST_CODE);
    }
    /**
     * controls the running state of <em>SpiderService</em>
     * @param shouldRun - determines the action sent to the service:
     *                  <ul><li><em>true</em> sends the start action</li>
     *                  <li><em>false</em> sends the stop action</li></ul>
     */
    public void controlSpiderService(boolean shouldRun) {
        // Both branches deliver an intent to SpiderService through startService; only the action
        // differs, and the service decides what the action means.
        if (shouldRun) {
            Intent intent = new Intent(this, SpiderService.class);
            intent.setAction(ServiceActions.startForegroundAction);
            startService(intent);
        } else {
            Intent intent = new Intent(this, SpiderService.class);
            intent.setAction(ServiceActions.stopForegroundAction);
            startService(intent);
        }
    }
    // Set Overlay Permission for Start screen
    public void requestOverlayPermission() {
        // On API 23 and up without overlay rights the user is sent to the system overlay screen
        // under code 1234; onActivityResult calls this method again, which then takes the else
        // branch. Below API 23, or once allowed, the setup screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(i, 1234);
        } else {
            Intent i = new Intent(this, SetUpSpiderActivity.class);
            startActivityForResult(i, SPIDER_SETUP_REQUEST_CODE);
        }
    }

    //Share the work of SpiderPrank
    public void onShareClick(View v) {
        // Used as the click handler of the share icons; the view id picks the target, and any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.imgView_share:
                shareApp();
                break;
            case R.id.imgView_facebook:
                shareOnFacebook();
                break;
            case R.id.imgView_twitter:
                shareOnTwitter();
                break;
            case R.id.imgView_snapchat:
                shareOnSnapchat();
                break;
            case R.id.imgView_whatsapp:
                shareOnWhatsapp();
                break;
            default:
                break;
        }

    }

    /**
     * Needs the layout from setContentView, since it looks up the icons by id. Each icon is hidden
     * (GONE) when its app is not installed, so the remaining icons close up.
     */
    public void setupShareButtons() {
        facebookIcon = (ImageView) findViewById(R.id.imgView_facebook);
        twitterIcon = (ImageView) findViewById(R.id.imgView_twitter);
        whatsappIcon = (ImageView) findViewById(R.id.imgView_whatsapp);
        snapchatIcon = (ImageView) findViewById(R.id.imgView_snapchat);

        if (isFacebookInstalled()) {
            facebookIcon.setVisibility(View.VISIBLE);
        } else {
            facebookIcon.setVisibility(View.GONE);
        }
        if (isTwitterInstalled()) {
            twitterIcon.setVisibility(View.VISIBLE);
        } else {
            twitterIcon.setVisibility(View.GONE);
        }
        if (isWhatsappInstalled()) {
            whatsappIcon.setVisibility(View.VISIBLE);
        } else {
            whatsappIcon.setVisibility(View.GONE);
        }
        if (isSnapchatInstalled()) {
            snapchatIcon.setVisibility(View.VISIBLE);
        } else {
            snapchatIcon.setVisibility(View.GONE);
        }
    }


    //Share on Facebook

    public Boolean isFacebookInstalled() {
        // getPackageInfo throws NameNotFoundException when the package is absent, which is the
        // only way this returns false; the boxed result is never null.
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {

            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            app_installed = true;

            Log.v("KM", "Facebook app installed");
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Icon shown only when the app is installed, so the lookup below normally finds it.
     */
    public void shareOnFacebook() {

        Intent share = new Intent(Intent.ACTION_SEND);
        String package_name = getPackageName();
        share.setType("text/plain");
        String sharing = getString(R.string.share_link) + package_name + referrerPrefix + "facebook";
        share.putExtra(Intent.EXTRA_TEXT, " " + sharing);

        // The first activity whose package starts with the app's name pins the intent to that
        // package. With no match the intent stays open and the system resolves it as usual.
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(share, 0);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                share.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        startActivity(share);
    }

    //Share on Twitter
    public Boolean isTwitterInstalled() {
        // Same installed check as isFacebookInstalled, with a different package name.
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {

            pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void shareOnTwitter() {
        Intent twit = new Intent(Intent.ACTION_SEND);
        String package_name = getPackageName();
        twit.setType("text/plain");
        // Unlike the other targets, this text has no shared-by string and no leading space.
        twit.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link) + package_name + referrerPrefix + "twitter");

        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(twit, 0);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                twit.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        startActivity(twit);
    }

    //Share on Whatsapp
    public Boolean isWhatsappInstalled() {
        // Same installed check as isFacebookInstalled, with a different package name.
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {

            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;

    }

    /**
     * Same text as shareApp with medium "whatsapp", pinned to the first matching package.
     */
    public void shareOnWhatsapp() {

        Intent share = new Intent(Intent.ACTION_SEND);
        String package_name = getPackageName();
        share.setType("text/plain");
        String sharing = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + package_name + referrerPrefix + "whatsapp";
        share.putExtra(Intent.EXTRA_TEXT, " " + sharing);

        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(share, 0);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.whatsapp")) {
                share.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        startActivity(share);
    }

    //Share on Snapchat
    public Boolean isSnapchatInstalled() {
        // Same installed check as isFacebookInstalled, with a different package name.
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {

            pm.getPackageInfo("com.snapchat.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Same text as shareApp with medium "snapchat", pinned to the first matching package.
     */
    public void shareOnSnapchat() {
        Intent share = new Intent(Intent.ACTION_SEND);
        String package_name = getPackageName();
        share.setType("text/plain");
        String sharing = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + package_name + referrerPrefix + "snapchat";
        share.putExtra(Intent.EXTRA_TEXT, " " + sharing);

        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(share, 0);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.snapchat.android")) {
                share.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        startActivity(share);
    }


    /**
     * Result code for SpiderInHandSetupActivity, kept apart from the camera permission code 1011.
     */
    private static final int SPIDER_INHAND_SETUP_REQUEST_CODE = 1012;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked image arrives either as a single "path" string or as an "image_list"; the first
        // list entry is used. If neither extra is present, null is passed on as the path.
        if (requestCode == PICK_IMAGE_FILE && resultCode == RESULT_OK
                && null != data) {

            String selectedImagePath = data
                    .getStringExtra("path");
            if (selectedImagePath == null) {
                ArrayList<String> selectedPaths = data.getStringArrayListExtra("image_list");

                if (selectedPaths != null)
                    selectedImagePath = selectedPaths.get(0);
            }
            openSpiderOverPhoto(selectedImagePath);
        } else if (requestCode == SPIDER_SETUP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
              finish();
            }
        } else if (requestCode == SPIDER_INHAND_SETUP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1234) {
            // Back from the overlay settings: opens the setup only if drawing over other apps is
            // allowed by now.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                requestOverlayPermission();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When an exit ad is available it is shown instead, and the normal back handling does not
        // run.
        if (AdManager.isExitAdAvailable(getApplication())) {
            AdManager.showExitAd(MainActivity.this);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A launch carrying this boolean extra stops SpiderService; onNewIntent runs the same
        // check when an intent reaches an activity that already exists.
        if (getIntent().getBooleanExtra("com.pelrario.snakeprank.service.action.stopPrank", false)) {
            Intent intent = new Intent(this, SpiderService.class);
            stopService(intent);
        }

        // Ads and promotion of the other apps
        AdManager.init(getApplication());
        LinearLayout ll_adContainer = (LinearLayout) findViewById(R.id.adViewBottom);
        // Logos in the same order as appKeys, appTitles and appPackages.
        final Integer[] appLogos = {R.drawable.zombieprank, R.drawable.magiccoin, R.drawable.snakeprank, R.drawable.lionprank, R.drawable.ghostprank, R.drawable.mouseprank, R.drawable.antprank, R.drawable.brokephone, R.drawable.ghostcaller, R.drawable.milkcow};
        CrossPromotion.show(getApplication(), ll_adContainer, 6, appKeys, appTitles, appPackages, appLogos);
        // Runs after setContentView, since it looks up the share icons by id.
        setupShareButtons();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getBooleanExtra("com.pelrario.snakeprank.service.action.stopPrank", false)) {
            Intent stopService = new Intent(this, SpiderService.class);
            stopService(stopService);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Storage and write results look only at the first entry (read storage) and accept any
        // result on API 14 and 15. The camera result is checked again through hasCameraPermission;
        // on denial a Snackbar offers the app settings screen.
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {

                    openGallery();
                }
                break;
            }case CAMERA_PERMISSIONS_REQUEST_CODE:{
                if(hasCameraPermission()) {
                    openSpiderInHandSetup();
                } else {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.all_permissions_not_granted,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(MainActivity.this);
                                }
                            })
                            .show();
                }
                break;
            }case REQUEST_WRITE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {

                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permision_available_rw, Snackbar.LENGTH_SHORT)
                            .show();
                } else {

                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(MainActivity.this);
                                }
                            })
                            .show();
                }
                break;
            }
        }
        // Runs for every request code, so the service stopped before a storage request is
        // restarted whether the permission was granted or not, and the cleared flag stops a second
        // restart.
        if (serviceWasRunning && !isServiceRunning(SpiderService.class)) {
            controlSpiderService(true);
        }
        serviceWasRunning = false;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
