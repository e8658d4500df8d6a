/*
 * Decodes every file under assets/stickers into memory up front and shows them in a grid. The
 * ArrayAdapter's getView builds or reuses a plain ImageView for each cell. The tapped bitmap is
 * placed in the static selectedSticker, which the caller reads once it receives RESULT_OK.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticker picker, opened for request 501: a grid of the stickers bundled in assets/stickers. A tap
 * hands the image over in selectedSticker and returns RESULT_OK; Back cancels.
 */
public class Best_Photo_StickerGridActivity extends Activity {
    public static Bitmap selectedSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_sticker_grid);
        // Kept in asset listing order, so a grid position is also the list index the click handler
        // reads.
        List<Bitmap> stickers = new ArrayList<>();
        try {
            for (String name : getAssets().list("stickers")) {
                try (InputStream in = getAssets().open("stickers/" + name)) {
                    stickers.add(BitmapFactory.decodeStream(in));
                }
            }
        } catch (IOException e) {
            // A listing or read error ends the loop, but stickers decoded before it are still
            // shown.
            e.printStackTrace();
        }
        GridView grid = findViewById(R.id.sticker_grid);
        // Layout id 0 is never inflated, because getView is overridden and makes its own views.
        grid.setAdapter(new ArrayAdapter<Bitmap>(this, 0, stickers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one; every cell is an ImageView, so
                // the cast holds.
                ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                imageView.setImageBitmap(getItem(position));
                return imageView;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            selectedSticker = stickers.get(position);
            setResult(RESULT_OK);
            finish();
        });
    }
}
