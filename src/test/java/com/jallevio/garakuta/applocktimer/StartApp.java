/*
 * Launches ActivityMain with permissions granted and three sample apps installed, and lets the
 * main looper run one second of simulated time. It then prints every visible non-empty text on the
 * screen and draws the decor view into a PNG. NATIVE graphics mode makes the draw produce real
 * pixels. The finally block stops the service even when drawing or writing fails.
 */
package com.jallevio.garakuta.applocktimer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does, under Robolectric (see README): prints the texts on the
 * main screen and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.grantUsageAccessAndOverlay();
        Device.installSampleApps();
        try {
            ActivityMain main = Device.startMain(true).get();
            // idleFor also runs work posted with a delay of up to one second, not only work
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = main.getWindow().getDecorView();
            print(root);
            // The bitmap matches the decor view's laid-out size, so the view must have been
            // measured by the start above.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist or FileOutputStream throws.
            File file = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            Device.stopService();
        }
    }

    /**
     * Walks the tree depth first in child order. A view that is not visible is skipped together
     * with its whole subtree, and only non-empty TextView texts are printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
