/*
 * Plays the spider-smashing game and reads its score list under Robolectric. The first test taps
 * the spider view before a round and expects no score, then starts a round with the play button
 * and taps again. It then advances the main looper by ROUND_MILLIS and expects the score frozen,
 * shown as the best, stored first in ScoreDatabase, and the play button visible again. The second
 * test stores three scores and expects ScoreActivity to list them highest first, each with a time,
 * with up navigation leading to the menu. Both tests share ScoreDatabase's static field, which the
 * @Before hook clears first.
 */
package com.pelrario.spiderprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrario.spiderprank.database.ScoreDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpiderSmashTest {

    /**
     * Setting the static field named instance to null by reflection stops a ScoreDatabase object
     * from one test reaching the next. Robolectric gives each test a new application, and scores
     * left over from an earlier test would break the "Best: 0" and three-row checks.
     */
    @Before
    public void forgetTheLastTestsDatabase() throws Exception {
        Field instance = ScoreDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Taps the whole view, half a spider apart, so that every spider is hit. */
    private static void tapEverywhere(View view) {
        // A tenth of the shorter side, with the first tap half a step in, puts one tap in the
        // middle of each cell. For a 480 by 800 view, step is 48, x runs 24, 72 … 456 and y runs
        // 24 … 792, giving 10 by 17 taps. A view of width 0 gets no taps because the loop bound
        // already fails.
        int step = Math.min(view.getWidth(), view.getHeight()) / 10;
        for (int x = step / 2; x < view.getWidth(); x += step) {
            for (int y = step / 2; y < view.getHeight(); y += step) {
                // Only an ACTION_DOWN is sent, with equal down and event times and no matching up,
                // so a hit must register on the down alone.
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            }
        }
    }

    private static String text(SpiderSmashMenuActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void roundCountsHitsThenSavesTheScoreAndShowsTheBest() {
        SpiderSmashMenuActivity game = Robolectric.buildActivity(SpiderSmashMenuActivity.class).setup().get();
        // Runs work that setup posted to the main looper, so the labels hold their first values
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View spiders = game.findViewById(R.id.animation_view);
        assertEquals("Best: 0", text(game, R.id.txt_best));
        tapEverywhere(spiders);
        // With no round started, taps must leave the score label empty.
        assertEquals("", text(game, R.id.txt_score));

        game.findViewById(R.id.btn_play).performClick();
        tapEverywhere(spiders);
        // The label must read exactly "Score: N", or parseInt throws.
        int score = Integer.parseInt(text(game, R.id.txt_score).replace("Score: ", ""));
        assertTrue(score >= 2);

        // Advancing the paused looper clock by one round length lets the round's end run. The taps
        // that follow must then leave the score unchanged.
        ShadowLooper.idleMainLooper(SpiderSmashMenuActivity.ROUND_MILLIS, TimeUnit.MILLISECONDS);
        tapEverywhere(spiders);
        assertEquals("Score: " + score, text(game, R.id.txt_score));
        assertEquals("Best: " + score, text(game, R.id.txt_best));
        // get(0) is the score just saved, because the @Before hook left the database empty.
        assertEquals(score, ScoreDatabase.getInstance(game).getAllScores().get(0).getScore());
        assertTrue(game.findViewById(R.id.btn_play).isShown());
    }

    @Test
    public void scoreListShowsEveryScoreBestFirstWithItsTimeAndItsUpArrowLeadsToTheGame() {
        // The scores are stored before the activity exists, and out of order (3, 9, 5), so the
        // list's ordering is what gets tested.
        ScoreDatabase database = ScoreDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        database.insertScore(3);
        database.insertScore(9);
        database.insertScore(5);
        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        ListView list = scores.findViewById(R.id.list_core);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        String[] expected = {"9", "5", "3"};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.textview_score)).getText().toString());
            assertFalse(((TextView) row.findViewById(R.id.textview_date_time)).getText().toString().isEmpty());
        }

        assertEquals(SpiderSmashMenuActivity.class.getName(), scores.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
