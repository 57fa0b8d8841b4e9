/*
 * Animates one sprite by elapsed time rather than by frame count: draw works out how many steps of
 * stepDelay milliseconds have passed since lastStep. Each step advances the frame and, when
 * moving, moves stepLength along heading and reflects it at the edges. init must run before draw,
 * which returns early while there is no sheet, and release recycles the bitmap. isTouched
 * hit-tests a press against the sprite's square and, on a hit, sends the spider back in from an
 * edge.
 */
package com.pelrario.spiderprank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelrario.spiderprank.utils.AppSettings;
import com.pelrario.spiderprank.utils.HitListener;

import java.util.Random;

/**
 * One spider walking about a view. It is cut from a sprite sheet of columns by rows frames, shows
 * the next frame at each step and moves a little along its heading, turning back at the edges.
 */
public class SpiderSprite {

    /**
     * Milliseconds between two steps in the game, where the saved prank pace does not apply.
     */
    private static final int GAME_STEP_DELAY = 30;

    /**
     * Fixed at construction; a still spider keeps cycling its frames.
     */
    private final boolean moving;
    private final Random random = new Random();

    private Bitmap sheet;
    private int columns;
    private int frameCount;
    /**
     * Size of one cell of the sheet; a 400 by 200 sheet with 4 columns and 2 rows gives 100 by 100
     * frames.
     */
    private int frameWidth, frameHeight;
    /**
     * Index of the shown frame, 0 to frameCount - 1, counted across each row then down.
     */
    private int frame;

    private int viewWidth, viewHeight;
    /**
     * Side of the square the spider is drawn in: a fifth of the view's shorter side.
     */
    private int size;
    private float x, y;
    /**
     * Degrees, 0 pointing right and 90 down in screen coordinates; it is not kept within 0 to 360,
     * since only cos, sin and the canvas rotation use it.
     */
    private float heading;
    private float stepLength;
    private int stepDelay;
    /**
     * Uptime of the last step taken; 0 until the first draw.
     */
    private long lastStep;

    /**
     * @param moving false keeps the spider where it comes in
     */
    public SpiderSprite(boolean moving) {
        this.moving = moving;
    }

    /**
     * Keeps nothing: the view that owns the sprites reports the hits, summed over all of them, so
     * a sprite reporting too would count each hit twice.
     */
    public void setHitListener(HitListener hitListener) {
    }

    /**
     * Loads the sheet and puts the spider at an edge of the view, heading inwards.
     */
    public void init(Context context, int sheetId, int viewWidth, int viewHeight, int columns, int rows, int frameCount, boolean typeGame) {
        sheet = BitmapFactory.decodeResource(context.getResources(), sheetId);
        this.columns = columns;
        this.frameCount = frameCount;
        frameWidth = sheet.getWidth() / columns;
        frameHeight = sheet.getHeight() / rows;
        // Clamped to at least 1 so the random bounds and the size stay positive for a view not yet
        // laid out.
        this.viewWidth = Math.max(1, viewWidth);
        this.viewHeight = Math.max(1, viewHeight);
        // A 1080 by 1920 view gives size 216 and stepLength 21.6 pixels.
        size = Math.max(1, Math.min(this.viewWidth, this.viewHeight) / 5);
        stepLength = Math.max(1, size / 10f);
        // The game uses a fixed pace and the prank the saved one, clamped to 1 so draw's step loop
        // always moves lastStep forward.
        stepDelay = Math.max(1, typeGame ? GAME_STEP_DELAY : AppSettings.getAnimationDelay(context));
        comeIn();
    }

    /**
     * Places the spider on a random edge, heading into the view.
     */
    private void comeIn() {
        // A random position comes first; the switch then pins one coordinate to an edge. nextInt
        // needs a positive bound, hence max 1 when the view is no larger than the sprite.
        x = random.nextInt(Math.max(1, viewWidth - size));
        y = random.nextInt(Math.max(1, viewHeight - size));
        switch (random.nextInt(4)) {
            case 0: x = 0; heading = 0; break;
            case 1: x = viewWidth - size; heading = 180; break;
            case 2: y = 0; heading = 90; break;
            default: y = viewHeight - size; heading = 270; break;
        }
        // Skews the heading by -30 to +30 degrees so spiders don't all enter square to the edge.
        heading += random.nextInt(61) - 30;
    }

    private void step() {
        // Frames advance even for a still spider, so it seems to walk on the spot.
        frame = (frame + 1) % frameCount;
        if (!moving) return;
        // About one step in twenty turns by up to 45 degrees either way, giving a wandering path.
        if (random.nextInt(20) == 0) heading += random.nextInt(91) - 45;
        double radians = Math.toRadians(heading);
        x += (float) Math.cos(radians) * stepLength;
        y += (float) Math.sin(radians) * stepLength;
        // Turns back from the edges.
        if (x < 0 || x > viewWidth - size) {
            // Crossing a side edge mirrors the heading about the vertical, so 30 degrees becomes
            // 150. Clamping puts the spider back inside so it doesn't bounce again on the next
            // step.
            heading = 180 - heading;
            x = Math.max(0, Math.min(x, viewWidth - size));
        }
        if (y < 0 || y > viewHeight - size) {
            // Crossing the top or bottom mirrors the heading about the horizontal, so 30 becomes
            // -30.
            heading = -heading;
            y = Math.max(0, Math.min(y, viewHeight - size));
        }
    }

    /**
     * Takes as many steps as the pace allows since the last draw, then draws the current frame
     * turned to the heading (the sheet's spiders face up).
     */
    public void draw(Canvas canvas) {
        if (sheet == null) return;
        long now = SystemClock.uptimeMillis();
        // The first draw only starts the clock; stepping counts from there.
        if (lastStep == 0) lastStep = now;
        // Catch-up loop: with stepDelay 60 and 250 ms since the last step, four steps run and
        // lastStep moves on 240, keeping the 10 ms remainder for the next draw.
        while (now - lastStep >= stepDelay) {
            step();
            lastStep += stepDelay;
        }
        // Frame 5 in a 4-column sheet is column 1 of row 1.
        int left = (frame % columns) * frameWidth;
        int top = (frame / columns) * frameHeight;
        Rect source = new Rect(left, top, left + frameWidth, top + frameHeight);
        RectF target = new RectF(x, y, x + size, y + size);
        canvas.save();
        // Adds 90 because the sheet faces up: heading 0, moving right, turns the picture 90
        // degrees clockwise so it faces right.
        canvas.rotate(heading + 90, target.centerX(), target.centerY());
        canvas.drawBitmap(sheet, source, target, null);
        canvas.restore();
    }

    /**
     * True when a press lands on the spider; a hit spider leaves and another comes in.
     */
    public boolean isTouched(MotionEvent event) {
        int action = event.getActionMasked();
        // Only the press that starts a finger counts; moves and lifts never hit, and the action
        // index picks that finger out of a multi-touch event.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN) return false;
        int index = event.getActionIndex();
        float touchX = event.getX(index);
        float touchY = event.getY(index);
        // The test uses the axis-aligned square the frame is drawn into and ignores the rotation.
        if (touchX >= x && touchX <= x + size && touchY >= y && touchY <= y + size) {
            comeIn();
            return true;
        }
        return false;
    }

    public void release() {
        if (sheet != null) {
            // A recycled bitmap can't be drawn; nulling it makes draw return early and a second
            // release do nothing.
            sheet.recycle();
            sheet = null;
        }
    }
}
