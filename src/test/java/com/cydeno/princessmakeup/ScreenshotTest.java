/*
 * Before each test, the camera button at (42, 223) is tapped and frames are drawn until
 * ui.hasTakenSS is set, with ssInc staying true on every frame until then. The full-size capture
 * is on disk at that point, but the half-size copy appears only after the main looper is idled.
 * The share test uses this to check that sharing waits for the copy. Return and share sit at y
 * 680, at x 120 and 270.
 */
package com.cydeno.princessmakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 14 and 15: the camera button's capture, its half-size copy, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    Device device;
    RenderUI ui;
    File folder;

    @Before
    public void takePicture() throws Exception {
        device = new Device();
        ui = device.salon().ui;
        folder = new File(device.activity.getExternalFilesDir(null), "princess_screenshots");
        device.tap(42, 223);
        assertTrue(ui.ssInc);
        // Up to 100 frames, at least 4 s.
        for (int i = 0; i < 100 && !ui.hasTakenSS; i++) {
            assertTrue(ui.ssInc);
            device.frames(1);
        }
        assertTrue(ui.hasTakenSS);
        assertFalse(ui.ssInc);
    }

    static BufferedImage image(File folder, String name) throws Exception {
        return ImageIO.read(new File(folder, name));
    }

    @Test
    public void captureIsWrittenAndCompressedToHalfSizeThenReturnGoesBack() throws Exception {
        BufferedImage hd = image(folder, "princess_hd.png");
        assertEquals(480, hd.getWidth());
        assertEquals(800, hd.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        BufferedImage small = image(folder, "princess.png");
        // 240x400 is half of 480x800 on each side.
        assertEquals(240, small.getWidth());
        assertEquals(400, small.getHeight());

        device.tap(120, 680);
        assertFalse(ui.hasTakenSS);
    }

    @Test
    public void shareSendsTheCompressedImageOnlyOnceItIsWritten() throws Exception {
        device.tap(270, 680);
        // Before the main looper runs, the half-size file is not there yet, so sharing starts
        // nothing.
        assertNull(shadowOf(device.activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idle();
        device.tap(270, 680);
        Intent chooser = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the file URI and the share text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file:///" + new File(folder, "princess.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("You should try it!"));
    }
}
