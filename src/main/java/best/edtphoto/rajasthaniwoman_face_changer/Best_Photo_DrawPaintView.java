/*
 * Records finger strokes as paths, each with its own paint fixed when the stroke starts, and
 * replays all of them on every draw. Drawn strokes sit in one list and undone strokes in a second;
 * undo and redo move the last entry between the two. Starting a new stroke empties the redo list.
 * Colour, width and mode changes affect only strokes started afterwards.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's drawing layer. While draw touch is on, a finger draws a stroke in the current
 * colour and width, or in eraser mode rubs out earlier strokes. The strokes are drawn on a layer of
 * their own, so the eraser never reaches the photo and background below the view.
 */
public class Best_Photo_DrawPaintView extends View {

    public enum DrawMode {DRAW, ERASER}

    public enum DrawerType {PEN}

    /**
     * Strokes are drawn in list order, so later strokes, eraser strokes included, cover or clear
     * earlier ones.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Redo stack, emptied whenever a new stroke begins, so redo cannot put an old stroke back on
     * top of newer work.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke currentStroke;
    private DrawMode mode = DrawMode.DRAW;
    private DrawerType drawer = DrawerType.PEN;
    private boolean drawTouch;
    private float strokeWidth = 20f;
    /**
     * strokeColor is copied into each new stroke's paint; baseColor fills the view beneath the
     * stroke layer on every draw.
     */
    private int strokeColor, baseColor;

    static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Best_Photo_DrawPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(DrawMode mode) {
        this.mode = mode;
    }

    public DrawMode getMode() {
        return mode;
    }

    public void setDrawTouch(boolean drawTouch) {
        this.drawTouch = drawTouch;
    }

    public boolean isDrawTouch() {
        return drawTouch;
    }

    public void setPaintStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void setPaintStrokeColor(int color) {
        strokeColor = color;
    }

    public void setBaseColor(int color) {
        baseColor = color;
        // Redraws at once because the base fills the whole view. Stroke settings need no redraw
        // since they apply only to the next stroke.
        invalidate();
    }

    public void setDrawer(DrawerType drawer) {
        this.drawer = drawer;
    }

    /** Takes the last stroke away; false when there is none. */
    public boolean undo() {
        return move(strokes, undone);
    }

    /** Puts the last undone stroke back; false when there is none. */
    public boolean redo() {
        return move(undone, strokes);
    }

    private boolean move(List<Stroke> from, List<Stroke> to) {
        if (from.isEmpty()) {
            return false;
        }
        // Takes from the end of one list and appends to the other, so undo followed by redo
        // restores the same stroke as the newest one.
        to.add(from.remove(from.size() - 1));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(baseColor);
        // Strokes go into an offscreen layer. A CLEAR stroke makes that layer's pixels
        // transparent, and restoring composites the layer over the base colour, so erasing reveals
        // the base colour and never the pixels drawn before it.
        int layer = canvas.saveLayer(null, null);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawTouch) {
            // Returning false lets touches reach the views beneath while drawing is off.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke();
                Paint paint = currentStroke.paint;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(strokeColor);
                if (mode == DrawMode.ERASER) {
                    // CLEAR ignores the colour and wipes whatever earlier strokes drew along this
                    // path.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                currentStroke.path.moveTo(x, y);
                // The stroke is added at once, so it shows while the finger is still moving, not
                // only after lifting.
                strokes.add(currentStroke);
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                // currentStroke is null outside a gesture, since ACTION_UP clears it.
                if (currentStroke != null) {
                    currentStroke.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                currentStroke = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
