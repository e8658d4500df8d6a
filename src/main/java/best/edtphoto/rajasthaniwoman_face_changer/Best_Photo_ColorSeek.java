/*
 * Maps seek bar positions onto a list of colour strings taken from the hosting editor activity.
 * The track is painted as a left-to-right gradient through those colours. A listener set through
 * setOnColorSeekListener receives the parsed colour of the chosen slot rather than the raw
 * progress.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over the editor's colorPalette: progress p is colorPalette[p]. The bar shows the
 * palette as its track.
 */
public class Best_Photo_ColorSeek extends SeekBar {

    public interface ColorSeekListener {
        void onStartTrackingTouch(Best_Photo_ColorSeek colorSeek);

        void onStopTrackingTouch(Best_Photo_ColorSeek colorSeek);

        void onColorChanged(Best_Photo_ColorSeek colorSeek, int color, boolean fromUser);
    }

    private final String[] palette;

    public Best_Photo_ColorSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view reads its palette from its context, so it can only be inflated inside
        // Best_Photo_AddBackgroundActivity; any other host makes this cast throw.
        palette = ((Best_Photo_AddBackgroundActivity) context).colorPalette;
        int[] colors = new int[palette.length];
        for (int i = 0; i < palette.length; i++) {
            colors[i] = Color.parseColor(palette[i]);
        }
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
        // Max is the last index, so progress always indexes the palette; with 5 colours the bar
        // has positions 0 to 4.
        setMax(palette.length - 1);
    }

    public void setOnColorSeekListener(ColorSeekListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from a finger or from setProgress, reports the
                // colour; fromUser tells the two apart.
                listener.onColorChanged(Best_Photo_ColorSeek.this, Color.parseColor(palette[progress]), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(Best_Photo_ColorSeek.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(Best_Photo_ColorSeek.this);
            }
        });
    }
}
