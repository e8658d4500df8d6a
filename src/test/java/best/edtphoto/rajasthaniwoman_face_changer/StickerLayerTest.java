/*
 * Drives the editor's sticker layer under Robolectric and checks what it draws and which touches
 * it consumes. addSticker runs the whole pick flow: the add button, the picker activity the editor
 * started, a grid click, then the picker's result handed back to the editor. hit tells a touch on
 * a sticker or its icon from one on empty space by whether the view consumed ACTION_DOWN. Each
 * test opens an editor, finds the StickerView, adds stickers and only then touches. The count of
 * drawn paths is read as whether the selection border is shown.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import best.edtphoto.rajasthaniwoman_face_changer.PhotoSticker.StickerView;

import org.junit.Test;

public class StickerLayerTest extends EditorTestBase {

    /** Taps the add-sticker button and the first sticker of the picker. */
    static Bitmap addSticker(Best_Photo_AddBackgroundActivity editor) {
        tap(editor.findViewById(R.id.addemoji));
        // Reaches the picker only after the add tap has started it.
        Best_Photo_StickerGridActivity picker = openStarted(editor, Best_Photo_StickerGridActivity.class);
        idle(200);
        GridView grid = picker.findViewById(R.id.sticker_grid);
        // The grid must hold exactly three stickers, so adding or removing a sticker asset breaks
        // every test here.
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        returnResult(editor, picker);
        // The tests rely on the grid click leaving the chosen bitmap in this static field once the
        // result is returned.
        return Best_Photo_StickerGridActivity.selectedSticker;
    }

    static boolean hit(View view, float x, float y) {
        // Only ACTION_DOWN's result is returned; ACTION_UP is still sent so each gesture ends
        // before the next one starts.
        boolean consumed = touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        return consumed;
    }

    @Test
    public void aPickedStickerIsDrawnInTheMiddleOfTheStickerView() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        // With no sticker yet, a tap in the middle falls through.
        assertFalse(hit(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f));
        Bitmap sticker = addSticker(editor);
        // The drawn output's description must include the sticker bitmap's own description, so the
        // sticker was drawn from that bitmap.
        assertTrue(drawn(stickers).getDescription().contains(shadowOf(sticker).getDescription()));
        assertTrue(hit(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f));
        assertFalse(hit(stickers, 2, 2));
    }

    @Test
    public void aStickerMovesScalesAndGoesWithItsDeleteIcon() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        Bitmap sticker = addSticker(editor);
        // The asserts below treat the sticker as a square of the bitmap's width drawn at that
        // size.
        float size = sticker.getWidth(), cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        assertTrue(drag(stickers, cx, cy, cx + size, cy));
        // After the drag the centre is at cx + size, so a point 2 px inside the old left edge is
        // now empty.
        assertFalse(hit(stickers, cx - size / 2 + 2, cy));
        assertTrue(hit(stickers, cx + size, cy));

        // The second sticker lands in the middle and becomes the current one.
        addSticker(editor);
        assertTrue(hit(stickers, cx, cy));
        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        // The second finger (pointer index 1, shifted into the action) goes down 10 px right of
        // the first, and the move takes it to 20 px, so the finger gap and the sticker's scale
        // both double.
        twoFingers(stickers, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, cx + 10, cy);
        twoFingers(stickers, MotionEvent.ACTION_MOVE, cx, cy, cx + 20, cy);
        touch(stickers, MotionEvent.ACTION_UP, cx, cy);
        // Scaled twice about the fingers' middle (cx + 10), its left edge is now at cx - size - 10
        assertTrue(hit(stickers, cx - size - 7, cy));

        // The delete icon sits on the current sticker's top-left corner
        assertTrue(hit(stickers, cx - size - 10, cy - size));
        // The tap on the delete icon removed the scaled sticker, so its centre is empty again,
        // while the dragged first sticker still answers at cx + size.
        assertFalse(hit(stickers, cx, cy));
        assertTrue(hit(stickers, cx + size, cy));
    }

    @Test
    public void textSelectionTheBackgroundTapAndOkHideTheStickerBorderAndATouchShowsIt() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        addSticker(editor);
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        // One drawn path is the border of the current sticker.
        assertEquals(1, drawn(stickers).getPathPaintHistoryCount());

        StickerTextView text = TextLayerTest.addText(editor, "Hi");
        // Adding a text hides the sticker border; touching the sticker brings it back.
        assertEquals(0, drawn(stickers).getPathPaintHistoryCount());
        assertTrue(hit(stickers, cx, cy));
        assertEquals(1, drawn(stickers).getPathPaintHistoryCount());
        TextLayerTest.select(text);
        assertEquals(0, drawn(stickers).getPathPaintHistoryCount());
        hit(stickers, cx, cy);

        // A tap on the editor's empty top right corner (the first-launch hint gone) goes through
        // every layer to the editor itself
        tap(editor.findViewById(R.id.arrowtoprel));
        View root = editor.getWindow().getDecorView();
        View editorLayout = editor.findViewById(R.id.rleditor);
        int[] at = new int[2];
        editorLayout.getLocationInWindow(at);
        // The point is 3 px in from the layout's top-right corner, in window coordinates, and is
        // sent to the decor view so it passes through every layer.
        hit(root, at[0] + editorLayout.getWidth() - 3, at[1] + 3);
        idle(200);
        assertEquals(0, drawn(stickers).getPathPaintHistoryCount());
        // The same tap also hides the text's border.
        assertFalse(text.getBorderVisibility());

        hit(stickers, cx, cy);
        // OK hides the border that the tap above had shown again.
        tap(editor.findViewById(R.id.btn_ok));
        assertEquals(0, drawn(stickers).getPathPaintHistoryCount());
    }
}
