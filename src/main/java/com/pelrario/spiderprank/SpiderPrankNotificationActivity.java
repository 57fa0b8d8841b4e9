/*
 * Acts as a trampoline with no layout: it reads one boolean extra, may stop SpiderInHandService,
 * forwards the flag to MainActivity and finishes at once.
 */
package com.pelrario.spiderprank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrario.spiderprank.spiderinhand.SpiderInHandService;

/**
 * Opened from the "tap to stop" notification. It stops the prank that posted it and shows the
 * home screen: MainActivity stops SpiderService when the stopPrank extra is true, and a false
 * extra, from SpiderInHandService, stops that service here.
 */
public class SpiderPrankNotificationActivity extends Activity {

    private static final String STOP_PRANK = "com.pelrario.snakeprank.service.action.stopPrank";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so an intent without it is handled as coming from
        // SpiderInHandService.
        boolean stopPrank = getIntent().getBooleanExtra(STOP_PRANK, false);
        if (!stopPrank) {
            stopService(new Intent(this, SpiderInHandService.class));
        }
        Intent home = new Intent(this, MainActivity.class);
        home.putExtra(STOP_PRANK, stopPrank);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top of the task instead of
        // stacking a new one; that instance then gets this intent through onNewIntent.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(home);
        finish();
    }
}
