/*
 * Wraps a drawable whose bounds are fixed at its intrinsic size from 0,0, and places it only
 * through its matrix. Drawing concatenates the matrix. corners maps the four bound corners
 * forward, and contains maps a touch point back through the inverse to test it against the
 * untransformed bounds.
 */
package best.edtphoto.rajasthaniwoman_face_changer.PhotoSticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/** A sticker image with its own matrix, which places, moves and scales it in the StickerView. */
public class DrawableSticker {
    private final Drawable drawable;
    final Matrix matrix = new Matrix();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are set once here; afterwards only the matrix moves and scales the image.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    void draw(Canvas canvas) {
        canvas.save();
        // save and restore keep this sticker's matrix from reaching whatever is drawn next on the
        // same canvas.
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** The four corners on the view, clockwise from the top left: x0, y0, x1, y1, ... */
    float[] corners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Example: a 100x80 sticker scaled 2x and then translated to 50,50 maps a touch at 150,130
        // back to 50,40, which lies inside.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
