/*
 * Tests the home screen's share icons. Only the messaging app installed in the shadow package
 * manager gets a visible icon, and both the generic share button and that app's icon send text
 * ending in the store link with a referrer that names where the share came from.
 */
package com.pelrario.spiderprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The store link with a URL-encoded referrer whose medium is left open; each check appends the
     * medium expected for one button.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.pelrario.spiderprank"
            + "&referrer=utm_source%3Dsocialsharehome%26utm_medium%3D";

    @Test
    public void onlyInstalledAppsGetAnIconAndEachIconSharesTheTaggedStoreLink() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package in the shadow package manager is what makes its icon visible; the
        // other icons stay GONE.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.imgView_facebook).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgView_twitter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgView_snapchat).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgView_whatsapp).getVisibility());

        activity.findViewById(R.id.imgView_share).performClick();
        // The generic button wraps a SEND intent in a chooser, and the inner intent is read back
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK + "genericshare"));

        activity.findViewById(R.id.imgView_whatsapp).performClick();
        // The app's icon sends ACTION_SEND directly, with no chooser.
        Intent toWhatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, toWhatsapp.getAction());
        assertTrue(toWhatsapp.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK + "whatsapp"));
    }
}
