package com.dratefen.shia.azan.offlinenonline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

public class TestUtil {

    /** Picasso decodes on its own thread and delivers on the main thread: waits for the bitmap. */
    public static void awaitBitmap(ImageView image) {
        for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }
}
