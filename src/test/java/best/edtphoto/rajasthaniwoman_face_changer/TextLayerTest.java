/*
 * Drives the editor's text layer under Robolectric. addText taps the add-text button, types on the
 * text screen the editor started, taps Done, and hands the result back. It then takes the new
 * StickerTextView as the last child of textstickerfrm, which relies on new views being appended.
 * As the tests use it, a StickerTextView's child 0 is its label, child 1 the delete handle and
 * child 2 the edit handle. select taps a view's centre and idles so that posted work such as
 * showing the text tools has run before the asserts.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class TextLayerTest extends EditorTestBase {

    /** Types the text on the text editor screen, taps Done and hands the result to the editor. */
    static void typeText(Best_Photo_AddBackgroundActivity editor, Best_Photo_AddTextActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.edit_text)).setText(text);
        // Done must be tapped before the result is handed over, or the editor gets no text.
        tap(screen.findViewById(R.id.btn_done));
        returnResult(editor, screen);
    }

    static StickerTextView addText(Best_Photo_AddBackgroundActivity editor, String text) {
        tap(editor.findViewById(R.id.addtext));
        typeText(editor, openStarted(editor, Best_Photo_AddTextActivity.class), text);
        FrameLayout frame = editor.findViewById(R.id.textstickerfrm);
        // The newest view is the last child only while nothing is inserted ahead of it.
        return (StickerTextView) frame.getChildAt(frame.getChildCount() - 1);
    }

    static TextView label(StickerTextView view) {
        return (TextView) view.getChildAt(0);
    }

    static void select(StickerTextView view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        // The idle lets posted updates, such as showing texthelper, finish before the caller
        // asserts.
        idle(200);
    }

    @Test
    public void addTextShowsANewBorderedTextView() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerTextView text = addText(editor, "Hello");
        assertEquals(1, ((FrameLayout) editor.findViewById(R.id.textstickerfrm)).getChildCount());
        assertEquals("Hello", label(text).getText().toString());
        // A new text starts bordered in font18.ttf, and the add button is enabled again
        // afterwards.
        assertTrue(text.getBorderVisibility());
        assertEquals("font18.ttf", text.getCurrentTextFont());
        assertTrue(editor.findViewById(R.id.addtext).isEnabled());
    }

    @Test
    public void aTouchedTextIsTheOnlyOneTheFontListAndColourBarRestyle() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerTextView first = addText(editor, "One");
        StickerTextView second = addText(editor, "Two");
        // The default colour is read before any restyle so it can prove that the second text stays
        // untouched.
        int defaultColour = label(second).getCurrentTextColor();
        select(first);
        assertTrue(first.getBorderVisibility());
        assertFalse(second.getBorderVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.texthelper).getVisibility());
        float x = first.getX();
        drag(first, 50, 50, 80, 50);
        // Dragging 30 px to the right, from x = 50 to 80, moves the view's x by exactly 30.
        assertEquals(x + 30, first.getX(), 0.01f);

        RecyclerView fonts = editor.findViewById(R.id.fontlistview);
        // Font list position 0 is font1.ttf; only the selected text changes.
        tap(fonts.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("font1.ttf", first.getCurrentTextFont());
        assertEquals("font18.ttf", second.getCurrentTextFont());

        // The far end of the bar is the last colour of the palette
        int progress = slide(editor.findViewById(R.id.textcolorseek), 1f);
        // At fraction 1 the bar's progress is the palette's last index, and that index picks the
        // colour string parsed with Color.parseColor.
        assertEquals(editor.colorPalette.length - 1, progress);
        assertColor(Color.parseColor(editor.colorPalette[progress]), label(first).getCurrentTextColor());
        assertColor(defaultColour, label(second).getCurrentTextColor());
        // The palette position is also stored on the view.
        assertEquals(progress, first.getTextColorPos());
    }

    @Test
    public void theEditHandleReplacesTheTextOfThatViewAndTheNextAddMakesANewOne() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerTextView text = addText(editor, "Old");
        float x = text.getX();
        // The edit handle opens the text screen filled with the current text.
        tap(text.getChildAt(2));
        Best_Photo_AddTextActivity screen = openStarted(editor, Best_Photo_AddTextActivity.class);
        assertEquals("Old", ((EditText) screen.findViewById(R.id.edit_text)).getText().toString());
        typeText(editor, screen, "New");
        assertEquals("New", label(text).getText().toString());
        // Editing keeps the same view in place instead of adding one.
        assertEquals(x, text.getX(), 0.01f);
        FrameLayout frame = editor.findViewById(R.id.textstickerfrm);
        assertEquals(1, frame.getChildCount());

        addText(editor, "Another");
        // After an edit, the next add still makes a new view and leaves the edited one unchanged.
        assertEquals(2, frame.getChildCount());
        assertEquals("New", label(text).getText().toString());
    }

    @Test
    public void theDeleteHandleRemovesTheViewAndClosesTheTextTools() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerTextView text = addText(editor, "Gone");
        select(text);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.texthelper).getVisibility());
        // The delete handle removes the view and hides the text tools.
        tap(text.getChildAt(1));
        assertEquals(0, ((FrameLayout) editor.findViewById(R.id.textstickerfrm)).getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.texthelper).getVisibility());
    }
}
