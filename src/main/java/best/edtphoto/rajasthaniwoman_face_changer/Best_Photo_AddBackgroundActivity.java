/*
 * Builds one composed picture and saves it as a PNG. The picture is a trimmed subject image laid
 * over a background layer, which can be a bundled file, a cropped camera or gallery photo, or a
 * flat color, and the background can be blurred. Freehand strokes, emoji stickers and text
 * stickers go on top. Tool buttons each show one panel and close the others, and child activities
 * return through onActivityResult, told apart by request code. The required order is: onCreate
 * binds the views, lists the backgrounds and starts PreviewLoadTask; later the OK button snapshots
 * the editor layout and SaveImageTask writes that snapshot to storage. Several views and
 * pickedBitmap are public static fields, so they can be reached from outside the activity.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.edtphoto.rajasthaniwoman_face_changer.PhotoSticker.StickerView;
import best.edtphoto.rajasthaniwoman_face_changer.PhotoSticker.DrawableSticker;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the text-sticker callback so each StickerTextView created for a request 502 result
 * reports its touches and deletions back here. onTouchDown is where a text becomes selected and
 * the font list and text color seek are synced to it.
 */
public class Best_Photo_AddBackgroundActivity extends Activity implements StickerTextView.StickerTextCallback {
    /**
     * Root of the composed picture. onOkClick measures and draws this layout into snapshotBitmap,
     * so every visible child, including selection borders, would end up in the saved file.
     */
    public static RelativeLayout editorLayout;
    /**
     * Holds the StickerTextView children. A child whose border is visible counts as the selected
     * text: font picks, text color changes and edit results apply to it.
     */
    public static FrameLayout stickerFrame;
    /**
     * When true, the next request 502 result updates the selected text view instead of adding a
     * new one. onActivityResult resets it to false after that update.
     */
    public static boolean isEditingText;
    public static LinearLayout textHelperLayout;
    public static StickerView stickerView;
    /**
     * Camera or gallery image after scaling and orientation fixes. It is assigned just before the
     * crop activity is started with request 50.
     */
    public static Bitmap pickedBitmap;
    /**
     * trimmedBitmap is the subject with its white border removed. backgroundBitmap is the
     * unblurred background that every blur pass starts from, so moving the blur seek does not
     * stack blurs. snapshotBitmap is the rendered editor waiting for SaveImageTask.
     */
    Bitmap trimmedBitmap, backgroundBitmap, snapshotBitmap;
    SeekBar blurSeekBar,drawSizeSeekBar;
    Best_Photo_DrawPaintView drawView;

    FontListAdapter fontAdapter;


    /**
     * Three palette seeks: text color for the selected text, flat background color, and stroke
     * color for drawing.
     */
    Best_Photo_ColorSeek textColorSeek,backgroundColorSeek,drawColorSeek;
    RelativeLayout arrowLayout;
    ImageView arrowImage;
    /**
     * Frame animation taken from the hint image's background drawable in onCreate. Starting and
     * stopping it are wrapped in try blocks wherever they appear.
     */
    private AnimationDrawable arrowAnimation;

    private InterstitialAd interstitialAd;

    /**
     * Set by openCamera and read again for request 10, so both build the same temp file name. A
     * new camera launch overwrites it.
     */
    String photoTimestamp;
    
    ImageView mainImageView,backButton,okButton,addTextButton,addEmojiButton;
    ImageView backgroundButton,colorButton,blurButton,drawButton,drawSubmenuButton,sizeImage,backgroundEditor;
    RecyclerView fontListView,backgroundListView;

    LinearLayout drawHelperLayout;
    LinearLayout eraseOptLayout,undoOptLayout,redoOptLayout,sizeOptLayout;
    /**
     * Adapter position of the highlighted background. Position 2 is the first sorted bundled file,
     * which onCreate also loads as the starting background. A value of -1 highlights nothing,
     * which is used after picking a color, "none" or a cropped photo.
     */
    int backgroundIndex = 2;
    /**
     * A value of -1 for textColorIndex or fontIndex means no palette entry or font is matched.
     * drawColor keeps the stroke color so reopening the draw panel restores it.
     */
    int textColorIndex = -1, fontIndex = -1, drawColor = Color.WHITE;
    /**
     * Sorted absolute paths of the bundled background files. Adapter position p of 2 or more maps
     * to index p - 2, because positions 0 and 1 are fixed buttons.
     */
    ArrayList<String> backgroundPaths = new ArrayList<>();
    /**
     * Gates the blur panel. It is false for a flat color or "none", where toggleBlurPanel only
     * shows a toast.
     */
    boolean backgroundIsImage = true;
    /**
     * Holds 44 hex colors. textColorSeek's maximum is length - 1, text colors are matched back to
     * an index here, and index 10 is the starting draw color set in onCreate.
     */
    String[] colorPalette = {"#E64A19", "#FF7043", "#FF6F00", "#FFEB3B", "#FFF59D", "#AEEA00", "#C6FF00", "#00C853", "#69F0AE", "#9E9D24",
            "#D4E157", "#1B5E20", "#4CAF50", "#A5D6A7", "#00695C", "#00897B", "#4DB6AC", "#00838F", "#00BCD4", "#4DD0E1", "#1565C0", "#2196F3",
            "#BBDEFB", "#1A237E", "#3F51B5", "#7986CB", "#4527A0", "#673AB7", "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#AD1457", "#E91E63",
            "#F06292", "#D50000", "#F44336", "#212121", "#616161", "#9E9E9E", "#FFFFFF", "#3E2723", "#6D4C41", "#8D6E63"};


    
    /**
     * Decodes the picked URI in two passes: the first reads only the bounds, the second decodes
     * pixels with a sample size chosen from those bounds. The stream is reopened because the first
     * pass consumes it.
     */
    public static Bitmap loadScaledBitmap(Context context, Intent intent, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(intent.getData());
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int inSampleSize = 1;
            // For a landscape or square image wider than the limit, the sample size is the integer
            // ratio. For example, 4000 wide and a 1080 limit give 4000 / 1080 = 3, which the
            // decoder rounds down to a power of two, 2.
            if (imageWidth >= imageHeight && imageWidth > maxWidth) {
                inSampleSize = imageWidth / maxWidth;
            }
            // For a portrait image taller than the limit, the sample size is 2 raised to the
            // rounded log2 of the overshoot. For example, 4000 tall and a 1920 limit give
            // log2(2.08) ≈ 1.06, which rounds to 1, so the sample size is 2.
            if (imageHeight > imageWidth && imageHeight > maxHeight) {
                inSampleSize = (int) Math.pow(2.0d, Math.round(Math.log((double) maxHeight / imageHeight) / Math.log(0.5d)));
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = inSampleSize;
            InputStream decodeStream = context.getContentResolver().openInputStream(intent.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
            if (decodeStream != null) {
                decodeStream.close();
            }
            return bitmap;

        } catch (Exception e) {
            // Any failure, such as a URI that cannot be opened or an intent without data, yields
            // null. scaleToFit passes that null through unchanged.
            return null;
        }
    }

    public static int readExifOrientation(String path) {
        try {
            new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Mirrors by a negative scale factor: -1 on x flips left to right, -1 on y flips top to
     * bottom. createBitmap with filtering builds the transformed copy from the full source
     * rectangle.
     */
    static Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        float scaleY = 1.0f;
        float scaleX = horizontal ? -1.0f : 1.0f;
        if (vertical) {
            scaleY = -1.0f;
        }
        matrix.preScale(scaleX, scaleY);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * createBitmap sizes the output to the rotated bounds. A 90 or 270 degree turn therefore swaps
     * width and height, so 800x600 becomes 600x800.
     */
    static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    /**
     * Caps the short side of the image. Landscape images are limited by height to min(60% of
     * screen height, 870); square and portrait images are limited by width to min(85% of screen
     * width, 870). On a 1080x2340 screen both caps are 870, so 2000x1000 becomes 1740x870 and
     * 1000x1500 becomes 870x1305. Images already within the cap are returned as they are.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int screenWidth, int screenHeight) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > bitmap.getHeight()) {
            int maxHeight = Math.min((int) (screenHeight * 0.6d), 870);
            if (bitmap.getHeight() <= maxHeight) {
                return bitmap;
            }
            int newWidth = (bitmap.getWidth() * maxHeight) / bitmap.getHeight();
            return Bitmap.createScaledBitmap(bitmap, newWidth, maxHeight, true);
        }
        int maxWidth = Math.min((int) (screenWidth * 0.85d), 870);
        if (bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        int newHeight = (bitmap.getHeight() * maxWidth) / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, maxWidth, newHeight, true);
    }
    
    /**
     * Closes the first-launch pinch hint. onBackPressed also reaches this by calling performClick
     * on the hint layout.
     */
    private void onArrowHintClick(View view) {
        try {
            arrowAnimation.stop();
        } catch (Exception e) {
        }
        arrowLayout.setVisibility(View.GONE);
    }

    /**
     * The button stays disabled until onActivityResult re-enables it, whatever the result code.
     * The editor opens 100 ms later.
     */
    private void onAddTextClick(View view) {
        addTextButton.setEnabled(false);
        new Handler().postDelayed(() -> openTextEditor(), 100);
    }

    /**
     * Resets every tool button icon, closes all tool panels and turns off draw touch before
     * starting the text editor with request 502. The result is handled in onActivityResult. An
     * interstitial is shown only if one has finished loading.
     */
    private void openTextEditor() {
        colorButton.setImageResource(R.drawable.color_normal);
        blurButton.setImageResource(R.drawable.blur_normal);
        drawButton.setImageResource(R.drawable.draw_normal);
        backgroundButton.setImageResource(R.drawable.background_normal);
        backgroundListView.setVisibility(View.GONE);
        backgroundColorSeek.setVisibility(View.GONE);
        blurSeekBar.setVisibility(View.GONE);
        drawHelperLayout.setVisibility(View.GONE);
        drawView.setDrawTouch(false);
        mainImageView.setOnTouchListener(new ImageTouchListener());
        Intent editIntent = new Intent(this, Best_Photo_AddTextActivity.class);
        startActivityForResult(editIntent, 502);
        showInterstitialAd();
    }

    /**
     * The button stays disabled until onActivityResult re-enables it. The sticker picker opens 100
     * ms later.
     */
    private void onAddEmojiClick(View view) {
        addEmojiButton.setEnabled(false);
        new Handler().postDelayed(() -> openStickerPicker(), 100);
    }

    /**
     * Closes the tool panels in the same way as openTextEditor, then starts the sticker grid with
     * request 501. The chosen sticker is read back in onActivityResult.
     */
    private void openStickerPicker() {
        colorButton.setImageResource(R.drawable.color_normal);
        blurButton.setImageResource(R.drawable.blur_normal);
        drawButton.setImageResource(R.drawable.draw_normal);
        backgroundButton.setImageResource(R.drawable.background_normal);
        backgroundListView.setVisibility(View.GONE);
        backgroundColorSeek.setVisibility(View.GONE);
        blurSeekBar.setVisibility(View.GONE);
        drawHelperLayout.setVisibility(View.GONE);
        drawView.setDrawTouch(false);
        mainImageView.setOnTouchListener(new ImageTouchListener());
        Intent stickerIntent = new Intent(this, Best_Photo_StickerGridActivity.class);
        startActivityForResult(stickerIntent, 501);
        showInterstitialAd();
    }

    private void onEraseClick(View view) {
        new Handler().postDelayed(() -> toggleEraserMode(), 100);
    }

    /**
     * Switches between DRAW and ERASER based on the view's current mode. The submenu icon always
     * shows the other mode, and the color seek is hidden while erasing because color has no effect
     * there. The size seek is closed either way.
     */
    private void toggleEraserMode() {
        drawSizeSeekBar.setVisibility(View.GONE);
        sizeImage.setImageResource(R.drawable.size_submenu);
        if (drawView.getMode() == Best_Photo_DrawPaintView.DrawMode.DRAW) {
            drawView.setMode(Best_Photo_DrawPaintView.DrawMode.ERASER);
            drawColorSeek.setVisibility(View.GONE);
            drawSubmenuButton.setImageResource(R.drawable.draw_submenu);
            Toast.makeText(this, "Eraser mode on", Toast.LENGTH_SHORT).show();
        } else {
            drawColorSeek.setVisibility(View.VISIBLE);
            drawView.setMode(Best_Photo_DrawPaintView.DrawMode.DRAW);
            drawSubmenuButton.setImageResource(R.drawable.eraser_submenu);
            Toast.makeText(this, "Draw mode on", Toast.LENGTH_SHORT).show();
        }
        drawView.invalidate();
    }

    private void onSizeClick(View view) {
        new Handler().postDelayed(() -> toggleSizePanel(), 100);
    }

    /**
     * The stroke size seek and the draw color seek share the same spot, so opening one hides the
     * other. Closing the size seek brings the color seek back.
     */
    private void toggleSizePanel() {
        if (drawSizeSeekBar.getVisibility() == View.VISIBLE) {
            drawSizeSeekBar.setVisibility(View.GONE);
            sizeImage.setImageResource(R.drawable.size_submenu);
            drawColorSeek.setVisibility(View.VISIBLE);
        } else {
            drawColorSeek.setVisibility(View.GONE);
            drawSizeSeekBar.setVisibility(View.VISIBLE);
            sizeImage.setImageResource(R.drawable.size_submenupress);
        }
    }

    private void onUndoClick(View view) {
        new Handler().postDelayed(() -> undoDraw(), 100);
    }

    /**
     * The draw view's undo returns false when its history has nothing left; redoDraw works the
     * same way with the redo history.
     */
    private void undoDraw() {
        if (!drawView.undo()) {
            Toast.makeText(this, "No more item for undo", Toast.LENGTH_SHORT).show();
        }
    }

    private void onRedoClick(View view) {
        new Handler().postDelayed(() -> redoDraw(), 100);
    }

    private void redoDraw() {
        if (!drawView.redo()) {
            Toast.makeText(this, "No more item for redo", Toast.LENGTH_SHORT).show();
        }
    }

    private void onBlurClick(View view) {
        new Handler().postDelayed(() -> toggleBlurPanel(), 100);
    }

    /**
     * Closes the other panels and draw touch first. The blur seek is shown only for an image
     * background, because blurBitmap needs backgroundBitmap; over a flat color the user gets a
     * toast instead.
     */
    private void toggleBlurPanel() {
        backgroundListView.setVisibility(View.GONE);
        backgroundColorSeek.setVisibility(View.GONE);
        drawHelperLayout.setVisibility(View.GONE);
        drawView.setDrawTouch(false);
        if (backgroundIsImage) {
            if (blurSeekBar.getVisibility() == View.VISIBLE) {
                blurSeekBar.setVisibility(View.GONE);
                blurButton.setImageResource(R.drawable.blur_normal);
            } else {
                blurSeekBar.setVisibility(View.VISIBLE);
                blurButton.setImageResource(R.drawable.blur_press);
            }
        } else {
            Toast.makeText(this, "Blur will not apply on color", Toast.LENGTH_SHORT).show();
        }
        mainImageView.setOnTouchListener(new ImageTouchListener());
        colorButton.setImageResource(R.drawable.color_normal);
        backgroundButton.setImageResource(R.drawable.background_normal);
        drawButton.setImageResource(R.drawable.draw_normal);
    }

    private void onDrawClick(View view) {
        new Handler().postDelayed(() -> toggleDrawPanel(), 100);
    }

    /**
     * The draw view's draw-touch flag doubles as the panel's open state. Opening the panel always
     * resets the view to DRAW mode with drawColor and hides the size seek, so an earlier eraser
     * choice does not carry over.
     */
    private void toggleDrawPanel() {
        backgroundListView.setVisibility(View.GONE);
        backgroundColorSeek.setVisibility(View.GONE);
        blurSeekBar.setVisibility(View.GONE);
        if (drawView.isDrawTouch()) {
            drawHelperLayout.setVisibility(View.GONE);
            drawView.setDrawTouch(false);
            drawButton.setImageResource(R.drawable.draw_normal);
        } else {
            drawHelperLayout.setVisibility(View.VISIBLE);
            drawView.setDrawTouch(true);
            drawView.setVisibility(View.VISIBLE);
            drawButton.setImageResource(R.drawable.draw_press);
            drawView.setMode(Best_Photo_DrawPaintView.DrawMode.DRAW);
            drawSubmenuButton.setImageResource(R.drawable.eraser_submenu);
            drawColorSeek.setVisibility(View.VISIBLE);
            drawSizeSeekBar.setVisibility(View.GONE);
            drawView.setPaintStrokeColor(drawColor);
        }
        mainImageView.setOnTouchListener(new ImageTouchListener());
        colorButton.setImageResource(R.drawable.color_normal);
        blurButton.setImageResource(R.drawable.blur_normal);
        backgroundButton.setImageResource(R.drawable.background_normal);
    }

    private void onBackgroundClick(View view) {
        new Handler().postDelayed(() -> toggleBackgroundPanel(), 100);
    }

    /**
     * Toggles the background list. Unlike the blur and draw toggles, it first checks its own
     * visibility and only then closes the other panels.
     */
    private void toggleBackgroundPanel() {
        if (backgroundListView.getVisibility() == View.VISIBLE) {
            backgroundListView.setVisibility(View.GONE);
            backgroundButton.setImageResource(R.drawable.background_normal);
        } else {
            backgroundListView.setVisibility(View.VISIBLE);
            backgroundButton.setImageResource(R.drawable.background_press);
        }
        mainImageView.setOnTouchListener(new ImageTouchListener());
        colorButton.setImageResource(R.drawable.color_normal);
        blurButton.setImageResource(R.drawable.blur_normal);
        drawButton.setImageResource(R.drawable.draw_normal);
        backgroundColorSeek.setVisibility(View.GONE);
        blurSeekBar.setVisibility(View.GONE);
        drawHelperLayout.setVisibility(View.GONE);
        drawView.setDrawTouch(false);
    }

    private void onColorClick(View view) {
        new Handler().postDelayed(() -> toggleColorPanel(), 100);
    }

    /**
     * Toggles the flat-color seek. A color chosen there replaces any image background through
     * backgroundColorListener.
     */
    private void toggleColorPanel() {
        if (backgroundColorSeek.getVisibility() == View.VISIBLE) {
            backgroundColorSeek.setVisibility(View.GONE);
            colorButton.setImageResource(R.drawable.color_normal);
        } else {
            backgroundColorSeek.setVisibility(View.VISIBLE);
            colorButton.setImageResource(R.drawable.color_press);
        }
        mainImageView.setOnTouchListener(new ImageTouchListener());
        backgroundButton.setImageResource(R.drawable.background_normal);
        blurButton.setImageResource(R.drawable.blur_normal);
        drawButton.setImageResource(R.drawable.draw_normal);
        backgroundListView.setVisibility(View.GONE);
        blurSeekBar.setVisibility(View.GONE);
        drawHelperLayout.setVisibility(View.GONE);
        drawView.setDrawTouch(false);
    }

    /**
     * Disables the back button to block repeated taps. onBackPressed re-enables it when it only
     * closes a panel, and onStayClicked re-enables it when the exit dialog is declined.
     */
    private void onBackClick(View view) {
        backButton.setEnabled(false);
        onBackPressed();
    }

    /**
     * Hides every selection border and sticker control first, so they do not show up in the
     * picture. Then it lays out and draws editorLayout at its current size into a new ARGB_8888
     * bitmap. If anything throws, the OK button is enabled again so the user can retry.
     */
    private void onOkClick(View view) {
        okButton.setEnabled(false);
        try {
            drawView.setDrawTouch(false);
            try {
                int childCount = stickerFrame.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = stickerFrame.getChildAt(i);
                    if (child instanceof StickerTextView) {
                        ((StickerTextView) child).setBorderVisibility(false);
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }
            } catch (Exception e2) {
            }
            // Forces a measure and layout pass at exactly the on-screen width and height, so the
            // measured size used for the bitmap matches what is displayed.
            editorLayout.measure(View.MeasureSpec.makeMeasureSpec(editorLayout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(editorLayout.getHeight(), View.MeasureSpec.EXACTLY));
            editorLayout.layout(0, 0, editorLayout.getMeasuredWidth(), editorLayout.getMeasuredHeight());
            snapshotBitmap = Bitmap.createBitmap(editorLayout.getMeasuredWidth(), editorLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            editorLayout.draw(new Canvas(snapshotBitmap));
            // The save runs 100 ms later through SaveImageTask, which writes snapshotBitmap on a
            // background thread.
            new Handler().postDelayed(() -> saveImage(), 100);
        } catch (Exception e4) {
            okButton.setEnabled(true);
        }
    }

    /**
     * Answer "Yes" in the exit dialog: the activity closes without saving.
     */
    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Answer "No" in the exit dialog: the back button is usable again.
     */
    private void onStayClicked(DialogInterface dialogInterface, int i) {
        backButton.setEnabled(true);
    }

    @SuppressLint("NewApi")
    private Bitmap loadPickedBitmap(Intent intent) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        Bitmap bitmap = scaleToFit(loadScaledBitmap(this, intent, screenWidth, screenHeight), screenWidth, screenHeight);
        if (bitmap != null) {
            try {
                Uri uri = intent.getData();
                // Tries the media store "_data" column first and falls back to the URI's own path.
                // Exceptions here are only logged and leave the decoded bitmap as it is.
                String path = getRealPathFromUri(uri);
                if (path == null) {
                    path = uri.getPath();
                }
                if (path != null) {
                    int orientation = readExifOrientation(path);
                    if (orientation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Creates an empty temp file in the public Pictures folder and hands the camera app a
     * FileProvider URI for it, using the authority package name + ".provider". The request 10
     * handler rebuilds the same name from photoTimestamp to read the photo back.
     */
    private void openCamera(Dialog photoDialog, View v) {
        photoDialog.dismiss();
        photoTimestamp = String.valueOf(System.currentTimeMillis());
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp" + photoTimestamp + ".jpg");
        try {
            photoFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(cameraIntent, 10);
    }

    /**
     * Starts an image picker with request 2. The picked URI arrives as data.getData() in
     * onActivityResult.
     */
    private void openGallery(Dialog photoDialog, View v) {
        photoDialog.dismiss();
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, 2);
    }

    /**
     * Runs 100 ms after a bundled background is tapped. FIT_XY stretches the file to fill the
     * layer, whereas cropped photos use CENTER_CROP. The transparent background clears any earlier
     * flat color.
     */
    private void applyGalleryBackground(int position) {
        backgroundIsImage = true;
        backgroundEditor.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundEditor.setBackgroundColor(Color.TRANSPARENT);
        // The first two list items are the picker and "none" buttons
        backgroundBitmap = BitmapFactory.decodeFile(backgroundPaths.get(position - 2));
        backgroundEditor.setImageBitmap(backgroundBitmap);
    }
    
    /**
     * Uses the system display density rather than the given context. For example, 100 dp at
     * density 2.75 gives 275 px, which is the default text width and height when the editor sends
     * none.
     */
    int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    

    // Returns 1 or 2 for a horizontal or vertical flip, a rotation in degrees, or -1 for none
    public int getRotationDegrees(String path) throws IOException {
        // ROTATE_270 is checked last, so any other tag value, including NORMAL and the transpose
        // and transverse orientations, lands on -1. A missing tag reads as NORMAL and also gives
        // -1.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL) {
            return 1;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL) {
            return 2;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
            return -1;
        }
        return 270;
    }
    
    /**
     * Starts SaveImageTask; onOkClick must already have filled snapshotBitmap.
     */
    private void saveImage() {
        new SaveImageTask().execute();

    }

    /**
     * Queries the media store "_data" column for the URI. A null cursor gives null, and
     * getColumnIndexOrThrow throws when the provider has no such column. The cursor is closed in
     * the finally block whatever happens.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int dataColumn = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(dataColumn);
        } finally {
            cursor.close();
        }
    }
    /**
     * Blurs into a new bitmap of the same size, so the source is left unchanged. The radius is
     * divided by 4 before use: seek progress 40 becomes a radius of 10. ScriptIntrinsicBlur
     * accepts radii above 0 up to 25, which progress 1 to 100 maps into. A RenderScript context is
     * created and destroyed on each call.
     */
    Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        Bitmap blurred = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, blurred);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blurScript.setInput(input);
        blurScript.setRadius(radius / 4.0f);
        blurScript.forEach(output);
        output.copyTo(blurred);
        renderScript.destroy();
        return blurred;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        addTextButton.setEnabled(true);
        addEmojiButton.setEnabled(true);
        // Any non-OK result stops here. A cancelled crop therefore keeps the current background
        // and highlight.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The sticker bitmap is read from the grid activity's static selectedSticker field. Text
        // borders are hidden first, so only the new sticker appears selected.
        if (requestCode == 501) {
            try {
                stickerFrame.bringToFront();
            } catch (Exception e2) {
            }
            try {
                int childCount = stickerFrame.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = stickerFrame.getChildAt(i);
                    if (child instanceof StickerTextView) {
                        ((StickerTextView) child).setBorderVisibility(false);
                    }
                }
            } catch (Exception e4) {
            }
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Best_Photo_StickerGridActivity.selectedSticker);
            stickerView.addSticker(new DrawableSticker(bitmapDrawable));
        } else if (requestCode == 502) {
            try {
                Bundle extras = data.getExtras();
                TextInfo textInfo = new TextInfo();
                textInfo.setPosX(extras.getInt("X", 0));
                textInfo.setPosY(extras.getInt("Y", 0));
                textInfo.setWidth(extras.getInt("wi", dpToPx(this, 100)));
                textInfo.setHeight(extras.getInt("he", dpToPx(this, 100)));
                textInfo.setText(extras.getString("text", ""));
                textInfo.setFontName(extras.getString("fontName", "font18.ttf"));
                textInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                textInfo.setTextColorPos(extras.getInt("tColorpos", -1));
                textInfo.setTextAlpha(extras.getInt("tAlpha", 100));
                textInfo.setShadowColor(extras.getInt("shadowColor", 0));
                textInfo.setShadowProg(extras.getInt("shadowProg", 3));
                textInfo.setBgColor(extras.getInt("bgColor", 0));
                textInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
                textInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
                textInfo.setRotation(extras.getFloat("rotation", 0.0f));
                textInfo.setBgCornerProg(extras.getInt("bkgcornorprog", 20));
                textInfo.setGradientPos(extras.getInt("grdpos", -1));

                // Reverse-maps the returned color to a palette index; if two entries were equal,
                // the last match would win. When nothing matches, textColorIndex keeps its earlier
                // value.
                try {
                    int textColor = extras.getInt("tColor", Color.parseColor("#4149b6"));
                    for (int i = 0; i < colorPalette.length; i++) {
                        if (Color.parseColor(colorPalette[i]) == textColor) {
                            textColorIndex = i;
                        }
                    }
                    textColorSeek.setProgress(textColorIndex);
                } catch (Exception e5) {
                }

                // Looks up the returned font name in fonts_array, ignoring case, to highlight it
                // in the font list and scroll to it. With no match, fontIndex keeps its earlier
                // value.
                try {
                    String[] fontNames = getResources().getStringArray(R.array.fonts_array);
                    String fontName = extras.getString("fontName", "font18.ttf");
                    for (int i = 0; i < fontNames.length; i++) {
                        if (fontName.equalsIgnoreCase(fontNames[i])) {
                            fontIndex = i;
                        }
                    }
                    if (fontIndex >= 0) {
                        fontAdapter.notifyDataSetChanged();
                        fontListView.scrollToPosition(fontIndex);
                    }
                } catch (Exception ex) {
                }

                // In edit mode the result goes to the text view whose border is visible, and the
                // flag is then cleared for the next request.
                if (isEditingText) {
                    for (int childIndex = 0; childIndex < stickerFrame.getChildCount(); childIndex++) {
                        try {
                            int childCount2 = stickerFrame.getChildCount();
                            for (int i3 = 0; i3 < childCount2; i3++) {
                                StickerTextView stickerTextView = (StickerTextView) stickerFrame.getChildAt(i3);
                                if (stickerTextView.getBorderVisibility()) {
                                    stickerTextView.setEditedTextInfo(textInfo);
                                }
                            }

                        } catch (Exception e6) {
                        }
                    }
                    isEditingText = false;
                } else {
                    // A new text view is added to stickerFrame before it receives its info. It
                    // gets this activity as its callback and starts out selected.
                    StickerTextView stickerTextView2 = new StickerTextView(this);
                    stickerFrame.addView(stickerTextView2);
                    stickerTextView2.setTextInfo(textInfo);
                    stickerTextView2.setTouchCallback(this);
                    stickerTextView2.setBorderVisibility(true);
                }
                try {
                    stickerFrame.bringToFront();
                } catch (Exception e7) {
                }
                try {
                    if (stickerView != null) {
                        stickerView.setShowBorder(false);
                        stickerView.setShowIcons(false);
                        stickerView.invalidate();
                    }
                } catch (Exception e8) {
                }
            } catch (Exception e9) {
            }
        }
        // Gallery pick: the EXIF code from getRotationDegrees is stored in pendingOrientation
        // before the bitmap is decoded. A URI without a file path gives -1, meaning no change.
        if (requestCode == 2) {
            try {
                if (getRealPathFromUri(data.getData()) != null) {
                    pendingOrientation = getRotationDegrees(getRealPathFromUri(data.getData()));
                } else {
                    pendingOrientation = -1;
                }
            } catch (IOException  e) {
                // An unreadable EXIF block leaves the image as decoded, not turned like the last
                // pick.
                pendingOrientation = -1;
                e.printStackTrace();
            }
            pickedBitmap = loadPickedBitmap(data);
            if (pickedBitmap != null) {
                // Code 1 means a horizontal flip, 2 a vertical flip, and any other value except -1
                // is a rotation in degrees.
                if (pendingOrientation == 1) {
                    pickedBitmap = flipBitmap(pickedBitmap, true, false);
                } else if (pendingOrientation == 2) {
                    pickedBitmap = flipBitmap(pickedBitmap, false, true);
                } else if (pendingOrientation != -1) {
                    pickedBitmap = rotateBitmap(pickedBitmap, pendingOrientation);
                }

                // The oriented bitmap is passed on through the static pickedBitmap field; the crop
                // result comes back as request 50.
                startActivityForResult(new Intent(this, Best_Photo_CropBackgroundActivity.class), 50);
            } else {
                Toast.makeText(this, "Pick another image", Toast.LENGTH_SHORT).show();
            }
        }
        // Camera result: decodes the temp file written by the camera app and fixes its
        // orientation. It then starts the crop activity and deletes the temp file once its pixels
        // are in pickedBitmap. Failures are only logged.
        if (requestCode == 10) {
            try {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp" + photoTimestamp + ".jpg");
                pickedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                pickedBitmap = BitmapUtils.fixOrientation(file, pickedBitmap);
                startActivityForResult(new Intent(this, Best_Photo_CropBackgroundActivity.class), 50);
                file.delete();
            } catch (Exception e11) {
                e11.printStackTrace();
            }
        }
        // Crop result: the static croppedBitmap becomes the new unblurred backgroundBitmap, shown
        // with CENTER_CROP. backgroundIndex is set to -1 so no list item stays highlighted.
        if (requestCode == 50) {
            backgroundIndex = -1;
            backgroundListView.getAdapter().notifyDataSetChanged();
            backgroundIsImage = true;
            backgroundEditor.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundEditor.setBackgroundColor(Color.TRANSPARENT);
            backgroundBitmap = Best_Photo_CropBackgroundActivity.croppedBitmap;
            backgroundEditor.setImageBitmap(backgroundBitmap);
        }
    }

    @Override
    protected void onResume() {
        loadInterstitialAd();
        super.onResume();
    }

    /**
     * Lists the entries of fonts_array, which also serve as asset paths for
     * Typeface.createFromAsset. The item at the shared fontIndex is drawn highlighted, with black
     * text on the pressed background.
     */
    class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
        Context context;
        String[] fontNames;

        public FontListAdapter(Context context) {
            this.context = context;
            this.fontNames = Best_Photo_AddBackgroundActivity.this.getResources().getStringArray(R.array.fonts_array);
        }
        /**
         * Runs 100 ms after a tap and sets the font on each selected text view. If no text is
         * selected, only the highlight changes.
         */
        private void applyFontToSelectedText(int position) {
            try {
                int childCount = Best_Photo_AddBackgroundActivity.stickerFrame.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View child = Best_Photo_AddBackgroundActivity.stickerFrame.getChildAt(childIndex);
                    if (child instanceof StickerTextView && ((StickerTextView) child).getBorderVisibility()) {
                        ((StickerTextView) child).setTextFont(fontNames[position]);
                        child.invalidate();
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Updates the shared fontIndex and rebinds all items so the highlight moves to the tapped
         * font.
         */
        private void selectFont(int position, View view) {
            fontIndex = position;
            notifyDataSetChanged();
            new Handler().postDelayed(() -> applyFontToSelectedText(position), 100);
        }
        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.best_photo_fontitem, viewGroup, false);
            return new FontViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(FontViewHolder fontViewHolder, @SuppressLint({"RecyclerView"}) int i) {
            if (fontIndex == i) {
                fontViewHolder.fontItemLayout.setBackgroundResource(R.drawable.fontitempress);
                fontViewHolder.fontNameText.setTextColor(Color.BLACK);
            } else {
                fontViewHolder.fontItemLayout.setBackgroundResource(R.drawable.fontitem);
                fontViewHolder.fontNameText.setTextColor(Color.WHITE);
            }
            fontViewHolder.fontNameText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), fontNames[i]));
            fontViewHolder.fontItemLayout.setOnClickListener(view -> selectFont(i, view));
        }

        @Override
        public int getItemCount() {
            return fontNames.length;
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontNameText;
            LinearLayout fontItemLayout;

            public FontViewHolder(View view) {
                super(view);
                this.fontNameText = (TextView) view.findViewById(R.id.grid_text);
                this.fontItemLayout = (LinearLayout) view.findViewById(R.id.sellin);
            }
        }
    }
    /**
     * Trims the home screen's sourceBitmap off the UI thread behind a non-cancelable progress
     * dialog. OutOfMemoryError is caught as well, so a very large image ends in a "Try again"
     * toast instead of a crash.
     */
    class PreviewLoadTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        boolean success;

        PreviewLoadTask() {
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            try {
                // A solid white border is trimmed off the source image.
                trimmedBitmap = cropToContent(Best_Photo_HomeActivity.sourceBitmap, Color.WHITE);
                success = true;
            } catch (Exception | OutOfMemoryError e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Best_Photo_AddBackgroundActivity.this, R.style.AppDialogTheme);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // The pinch hint is shown once. The "arrowanim" key is written the first time, and
            // later launches find it and skip the hint.
            progressDialog.dismiss();
            // Show the arrow hint animation only on first launch
            if (getSharedPreferences("dialogpref", MODE_PRIVATE).getString("arrowanim", null) == null) {
                SharedPreferences.Editor edit = getSharedPreferences("dialogpref", MODE_PRIVATE).edit();
                edit.putString("arrowanim", "yes");
                edit.commit();
                arrowLayout.setVisibility(View.VISIBLE);
                try {
                    arrowAnimation.start();
                } catch (Exception e) {
                }
            }
            // On success the trimmed subject replaces the main image and gets its touch listener;
            // otherwise only the toast is shown.
            if (success) {
                mainImageView.setImageBitmap(trimmedBitmap);
                mainImageView.setOnTouchListener(new ImageTouchListener());
                return;
            }
            Toast.makeText(Best_Photo_AddBackgroundActivity.this, "Try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes snapshotBitmap to a timestamped PNG in the app's first external media folder, then
     * asks the media scanner to index it. On success it opens the share screen with the file path.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        File savedFile;
        boolean success;

        SaveImageTask() {
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            try {
                String folderName = getResources().getString(R.string.folder_name);
                // The folder sits under the first external media directory, named after the
                // folder_name string; mkdirs leaves an existing folder as it is.
                File folder = new File(getExternalMediaDirs()[0] + "/" + folderName);
                folder.mkdirs();
                savedFile = new File(folder, "Picture-" + System.currentTimeMillis() + ".png");
                try (FileOutputStream fileOutputStream = new FileOutputStream(savedFile)) {
                    // PNG is lossless, so the quality value of 100 is ignored by the encoder. The
                    // try-with-resources block closes the stream even when compression throws.
                    snapshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                }
                MediaScannerConnection.scanFile(Best_Photo_AddBackgroundActivity.this, new String[]{savedFile.getAbsolutePath()}, new String[]{"image/*"}, null);
                success = true;
            } catch (Exception e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Best_Photo_AddBackgroundActivity.this, R.style.AppDialogTheme);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            progressDialog.dismiss();
            if (success) {
                Toast.makeText(getApplicationContext(), "Photo saved", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Best_Photo_AddBackgroundActivity.this, Best_Photo_ShareDeleteActivity.class);
                intent.putExtra("path", savedFile.getAbsolutePath());
                startActivity(intent);
                // finishAffinity closes this activity and the ones below it in the task, so going
                // back from the share screen does not return to the editor.
                finishAffinity();
                return;
            }
            // On failure the OK button is enabled again so the user can retry.
            okButton.setEnabled(true);
            Toast.makeText(Best_Photo_AddBackgroundActivity.this, "Saving failed", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Position 0 opens the camera-or-gallery dialog, position 1 means "none" (plain white), and
     * positions 2 onward are the bundled files at backgroundPaths[position - 2].
     */
    class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
        public BackgroundAdapter(Context context) {
        }
        /**
         * Dispatches a tap by position. Only bundled files move the highlight to the tapped item;
         * "none" sets backgroundIndex to -1, and the picker leaves the highlight alone.
         */
        private void handleItemClick(int position, View view) {
            if (position == 0) {
                final Dialog dialog = new Dialog(Best_Photo_AddBackgroundActivity.this);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.changebackground_dialog);
                ImageView cancelButton = (ImageView) dialog.findViewById(R.id.cancel_dialog);
                cancelButton.setOnClickListener(view1 -> dialog.dismiss());
                ((ImageView) dialog.findViewById(R.id.camera_btn)).setOnClickListener(view1 -> openCamera(dialog, view1));
                ((ImageView) dialog.findViewById(R.id.gallery_btn)).setOnClickListener(view1 -> openGallery(dialog, view1));
                dialog.show();
            } else if (position == 1) {
                // "None" shows plain white with no bitmap and marks the background as a color,
                // which disables blur.
                backgroundIndex = -1;
                notifyDataSetChanged();
                backgroundIsImage = false;
                backgroundEditor.setImageBitmap(null);
                backgroundEditor.setBackgroundColor(Color.WHITE);
            } else {
                // The highlight moves at once, and the file is decoded 100 ms later in
                // applyGalleryBackground.
                backgroundIndex = position;
                notifyDataSetChanged();
                new Handler().postDelayed(() -> applyGalleryBackground(position), 100);
            }
        }
        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.best_photo_backgrounditem, viewGroup, false);
            return new BackgroundViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(BackgroundViewHolder backgroundViewHolder, @SuppressLint({"RecyclerView"}) int i) {
            if (backgroundIndex == i) {
                backgroundViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                backgroundViewHolder.selectedIndicator.setVisibility(View.GONE);
            }
            if (i == 0) {
                backgroundViewHolder.thumbnailView.setImageResource(R.drawable.bgallerybtn);
            } else if (i == 1) {
                backgroundViewHolder.thumbnailView.setImageResource(R.drawable.nonegallerybtn);
            } else {
                try {
                    Glide.with(Best_Photo_AddBackgroundActivity.this).load(backgroundPaths.get(i - 2)).into(backgroundViewHolder.thumbnailView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            backgroundViewHolder.thumbnailView.setOnClickListener(view -> handleItemClick(i, view));
        }

        @Override
        public int getItemCount() {
            // The count includes the two fixed items, so an empty folder still shows the picker
            // and "none" buttons.
            return backgroundPaths.size() + 2;
        }

        class BackgroundViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnailView;
            ImageView selectedIndicator;

            public BackgroundViewHolder(View view) {
                super(view);
                this.thumbnailView = (ImageView) view.findViewById(R.id.grid_image);
                this.selectedIndicator = (ImageView) view.findViewById(R.id.sel_image);
            }
        }
    }
    
    /**
     * Stores the loaded ad in interstitialAd or clears it to null on failure. showInterstitialAd
     * checks that field, so an ad appears only after a load has finished.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(adTag, loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
                Log.i(adTag, "onAdLoaded");
            }
        });
    }

    /**
     * Log tag used by both interstitial load callbacks.
     */
    String adTag = "Full_ads";
    /**
     * Shows the ad only if a load has completed; otherwise it just logs and the child activity
     * opens without an ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }
    /**
     * EXIF code from getRotationDegrees, using the same values: 1 or 2 for a flip, degrees for a
     * rotation, -1 for no change.
     */
    int pendingOrientation = -1;


    @Override
    public void onBackPressed() {
        if (arrowLayout.getVisibility() == View.VISIBLE) {
            arrowLayout.performClick();
            backButton.setEnabled(true);
        } else if (backgroundListView.getVisibility() == View.VISIBLE) {
            backgroundButton.performClick();
            backButton.setEnabled(true);
        } else if (backgroundColorSeek.getVisibility() == View.VISIBLE) {
            colorButton.performClick();
            backButton.setEnabled(true);
        } else if (blurSeekBar.getVisibility() == View.VISIBLE) {
            blurButton.performClick();
            backButton.setEnabled(true);
        } else if (drawHelperLayout.getVisibility() == View.VISIBLE) {
            drawButton.performClick();
            backButton.setEnabled(true);
        } else if (textHelperLayout.getVisibility() == View.VISIBLE) {
            textHelperLayout.setVisibility(View.GONE);
            backButton.setEnabled(true);
        } else {
            // The dialog cannot be cancelled, so the user must pick Yes (finish) or No (stay, with
            // the back button re-enabled).
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
            builder.setMessage("Do you want to go back without saving work?");
            builder.setCancelable(false);
            builder.setNegativeButton("No", (dialogInterface, i) -> onStayClicked(dialogInterface, i));
            builder.setPositiveButton("Yes", (dialogInterface, i) -> onExitConfirmed(dialogInterface, i));
            builder.create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_add_background);

        mainImageView = (ImageView) findViewById(R.id.Iv_Image);
        backgroundEditor = (ImageView) findViewById(R.id.bkgeditor);
        arrowLayout = (RelativeLayout) findViewById(R.id.arrowtoprel);
        arrowImage = (ImageView) findViewById(R.id.pinch_zoom);
        // The hint image's background must be an AnimationDrawable; onArrowHintClick and
        // PreviewLoadTask start and stop this same object.
        arrowAnimation = (AnimationDrawable) arrowImage.getBackground();
        arrowLayout.setOnClickListener(view -> onArrowHintClick(view));
        backButton = (ImageView) findViewById(R.id.imageViewBackToolBar);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        drawView = (Best_Photo_DrawPaintView) findViewById(R.id.drawview);
        // The draw view starts in pen DRAW mode with width 20 and a transparent base, and ignores
        // touches until the draw panel is opened.
        drawView.setMode(Best_Photo_DrawPaintView.DrawMode.DRAW);
        drawView.setDrawTouch(false);
        drawView.setPaintStrokeWidth(20.0f);
        drawView.setBaseColor(Color.TRANSPARENT);
        drawView.setDrawer(Best_Photo_DrawPaintView.DrawerType.PEN);
        addTextButton = (ImageView) findViewById(R.id.addtext);
        textHelperLayout = (LinearLayout) findViewById(R.id.texthelper);
        fontListView = (RecyclerView) findViewById(R.id.fontlistview);
        fontListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        fontAdapter = new FontListAdapter(this);
        fontListView.setAdapter(fontAdapter);
        addEmojiButton = (ImageView) findViewById(R.id.addemoji);
        textColorSeek = (Best_Photo_ColorSeek) findViewById(R.id.textcolorseek);
        // Range 0 to 43, one step per palette entry.
        textColorSeek.setMax(colorPalette.length - 1);
        textColorSeek.setOnColorSeekListener(textColorListener);
        stickerFrame = (FrameLayout) findViewById(R.id.textstickerfrm);
        backgroundListView = (RecyclerView) findViewById(R.id.backgroundrecyview);
        backgroundColorSeek = (Best_Photo_ColorSeek) findViewById(R.id.colorrecyview);
        backgroundColorSeek.setOnColorSeekListener(backgroundColorListener);
        drawColorSeek = (Best_Photo_ColorSeek) findViewById(R.id.drawcolorlist);
        drawColorSeek.setOnColorSeekListener(drawColorListener);
        // The draw color seek position and drawColor are set from the same palette index 10, so
        // the seek matches the pen color.
        drawColorSeek.setProgress(10);
        drawColor = Color.parseColor(colorPalette[10]);
        drawView.setPaintStrokeColor(drawColor);
        backgroundButton = (ImageView) findViewById(R.id.backgroundlin);
        colorButton = (ImageView) findViewById(R.id.colorlin);
        blurButton = (ImageView) findViewById(R.id.blurlin);
        drawButton = (ImageView) findViewById(R.id.drawlin);
        blurSeekBar = (SeekBar) findViewById(R.id.blurseekBar);
        drawSizeSeekBar = (SeekBar) findViewById(R.id.drawsizeseekBar);
        drawHelperLayout = (LinearLayout) findViewById(R.id.drawhelperlin);
        eraseOptLayout = (LinearLayout) findViewById(R.id.eraseoptlin);
        sizeOptLayout = (LinearLayout) findViewById(R.id.sizeoptlin);
        undoOptLayout = (LinearLayout) findViewById(R.id.undooptlin);
        redoOptLayout = (LinearLayout) findViewById(R.id.redooptlin);
        okButton = (ImageView) findViewById(R.id.btn_ok);
        editorLayout = (RelativeLayout) findViewById(R.id.rleditor);
        drawSubmenuButton = (ImageView) findViewById(R.id.drawerasesubmenu);
        sizeImage = (ImageView) findViewById(R.id.sizeimg);
        // Reads the bundled background files from app storage and sorts them so list order is
        // stable; the first file becomes the starting background, matching backgroundIndex 2. If
        // the folder is missing, listFiles returns null and the exception is caught, leaving only
        // the two fixed list items.
        try {
            String backgroundsDir = getFilesDir() + "/rajsthansuit/backgrounds";
            File backgroundsFolder = new File(backgroundsDir);
            File[] backgroundFiles = backgroundsFolder.listFiles();
            for (int fileIndex = 0; fileIndex < backgroundFiles.length; fileIndex++) {
                backgroundPaths.add(backgroundFiles[fileIndex].getAbsolutePath());
            }
            Collections.sort(backgroundPaths);
            backgroundBitmap = BitmapFactory.decodeFile(backgroundPaths.get(0));
            backgroundEditor.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundEditor.setImageBitmap(backgroundBitmap);
        } catch (Exception backgroundLoadError) {
            backgroundLoadError.printStackTrace();
        }
        // Trimming starts before the background list is attached; its result reaches the UI in
        // onPostExecute.
        new PreviewLoadTask().execute();
        backgroundListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        backgroundListView.setAdapter(new BackgroundAdapter(this));

        backgroundButton.setOnClickListener(view -> onBackgroundClick(view));
        colorButton.setOnClickListener(view -> onColorClick(view));
        blurButton.setOnClickListener(view -> onBlurClick(view));
        drawButton.setOnClickListener(view -> onDrawClick(view));
        addTextButton.setOnClickListener(view -> onAddTextClick(view));
        addEmojiButton.setOnClickListener(view -> onAddEmojiClick(view));
        eraseOptLayout.setOnClickListener(view -> onEraseClick(view));
        sizeOptLayout.setOnClickListener(view -> onSizeClick(view));
        undoOptLayout.setOnClickListener(view -> onUndoClick(view));
        redoOptLayout.setOnClickListener(view -> onRedoClick(view));
        // Blurs from backgroundBitmap on each user move. Progress 0 is pushed back to 1; that
        // change arrives with fromUser false, so the shown image is not recomputed for it.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (progress > 0) {
                        Bitmap blurredBitmap = blurBitmap(Best_Photo_AddBackgroundActivity.this, backgroundBitmap, progress);
                        backgroundEditor.setImageBitmap(blurredBitmap);
                        return;
                    }
                    blurSeekBar.setProgress(1);
                }
            }
        });


        // Stroke width follows the progress value, with 1 as the floor. The view is redrawn after
        // every user change.
        drawSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (progress > 0) {
                        drawView.setPaintStrokeWidth(progress);
                    } else {
                        drawSizeSeekBar.setProgress(1);
                        drawView.setPaintStrokeWidth(1.0f);
                    }
                    drawView.invalidate();

                }
            }
        });

        backButton.setOnClickListener(view -> onBackClick(view));
        // Tapping empty editor space deselects every text and sticker and hides the text helper.
        editorLayout.setOnClickListener(view -> {
            try {
                int childCount = stickerFrame.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View childView = stickerFrame.getChildAt(childIndex);
                    if (childView instanceof StickerTextView) {
                        ((StickerTextView) childView).setBorderVisibility(false);
                    }
                }
            } catch (Exception e17) {
            }
            try {
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }
            } catch (Exception e18) {
            }
            textHelperLayout.setVisibility(View.GONE);
        });
        okButton.setOnClickListener(view -> onOkClick(view));

    }

    // Crops away the border rows and columns that only contain the background color
    Bitmap cropToContent(Bitmap source, int backgroundColor) {
        // Tracks the bounding box of pixels that differ exactly from backgroundColor, so
        // near-white pixels count as content. For example, content spanning x 10..89 and y 5..74
        // gives an 80x70 crop at (10, 5). If every pixel matches, the bounds stay unset and
        // createBitmap throws, which PreviewLoadTask catches.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        int maxX = 0, maxY = 0;
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                if (source.getPixel(x, y) != backgroundColor) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        return Bitmap.createBitmap(source, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /**
     * A user-picked color replaces any image background: the bitmap is cleared, the list highlight
     * is removed, and blur is disabled.
     */
    Best_Photo_ColorSeek.ColorSeekListener backgroundColorListener = new Best_Photo_ColorSeek.ColorSeekListener() {
        @Override
        public void onStopTrackingTouch(Best_Photo_ColorSeek colorSeek) {
        }

        @Override
        public void onStartTrackingTouch(Best_Photo_ColorSeek colorSeek) {
        }

        @Override
        public void onColorChanged(Best_Photo_ColorSeek colorSeek, int color, boolean fromUser) {
            if (fromUser) {
                backgroundIndex = -1;
                backgroundListView.getAdapter().notifyDataSetChanged();
                backgroundIsImage = false;
                backgroundEditor.setImageBitmap(null);
                backgroundEditor.setBackgroundColor(color);
            }
        }
    };
    /**
     * Applies the color to each selected text and stores the seek progress on it as a palette
     * index, so onTouchDown can restore the seek position later.
     */
    Best_Photo_ColorSeek.ColorSeekListener textColorListener = new Best_Photo_ColorSeek.ColorSeekListener() {
        @Override
        public void onStopTrackingTouch(Best_Photo_ColorSeek colorSeek) {
        }

        @Override
        public void onStartTrackingTouch(Best_Photo_ColorSeek colorSeek) {
        }

        @Override
        public void onColorChanged(Best_Photo_ColorSeek colorSeek, int color, boolean fromUser) {
            if (fromUser) {
                try {
                    textColorIndex = colorSeek.getProgress();
                    int childCount = stickerFrame.getChildCount();
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        View childView = stickerFrame.getChildAt(childIndex);
                        if ((childView instanceof StickerTextView) && ((StickerTextView) childView).getBorderVisibility()) {
                            ((StickerTextView) childView).setTextColor(color);
                            ((StickerTextView) childView).setTextColorPos(textColorIndex);
                            childView.invalidate();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * Picking a color while erasing switches back to DRAW mode and resets the submenu icon, and
     * drawColor is kept for the next time the panel opens.
     */
    Best_Photo_ColorSeek.ColorSeekListener drawColorListener = new Best_Photo_ColorSeek.ColorSeekListener() {
        @Override
        public void onStopTrackingTouch(Best_Photo_ColorSeek colorSeek) {
        }

        @Override
        public void onStartTrackingTouch(Best_Photo_ColorSeek colorSeek) {
        }

        @Override
        public void onColorChanged(Best_Photo_ColorSeek colorSeek, int color, boolean fromUser) {
            if (fromUser) {
                drawView.setMode(Best_Photo_DrawPaintView.DrawMode.DRAW);
                drawSubmenuButton.setImageResource(R.drawable.eraser_submenu);
                drawView.setPaintStrokeColor(color);
                drawColor = color;
            }
        }
    };

    @Override
    public void onTouchUp(View view) {

    }

    @Override
    public void onTouchDown(View view) {
        try {
            int childCount = stickerFrame.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View childView = stickerFrame.getChildAt(childIndex);
                ((StickerTextView) childView).setBorderVisibility(false);
            }
        } catch (Exception e) {
        }
        try {
            colorButton.setImageResource(R.drawable.color_normal);
            blurButton.setImageResource(R.drawable.blur_normal);
            drawButton.setImageResource(R.drawable.draw_normal);
            backgroundButton.setImageResource(R.drawable.background_normal);
            backgroundListView.setVisibility(View.GONE);
            backgroundColorSeek.setVisibility(View.GONE);
            blurSeekBar.setVisibility(View.GONE);
            drawHelperLayout.setVisibility(View.GONE);
            drawView.setDrawTouch(false);
            mainImageView.setOnTouchListener(new ImageTouchListener());
        } catch (Exception e5) {
        }
        textHelperLayout.setVisibility(View.VISIBLE);
        try {
            if (stickerView != null) {
                stickerView.setShowBorder(false);
                stickerView.setShowIcons(false);
                stickerView.invalidate();
            }
        } catch (Exception e6) {
        }
        try {
            ((StickerTextView) view).setBorderVisibility(true);
            // A stored position of -1 has no palette entry, so the seek falls back to position 0.
            textColorIndex = ((StickerTextView) view).getTextColorPos();
            if (textColorIndex > -1) {
                textColorSeek.setProgress(textColorIndex);
            } else {
                textColorSeek.setProgress(0);
            }
        }  catch (Exception e11) {
        }
        try {
            int childCount = stickerFrame.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                StickerTextView stickerTextView = (StickerTextView) stickerFrame.getChildAt(childIndex);
                if (stickerTextView.getBorderVisibility()) {
                    // Matches the text's font against fonts_array ignoring case. When nothing
                    // matches, fontIndex is set to -1 so no font stays highlighted, and the list
                    // scrolls to the start.
                    String fontName = stickerTextView.getCurrentTextFont();
                    String[] fontNames = getResources().getStringArray(R.array.fonts_array);
                    boolean found = false;
                    for (int i = 0; i < fontNames.length; i++) {
                        if (fontName.equalsIgnoreCase(fontNames[i])) {
                            fontIndex = i;
                            found = true;
                        }
                    }
                    if (!found) {
                        fontIndex = -1;
                    }
                    fontAdapter.notifyDataSetChanged();
                    if (fontIndex >= 0) {
                        fontListView.scrollToPosition(fontIndex);
                    } else {
                        fontListView.scrollToPosition(0);
                    }
                    return;
                }
            }
        } catch (Exception ex2) {
        }
    }

    // Hides the text helper once no text view is selected any more
    @Override
    public void onDelete() {
        boolean anySelected = false;
        try {
            for (int childIndex = 0; childIndex < stickerFrame.getChildCount(); childIndex++) {
                View childView = stickerFrame.getChildAt(childIndex);
                if ((childView instanceof StickerTextView) && ((StickerTextView) childView).getBorderVisibility()) {
                    anySelected = true;
                }
            }
            if (!anySelected) {
                textHelperLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTap() {

    }

    @Override
    public void onEdit(View view, String stringExtra) {
    }

}
