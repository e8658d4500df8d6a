/*
 * Saves the edited picture and checks the screen that follows. OK renders the editor layout to a
 * PNG in the first external media folder and opens the share screen with the file's path. From
 * there, share sends the picture through the app's provider and delete removes it. save() builds a
 * fresh editor for every test and returns the share screen built from the intent the editor
 * started.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SaveShareTest extends EditorTestBase {

    /** Taps OK in a new editor and returns the share screen that it opens. */
    static Best_Photo_ShareDeleteActivity save() {
        // Storage must be laid out before the editor opens, since the save writes to external
        // media.
        deviceStorage();
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        View ok = editor.findViewById(R.id.btn_ok);
        View editorLayout = editor.findViewById(R.id.rleditor);
        // Clicks without idling, so the disabled state is checked before the background save
        // finishes.
        ok.performClick();
        assertFalse(ok.isEnabled());
        // Peeks so that the next lines can take the same intent once the save has started it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Best_Photo_ShareDeleteActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("path"));
        assertEquals(new File(editor.getExternalMediaDirs()[0], "PhotoEditor"), file.getParentFile());
        assertTrue(file.getName().matches("Picture-\\d+\\.png"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the image bounds, which is enough to compare the saved size with the editor
        // layout.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals(editorLayout.getWidth(), size.outWidth);
        assertEquals(editorLayout.getHeight(), size.outHeight);
        return Robolectric.buildActivity(Best_Photo_ShareDeleteActivity.class, share).setup().get();
    }

    @Test
    public void okSavesTheEditorAsAPngAndShareSendsItAsAnImage() {
        Best_Photo_ShareDeleteActivity screen = save();
        tap(screen.findViewById(R.id.btn_share));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent. That intent carries the picture as a content Uri from
        // the app's provider, with a path ending in the saved file's name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(screen.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(new File(screen.getIntent().getStringExtra("path")).getName()));
    }

    @Test
    public void deleteRemovesTheSavedPicture() {
        Best_Photo_ShareDeleteActivity screen = save();
        File file = new File(screen.getIntent().getStringExtra("path"));
        assertTrue(file.exists());
        tap(screen.findViewById(R.id.btn_delete));
        // Deleting removes the file from storage and closes the share screen.
        assertFalse(file.exists());
        assertTrue(screen.isFinishing());
    }
}
