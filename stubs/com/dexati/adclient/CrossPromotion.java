package com.dexati.adclient;

import android.app.Application;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service's promotion strip, which can't be had here: it shows the logos and
 * titles of the first count apps that it is given, and nothing more.
 */
public class CrossPromotion {

    public static void show(Application application, LinearLayout container, int count, String[] keys,
                            String[] titles, String[] packages, Integer[] logos) {
        container.removeAllViews();
        for (int i = 0; i < Math.min(count, titles.length); i++) {
            LinearLayout item = new LinearLayout(application);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView logo = new ImageView(application);
            logo.setImageResource(logos[i]);
            item.addView(logo);
            TextView title = new TextView(application);
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            item.addView(title);
            container.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
