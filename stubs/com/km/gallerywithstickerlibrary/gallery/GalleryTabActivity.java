package com.km.gallerywithstickerlibrary.gallery;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Small stand-in for the maker's image picker, which can't be had here: it lists the device's
 * images and returns the picked one's file path under "path". Single pick only; no camera, no
 * stickers.
 */
public class GalleryTabActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(GalleryExtras.EXTRA_TITLE));
        Cursor images = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, images,
                new String[]{MediaStore.Images.Media.DATA}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        Cursor images = (Cursor) getListAdapter().getItem(position);
        setResult(RESULT_OK, new Intent().putExtra("path",
                images.getString(images.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
        finish();
    }

    @Override
    protected void onDestroy() {
        Cursor images = ((SimpleCursorAdapter) getListAdapter()).getCursor();
        if (images != null) images.close();
        super.onDestroy();
    }
}
