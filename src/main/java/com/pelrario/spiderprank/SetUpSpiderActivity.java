/*
 * Reads the crawl prank's three choices from the layout's radio groups and check box, writes them
 * through AppSettings, and sends SpiderService a start or stop action by intent. The settings are
 * saved before the start action is sent, so sprites created afterwards read the new pace from
 * AppSettings. Start also ends this screen with RESULT_OK.
 */
package com.pelrario.spiderprank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.pelrario.spiderprank.service.ServiceActions;
import com.pelrario.spiderprank.service.SpiderService;
import com.pelrario.spiderprank.utils.AppSettings;

/**
 * Sets up the crawl prank: which spider, how fast, and whether the notification shows. Start
 * saves the choice and starts SpiderService; Stop stops it.
 */
public class SetUpSpiderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_spider);
    }

    public void onClickStart(View view) {
        int checkedSpider = ((RadioGroup) findViewById(R.id.radio_spider)).getCheckedRadioButtonId();
        // Maps the checked button to the mode AppSettings.getSpiderMode reads: first gives 1,
        // second 2, and any other id, including -1 when nothing is checked, gives 3, which means
        // both spiders.
        int spiderMode = checkedSpider == R.id.radio_spider_first ? 1 : checkedSpider == R.id.radio_spider_second ? 2 : 3;
        int checkedSpeed = ((RadioGroup) findViewById(R.id.radio_speed)).getCheckedRadioButtonId();
        // Step delay in milliseconds: slow 100, fast 30, otherwise (middle button or none) 60,
        // which is also AppSettings' default. A smaller delay means more steps per second in
        // SpiderSprite.draw.
        int animationDelay = checkedSpeed == R.id.radio_speed_slow ? 100 : checkedSpeed == R.id.radio_speed_fast ? 30 : 60;
        boolean showNotification = ((CheckBox) findViewById(R.id.check_notification)).isChecked();
        AppSettings.saveCrawlSettings(this, spiderMode, animationDelay, showNotification);

        sendToService(ServiceActions.startForegroundAction);
        // MainActivity finishes on this result, leaving the spiders over whatever is under it.
        setResult(RESULT_OK);
        finish();
    }

    public void onClickStop(View view) {
        // Stop leaves this screen open; only the service is told to stop.
        sendToService(ServiceActions.stopForegroundAction);
    }

    /**
     * Both actions go to the same explicit component through startService; the service tells them
     * apart by the action string alone.
     */
    private void sendToService(String action) {
        Intent intent = new Intent(this, SpiderService.class);
        intent.setAction(action);
        startService(intent);
    }
}
