package com.zalnedor.filterjapan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, the Android host here: `mvn test -Dtest=StartApp`. It opens
 * the launcher activity as a phone would, waits for the bundled picture and the preset
 * thumbnails, and writes the whole screen to target/start.png. Not a test of the plain run.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ActivityHarness {
    @Test
    public void start() throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is in target/start.png");
    }
}
