/*
 * Keeps a list of stickers drawn in order, so later ones lie on top, plus one current sticker that
 * carries the border and the delete icon. A touch first tests the delete icon at the current
 * sticker's top-left corner, then searches the stickers from the top down. The sticker that is hit
 * becomes current, and the rest of the gesture either moves it by the finger's change or scales it
 * about the midpoint of two fingers. Scaling goes into the sticker's matrix in small steps, each
 * from the ratio of the new finger spacing to the previous one.
 */
package best.edtphoto.rajasthaniwoman_face_changer.PhotoSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import best.edtphoto.rajasthaniwoman_face_changer.ImageTouchListener;
import best.edtphoto.rajasthaniwoman_face_changer.R;

/**
 * The editor's sticker layer. The current sticker shows a border and a delete icon while they are
 * shown; one finger moves a sticker, two fingers scale it. A touch that hits no sticker and no icon
 * is left to the layers below.
 */
public class StickerView extends View {
    private final List<DrawableSticker> stickers = new ArrayList<>();
    /**
     * The sticker that gets the border, the icon and the gesture. It is null after a delete until
     * another sticker is touched or added.
     */
    private DrawableSticker current;
    private boolean showBorder = true, showIcons = true, zooming;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteIcon;
    private final int iconSize;
    private float lastX, lastY, lastSpacing;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
        deleteIcon = context.getDrawable(R.drawable.sticker_delete);
        // 24 dp in pixels. This is both the drawn size of the delete icon and the side of its
        // touch square.
        iconSize = (int) (24 * getResources().getDisplayMetrics().density);
    }

    /** Puts the sticker in the middle of the view and makes it the current one. */
    public void addSticker(DrawableSticker sticker) {
        // setTranslate discards any earlier placement, and centring uses the view's current size.
        // Example: a 200x100 sticker in a 1080x1920 view is translated to 440, 910.
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        showBorder = true;
        showIcons = true;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        // Only stored; the next redraw, which any touch or addSticker triggers, shows the change.
        this.showBorder = showBorder;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current == null) {
            return;
        }
        // Recomputed on every frame because the matrix changes with each move or scale.
        float[] corners = current.corners();
        if (showBorder) {
            Path path = new Path();
            path.moveTo(corners[0], corners[1]);
            for (int i = 2; i < 8; i += 2) {
                path.lineTo(corners[i], corners[i + 1]);
            }
            path.close();
            canvas.drawPath(path, borderPaint);
        }
        if (showIcons) {
            // Centres the icon on the matrix-mapped top-left corner, so it follows the sticker's
            // moves and scaling.
            int x = (int) corners[0] - iconSize / 2, y = (int) corners[1] - iconSize / 2;
            deleteIcon.setBounds(x, y, x + iconSize, y + iconSize);
            deleteIcon.draw(canvas);
        }
    }

    private boolean onDeleteIcon(float x, float y) {
        if (current == null || !showIcons) {
            return false;
        }
        float[] corners = current.corners();
        // The hit square is iconSize wide around that corner, matching where onDraw places the
        // icon.
        return Math.abs(x - corners[0]) <= iconSize / 2f && Math.abs(y - corners[1]) <= iconSize / 2f;
    }

    private DrawableSticker findSticker(float x, float y) {
        // Searches from the end of the list, so where stickers overlap, the one drawn last wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The icon is checked first because it overhangs the sticker's edge. A hit deletes
                // the current sticker, and current stays null, so the rest of the gesture moves
                // nothing.
                if (onDeleteIcon(x, y)) {
                    stickers.remove(current);
                    current = null;
                    invalidate();
                    return true;
                }
                DrawableSticker touched = findSticker(x, y);
                if (touched == null) {
                    // Returning false on the first touch gives up the whole gesture, so the views
                    // below receive it.
                    return false;
                }
                current = touched;
                showBorder = true;
                showIcons = true;
                zooming = false;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = ImageTouchListener.spacing(event);
                // A second finger with no current sticker, or at zero spacing, leaves zooming off,
                // so the division below never sees zero.
                zooming = current != null && lastSpacing > 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    break;
                }
                if (zooming) {
                    float spacing = ImageTouchListener.spacing(event);
                    // Example: spacing going from 100 to 120 gives 1.2, and a next move from 120
                    // to 132 gives 1.1. The matrix has then grown 1.32 times since the second
                    // finger landed.
                    float scale = spacing / lastSpacing;
                    // Scaling about the two fingers' midpoint keeps that point fixed on screen.
                    current.matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpacing = spacing;
                } else {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                // x and y are the first pointer's position, reset so a one-finger drag goes on
                // without a jump.
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
