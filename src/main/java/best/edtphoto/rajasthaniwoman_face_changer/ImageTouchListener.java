/*
 * Turns touch gestures on any view into changes of that view's translation and scale. For dragging
 * it keeps the previous raw finger position. For zooming it keeps the finger spacing and view
 * scale from when the second finger landed, so each move sets the scale from those start values
 * instead of piling up small steps.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on the editor's photo: one finger moves it, two fingers zoom it. The move and zoom are kept
 * on the view itself, so a new listener goes on where the last one stopped.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private float lastX, lastY, startSpacing, startScale;
    private boolean zooming;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift with
                // the translation being applied.
                lastX = event.getRawX();
                lastY = event.getRawY();
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                // Zero spacing, with two fingers on one spot, would divide by zero below, so
                // zooming is not started.
                zooming = startSpacing > 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming) {
                    // Example: start scale 1.5 and start spacing 200, with fingers now 300 apart,
                    // give 1.5 * 300 / 200 = 2.25; both axes get the same value.
                    float scale = startScale * spacing(event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger ends the zoom; moves go on from the first finger's place
                zooming = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        return true;
    }

    /** The distance between the first two fingers. */
    public static float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so at least two fingers must be down. View coordinates suffice
        // because only their difference matters.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
