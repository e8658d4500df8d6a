/*
 * Checks the editor's freehand drawing layer through simulated touches and taps. Strokes register
 * only while the draw panel is open, and they take the palette colour and seek-bar width chosen in
 * that panel. The eraser swaps the stroke paint, and undo and redo move strokes in and out of the
 * drawing. Results are read back by drawing the view onto a recording canvas and then counting or
 * inspecting the paths and paints it records.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

public class DrawLayerTest extends EditorTestBase {

    /**
     * Every stroke uses the same diagonal drag from (20, 20) to (120, 80), so strokes differ only
     * by the mode in force.
     */
    static void stroke(View view) {
        drag(view, 20, 20, 120, 80);
    }

    /**
     * The latest toast is the only visible answer that a mode or history tap gives.
     */
    static void tapAndExpect(View view, String message) {
        tap(view);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFingerDrawsInTheChosenColourAndWidthOnlyWhileTheDrawPanelIsOpen() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        View drawView = editor.findViewById(R.id.drawview);
        // With the panel closed the draw view does not consume the down event, so drag returns
        // false and nothing is drawn.
        assertFalse(drag(drawView, 20, 20, 120, 80));

        tap(editor.findViewById(R.id.drawlin));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.drawhelperlin).getVisibility());
        // The returned progress is an index into the editor's colour palette, and it is compared
        // with the stroke paint below.
        int colour = slide(editor.findViewById(R.id.drawcolorlist), 0.25f);
        tap(editor.findViewById(R.id.sizeoptlin));
        // The width progress at half the bar is expected to become the stroke width in pixels,
        // unchanged.
        int width = slide(editor.findViewById(R.id.drawsizeseekBar), 0.5f);
        assertTrue(drag(drawView, 20, 20, 120, 80));
        ShadowLegacyCanvas canvas = drawn(drawView);
        assertEquals(1, canvas.getPathPaintHistoryCount());
        Paint paint = canvas.getDrawnPathPaint(0);
        assertColor(Color.parseColor(editor.colorPalette[colour]), paint.getColor());
        assertEquals(width, paint.getStrokeWidth(), 0.01f);

        tap(editor.findViewById(R.id.drawlin));
        // Tapping the panel button again closes the panel and stops touches; the count staying at
        // 1 shows that the stroke already drawn survives.
        assertFalse(drag(drawView, 20, 20, 120, 80));
        assertEquals(1, drawn(drawView).getPathPaintHistoryCount());
    }

    @Test
    public void theEraserRubsOutStrokesAndTheButtonSwitchesBack() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        View drawView = editor.findViewById(R.id.drawview);
        tap(editor.findViewById(R.id.drawlin));
        stroke(drawView);
        tapAndExpect(editor.findViewById(R.id.eraseoptlin), "Eraser mode on");
        assertEquals(View.GONE, editor.findViewById(R.id.drawcolorlist).getVisibility());
        stroke(drawView);
        ShadowLegacyCanvas canvas = drawn(drawView);
        // Normal strokes carry no transfer mode and the eraser stroke carries one, which is how
        // the two paints differ.
        assertNull(canvas.getDrawnPathPaint(0).getXfermode());
        assertNotNull(canvas.getDrawnPathPaint(1).getXfermode());

        tapAndExpect(editor.findViewById(R.id.eraseoptlin), "Draw mode on");
        stroke(drawView);
        assertNull(drawn(drawView).getDrawnPathPaint(2).getXfermode());
    }

    @Test
    public void undoAndRedoTakeAwayAndPutBackStrokesAndSaySoWhenThereIsNone() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        View drawView = editor.findViewById(R.id.drawview);
        View undo = editor.findViewById(R.id.undooptlin), redo = editor.findViewById(R.id.redooptlin);
        tap(editor.findViewById(R.id.drawlin));
        // With no strokes yet both histories are empty, and each button answers only with a toast.
        tapAndExpect(undo, "No more item for undo");
        tapAndExpect(redo, "No more item for redo");

        stroke(drawView);
        stroke(drawView);
        // Clearing the toasts first lets the null check below prove that a working undo and redo
        // show none.
        ShadowToast.reset();
        tap(undo);
        assertEquals(1, drawn(drawView).getPathPaintHistoryCount());
        tap(redo);
        assertEquals(2, drawn(drawView).getPathPaintHistoryCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A new stroke after an undo empties the redo history, so redo has nothing left and the
        // count stays at 2.
        tap(undo);
        stroke(drawView);
        tapAndExpect(redo, "No more item for redo");
        assertEquals(2, drawn(drawView).getPathPaintHistoryCount());
    }
}
