/*
 * Draws up to three spider sprites on a view that keeps redrawing itself and, in game mode, turns
 * touches into hit counts. The host sets the game type and hit listener first, then calls
 * createSprites with the view size. Which sprites exist depends on game mode or, outside it, on
 * the saved spider mode. onDraw draws whichever sprite fields are non-null and then schedules its
 * own next run, while reset and releaseSprites rebuild or drop the sprites.
 */
package com.pelrario.spiderprank;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.spiderprank.utils.AppSettings;
import com.pelrario.spiderprank.utils.HitListener;

public class CustomAnimationView extends View {

    /**
     * When false, onDraw skips the sprites but still schedules the next redraw, so turning it back
     * on resumes drawing without restarting anything.
     */
    private boolean gameModeRunning = true;
    /**
     * Milliseconds between one onDraw and the redraw it schedules.
     */
    private int refreshDelay = 10;
    /**
     * Size passed to the last createSprites call and reused by reset; both stay 0 until that call.
     */
    private int width,height;

    private SpiderSprite firstSprite;
    private SpiderSprite secondSprite;
    private SpiderSprite thirdSprite;
    private HitListener hitListener;
    /**
     * Must be set before createSprites, which picks the sprites by it and passes it to each
     * sprite's init; it also decides whether onTouchEvent counts hits.
     */
    private boolean typeGame;
    public CustomAnimationView(Context context) {
        super(context);
    }

    public CustomAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Clears the fields, so a released sprite is never drawn again.
     */
    public void releaseSprites(){
        if(firstSprite != null)
            firstSprite.release();
        if(secondSprite != null)
            secondSprite.release();
        if(thirdSprite != null)
            thirdSprite.release();
        firstSprite = null;
        secondSprite = null;
        thirdSprite = null;
    }

    /**
     * Each sprite gets the current hitListener as it is built, so setHitListener has to come first
     * for the sprites to report through it. In game mode both spider images are used whatever the
     * saved setting is.
     */
    public void createSprites(int width, int height){
        this.width = width;
        this.height = height;
        if(typeGame){
            firstSprite = new SpiderSprite(true);
            firstSprite.setHitListener(hitListener);
            firstSprite.init(getContext(), R.drawable.spider_sprite1, width, height, 5,5,19,typeGame);
            secondSprite = new SpiderSprite(true);
            secondSprite.setHitListener(hitListener);
            secondSprite.init(getContext(), R.drawable.spider_sprite2, width, height, 5,5,19,typeGame);
        }else {
            // Outside the game, the saved setting picks the first, the second or both spiders
            if (AppSettings.getSpiderMode(getContext()) == 1) {
                firstSprite = new SpiderSprite(true);
                firstSprite.setHitListener(hitListener);
                firstSprite.init(getContext(), R.drawable.spider_sprite1, width, height, 5, 5, 19, typeGame);
            } else if (AppSettings.getSpiderMode(getContext()) == 2) {
                firstSprite = new SpiderSprite(true);
                firstSprite.setHitListener(hitListener);
                firstSprite.init(getContext(), R.drawable.spider_sprite2, width, height, 5, 5, 19, typeGame);
            } else {
                firstSprite = new SpiderSprite(true);
                firstSprite.setHitListener(hitListener);
                firstSprite.init(getContext(), R.drawable.spider_sprite1, width, height, 5, 5, 19, typeGame);
                secondSprite = new SpiderSprite(true);
                secondSprite.setHitListener(hitListener);
                secondSprite.init(getContext(), R.drawable.spider_sprite2, width, height, 5, 5, 19, typeGame);
            }
        }
        // Starts the first draw; from then on onDraw keeps the loop going by itself.
        invalidate();

    }


    /**
     * Reads typeGame and the saved spider mode again, so a changed setting takes effect on reset
     * while the size stays the one stored by createSprites.
     */
    public void reset(){
        releaseSprites();
        createSprites(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(gameModeRunning) {

            if (firstSprite != null)
                firstSprite.draw(canvas);
            if (secondSprite != null)
                secondSprite.draw(canvas);
            if (thirdSprite != null)
                thirdSprite.draw(canvas);


        }
        // Runs whether or not gameModeRunning is set, so the view asks for a redraw about every
        // refreshDelay ms for as long as it keeps being drawn.
        postInvalidateDelayed(refreshDelay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside game mode touches are still consumed, but nothing is counted or reported.
        if(!typeGame) return true;
        int hits=0;
        if(firstSprite!=null)
            hits+=(firstSprite.isTouched(event)?1:0);
        if(secondSprite!=null)
            hits+=(secondSprite.isTouched(event)?1:0);
        if(thirdSprite!=null)
            hits+=(thirdSprite.isTouched(event)?1:0);

        // Every touch event (down, move, up) is reported, with hits from 0 up to the number of
        // sprites: a touch over one of two sprites reports 1, a miss reports 0.
        if(hitListener!=null){
            hitListener.onHit(hits);
        }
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
