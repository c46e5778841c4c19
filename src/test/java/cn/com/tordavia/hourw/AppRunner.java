package cn.com.tordavia.hourw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would: the stand-in backend is up, background threads run for real and
 * the main looper is driven here; a screen that starts another is followed to it.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** Lets time pass on the main looper until the condition holds or the timeout ends. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return waitFor(true, condition, timeoutMs);
    }

    /** As waitFor, but without moving the app's clock when advanceClock is false. */
    public static boolean waitFor(boolean advanceClock, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            if (advanceClock) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets the app run for the given time. */
    public static void run(long ms) {
        waitFor(() -> false, ms);
    }

    /** Waits for the screen to start another one and brings that one up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, long timeoutMs) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        return next[0] == null ? null : (T) open(next[0]);
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the screen into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
