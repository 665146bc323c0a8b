/*
 * Builds a Device and checks what MainActivity has done before any frame is drawn: full-screen and
 * keep-screen-on window flags, a loaded interstitial and the loading state. It then draws frames
 * until the salon runs and checks that it opens on white skin and the first short hairstyle.
 */
package com.cydeno.princessmakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager.LayoutParams;

import com.google.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void startsFullScreenAndReachesTheSalonWithItsDefaults() throws Exception {
        Device device = new Device();
        int flags = device.activity.getWindow().getAttributes().flags;
        assertTrue((flags & LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Ready at once, because InterstitialAd.loadAd here sets ready as soon as it is called.
        assertTrue(((InterstitialAd) Device.field(device.activity, "interstitial")).isReady());
        assertEquals(Game.STATE_LOADING, device.game().state);

        Game game = device.salon();
        assertTrue(game.assets.done);
        assertSame(game.assets.whiteT, game.assets.activeFace);
        assertSame(game.assets.shortT[0], game.assets.activeHair);
        assertEquals(0, game.model.color);
        assertEquals(0, game.model.hair);
    }
}
