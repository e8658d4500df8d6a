package best.edtphoto.rajasthaniwoman_face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TextLayerTest extends EditorTestBase {

    /** Runs the text editor screen that the editor started, types the text and taps Done. */
    static void typeText(Best_Photo_AddBackgroundActivity editor, String text) {
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Best_Photo_AddTextActivity.class.getName(), started.getComponent().getClassName());
        Best_Photo_AddTextActivity screen = Robolectric.buildActivity(Best_Photo_AddTextActivity.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.edit_text)).setText(text);
        tap(screen.findViewById(R.id.btn_done));
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(200);
    }

    static StickerTextView addText(Best_Photo_AddBackgroundActivity editor, String text) {
        tap(editor.findViewById(R.id.addtext));
        typeText(editor, text);
        FrameLayout frame = editor.findViewById(R.id.textstickerfrm);
        return (StickerTextView) frame.getChildAt(frame.getChildCount() - 1);
    }

    static TextView label(StickerTextView view) {
        return (TextView) view.getChildAt(0);
    }

    static void select(StickerTextView view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        idle(200);
    }

    @Test
    public void addTextShowsANewBorderedTextView() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerTextView text = addText(editor, "Hello");
        assertEquals(1, ((FrameLayout) editor.findViewById(R.id.textstickerfrm)).getChildCount());
        assertEquals("Hello", label(text).getText().toString());
        assertTrue(text.getBorderVisibility());
        assertEquals("font18.ttf", text.getCurrentTextFont());
        assertTrue(editor.findViewById(R.id.addtext).isEnabled());
    }

    @Test
    public void aTouchedTextIsTheOnlyOneTheFontListAndColourBarRestyle() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerTextView first = addText(editor, "One");
        StickerTextView second = addText(editor, "Two");
        int defaultColour = label(second).getCurrentTextColor();
        select(first);
        assertTrue(first.getBorderVisibility());
        assertFalse(second.getBorderVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.texthelper).getVisibility());
        float x = first.getX();
        drag(first, 50, 50, 80, 50);
        assertEquals(x + 30, first.getX(), 0.01f);

        RecyclerView fonts = editor.findViewById(R.id.fontlistview);
        tap(fonts.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("font1.ttf", first.getCurrentTextFont());
        assertEquals("font18.ttf", second.getCurrentTextFont());

        // The far end of the bar is the last colour of the palette
        int progress = slide(editor.findViewById(R.id.textcolorseek), 1f);
        assertEquals(editor.colorPalette.length - 1, progress);
        assertColor(Color.parseColor(editor.colorPalette[progress]), label(first).getCurrentTextColor());
        assertColor(defaultColour, label(second).getCurrentTextColor());
        assertEquals(progress, first.getTxcolorpos());
    }

    @Test
    public void theEditHandleReplacesTheTextOfThatViewAndTheNextAddMakesANewOne() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerTextView text = addText(editor, "Old");
        float x = text.getX();
        tap(text.getChildAt(2));
        Intent started = shadowOf(editor).peekNextStartedActivityForResult().intent;
        Best_Photo_AddTextActivity screen = Robolectric.buildActivity(Best_Photo_AddTextActivity.class, started).setup().get();
        assertEquals("Old", ((EditText) screen.findViewById(R.id.edit_text)).getText().toString());
        typeText(editor, "New");
        assertEquals("New", label(text).getText().toString());
        assertEquals(x, text.getX(), 0.01f);
        FrameLayout frame = editor.findViewById(R.id.textstickerfrm);
        assertEquals(1, frame.getChildCount());

        addText(editor, "Another");
        assertEquals(2, frame.getChildCount());
        assertEquals("New", label(text).getText().toString());
    }

    @Test
    public void theDeleteHandleRemovesTheViewAndClosesTheTextTools() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        StickerTextView text = addText(editor, "Gone");
        select(text);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.texthelper).getVisibility());
        tap(text.getChildAt(1));
        assertEquals(0, ((FrameLayout) editor.findViewById(R.id.textstickerfrm)).getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.texthelper).getVisibility());
    }
}
