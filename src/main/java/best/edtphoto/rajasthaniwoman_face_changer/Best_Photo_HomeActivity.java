/*
 * Starts the app. On each creation it seeds the app's private backgrounds folder from the assets,
 * and its button opens the gallery picker. The picked image is loaded and scaled to the screen
 * size through the editor's static helpers and stored in the static sourceBitmap. Only then is the
 * editor started, so the photo is already waiting when the editor opens.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher screen. It puts the bundled backgrounds where the editor reads them, and its button
 * picks the photo that the editor opens with.
 */
public class Best_Photo_HomeActivity extends Activity {
    /** The picked photo, read by the editor's PreviewLoadTask. */
    public static Bitmap sourceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_home);
        copyBackgrounds();
        findViewById(R.id.btn_pick_photo).setOnClickListener(view -> {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, 1);
        });
    }

    // Copies the backgrounds bundled in assets/backgrounds when the folder holds none yet
    private void copyBackgrounds() {
        File folder = new File(getFilesDir() + "/rajsthansuit/backgrounds");
        String[] present = folder.list();
        // Any file already in the folder counts as copied, so the copy runs in full only when the
        // folder is missing or empty.
        if (present != null && present.length > 0) {
            return;
        }
        // mkdirs also creates the missing parent folder.
        folder.mkdirs();
        try {
            for (String name : getAssets().list("backgrounds")) {
                try (InputStream in = getAssets().open("backgrounds/" + name);
                     OutputStream out = new FileOutputStream(new File(folder, name))) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB pieces until read signals the end of the asset.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // A failure is only logged. The screen still opens, and the folder keeps whatever was
            // copied before the error.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the gallery pick; a cancelled pick leaves this screen as it is.
        if (requestCode != 1 || resultCode != RESULT_OK) {
            return;
        }
        Point size = new Point();
        // The screen size in pixels bounds both the loading and the fitting of the picked image.
        getWindowManager().getDefaultDisplay().getSize(size);
        Bitmap bitmap = Best_Photo_AddBackgroundActivity.scaleToFit(
                Best_Photo_AddBackgroundActivity.loadScaledBitmap(this, data, size.x, size.y), size.x, size.y);
        // A null result keeps the user on this screen with a toast instead of opening the editor.
        if (bitmap == null) {
            Toast.makeText(this, "Pick another image", Toast.LENGTH_SHORT).show();
            return;
        }
        // This must be set before startActivity because the editor reads it when it loads.
        sourceBitmap = bitmap;
        startActivity(new Intent(this, Best_Photo_AddBackgroundActivity.class));
    }
}
