/*
 * Before each test a fresh salon is reached, and the test then works it only through taps and
 * drags at screen positions. Afterwards it reads ui.menuItem and itemSelected for the page and
 * category, the model fields for the choices, and assets for the textures and painted layers. The
 * strip along y 620 holds two categories per page, and the chosen one fills the side list at x
 * 430.
 */
package com.cydeno.princessmakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 to 11: the salon's choices, made with the finger on the screen (480x800, y down). */
@RunWith(RobolectricTestRunner.class)
public class SalonTest {
    /**
     * BELOW_LAST_ROW lies just under the sixth visible row, which spans 400 to 480. A pick there
     * shows that going past the end gives the last item.
     */
    static final int STRIP = 620, LEFT = 120, RIGHT = 360, SIDE = 430, BELOW_LAST_ROW = 485;

    Device device;
    RenderUI ui;
    RenderModel model;
    AssetLoader assets;

    @Before
    public void startSalon() throws Exception {
        device = new Device();
        Game game = device.salon();
        ui = game.ui;
        model = game.model;
        assets = game.assets;
    }

    static int row(int k) {
        // Centre of visible row k, with rows 80 tall: row(2) = 200.
        return 40 + 80 * k;
    }

    float position(String name) throws Exception {
        return (Float) Device.field(ui, name);
    }

    void scrollSideList() throws Exception {
        // Two upward drags of 470 units each go past the list's end, so it stops at its limit.
        // That limit is -480 for the 12 hair styles (six rows beyond the six shown), -160 for
        // eyebrows and -80 for necklaces.
        device.drag(SIDE, 480, SIDE, 10, 10, false);
        device.drag(SIDE, 480, SIDE, 10, 10, false);
    }

    void assertPainted(Pixmap visible, Pixmap full, int x, int y) {
        // The low byte is alpha in getPixel's RGBA8888: the full layer is opaque at the point, and
        // the shown one matches it there.
        assertEquals(0xff, full.getPixel(x, y) & 0xff);
        assertEquals(full.getPixel(x, y), visible.getPixel(x, y));
    }

    @Test
    public void stripIsDraggedAndFlungBetweenPagesAndSnapsWithinItsBounds() throws Exception {
        device.drag(40, STRIP, 470, STRIP, 10, false);
        // Just after dragging right from page 0, menuPos reads 480; the 80 frames, at least 3.2 s,
        // let it settle back on page 0.
        assertEquals(480, position("menuPos"), 0);
        device.frames(80);
        assertEquals(0, ui.menuItem);
        assertEquals(RenderUI.item0Center, position("menuPos"), 5);

        device.drag(400, STRIP, 100, STRIP, 6, false);
        device.frames(80);
        assertEquals(1, ui.menuItem);
        assertEquals(RenderUI.item1Center, position("menuPos"), 5);

        // 200 units alone would stay on page 1: the fling carries the strip on.
        device.drag(300, STRIP, 100, STRIP, 2, true);
        device.frames(80);
        assertEquals(2, ui.menuItem);
        assertEquals(RenderUI.item2Center, position("menuPos"), 5);
    }

    @Test
    public void skinListGivesWhiteTannedAndBlack() throws Exception {
        device.tap(LEFT, STRIP);
        device.tap(SIDE, row(1));
        assertEquals(1, model.color);
        assertSame(assets.tannedT, assets.activeFace);
        device.tap(SIDE, row(2));
        assertEquals(2, model.color);
        assertSame(assets.blackT, assets.activeFace);
        device.tap(SIDE, row(0));
        assertEquals(0, model.color);
        assertSame(assets.whiteT, assets.activeFace);
    }

    Texture hair(int k) {
        // Indices 0 to 3 are short styles, 4 to 7 curly and 8 to 11 page styles, so hair(9) is
        // pageT[1].
        return k < 4 ? assets.shortT[k] : k < 8 ? assets.curlyT[k - 4] : assets.pageT[k - 8];
    }

    @Test
    public void hairListGivesTwelveStylesTheLastSixAfterScrolling() throws Exception {
        device.tap(RIGHT, STRIP);
        assertEquals(1, ui.itemSelected);
        // Going from 5 down to 0 makes every pick differ from the one before, including the
        // default 0.
        for (int k = 5; k >= 0; k--) {
            device.tap(SIDE, row(k));
            assertEquals(k, model.hair);
            assertSame(hair(k), assets.activeHair);
        }
        scrollSideList();
        assertEquals(-480, position("sideMenuPos"), 0);
        for (int k = 6; k < 12; k++) {
            device.tap(SIDE, row(k - 6));
            assertEquals(k, model.hair);
            assertSame(hair(k), assets.activeHair);
        }
    }

    @Test
    public void irisAndEyebrowListsPickTheirRowsAndClampToTheLast() throws Exception {
        device.nextPage(1);
        device.tap(LEFT, STRIP);
        assertEquals(2, ui.itemSelected);
        device.tap(SIDE, row(3));
        assertEquals(3, model.irisColor);
        // A pick past the last visible row gives 5 rather than 6.
        device.tap(SIDE, BELOW_LAST_ROW);
        assertEquals(5, model.irisColor);

        device.tap(RIGHT, STRIP);
        assertEquals(3, ui.itemSelected);
        device.tap(SIDE, row(4));
        assertEquals(4, model.eyebrowColor);
        scrollSideList();
        assertEquals(-160, position("sideMenuPos"), 0);
        device.tap(SIDE, row(5));
        // With the list scrolled by 160, which is two rows, row 5 is eyebrow 7.
        assertEquals(7, model.eyebrowColor);
    }

    @Test
    public void lipstickIsPickedBroughtOnTopClearedAndPaintedOverTheLips() throws Exception {
        device.nextPage(2);
        device.tap(130, STRIP);
        assertEquals(6, ui.itemSelected);
        // lipOrder[7] holds the lipstick on top, and the picked layer 2 now sits there.
        assertEquals(2, ui.lipOrder[7]);

        device.drag(220, 455, 260, 455, 4, false);
        assertPainted(assets.lipsP[2], assets.lipsBK[2], 47, 25);
        // The texture's data holds lipsP[2] itself, so painting that pixmap is what gets drawn.
        assertSame(assets.lipsP[2], assets.lipsT[2].getTextureData().consumePixmap());

        device.tap(10, STRIP);
        assertEquals(0, ui.lipOrder[7]);
        assertPainted(assets.lipsP[2], assets.lipsBK[2], 47, 25);
        device.tap(130, STRIP);
        assertEquals(2, ui.lipOrder[7]);
        // Picking lipstick 3 again moves 0 down to slot 6 and clears the paint on layer 2.
        assertEquals(0, ui.lipOrder[6]);
        assertEquals(0, assets.lipsP[2].getPixel(47, 25) & 0xff);
    }

    @Test
    public void mascaraColumnSetsTheEyes() throws Exception {
        device.nextPage(3);
        device.tap(250, STRIP);
        assertEquals(15, ui.itemSelected);
        assertEquals(3, model.eyeColor);
    }

    @Test
    public void rougeAndEyeShadowArePickedClearedAndPainted() throws Exception {
        device.nextPage(4);
        device.tap(LEFT, STRIP);
        assertEquals(18, ui.itemSelected);
        device.tap(SIDE, row(1));
        assertEquals(1, model.rouge);
        device.drag(200, 370, 240, 370, 4, false);
        assertPainted(assets.rougeP[1], assets.rougeBK[1], 100, 51);
        device.tap(SIDE, row(1));
        // Tapping the chosen row again clears that rouge's painted layer.
        assertEquals(0, assets.rougeP[1].getPixel(100, 51) & 0xff);

        device.tap(RIGHT, STRIP);
        assertEquals(19, ui.itemSelected);
        device.tap(SIDE, row(2));
        assertEquals(2, model.eyeShadow);
        device.drag(200, 316, 240, 316, 4, false);
        assertPainted(assets.eyeShadowP[2], assets.eyeShadowBK[2], 90, 20);
    }

    @Test
    public void necklaceAndHeadAccessoryListsPickTheirRowsAndClampToTheLast() throws Exception {
        device.nextPage(5);
        device.tap(LEFT, STRIP);
        assertEquals(20, ui.itemSelected);
        device.tap(SIDE, row(2));
        assertEquals(2, model.neck);
        scrollSideList();
        assertEquals(-80, position("sideMenuPos"), 0);
        device.tap(SIDE, BELOW_LAST_ROW);
        assertEquals(6, model.neck);

        device.tap(RIGHT, STRIP);
        assertEquals(21, ui.itemSelected);
        device.tap(SIDE, row(4));
        assertEquals(4, model.head);
    }

    @Test
    public void tapOutsideTheMenusAndStrokeOutsideTheLayerChangeNothing() throws Exception {
        device.nextPage(2);
        device.tap(130, STRIP);
        device.tap(200, 100);
        assertEquals(6, ui.itemSelected);
        assertEquals(2, ui.menuItem);
        assertEquals(0, model.color);
        // A stroke at y 500, below the lips at 455, leaves every pixel of layer 2 transparent.
        device.drag(200, 500, 260, 500, 4, false);
        for (int x = 0; x < assets.lipsP[2].getWidth(); x++)
            for (int y = 0; y < assets.lipsP[2].getHeight(); y++)
                assertEquals(0, assets.lipsP[2].getPixel(x, y) & 0xff);
    }
}
