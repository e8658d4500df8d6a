/*
 * Builds a movable text box in code. A centred TextView is inset by half a handle size, and a
 * delete handle at the top left and an edit handle at the top right overlap its corners.
 * setTextInfo applies the whole saved state, while font and colour slot are also kept so callers
 * can read them back. Dragging moves the view by raw finger deltas, and touch down, touch up,
 * delete and edit are reported through an optional callback. The box never changes its own border
 * on touch; whoever owns the callback decides that.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One text box of the editor's text layer. A finger moves it; while it is bordered, its delete
 * handle removes it and its edit handle opens the text editor screen on its text.
 */
public class StickerTextView extends RelativeLayout {

    public interface StickerTextCallback {
        void onTouchUp(View view);

        void onTouchDown(View view);

        void onDelete();

        void onTap();

        void onEdit(View view, String text);
    }

    private final TextView textView;
    private final ImageView deleteHandle, editHandle;
    private final GradientDrawable border = new GradientDrawable();
    private StickerTextCallback callback;
    private boolean borderVisible;
    private String fontName;
    /**
     * A colour position kept for callers to read back; -1 until setTextInfo or setTextColorPos
     * sets one.
     */
    private int textColorPos = -1;
    private float lastX, lastY;

    public StickerTextView(Context context) {
        super(context);
        // 24 dp in pixels. Text margins of half this size leave room for the handles to sit over
        // the text's corners.
        int handleSize = (int) (24 * getResources().getDisplayMetrics().density);
        border.setStroke(2, Color.WHITE);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(textView, textParams);
        deleteHandle = addHandle(R.drawable.text_delete, handleSize, ALIGN_PARENT_LEFT);
        editHandle = addHandle(R.drawable.text_edit, handleSize, ALIGN_PARENT_RIGHT);
        // The handles consume their own clicks, so tapping one never starts a drag of the box.
        deleteHandle.setOnClickListener(view -> delete());
        editHandle.setOnClickListener(view -> edit());
    }

    private ImageView addHandle(int drawable, int size, int side) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawable);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(side);
        params.addRule(ALIGN_PARENT_TOP);
        addView(handle, params);
        return handle;
    }

    public void setTextInfo(TextInfo textInfo) {
        // The box's size comes from the saved state rather than from wrapping the text.
        setLayoutParams(new FrameLayout.LayoutParams(textInfo.getWidth(), textInfo.getHeight()));
        setX(textInfo.getPosX());
        setY(textInfo.getPosY());
        setRotation(textInfo.getRotation());
        textView.setText(textInfo.getText());
        textView.setTextColor(textInfo.getTextColor());
        // Alpha is saved as a percentage, so 100 gives 1.0 and 50 gives 0.5. Only the text fades,
        // not the handles.
        textView.setAlpha(textInfo.getTextAlpha() / 100f);
        textColorPos = textInfo.getTextColorPos();
        setTextFont(textInfo.getFontName());
    }

    /** Takes only the new text: place, size, font and colour stay. */
    public void setEditedTextInfo(TextInfo textInfo) {
        textView.setText(textInfo.getText());
    }

    public void setTouchCallback(StickerTextCallback callback) {
        this.callback = callback;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        // The border is the text view's background, so it frames the inset text and not the handle
        // area.
        textView.setBackground(visible ? border : null);
        deleteHandle.setVisibility(visible ? VISIBLE : GONE);
        editHandle.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /** Sets a font file from assets by its name. */
    public void setTextFont(String assetFontName) {
        fontName = assetFontName;
        // The name is a path inside assets, and createFromAsset throws when no such font asset
        // exists.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetFontName));
    }

    public String getCurrentTextFont() {
        return fontName;
    }

    /**
     * Changes only the shown colour; textColorPos is kept apart and has to be set on its own.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColorPos(int position) {
        textColorPos = position;
    }

    public int getTextColorPos() {
        return textColorPos;
    }

    private void delete() {
        ((ViewGroup) getParent()).removeView(this);
        if (callback != null) {
            callback.onDelete();
        }
    }

    private void edit() {
        String text = textView.getText().toString();
        // The editor's static flag is set before the text screen starts, so it is already in place
        // when the result for request 502 comes back.
        Best_Photo_AddBackgroundActivity.isEditingText = true;
        Intent intent = new Intent(getContext(), Best_Photo_AddTextActivity.class);
        intent.putExtra("text", text);
        ((Activity) getContext()).startActivityForResult(intent, 502);
        if (callback != null) {
            callback.onEdit(this, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because getX and getY are relative to this view, which
                // moves during the drag.
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (callback != null) {
                    callback.onTouchDown(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's change since the last event; for example, a finger moving from
                // raw x 300 to 320 shifts the box 20 pixels right.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onTouchUp(this);
                }
                break;
            default:
                break;
        }
        // Consumes every event, so the drag keeps receiving moves and the views below never see
        // touches that start on the box.
        return true;
    }
}
