package com.zalnedor.filterjapan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnedor.filterjapan.analogjapan1_helper.analogjapan1_FilterTypeHelper;
import com.zalnedor.filterjapan.analogjapan1_ui.analogjapan1_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The app's start under Robolectric, the Android host here: `mvn test -Dtest=StartApp`. It opens
 * the launcher activity as a phone would, waits for the bundled picture and the preset
 * thumbnails, and writes the whole screen to target/start.png. Not a test of the plain run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        final analogjapan1_MainActivity activity = Robolectric.buildActivity(analogjapan1_MainActivity.class).setup().get();
        final RecyclerView presets = activity.findViewById(R.id.rcvFilter);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return presets.getAdapter().getItemCount() == analogjapan1_FilterTypeHelper.analogjapan1_types.length
                        && activity.findViewById(R.id.containar).getVisibility() == View.VISIBLE;
            }
        });
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is in target/start.png");
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
