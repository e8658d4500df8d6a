/*
 * Covers setting the editor background from a user photo. Item 0 of the background list opens a
 * dialog, and the gallery or camera answer is decoded and turned upright by its EXIF orientation.
 * The result goes to the crop screen, and the cropped bitmap becomes the background. For gallery
 * picks, a small content provider registered under the media authority serves a file from cache
 * storage. For the camera, the picture is written through the editor's own provider Uri. Each test
 * drives the screens in the order the app opens them: editor, dialog, answer to the start request,
 * crop screen, then the result back to the editor.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PhotoBackgroundTest extends EditorTestBase {

    /** The media store as the gallery answers it: the picked file, with its path in "_data". */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can point the provider at its file before registering it; it must be
         * set before any query or open.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its arguments, gets one row holding the file's absolute path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Serves the same file read-only for any Uri.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** 40x20: red on the left half, blue on the right. */
    static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Columns 0 to 19 turn red and columns 20 to 39 stay blue, so pixel x = 0 is red and x =
        // 39 is blue.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    static void write(Bitmap bitmap, OutputStream out) throws Exception {
        // The stream is closed here, so callers hand over ownership of it.
        try (OutputStream stream = out) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Opens the photo dialog from item 0 of the background list and taps one of its buttons. */
    static Intent choose(Best_Photo_AddBackgroundActivity editor, int button) {
        tap(editor.findViewById(R.id.backgroundlin));
        tap(EditorScreenTest.item(editor, 0, R.id.grid_image));
        tap(ShadowDialog.getLatestDialog().findViewById(button));
        // Peeks rather than takes, so answer or openStarted can still consume the same request
        // afterwards.
        return shadowOf(editor).peekNextStartedActivityForResult().intent;
    }

    /** Runs the crop screen that the editor started, drags over the given share, taps Done. */
    static Bitmap crop(Best_Photo_AddBackgroundActivity editor, float fromX, float fromY, float toX, float toY) {
        Best_Photo_CropBackgroundActivity screen = openStarted(editor, Best_Photo_CropBackgroundActivity.class);
        // Lets the crop view lay out, so its width and height are known before the drag is scaled.
        idle(200);
        android.view.View area = screen.findViewById(R.id.crop_view);
        // Equal start and end x means no drag, so the default crop area is kept. Otherwise the
        // shares scale by the area size: (0, 0.5) to (1, 1) on a 200x400 area drags from (0, 200)
        // to (200, 400).
        if (fromX != toX) {
            drag(area, fromX * area.getWidth(), fromY * area.getHeight(), toX * area.getWidth(), toY * area.getHeight());
        }
        tap(screen.findViewById(R.id.btn_crop_done));
        returnResult(editor, screen);
        // The crop screen hands its bitmap back through a static field, read after the result
        // returns.
        return Best_Photo_CropBackgroundActivity.croppedBitmap;
    }

    @Test
    public void aGalleryPhotoIsTurnedUprightCroppedAndBecomesTheBackground() throws Exception {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        Gallery.file = new File(editor.getCacheDir(), "picked.png");
        write(halves(), new FileOutputStream(Gallery.file));
        ExifInterface exif = new ExifInterface(Gallery.file.getAbsolutePath());
        // Tags the 40x20 file as rotated 90 degrees, so reading it upright swaps width and height.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Registering under the media authority routes the content Uri below to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");

        assertEquals(Intent.ACTION_PICK, choose(editor, R.id.gallery_btn).getAction());
        answer(editor, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Turned upright the photo is 20x40, and the lower half of the crop area is 20x20 of it
        // (Robolectric turns the size, not the pixels; the camera test checks the pixels)
        assertEquals(40, Best_Photo_AddBackgroundActivity.pickedBitmap.getHeight());
        Bitmap cropped = crop(editor, 0f, 0.5f, 1f, 1f);
        ImageView background = editor.findViewById(R.id.bkgeditor);
        assertSame(cropped, EditorScreenTest.shown(background));
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        // The cropped photo fills the view by center-crop scaling and takes over from the
        // highlighted list background.
        assertEquals(ImageView.ScaleType.CENTER_CROP, background.getScaleType());
        assertFalse(EditorScreenTest.highlighted(editor, 2));
    }

    @Test
    public void aCameraPhotoBecomesTheBackgroundAndItsTemporaryFileIsGone() throws Exception {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        // External storage is laid out first because the camera's temporary file lives in the
        // public pictures folder, which is checked for leftovers at the end.
        deviceStorage();
        Intent capture = choose(editor, R.id.camera_btn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri uses the app's provider authority rather than a raw file path.
        assertEquals(editor.getPackageName() + ".provider", output.getAuthority());
        // The camera writes its photo through the Uri that it was handed
        write(halves(), editor.getContentResolver().openOutputStream(output));
        // The camera answers with no data, since the photo is already in the file behind the
        // output Uri.
        answer(editor, Activity.RESULT_OK, null);

        Bitmap cropped = crop(editor, 0, 0, 0, 0);
        // With no drag the whole width of 40 is kept. Red at x = 0 and blue at x = 39 show that
        // the pixels are neither flipped nor turned.
        assertEquals(40, cropped.getWidth());
        assertColor(Color.RED, cropped.getPixel(0, 0));
        assertColor(Color.BLUE, cropped.getPixel(39, 0));
        assertSame(cropped, EditorScreenTest.shown(editor.findViewById(R.id.bkgeditor)));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Temporary files whose names start with temp must be gone once the photo is used.
        assertEquals(0, pictures.list((dir, name) -> name.startsWith("temp")).length);
    }

    @Test
    public void aPickedFileThatIsNoImageLeavesTheBackground() throws Exception {
        Best_Photo_AddBackgroundActivity editor = openEditor(framedPhoto(60, 40));
        Gallery.file = new File(editor.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(Gallery.file)) {
            out.write("no image".getBytes());
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        // As on a device, data that is no image decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        choose(editor, R.id.gallery_btn);
        answer(editor, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // Undecodable data produces a toast and starts no crop screen, leaving the first
        // background in place.
        assertEquals("Pick another image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertColor(EditorScreenTest.FIRST_BACKGROUND, EditorScreenTest.shown(editor.findViewById(R.id.bkgeditor)).getPixel(5, 5));
    }
}
