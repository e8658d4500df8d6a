/*
 * Displays an image file given by path and offers two actions. Share sends it through a chooser,
 * using a content URI from the app's FileProvider; Delete removes the file and closes the screen.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/** Shows the picture that the editor saved (extra "path"), to share it or delete it. */
public class Best_Photo_ShareDeleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_share_delete);
        File file = new File(getIntent().getStringExtra("path"));
        ((ImageView) findViewById(R.id.saved_image)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        findViewById(R.id.btn_share).setOnClickListener(view -> {
            // The authority is the package name plus ".provider". It has to match the app's
            // declared provider, and getUriForFile throws if the file lies outside the paths that
            // provider exposes.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share picture"));
        });
        findViewById(R.id.btn_delete).setOnClickListener(view -> {
            file.delete();
            Toast.makeText(this, "Picture deleted", Toast.LENGTH_SHORT).show();
            // Closes after deleting, since the shown image no longer has a file behind it.
            finish();
        });
    }
}
