/*
 * Checks that ButtonImageView downloads and shows an image served by StubServer, and that a URL
 * the server does not serve leaves its view hidden with no bitmap.
 */
package com.alteto.unit;

import static jwo.monkey.autodora.ad.AdTest.settle;
import static jwo.monkey.autodora.ad.AdTest.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ButtonImageViewTest {

    @Test
    public void showsTheServedImageAndStaysGoneOn404() throws Exception {
        // The server starts before any image is requested, and the finally block stops it even
        // when an assertion fails.
        StubServer server = StubServer.start(Files.createTempDirectory("uploads").toFile());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The README's example: a ButtonImageView in a layout, showing an image from a URL.
            LinearLayout layout = new LinearLayout(activity);
            ButtonImageView shown = new ButtonImageView(activity);
            layout.addView(shown, new LinearLayout.LayoutParams(320, 50));
            activity.setContentView(layout);
            shown.setImageDrawable("https://ads.example:4443/house1.png");

            // This view is never added to a layout, yet the test expects it to attempt the load.
            ButtonImageView missing = new ButtonImageView(activity);
            missing.setImageDrawable("https://ads.example:4443/missing.png");
            // waitFor runs the main looper, where ImageHandlerCallback sets the bitmap and makes
            // the image visible.
            waitFor(() -> shown.getImageView().getVisibility() == View.VISIBLE);
            assertEquals(320, shown.bitmap.getWidth());
            // A failed load gives no event to wait for, so the test runs the looper for a second
            // and then checks the view is still GONE and its bitmap null.
            settle(1000);
            assertEquals(View.GONE, missing.getImageView().getVisibility());
            assertNull(missing.bitmap);
        } finally {
            server.stop();
        }
    }
}
