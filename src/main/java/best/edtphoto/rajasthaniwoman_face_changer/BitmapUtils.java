/*
 * Applies a photo file's EXIF orientation to a bitmap that has already been decoded. It builds a
 * matrix of rotation and mirroring for the tag and redraws the bitmap through it.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Turns or mirrors the bitmap upright by the file's EXIF orientation tag. An upright or missing
     * tag gives back the same bitmap; an unreadable file throws.
     */
    public static Bitmap fixOrientation(File file, Bitmap bitmap) throws IOException {
        // The orientation is read from the file itself, so the file must be the one the bitmap was
        // decoded from.
        int orientation = new ExifInterface(file.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                // setRotate replaces the matrix, and postScale then mirrors after the turn.
                // Rotate-then-mirror and mirror-then-rotate give different results, so this order
                // matters.
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        // A 90 or 270 degree turn swaps the sides, so 4000x3000 becomes 3000x4000; true turns on
        // pixel filtering while transforming.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
