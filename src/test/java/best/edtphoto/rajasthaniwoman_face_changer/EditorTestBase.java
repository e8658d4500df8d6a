/*
 * Shared helpers for Robolectric editor tests. Screens are built the way the app reaches them, and
 * taps, drags, pinches and seek-bar slides arrive as touch events. Each helper that acts on the UI
 * then runs the main looper for a fixed stretch of simulated time, so posted work and dialogs
 * settle before the caller checks results. Started screens and their results are passed between
 * activities through Robolectric's queue of started intents. Helpers that take an intent consume
 * it, so calls must follow the order in which the app starts screens.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Opens the editor the way the app does, from the home screen, and touches views as a finger. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {

    /** A red photo inside a white border of 10 px. */
    static Bitmap framedPhoto(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // Red fills only columns and rows 10 through size minus 11, so each side must exceed 20 to
        // get any red; 60x40 gives a 40x20 red block from (10, 10) to (49, 29).
        for (int x = 10; x < width - 10; x++) {
            for (int y = 10; y < height - 10; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /** Lays out external storage as on a device: one volume, with the public folders on it. */
    static void deviceStorage() {
        File volume = ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(volume.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(volume.toPath());
    }

    static Best_Photo_AddBackgroundActivity openEditor(Bitmap photo) {
        // The home screen is set up first so that its start-up work, such as copying backgrounds
        // into app storage, is done before the editor opens.
        Robolectric.buildActivity(Best_Photo_HomeActivity.class).setup();
        // The photo travels to the editor through a static field, so it must be set before the
        // editor is built.
        Best_Photo_HomeActivity.sourceBitmap = photo;
        Best_Photo_AddBackgroundActivity editor = Robolectric.buildActivity(Best_Photo_AddBackgroundActivity.class).setup().get();
        // The latest dialog after setup is taken as the editor's loading dialog, and the editor is
        // returned only once that dialog closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return editor;
    }

    /** Runs the main looper until the condition holds, giving background tasks real time. */
    static void waitFor(BooleanSupplier condition) {
        // Runs up to 500 rounds, each giving 10 ms of looper time and 5 ms of real sleep for
        // background threads; after about 2.5 s of real waiting the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(10);
            LockSupport.parkNanos(5_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(View view) {
        view.performClick();
        // 200 ms of looper time lets posted clicks, animations and toasts run.
        idle(200);
    }

    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with no meta state; it is recycled after dispatch, so the view
        // must not keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean consumed = view.dispatchTouchEvent(event);
        event.recycle();
        return consumed;
    }

    static boolean drag(View view, float fromX, float fromY, float toX, float toY) {
        // Only whether the down event was consumed is returned, which tells whether the view takes
        // touches at all; the move and up results are ignored.
        boolean consumed = touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        idle(200);
        return consumed;
    }

    /** A two-finger event; the first finger is at (x0, y0). */
    static void twoFingers(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer 0 keeps the default id 0, and the second pointer needs id 1 to count as a
        // separate finger.
        properties[1].id = 1;
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        // Two pointers with unit precision and zero meta state, button state, device, edge flags,
        // source and flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger on the seek bar at the given share of its track; the progress it sets. */
    static int slide(SeekBar bar, float share) {
        // Maps the share onto the track between the paddings: with padding 10 on both sides and
        // width 120, share 0.25 gives x = 10 + 0.25 × 100 = 35. The bar must already be laid out,
        // or its width is 0.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Down and up at the same point, halfway up the bar, act as a tap on the track.
        drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
        return bar.getProgress();
    }

    /** Builds the screen of the given type that the caller started last for a result. */
    static <T extends Activity> T openStarted(Activity caller, Class<T> type) {
        // Takes the request off the queue, so a second call moves on to the next started screen.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building with the started intent gives the screen the same extras that the app passed.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the result of a finished screen back to the activity that started it. */
    static void returnResult(Activity caller, Activity screen) {
        assertTrue(screen.isFinishing());
        // The original request intent goes back with the result so the caller can match them.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(200);
    }

    /** What the view draws, as the canvas records it: bitmaps in its description, paths, paints. */
    static ShadowLegacyCanvas drawn(View view) {
        // A fresh canvas on each call means the recorded history covers only this draw. A view
        // with zero width or height makes bitmap creation throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    /** Answers the screen that the activity started last with this result. */
    static Intent answer(Activity activity, int resultCode, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Consumes the request and returns it so the caller can check what was started.
        shadowOf(activity).receiveResult(started, resultCode, data);
        idle(200);
        return started;
    }

    static void assertColor(int expected, int actual) {
        // Comparing hex strings makes a mismatch show readable ARGB values rather than signed
        // integers.
        assertEquals(Integer.toHexString(expected), Integer.toHexString(actual));
    }
}
