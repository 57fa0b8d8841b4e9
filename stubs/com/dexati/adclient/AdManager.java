package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the ad service's client, which can't be had here: no ad is ever available, so
 * nothing is shown.
 */
public class AdManager {

    public static void init(Application application) {
    }

    public static boolean isExitAdAvailable(Application application) {
        return false;
    }

    public static void showExitAd(Activity activity) {
    }

    public static boolean isInterstitialAvailable(Application application) {
        return false;
    }

    public static void showInterstitial() {
    }
}
