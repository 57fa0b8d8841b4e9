/*
 * Static accessors over one private SharedPreferences file: each getter supplies its default when
 * the key was never written, and each save method writes its keys through one editor with apply.
 * apply updates the values in memory at once and writes to disk later. The crawl prank and the
 * spider in hand use separate keys, so saving one setup leaves the other's values as they were.
 */
package com.pelrario.spiderprank.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrario.spiderprank.R;

/**
 * The app's saved settings, kept in the preferences file named by R.string.app_name, the one that
 * BootReceiver reads. The setup screens write them.
 */
public class AppSettings {

    /**
     * Some key strings are also read as literals elsewhere; CrawlPrankTest reads "service_running"
     * directly, so renaming a key breaks those readers.
     */
    private static final String SPIDER_MODE = "spider_mode";
    private static final String ANIMATION_DELAY = "animation_delay";
    private static final String SHOW_NOTIFICATION = "show_notification";
    private static final String SPRITE_STYLE = "sprite_style";
    private static final String START_DELAY = "start_delay";
    private static final String SERVICE_RUNNING = "service_running";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * 1 the first spider, 2 the second, anything else both.
     */
    public static int getSpiderMode(Context context) {
        // 3, both spiders, until a crawl setup is saved.
        return preferences(context).getInt(SPIDER_MODE, 3);
    }

    /**
     * The crawl prank's spider choice, as getSpiderMode.
     */
    public static int getSpiderType(Context context) {
        return getSpiderMode(context);
    }

    /**
     * Milliseconds between two steps of a crawling spider.
     */
    public static int getAnimationDelay(Context context) {
        // 60 ms matches the setup screen's middle speed; SpiderSprite clamps the value to at least
        // 1.
        return preferences(context).getInt(ANIMATION_DELAY, 60);
    }

    public static boolean shouldShowNotification(Context context) {
        return preferences(context).getBoolean(SHOW_NOTIFICATION, true);
    }

    public static void saveCrawlSettings(Context context, int spiderMode, int animationDelay, boolean showNotification) {
        // The saved values can be read back at once, so a service started right after this call
        // sees them.
        preferences(context).edit()
                .putInt(SPIDER_MODE, spiderMode)
                .putInt(ANIMATION_DELAY, animationDelay)
                .putBoolean(SHOW_NOTIFICATION, showNotification)
                .apply();
    }

    /**
     * The spider in hand: 1 the first spider, 2 the second.
     */
    public static int getSpriteStyle(Context context) {
        return preferences(context).getInt(SPRITE_STYLE, 1);
    }

    /**
     * Milliseconds from the camera's picture to the spider in hand.
     */
    public static int getStartDelay(Context context) {
        // 5000 ms until saved, the same as the setup screen's middle choice.
        return preferences(context).getInt(START_DELAY, 5000);
    }

    public static void saveSpiderInHandSettings(Context context, int spriteStyle, int startDelay) {
        preferences(context).edit()
                .putInt(SPRITE_STYLE, spriteStyle)
                .putInt(START_DELAY, startDelay)
                .apply();
    }

    /**
     * True while the crawl prank runs, so that BootReceiver brings it back after a reboot.
     */
    public static void setServiceRunning(Context context, boolean running) {
        // Cleared or set with apply in the same file that BootReceiver and the tests read.
        preferences(context).edit().putBoolean(SERVICE_RUNNING, running).apply();
    }
}
