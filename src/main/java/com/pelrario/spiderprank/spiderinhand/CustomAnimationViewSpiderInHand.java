/*
 * Draws up to three spider sprites and, in game mode, reports how many of them a touch hits.
 * SpiderInHandService calls startAnimation with the view's measured size; it creates the primary
 * sprite, whose drawable depends on the sprite-style setting. onDraw draws whichever sprites exist
 * and schedules the next frame about 10 ms later, so one invalidate starts a steady redraw loop.
 * Only the primary sprite is created in this class. Every touch event is consumed.
 */
package com.pelrario.spiderprank.spiderinhand;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.spiderprank.R;
import com.pelrario.spiderprank.SpiderSprite;
import com.pelrario.spiderprank.utils.AppSettings;
import com.pelrario.spiderprank.utils.HitListener;

public class CustomAnimationViewSpiderInHand extends View {
    /**
     * Any of these may be null, which is why every use checks for null.
     */
    private SpiderSprite primarySprite, secondarySprite, tertiarySprite;
    private int viewWidth;
    private int viewHeight;
    /**
     * When false, onDraw draws nothing but keeps scheduling frames.
     */
    private boolean gameModeRunning = true;
    /**
     * Turns on hit-testing in onTouchEvent and is passed to each sprite's init.
     */
    private boolean typeGame;
    private HitListener hitListener;
    /**
     * Milliseconds between frames; 10 ms caps the loop at about 100 frames per second.
     */
    private int frameDelay = 10;

    public CustomAnimationViewSpiderInHand(Context context) {
        super(context);
    }

    public CustomAnimationViewSpiderInHand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAnimationViewSpiderInHand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomAnimationViewSpiderInHand(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Skips any sprite not yet created, so it can be called before startAnimation.
     */
    public void releaseSprites() {
        if (primarySprite != null) {
            primarySprite.release();
        }
        if (secondarySprite != null) {
            secondarySprite.release();
        }
        if (tertiarySprite != null) {
            tertiarySprite.release();
        }
    }


    public void startAnimation(int width, int height) {

        viewWidth = width;
        viewHeight = height;

        // Styles 1 and 2 differ only in the drawable; any other value creates no sprite, and
        // nothing is drawn if none existed before.
        if (AppSettings.getSpriteStyle(getContext()) == 1) {
            primarySprite = new SpiderSprite(true);
            // The sprite gets the listener held at this moment; a listener set on the view later
            // reaches onTouchEvent but not this sprite.
            primarySprite.setHitListener(hitListener);
            primarySprite.init(getContext(), R.drawable.spider_sprite1, viewWidth, viewHeight, 5, 5, 19, typeGame);
        } else if (AppSettings.getSpriteStyle(getContext()) == 2) {
            primarySprite = new SpiderSprite(true);
            primarySprite.setHitListener(hitListener);
            primarySprite.init(getContext(), R.drawable.spider_sprite2, viewWidth, viewHeight, 5, 5, 19, typeGame);

        }

        // Triggers the first onDraw, which then keeps rescheduling itself.
        invalidate();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gameModeRunning) {
            if (primarySprite != null) {
                primarySprite.draw(canvas);
            }
            if (secondarySprite != null) {
                secondarySprite.draw(canvas);
            }
            if (tertiarySprite != null) {
                tertiarySprite.draw(canvas);
            }
        }
        // Posted even when nothing was drawn, so the frame loop never pauses while the view is in
        // use.
        postInvalidateDelayed(frameDelay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event is counted, including moves and lifts; a touch that hits only the primary
        // sprite reports onHit(1), and a miss reports onHit(0).
        if (typeGame) {
            int killCount = 0;

            if (primarySprite != null) {
                if (primarySprite.isTouched(event)) {
                    killCount++;
                }
            }

            if (secondarySprite != null) {
                if (secondarySprite.isTouched(event)) {
                    killCount++;
                }
            }
            if (tertiarySprite != null) {
                if (tertiarySprite.isTouched(event)) {
                    killCount++;
                }
            }

            // report how many sprites were hit by this touch
            if (hitListener != null) {
                hitListener.onHit(killCount);
            }
        }


        // Returning true claims the whole gesture, even when not in game mode.
        return true;

    }

    public void setGameModeRunning(boolean gameModeRunning) {
        this.gameModeRunning = gameModeRunning;
    }

    public void setHitListener(HitListener hitListener) {
        this.hitListener = hitListener;
    }

    public void setTypeGame(boolean typeGame) {
        this.typeGame = typeGame;
    }
}
