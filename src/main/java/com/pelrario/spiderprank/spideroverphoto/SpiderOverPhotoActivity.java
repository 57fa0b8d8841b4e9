/*
 * Puts a decoded photo file in an ImageView with a CustomAnimationView over it. The sprites are
 * created at the first layout, once the view's size is known, and released in onDestroy.
 */
package com.pelrario.spiderprank.spideroverphoto;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.pelrario.spiderprank.CustomAnimationView;
import com.pelrario.spiderprank.R;

/**
 * Shows the picked photo, whose path comes in the "imguri" extra, with spiders crawling over it.
 */
public class SpiderOverPhotoActivity extends AppCompatActivity {
    private CustomAnimationView animationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spider_over_photo);
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The extra is read as a file path and decoded at full size; decodeFile returns null for a
        // missing or unreadable file, and the ImageView is then left empty.
        photo.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imguri")));

        animationView = (CustomAnimationView) findViewById(R.id.animation_view);
        // The spiders need the view's size, known at the first layout.
        animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the sprites are created only once, however often layout runs.
                animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                animationView.createSprites(animationView.getWidth(), animationView.getHeight());
            }
        });
    }

    @Override
    protected void onDestroy() {
        animationView.releaseSprites();
        super.onDestroy();
    }
}
