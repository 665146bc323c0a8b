/*
 * Each test builds its own Device, reaches the salon, and either taps buttons in the left column
 * at x 42 (rate at y 42, return at RETURN_Y) or sends the back key. It then checks what Android
 * received: started intents, dialogs, activity finishing, log lines and files. idle() runs
 * whatever has been posted to the main looper, so dialogs and other main-thread work show only
 * after it, while GL-side work happens inside the frames the test draws.
 */
package com.cydeno.princessmakeup;

import static com.cydeno.princessmakeup.SalonTest.LEFT;
import static com.cydeno.princessmakeup.SalonTest.SIDE;
import static com.cydeno.princessmakeup.SalonTest.STRIP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.graphics.Pixmap;
import com.google.ads.InterstitialAd;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 12, 13, 16, 17 and 19: what crosses from the game into Android. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    static final int RETURN_Y = 126;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void returnButtonResetsTheOpenCategory() throws Exception {
        Device device = new Device();
        Game game = device.salon();
        device.tap(SIDE, SalonTest.row(2));
        assertEquals(2, game.model.color);
        device.tap(42, RETURN_Y);
        assertEquals(0, game.model.color);
        assertSame(game.assets.whiteT, game.assets.activeFace);

        device.paintLips();
        // getPixel gives RGBA8888, so the low byte is alpha: the stroke left (47, 25) opaque, and
        // return clears it back to 0.
        assertEquals(0xff, game.assets.lipsP[2].getPixel(47, 25) & 0xff);
        device.tap(42, RETURN_Y);
        assertEquals(0, game.assets.lipsP[2].getPixel(47, 25) & 0xff);
    }

    @Test
    public void rateButtonOpensTheStorePage() throws Exception {
        Device device = new Device();
        device.salon();
        device.tap(42, 42);
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=" + device.activity.getPackageName()), intent.getData());
    }

    void back(Device device, int action) throws Exception {
        device.activity.gameView.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        // Key events reach the game when a frame is drawn, and any dialog it asks for shows only
        // once the main looper is idled.
        device.frames(3);
        idle();
    }

    @Test
    public void backKeyAsksOnceAndExitQuitsShowingTheAppWall() throws Exception {
        Device device = new Device();
        device.salon();
        back(device, KeyEvent.ACTION_DOWN);
        // A second press while the question is up adds no dialog, as the count of 1 below shows.
        back(device, KeyEvent.ACTION_DOWN);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        back(device, KeyEvent.ACTION_UP);
        assertFalse(device.activity.isFinishing());

        back(device, KeyEvent.ACTION_DOWN);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(device.activity.isFinishing());
        // The AppBrain class here logs once when the app wall is shown on exit.
        assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size());

        // Pausing a finishing activity waits for the GL side to handle the pause and the destroy.
        // Another thread therefore draws frames until the backend logs "destroyed".
        Thread glThread = new Thread(() -> {
            try {
                while (logs("destroyed") == 0) device.frames(1);
            } catch (InterruptedException e) {
            }
        });
        glThread.start();
        device.controller.pause();
        glThread.join();
        assertTrue(device.game().assets.lipsP[0].isDisposed());
    }

    /** How often the backend has logged this message, from the GL thread. */
    static long logs(String message) {
        // Counts exact matches under the AndroidGraphics tag over the whole test, so callers
        // compare the result with running totals.
        return ShadowLog.getLogsForTag("AndroidGraphics").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void interstitialShowsOnATapOnceItsTimerRunsOutThenWaitsThreeMinutes() throws Exception {
        Device device = new Device();
        RenderUI ui = device.salon().ui;
        InterstitialAd interstitial = (InterstitialAd) Device.field(device.activity, "interstitial");
        device.tap(LEFT, STRIP);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        ui.adTimer = 0;
        device.frames(1);
        device.tap(SIDE, SalonTest.row(1));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // The timer restarts at three minutes; the margin of 1 leaves room for the time that
        // passes in the frames afterwards.
        assertTrue(ui.adTimer > RenderUI.THREE_MINS - 1);
        // Showing clears ready in InterstitialAd, so true here means the game loaded another ad
        // after showing.
        assertTrue(interstitial.isReady());
        device.tap(LEFT, STRIP);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    /** Pausing hands Game.pause() to the GL thread, which logs once it has run. */
    static void awaitPauses(int count) throws InterruptedException {
        // Polls every 50 ms, at most 100 times (about 5 s). The count is a running total, so the
        // second pause waits for 2.
        long done = 0;
        for (int i = 0; i < 100 && done < count; i++) {
            Thread.sleep(50);
            done = logs("paused");
        }
        assertEquals(count, done);
    }

    @Test
    public void paintedLayersAreWrittenOnPauseAndReadBackOnResume() throws Exception {
        Device device = new Device();
        File folder = new File(device.activity.getExternalFilesDir(null), "princess");
        device.controller.pause();
        awaitPauses(1);
        // File.list() gives null when the folder does not exist, so the first pause wrote nothing.
        assertNull(folder.list());
        device.controller.resume();

        AssetLoader assets = device.salon().assets;
        device.paintLips();
        Pixmap painted = assets.lipsP[2];
        int pixel = painted.getPixel(47, 25);
        device.controller.pause();
        awaitPauses(2);
        assertEquals(16, folder.list().length);

        device.controller.resume();
        device.frames(1);
        // Resuming loads the layers again into new pixmaps and disposes the old ones, yet the
        // stroke's pixel survives.
        assertNotSame(painted, assets.lipsP[2]);
        assertTrue(painted.isDisposed());
        assertEquals(pixel, assets.lipsP[2].getPixel(47, 25));
        assertEquals(0xff, pixel & 0xff);
    }
}
