/*
 * Reads two radio groups, stores the sprite style and the delay through AppSettings, sends
 * SpiderInHandService its start action, then closes with RESULT_OK.
 */
package com.pelrario.spiderprank.spiderinhand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.pelrario.spiderprank.R;
import com.pelrario.spiderprank.service.ServiceActions;
import com.pelrario.spiderprank.utils.AppSettings;

/**
 * Sets up the spider in hand: which spider, and how long after the camera's picture it comes.
 * Start saves the choice and starts SpiderInHandService.
 */
public class SpiderInHandSetupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spider_in_hand_setup);
    }

    public void onClickStart(View view) {
        int checkedSpider = ((RadioGroup) findViewById(R.id.radio_spider)).getCheckedRadioButtonId();
        // Only the second button gives 2; the first, or nothing checked, gives 1, which matches
        // getSpriteStyle's default.
        int spriteStyle = checkedSpider == R.id.radio_spider_second ? 2 : 1;
        int checkedDelay = ((RadioGroup) findViewById(R.id.radio_delay)).getCheckedRadioButtonId();
        // None gives 0, long gives 10000 ms (ten seconds), and anything else 5000 ms, which is
        // also what getStartDelay returns by default.
        int startDelay = checkedDelay == R.id.radio_delay_none ? 0 : checkedDelay == R.id.radio_delay_long ? 10000 : 5000;
        AppSettings.saveSpiderInHandSettings(this, spriteStyle, startDelay);

        Intent intent = new Intent(this, SpiderInHandService.class);
        intent.setAction(ServiceActions.startForegroundAction);
        startService(intent);
        // MainActivity finishes on this result, leaving the camera's picture on the screen.
        setResult(RESULT_OK);
        finish();
    }
}
