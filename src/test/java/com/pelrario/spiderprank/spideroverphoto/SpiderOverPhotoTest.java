/*
 * Checks the spider-over-photo path, with a fake MediaStore provider listing two saved PNGs of
 * widths 30 and 40. The home screen's pick is first cancelled, and then nothing more may launch.
 * The second pick is opened in the gallery, its second row is chosen, and the result is fed back
 * to the home screen. The photo activity started from that result must show the 40-pixel picture
 * with a visible spider view. The different widths are how the test tells which file arrived.
 */
package com.pelrario.spiderprank.spideroverphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.spiderprank.MainActivity;
import com.pelrario.spiderprank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SpiderOverPhotoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a width by 10 PNG into the app's files directory and returns its path for the
     * provider's DATA column.
     */
    private String savePhoto(String name, int width) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The device's images, as MediaStore gives them. */
    public static class Images extends ContentProvider {
        /**
         * The rows are static so the test can fill them before Robolectric creates the provider.
         */
        static final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});

        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets this same cursor whatever the projection, selection or sort order, so
         * rows come back in insertion order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
        /**
         * The write methods do nothing, because the tests only read.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedPhotoIsShownWithSpidersAndLeavingTheGalleryChangesNothing() throws Exception {
        Images.rows.addRow(new Object[]{1, savePhoto("first.png", 30)});
        Images.rows.addRow(new Object[]{2, savePhoto("second.png", 40)});
        // Registering under MediaStore.AUTHORITY routes the content resolver's MediaStore queries
        // to Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // With storage granted, the click starts the picker directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.onClickSpiderOnPhoto(null);
        Intent pick = shadowOf(home).getNextStartedActivity();
        // A cancelled pick must start nothing further.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onClickSpiderOnPhoto(null);
        pick = shadowOf(home).getNextStartedActivity();
        GalleryTabActivity gallery = Robolectric.buildActivity(GalleryTabActivity.class, pick).setup().get();
        assertEquals(home.getString(R.string.select_an_image), gallery.getTitle().toString());
        ListView list = gallery.getListView();
        assertEquals(2, list.getCount());
        // Position 1 is the second row (second.png, 40 wide), because the provider keeps insertion
        // order; 2 is that row's id.
        list.performItemClick(null, 1, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Hands the gallery's result intent to the home screen as the answer to its pick.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        Intent show = shadowOf(home).getNextStartedActivity();
        SpiderOverPhotoActivity photo = Robolectric.buildActivity(SpiderOverPhotoActivity.class, show).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.photo)).getDrawable()).getBitmap();
        // A width of 40 shows the second photo, not the first, was loaded.
        assertEquals(40, shown.getWidth());
        assertTrue(photo.findViewById(R.id.animation_view).isShown());
    }
}
