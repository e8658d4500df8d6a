/*
 * Lets the user mark a rectangle on the picture the editor picked, then cuts that rectangle out.
 * The inner view keeps the rectangle in bitmap pixels and converts each touch from view
 * coordinates through the same centred, fitted placement it uses for drawing. The activity seeds
 * the view with the full bitmap. On Done it copies the marked part into the shared croppedBitmap
 * field before returning RESULT_OK.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop screen, opened for request 50 on the editor's pickedBitmap. A finger drags a rectangle over
 * the picture; Done hands that part over in croppedBitmap (the whole picture when nothing was
 * marked) and returns RESULT_OK. Back cancels.
 */
public class Best_Photo_CropBackgroundActivity extends Activity {
    /**
     * The result goes to the caller through this static field rather than the result intent, and
     * it holds the last crop made.
     */
    public static Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_crop);
        CropAreaView cropView = findViewById(R.id.crop_view);
        Bitmap picked = Best_Photo_AddBackgroundActivity.pickedBitmap;
        // Drags only ever replace this seed with a rectangle of non-zero area, so createBitmap
        // below always gets a positive width and height.
        cropView.crop.set(0, 0, picked.getWidth(), picked.getHeight());
        findViewById(R.id.btn_crop_done).setOnClickListener(view -> {
            Rect crop = cropView.crop;
            // toBitmap clamps every edge to 0..size, so left plus width never passes the bitmap's
            // width; the same holds for top plus height.
            croppedBitmap = Bitmap.createBitmap(picked, crop.left, crop.top, crop.width(), crop.height());
            setResult(RESULT_OK);
            finish();
        });
    }

    /** Shows pickedBitmap fitted into the view, with the part to keep marked by a rectangle. */
    public static class CropAreaView extends View {
        /** The marked part, in the bitmap's pixels. */
        final Rect crop = new Rect();
        private final Paint paint = new Paint();
        /**
         * View coordinates of the finger at ACTION_DOWN; this is the fixed corner of the rectangle
         * being dragged.
         */
        private float startX, startY;

        public CropAreaView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.YELLOW);
        }

        private Bitmap bitmap() {
            return Best_Photo_AddBackgroundActivity.pickedBitmap;
        }

        private float scale() {
            // The fit factor is the smaller ratio, so the whole bitmap fits. Example: a 1000x500
            // bitmap in a 500x500 view gives min(0.5, 1.0) = 0.5.
            return Math.min((float) getWidth() / bitmap().getWidth(), (float) getHeight() / bitmap().getHeight());
        }

        // Where the bitmap lies on the view: centred, fitted
        private RectF shown() {
            float width = bitmap().getWidth() * scale(), height = bitmap().getHeight() * scale();
            // Continuing the example, the bitmap shows as 500x250 with left 0 and top (500 - 250)
            // / 2 = 125, leaving bands above and below.
            float left = (getWidth() - width) / 2, top = (getHeight() - height) / 2;
            return new RectF(left, top, left + width, top + height);
        }

        private int toBitmap(float viewPosition, float shownStart, int size) {
            // Along one axis, subtracts the shown offset, divides by the scale, rounds and clamps
            // to 0..size, so a finger beyond the picture snaps to its edge. Example with scale 0.5
            // and start 125: view y 200 gives round(75 / 0.5) = 150, and view y 50 gives -150,
            // clamped to 0.
            return Math.max(0, Math.min(size, Math.round((viewPosition - shownStart) / scale())));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF shown = shown();
            canvas.drawBitmap(bitmap(), null, shown, null);
            float scale = scale();
            // Maps the bitmap-space rectangle back onto the view with the same scale and offset
            // used for the picture, so the frame sits on the marked pixels.
            canvas.drawRect(shown.left + crop.left * scale, shown.top + crop.top * scale,
                    shown.left + crop.right * scale, shown.top + crop.bottom * scale, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
                startY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE || event.getActionMasked() == MotionEvent.ACTION_UP) {
                RectF shown = shown();
                int x1 = toBitmap(startX, shown.left, bitmap().getWidth()), x2 = toBitmap(event.getX(), shown.left, bitmap().getWidth());
                int y1 = toBitmap(startY, shown.top, bitmap().getHeight()), y2 = toBitmap(event.getY(), shown.top, bitmap().getHeight());
                // A rectangle with no area keeps the last one
                if (x1 != x2 && y1 != y2) {
                    // Min and max order the corners, so dragging up or left still gives left <
                    // right and top < bottom.
                    crop.set(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
                }
                invalidate();
            }
            // Returning true on ACTION_DOWN is what makes the view receive the later MOVE and UP
            // events of the gesture.
            return true;
        }
    }
}
