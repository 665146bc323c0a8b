/*
 * Each test copies chosen sample files into a temporary folder and serves it with a PromoServer.
 * The server's host goes into the promo.host system property before the Device is built, and the
 * test then draws frames until the game shows the promotion or gives up. The game's private fields
 * displayCustom, promptTimer and customPackageReady are read by reflection, and the "princess"
 * preferences record a package once its store page has been opened. stopServer clears the property
 * after every test, because system properties outlive a test.
 */
package com.cydeno.princessmakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import promo.PromoServer;

/** Job 18: the cross-promotion, fetched from the promo server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    /**
     * Written to promo.txt, and expected both in the store URI and as the remembered preference
     * key.
     */
    static final String PROMOTED = "com.example.promoted";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    PromoServer server;
    Device device;
    Game game;

    /** Serves the sample files, those named, with promo.txt naming pkg, then starts the salon. */
    void serve(String pkg, String... files) throws Exception {
        Path root = folder.getRoot().toPath().toRealPath();
        // The sample path is relative, so the tests must run from the project root.
        for (String name : files) Files.copy(Paths.get("stubs/promo/files", name), root.resolve(name));
        // A null pkg writes no promo.txt, so serve(null) leaves the folder empty.
        if (pkg != null) Files.write(root.resolve("promo.txt"), pkg.getBytes());
        server = new PromoServer(root, 0);
        System.setProperty("promo.host", server.host());
        device = new Device();
        game = device.salon();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("promo.host");
    }

    boolean promoShown() throws Exception {
        // Waits up to 100 frames of at least 40 ms each, about 4 s, so a promotion that never
        // shows costs the whole wait.
        for (int i = 0; i < 100 && !(Boolean) Device.field(game, "displayCustom"); i++) device.frames(1);
        return (Boolean) Device.field(game, "displayCustom");
    }

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("princess", Context.MODE_PRIVATE);
    }

    void assertStoreOpenedAndRemembered() {
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + PROMOTED), intent.getData());
        assertTrue(prefs().getBoolean(PROMOTED, false));
    }

    @Test
    public void imageCoversTheFrozenSalonAfterItsDelayAndATapInsideOpensTheStore() throws Exception {
        serve(PROMOTED, "customAd.png", "promoText.txt");
        assertTrue(promoShown());
        // The prompt delay has run out by the time the image shows.
        assertTrue((Float) Device.field(game, "promptTimer") <= 0);

        device.touch(MotionEvent.ACTION_DOWN, 200, 400);
        device.frames(1);
        // While the image covers the salon, the touch does not reach the UI, so x0 stays 0.
        assertEquals(0, game.ui.x0, 0);
        assertStoreOpenedAndRemembered();
        device.touch(MotionEvent.ACTION_UP, 200, 400);
        device.frames(2);
        assertFalse((Boolean) Device.field(game, "displayCustom"));
        // With the image gone, the salon takes touches again, and x0 holds the touch's x of 200 to
        // within half a unit.
        assertEquals(200, game.ui.x0, 0.5);
    }

    @Test
    public void tapOutsideTheImageOnlyDismissesIt() throws Exception {
        serve(PROMOTED, "customAd.png");
        assertTrue(promoShown());
        device.tap(20, 20);
        assertFalse((Boolean) Device.field(game, "displayCustom"));
        assertNull(shadowOf(device.activity).getNextStartedActivity());
        assertFalse(prefs().contains(PROMOTED));
    }

    @Test
    public void textAloneIsAskedAndYesOpensTheStore() throws Exception {
        serve(PROMOTED, "promoText.txt");
        // The dialog appears only once the main looper runs, so each frame is followed by idle().
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            device.frames(1);
            PlatformTest.idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/promo/files/promoText.txt"))),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlatformTest.idle();
        assertStoreOpenedAndRemembered();
    }

    void assertNothingShown(boolean packageArrived) throws Exception {
        assertFalse(promoShown());
        PlatformTest.idle();
        assertNull(ShadowDialog.getLatestDialog());
        // True when promo.txt arrived but the package was skipped; false when the server had none.
        assertEquals(packageArrived, Device.field(game, "customPackageReady"));
    }

    @Test
    public void rememberedPackageIsNotShownAgain() throws Exception {
        prefs().edit().putBoolean(PROMOTED, true).commit();
        serve(PROMOTED, "customAd.png", "promoText.txt");
        assertNothingShown(true);
    }

    @Test
    public void ownPackageIsNotPromoted() throws Exception {
        // The app's own package name plus ".free" counts as the app itself.
        serve(RuntimeEnvironment.getApplication().getPackageName() + ".free", "customAd.png", "promoText.txt");
        assertNothingShown(true);
    }

    @Test
    public void serverAnswering404ShowsNothing() throws Exception {
        serve(null);
        assertNothingShown(false);
    }
}
