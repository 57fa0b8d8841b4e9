/*
 * Runs a timed tap game over a CustomAnimationView in game mode. Play resets the score and
 * sprites, shows them, and posts endRound on a main-thread Handler ROUND_MILLIS later. Hits arrive
 * through onHit and count only while roundRunning is true. endRound hides the spiders, stores the
 * score in ScoreDatabase and refreshes the best. The sprites are created once, at the first
 * layout, because they need the view's size, and released in onDestroy.
 */
package com.pelrario.spiderprank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pelrario.spiderprank.database.ScoreDatabase;
import com.pelrario.spiderprank.utils.HitListener;

/**
 * The spider smash game. Play starts a round of ROUND_MILLIS in which each spider hit scores; at
 * its end the score is saved and shown beside the best.
 */
public class SpiderSmashMenuActivity extends AppCompatActivity implements HitListener {

    /**
     * Length of a round in milliseconds: 30000 is thirty seconds.
     */
    static final int ROUND_MILLIS = 30000;

    private CustomAnimationView animationView;
    private TextView scoreText;
    private TextView bestText;
    private final Handler handler = new Handler();
    /**
     * True only between Play and endRound; it gates onHit so the score can't change once a round
     * is over.
     */
    private boolean roundRunning;
    private int score;

    /**
     * Runs on the main thread through handler, so it never interleaves with onHit or the click
     * handlers.
     */
    private final Runnable endRound = new Runnable() {
        @Override
        public void run() {
            roundRunning = false;
            animationView.setGameModeRunning(false);
            // The score is inserted before showBest, so a round that beats the old best is shown
            // as the new best at once.
            ScoreDatabase.getInstance(SpiderSmashMenuActivity.this).insertScore(score);
            showBest();
            findViewById(R.id.btn_play).setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spider_smash_menu);
        scoreText = (TextView) findViewById(R.id.txt_score);
        bestText = (TextView) findViewById(R.id.txt_best);
        showBest();

        animationView = (CustomAnimationView) findViewById(R.id.animation_view);
        animationView.setTypeGame(true);
        animationView.setHitListener(this);
        // The spiders wait, hidden, for Play.
        animationView.setGameModeRunning(false);
        // Width and height are 0 until layout, so sprite creation waits for the first global
        // layout, and the listener removes itself so it runs only once.
        animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                animationView.createSprites(animationView.getWidth(), animationView.getHeight());
            }
        });
    }

    public void onClickPlay(View view) {
        score = 0;
        scoreText.setText(getString(R.string.score_value, score));
        animationView.reset();
        animationView.setGameModeRunning(true);
        roundRunning = true;
        // Hiding Play stops a second round from being posted while one runs; endRound makes it
        // visible again.
        view.setVisibility(View.GONE);
        handler.postDelayed(endRound, ROUND_MILLIS);
    }

    public void onClickScores(View view) {
        startActivity(new Intent(this, ScoreActivity.class));
    }

    @Override
    public void onHit(int hits) {
        // Touches between rounds land on hidden spiders and count for nothing.
        if (!roundRunning) return;
        score += hits;
        scoreText.setText(getString(R.string.score_value, score));
    }

    private void showBest() {
        bestText.setText(getString(R.string.best_value, ScoreDatabase.getInstance(this).getHighScore().getScore()));
    }

    @Override
    protected void onDestroy() {
        // Removing the pending endRound keeps it from touching the view or the database after the
        // activity is gone.
        handler.removeCallbacks(endRound);
        animationView.releaseSprites();
        super.onDestroy();
    }
}
