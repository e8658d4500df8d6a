/*
 * Exercises the main editor screen from start to finish. The home screen hands over a picked
 * photo, and the editor trims the photo's white border and shows it over a default background. The
 * background list, the colour bar and blur then change that background. Touches on the photo move
 * and zoom it, and back closes an open panel or hint before asking to leave. Backgrounds are
 * checked by sampling one pixel of the shown bitmap, or by reading the view's colour drawable.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class EditorScreenTest extends EditorTestBase {
    /**
     * ARGB values expected at pixel (5, 5) of the background shown when the editor opens, and of
     * the background that list position 4 sets.
     */
    static final int FIRST_BACKGROUND = 0xFF00897B, LAST_BACKGROUND = 0xFFFFB300;

    static Bitmap shown(ImageView view) {
        // Null when the view shows no image; otherwise the drawable must be a BitmapDrawable, or
        // the cast throws.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void homeScreenOpensTheEditorWithThePickedPhotoAndPutsTheBackgroundsInPlace() throws Exception {
        Best_Photo_HomeActivity home = Robolectric.buildActivity(Best_Photo_HomeActivity.class).setup().get();
        // Setting up the home screen alone must place three files in the backgrounds folder of app
        // storage.
        assertEquals(3, new File(home.getFilesDir(), "rajsthansuit/backgrounds").list().length);
        File picked = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            framedPhoto(60, 40).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(home.findViewById(R.id.btn_pick_photo));
        // Answers the pick request as a gallery would, with the file Uri of the PNG written above.
        Intent pick = answer(home, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The decoded photo reaches the editor through a static field, checked here by its width
        // of 60.
        assertEquals(60, Best_Photo_HomeActivity.sourceBitmap.getWidth());
        assertEquals(Best_Photo_AddBackgroundActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorShowsTheTrimmedPhotoOverTheFirstBackgroundAndTheHintOnFirstLaunchOnly() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        Bitmap photo = shown(editor.findViewById(R.id.Iv_Image));
        // A 60x40 frame with a 10 px white border trims to its 40x20 red centre, and a red pixel
        // at (0, 0) shows that no border is left.
        assertEquals(40, photo.getWidth());
        assertEquals(20, photo.getHeight());
        assertColor(Color.RED, photo.getPixel(0, 0));
        assertColor(FIRST_BACKGROUND, shown(editor.findViewById(R.id.bkgeditor)).getPixel(5, 5));
        View hint = editor.findViewById(R.id.arrowtoprel);
        assertEquals(View.VISIBLE, hint.getVisibility());
        tap(hint);
        assertEquals(View.GONE, hint.getVisibility());

        // A second editor in the same test no longer shows the hint, so dismissing it once is
        // remembered beyond the first activity.
        Best_Photo_AddBackgroundActivity again = openEditor(framedPhoto(60, 40));
        assertEquals(View.GONE, again.findViewById(R.id.arrowtoprel).getVisibility());
    }

    @Test
    public void anAllWhitePhotoSaysTryAgain() {
        Bitmap white = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        Best_Photo_AddBackgroundActivity editor = openEditor(white);
        // Trimming an all-white photo leaves nothing, so the editor toasts and leaves the photo
        // view empty.
        assertEquals("Try again", ShadowToast.getTextOfLatestToast());
        assertNull(shown(editor.findViewById(R.id.Iv_Image)));
    }

    @Test
    public void oneFingerMovesThePhotoAndTwoFingersZoomIt() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        View photo = editor.findViewById(R.id.Iv_Image);
        // One finger moving from (10, 10) to (40, 30) shifts the view by (30, 20).
        drag(photo, 10, 10, 40, 30);
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);
        // The first finger goes down alone and the second joins 50 px away. Spreading the fingers
        // to 100 px doubles the scale (100 / 50 = 2), while the translation keeps its 30.
        touch(photo, MotionEvent.ACTION_DOWN, 0, 0);
        twoFingers(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 50, 0);
        twoFingers(photo, MotionEvent.ACTION_MOVE, 0, 0, 100, 0);
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(2f, photo.getScaleY(), 0.01f);
        assertEquals(30f, photo.getTranslationX(), 0.01f);
    }

    static View item(Best_Photo_AddBackgroundActivity editor, int position, int id) {
        RecyclerView list = editor.findViewById(R.id.backgroundrecyview);
        // A holder exists only for items laid out on screen; for any other item the lookup yields
        // null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static boolean highlighted(Best_Photo_AddBackgroundActivity editor, int position) {
        return item(editor, position, R.id.sel_image).getVisibility() == View.VISIBLE;
    }

    @Test
    public void backgroundListReplacesTheBackgroundOrClearsItOrOpensThePhotoDialog() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        tap(editor.findViewById(R.id.backgroundlin));
        RecyclerView list = editor.findViewById(R.id.backgroundrecyview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 2 starts highlighted, as the background shown when the editor opens.
        assertTrue(highlighted(editor, 2));

        tap(item(editor, 4, R.id.grid_image));
        ImageView background = editor.findViewById(R.id.bkgeditor);
        assertColor(LAST_BACKGROUND, shown(background).getPixel(5, 5));
        assertTrue(highlighted(editor, 4));
        assertFalse(highlighted(editor, 2));

        tap(item(editor, 1, R.id.grid_image));
        // Item 1 removes the background image, leaves a plain white colour and clears the
        // highlight.
        assertNull(shown(background));
        assertColor(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
        assertFalse(highlighted(editor, 4));

        // Item 0 opens the dialog for choosing a photo instead of setting a background.
        tap(item(editor, 0, R.id.grid_image));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.cancel_dialog));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aColourFromTheBarReplacesTheBackgroundImageAndClearsTheHighlight() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        tap(editor.findViewById(R.id.colorlin));
        int progress = slide(editor.findViewById(R.id.colorrecyview), 0.5f);
        // A slide to the middle gives a non-zero progress, which indexes the palette colour
        // expected as the background.
        assertTrue(progress > 0);
        ImageView background = editor.findViewById(R.id.bkgeditor);
        assertNull(shown(background));
        assertColor(Color.parseColor(editor.colorPalette[progress]), ((ColorDrawable) background.getBackground()).getColor());
        tap(editor.findViewById(R.id.backgroundlin));
        // Choosing a colour clears the list highlight, which is seen once the list is opened
        // again.
        assertFalse(highlighted(editor, 2));
    }

    @Test
    public void blurWorksOnAnImageBackgroundOnly() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        ImageView background = editor.findViewById(R.id.bkgeditor);
        Bitmap original = shown(background);
        tap(editor.findViewById(R.id.blurlin));
        SeekBar blur = editor.findViewById(R.id.blurseekBar);
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertTrue(slide(blur, 0.3f) > 0);
        // Blurring replaces the shown bitmap with a new one of the same width instead of changing
        // the original.
        assertNotSame(original, shown(background));
        assertEquals(original.getWidth(), shown(background).getWidth());

        tap(editor.findViewById(R.id.colorlin));
        slide(editor.findViewById(R.id.colorrecyview), 0.5f);
        tap(editor.findViewById(R.id.blurlin));
        // After a colour has replaced the image, the blur button only toasts and keeps the blur
        // bar hidden.
        assertEquals("Blur will not apply on color", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, blur.getVisibility());
    }

    @Test
    public void backClosesTheOpenPanelFirstThenAsksBeforeLeaving() {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        View back = editor.findViewById(R.id.imageViewBackToolBar);
        // While the first-launch hint shows, back dismisses the hint instead of leaving.
        tap(back);
        assertEquals(View.GONE, editor.findViewById(R.id.arrowtoprel).getVisibility());
        tap(editor.findViewById(R.id.drawlin));
        tap(back);
        assertEquals(View.GONE, editor.findViewById(R.id.drawhelperlin).getVisibility());
        // Back stays enabled after closing a panel, so the next press still works.
        assertTrue(back.isEnabled());

        tap(back);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining keeps the editor open and enables back again; confirming afterwards finishes
        // the editor.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(editor.isFinishing());
        assertTrue(back.isEnabled());

        tap(back);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(editor.isFinishing());
    }
}
