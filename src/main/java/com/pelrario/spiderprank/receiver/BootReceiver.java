/*
 * Restarts SpiderService with the start action whenever this receiver gets a broadcast, but only
 * if the "service_running" flag is true. The flag is read from private preferences named by the
 * app_name string. A missing flag counts as false, so nothing starts. The intent's action is not
 * checked.
 */
package com.pelrario.spiderprank.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrario.spiderprank.R;
import com.pelrario.spiderprank.service.ServiceActions;
import com.pelrario.spiderprank.service.SpiderService;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        boolean serviceRunning = preferences.getBoolean("service_running", false);
        if (serviceRunning) {
            Intent serviceIntent = new Intent(context, SpiderService.class);
            serviceIntent.setAction(ServiceActions.startForegroundAction);
            context.startService(serviceIntent);
        }
    }
}
