/*
 * Launches MainActivity against StubServer and reports the state of its four ad slots, each judged
 * by its own view: a child in the banner layout, a child in the native container, the interstitial
 * overlay being visible, and a drawable on the house ad view. printTexts prints every non-empty
 * visible TextView in the window, and the decor view is drawn to a PNG. The qualifiers fix the
 * screen size and density, so the picture has the same size on each run.
 */
package jwo.monkey.autodora;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jwo.monkey.autodora.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The app's start, run by the README's command (not part of the test suite): starts the stand-in
 * server, launches AutoDora and MainActivity through the manifest, runs the main looper until the
 * ads have loaded or 30 s pass, prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Uploads go to target/uploads, which stays after the run, unlike the temporary folders
        // the other tests use.
        StubServer server = StubServer.start(new File("target/uploads"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup banner = activity.findViewById(R.id.ad_layout);
            ViewGroup nativeSlot = activity.findViewById(R.id.container);
            View interstitial = activity.findViewById(R.id.layout_nativead);
            ImageView houseAd = activity.findViewById(R.id.adUnit);
            // All four slots must be filled for the loop to stop early.
            BooleanSupplier loaded = () -> banner.getChildCount() > 0 && nativeSlot.getChildCount() > 0
                    && interstitial.getVisibility() == View.VISIBLE && houseAd.getDrawable() != null;
            // The loop runs at most 1200 steps of 25 ms, 30 s in all; idleFor moves the looper
            // clock and the sleep gives background download threads real time.
            for (int i = 0; i < 1200 && !loaded.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                Thread.sleep(25);
            }

            // The report is printed even when the loop timed out, and each empty slot prints
            // "none".
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getString(R.string.app_name) + " (" + activity.getApplication().getClass().getName() + ") ==");
            printTexts(root);
            System.out.println("banner (Ad): " + (banner.getChildCount() > 0 ? banner.getChildAt(0).getClass().getSimpleName() : "none"));
            System.out.println("interstitial (IAd): " + (interstitial.getVisibility() == View.VISIBLE ? "showing" : "none"));
            System.out.println("native slot (Native): " + (nativeSlot.getChildCount() > 0 ? "showing" : "none"));
            System.out.println("house ad (AutoDoraAdView): " + (houseAd.getDrawable() != null ? "showing" : "none"));

            // The bitmap takes the decor view's laid-out size; with native graphics mode, draw
            // paints real pixels into it.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: target/screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree; a TextView with text is
     * printed and not searched further, and an empty TextView prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
