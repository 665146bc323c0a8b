/*
 * Runs the touch interface of a makeup screen: it turns touches into changes on RenderModel and
 * AssetLoader, scrolls a bottom category menu and a right-hand option list, lets the user paint
 * lips, rouge and eye shadow by finger, and captures screenshots. update must run each frame
 * before the gesture callbacks, since they test the virtual touch point x0/y0 that update stores.
 * The draw methods then read the scroll offsets, selection and bounce heights it leaves behind.
 * Screenshot mode (ssInc, hasTakenSS) blocks scrolling and selection until the user leaves it.
 */
package com.cydeno.princessmakeup;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.ByteBuffer;

public class RenderUI implements GestureDetector.GestureListener {

	/**
	 * Last touch point in a 480x800 virtual space with y counted upward; for example on a 960x1600
	 * screen a touch at (480, 400) gives x0 = 240, y0 = (1600 - 400) / 2 = 600.
	 */
	public float x0, y0;
	private float delta;
    /**
     * Screen-to-virtual scale factors, computed once when the class is initialised, so
     * Gdx.graphics must already be set up before RenderUI is first loaded.
     */
    protected static final float Sx = Gdx.graphics.getWidth() / 480f;
    protected static final float Sy = Gdx.graphics.getHeight() / 800f;

    /**
     * Index 0..21 of the chosen tool: 0 skin, 1 hair, 2 iris, 3 eyebrow, 4..11 the eight
     * lipsticks, 12..17 mascara, 18 rouge, 19 eye shadow, 20 necklace, 21 barrette; also indexes
     * itemY.
     */
    public int itemSelected = 0;
    /**
     * Selection before the latest menu tap, or -1 when that tap picked the item that was already
     * selected.
     */
    public int oldSelected;
    
	/**
	 * Bounce height of each menu icon above its resting line, added to its drawn y.
	 */
	private int [] itemY = new int [MAX_ITEMS];
	/**
	 * Vertical speed of the selected icon's bounce, lowered each frame and reset to 2.5 when the
	 * icon falls below 0.
	 */
	private float acc;
	
	private boolean isTouched;
	private boolean justTouched;
	
	Communicator communicator;
	RenderModel model;
	AssetLoader assetLoader;
	SpriteBatch batch;
	
	/**
	 * Hit areas in virtual coordinates: the left and right halves of the bottom menu, the
	 * right-hand option list and the whole bottom menu strip.
	 */
	private Rectangle leftRect = new Rectangle(20, 100, 200, 200);
	private Rectangle rightRect = new Rectangle(260, 100, 200, 200);
	Rectangle sideMenuRect = new Rectangle(380, 310, 100, 490);
	Rectangle menuRect = new Rectangle(0, 100, 480, 170);
	Rectangle redirectRect = new Rectangle(82, 221, 281, 472);
	
	/**
	 * Round buttons on the left edge for rating, resetting the current tool and taking a photo.
	 */
	Circle starCircle = new Circle(42, 758, 50);
	Circle returnCircle = new Circle(42, 674, 50);
	Circle cameraCircle = new Circle(42, 577, 50);
	
	/**
	 * Buttons shown after a screenshot; their centres match where drawMenu draws the return and
	 * share images.
	 */
	Circle ssReturnCircle = new Circle(120, 120, 70);
	Circle shareCircle = new Circle(270, 120, 70);

	/**
	 * Per-frame scroll steps set by fling; they only drive scrolling while their size exceeds 3.5
	 * and decay by 0.93 each update.
	 */
	private float sideFlingVel, flingVel;
	/**
	 * Vertical offset of the option list, kept at 0 or below; lower values push rows upward.
	 */
	private float sideMenuPos;
	/**
	 * Horizontal offset of the bottom menu, starting centred on category 0 and clamped to
	 * -2400..480.
	 */
	private float menuPos = item0Center;
	private float scrollVel;
	private float sideScrollVel;
	/**
	 * Divisor for snapping: each frame the menu moves 1/15 of its remaining distance to the
	 * category centre.
	 */
	protected static final float CENTER_SPEED = 15f;
	/**
	 * Category 0..5 whose 480-wide band contains menuPos; it picks the side list and how a menu
	 * tap is read.
	 */
	public int menuItem;
	protected static final int MAX_ITEMS = 22;
	/**
	 * menuPos values that centre each of the six categories, spaced 480 apart.
	 */
	protected static final float item0Center = 240f, item1Center = -240f, item2Center = -720f, item3Center = -1200f, 
			item4Center = -1680f, item5Center = -2160f;
	float adTimer = 20f;
	protected static final int THREE_MINS = 180;
	
	public boolean ssInc;
	public float ssTimer;
	public boolean hasTakenSS;
	public boolean redirect;
	
	/**
	 * Order of the eight lip layers; shiftLipText moves a lip to the end. Index 0 keeps the
	 * default 0, so the start is 0..7 in order.
	 */
	public int [] lipOrder = new int[8];
	
	{
		lipOrder[1] = 1;
		lipOrder[2] = 2;
		lipOrder[3] = 3;
		lipOrder[4] = 4;
		lipOrder[5] = 5;
		lipOrder[6] = 6;
		lipOrder[7] = 7;
	}
	
///// SCREENSHOT	
	
    public Pixmap getScreenshot( int x, int y, int w, int h, boolean flipY) {
    	// Sets ssTimer every time a capture is made, whichever caller asks for it.
    	ssTimer = 5;
    	
        final Pixmap pixmap = new Pixmap( w, h, Format.RGBA8888 );
        pixmap.setBlending(Pixmap.Blending.SourceOver);
        // Pack alignment 1 makes GL write rows tightly, so each row is exactly w*4 bytes as the
        // copy below expects.
        Gdx.gl.glPixelStorei( GL20.GL_PACK_ALIGNMENT, 1 );

        final ByteBuffer pixels = pixmap.getPixels();
        // GL reads into the pixmap's own buffer, with the bottom row of the screen first.
        Gdx.gl.glReadPixels( x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels );

        final int numBytes = w * h * 4;
        byte[] lines = new byte[numBytes];
        // Reverses the row order so the image is top-down: output row i copies source row h-i-1,
        // so with h = 3 row 0 takes row 2 and row 2 takes row 0.
        if (flipY) {
            final int numBytesPerLine = w * 4;
            for ( int i = 0; i < h; i++ ) {
            	pixels.position( ( h - i - 1 ) * numBytesPerLine );
                pixels.get( lines, i * numBytesPerLine, numBytesPerLine );
            }
            // Rewinds the buffer before writing the flipped rows back over it.
            pixels.clear();
            pixels.put( lines );
        } else {
            pixels.clear();
            pixels.get( lines );
        }

        return pixmap;
    }    
	
	public void takeSS() {

		// Always writes to the same external path, replacing the previous screenshot.
		FileHandle image = Gdx.files.external("princess_screenshots/princess_hd.png");
		
		final Pixmap pixmap = getScreenshot( 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true );			
		
	    // A GdxRuntimeException from the write is caught and ignored, which also skips compress;
	    // the pixmap is disposed either way.
	    try {
			PixmapIO.writePNG(image, pixmap);
			communicator.compress();

	    } catch (GdxRuntimeException e) {}
	    pixmap.dispose();
	}
	
	public RenderUI(SpriteBatch batch, AssetLoader assetLoader, RenderModel model, Communicator communicator) {
		
		this.communicator = communicator;
		this.model = model;
		this.assetLoader = assetLoader;
		this.batch = batch;
		
		// Routes gestures to this object; setInputProcessor replaces any processor set before.
		GestureDetector detector = new GestureDetector(this);
		Gdx.input.setInputProcessor(detector);

	}
	
	public void update(float delta) {
		this.delta = delta;
		
		// Converts the raw touch point to virtual units and flips y to count upward, so it can be
		// tested against the rectangles and circles.
		x0 = Gdx.input.getX() / Sx;
		y0 = (Gdx.graphics.getHeight() - Gdx.input.getY()) / Sy;
		
		isTouched = Gdx.input.isTouched();
		justTouched = Gdx.input.justTouched();

		
		// On desktop each new touch prints its virtual coordinates.
		if ((justTouched) && (Gdx.app.getType() == Application.ApplicationType.Desktop)) System.out.println("x: " + x0 + " y: " + y0);
		
		// After a screenshot only the return and share circles react, and the early return freezes
		// scrolling, painting and icon bouncing until return is pressed.
		if (hasTakenSS) {
			if (justTouched) {
				if (ssReturnCircle.contains(x0, y0)) {
					hasTakenSS = false;
				} else if (shareCircle.contains(x0, y0)) {
					communicator.share();
				}
			}
			return;
		}
		
		if (justTouched) {
			// The photo button only starts the screenshot sequence by raising ssInc; the capture
			// happens elsewhere.
			if (cameraCircle.contains(x0, y0)) {
				ssTimer = 1f;
				ssInc = true;
			} else if (starCircle.contains(x0, y0)) {
				communicator.openURL("market://details?id=com.cydeno.princessmakeup");
			} else if (returnCircle.contains(x0, y0)) {
				showInterstitial();
				if (itemSelected == 0) {
					model.color = 0;
					assetLoader.loadWhite();
				} else if (itemSelected == 1) {
					model.hair = 0;
					assetLoader.loadShort(1);
				} else if (itemSelected == 2) {
					model.irisColor = 0;
				} else if (itemSelected == 3) {
					model.eyebrowColor = 0;
				} else if (itemSelected >= 4 && itemSelected < 12) {
					// Any lipstick selected clears all eight lip pixmaps, not only the current
					// one.
					for (int i = 0; i < 8; i++) {
						assetLoader.setInvisible(assetLoader.lipsP[i]);
						assetLoader.lipsT[i].load(new PixmapTextureData(assetLoader.lipsP[i], assetLoader.lipsP[i].getFormat(), false, false));
					}
					
				} else if (itemSelected >= 12 && itemSelected < 18) {
					model.eyeColor = 0;
				} else if (itemSelected == 18) {
					for (int i = 0; i < 4; i++) {
						assetLoader.setInvisible(assetLoader.rougeP[i]);
						assetLoader.rougeT[i].load(new PixmapTextureData(assetLoader.rougeP[i], assetLoader.rougeP[i].getFormat(), false, false));
					}
				} else if (itemSelected == 19) {
					for (int i = 0; i < 4; i++) {
						assetLoader.setInvisible(assetLoader.eyeShadowP[i]);
						assetLoader.eyeShadowT[i].load(new PixmapTextureData(assetLoader.eyeShadowP[i], assetLoader.eyeShadowP[i].getFormat(), false, false));
					}
				} else if (itemSelected == 20) {
					model.neck = -1;
				} else if (itemSelected == 21) {
					model.head = -1;
				}
			}
		}	
		
		// A strong fling moves the menu directly; once it has decayed to 3.5 or less, the snapping
		// speed scrollVel takes over. For example a fling of 10 drops under 3.5 after 15 updates
		// (10 * 0.93^15 is about 3.37).
		if ((flingVel > 3.5f) || (flingVel < -3.5f)) menuPos += flingVel;
		else menuPos += scrollVel;
		flingVel *= 0.93f;
		
		if ((sideFlingVel > 3.5f) || (sideFlingVel < -3.5f)) sideMenuPos += sideFlingVel;
		else sideMenuPos += sideScrollVel;
		sideFlingVel *= 0.93f;
		
		// Values outside -2400..480 match no band, so menuItem keeps its old value until the clamp
		// below pulls menuPos back.
		if ((menuPos >= 0) && (menuPos <= 480)) menuItem = 0;
		else if ((menuPos < 0) && (menuPos >= -480)) menuItem = 1;
		else if ((menuPos < -480) && (menuPos >= -960)) menuItem = 2;
		else if ((menuPos < -960) && (menuPos >= -1440)) menuItem = 3;
		else if ((menuPos < -1440) && (menuPos >= -1920)) menuItem = 4;
		else if ((menuPos < -1920) && (menuPos >= -2400)) menuItem = 5;
		
		float dist = 0;
		
		// Snapping only runs while no finger is on the menu strip, so dragging is not fought.
		// Example: menuPos = -300 gives menuItem 1, dist = -240 + 300 = 60 and scrollVel = 4 per
		// frame.
		if (!isTouched || !menuRect.contains(x0, y0)) {
			if (menuItem == 0) dist = item0Center - menuPos;
			else if (menuItem == 1) dist = item1Center - menuPos;
			else if (menuItem == 2) dist = item2Center - menuPos;
			else if (menuItem == 3) dist = item3Center - menuPos;
			else if (menuItem == 4) dist = item4Center - menuPos;
			else if (menuItem == 5) dist = item5Center - menuPos;

			scrollVel = dist/CENTER_SPEED;
		}
		
		// Painting runs here, not in the draw methods, so it follows isTouched for the current
		// frame.
		if (itemSelected >= 0) iconJump();
		if (itemSelected >= 4 && itemSelected < 12) drawLips();
		if (itemSelected == 18) drawRouge();
		if (itemSelected == 19) drawEyeShadow();
		
		
		// Clamps come after the movement and snap steps, so menuPos may sit outside range while
		// those run in the same frame.
		if (menuPos > 480) menuPos = 480;
		if (menuPos < -2400) menuPos = -2400;
		
		if (sideMenuPos > 0) sideMenuPos = 0;
		// Each bound stops the list when its last row reaches y = 360, the top of the fade band:
		// hair has 12 rows, so 760 - 11*80 + 480 = 360; eyebrows have 8 rows with -160, necklace
		// and barrette 7 rows with -80.
		if ((itemSelected == 3) && (sideMenuPos < -160)) sideMenuPos = -160;
		if ((itemSelected == 1) && (sideMenuPos < -480)) sideMenuPos = -480;
		if (((itemSelected == 20) || (itemSelected == 21)) && (sideMenuPos < -80)) sideMenuPos = -80;
	}

	public void drawLips() {
		
		// Maps the touch into lip-pixmap pixels: raw y is used, so y counts downward from the top,
		// and the offsets are the layer's origin in virtual units; the extra 100 is taken off in
		// the call.
		int x = (int) (Gdx.input.getX() / Sx - 183);
		int y = (int) (Gdx.input.getY() / Sy - 330);
			
		// The lipstick index is itemSelected - 4, so tools 4..11 map to layers 0..7.
		if ((isTouched)) lipstickVisible(x, y-100, itemSelected-4);
	}
	
	public void drawRouge() {
		int x = (int) (Gdx.input.getX() / Sx - 107);
		int y = (int) (Gdx.input.getY() / Sy - 219);
			
		if ((isTouched)) rougeVisible(x, y-100, model.rouge);		
	}
	
	public void drawEyeShadow() {
		int x = (int) (Gdx.input.getX() / Sx - 125);
		int y = (int) (Gdx.input.getY() / Sy - 196);
			
		if ((isTouched)) eyeShadowVisible(x, y-100, model.eyeShadow);		
	}

	public void lipstickVisible(int centerX, int centerY, int l) {
		// Only centres past the right or bottom edge are rejected; points near the edges rely on
		// setLipsVisible for the rest.
		if ((centerX > 128) || (centerY > 64)) return;
		int r = 10;
		int squareRadius = r * r;

		// Fills a disc column by column: half-height is the rounded sqrt(r² - x²), so x = 6 gives
		// sqrt(64) = 8 and rows -8..7, and x = 0 gives rows -10..9.
		for (int x = -r; x <= r; x++){
		    int height = (int) (Math.sqrt(squareRadius -  (x * x)) + 0.5);

		    for (int y = -height; y < height; y++) assetLoader.setLipsVisible(centerX + x, centerY + y, l);
		}
		
		// Re-uploads the edited pixmap so the paint shows on screen; each call pushes the whole
		// texture again.
		assetLoader.lipsT[l].load(new PixmapTextureData(assetLoader.lipsP[l], assetLoader.lipsP[l].getFormat(), false, false));
	}

	/**
	 * Same disc painting as lipstickVisible, with radius 15 within a 512x256 layer, applied to the
	 * rouge shade chosen in the model.
	 */
	public void rougeVisible(int centerX, int centerY, int n) {
		if ((centerX > 512) || (centerY > 256)) return;
		int r = 15;
		int squareRadius = r * r;

		for (int x = -r; x <= r; x++){
		    int height = (int) (Math.sqrt(squareRadius -  (x * x)) + 0.5);

		    for (int y = -height; y < height; y++) assetLoader.setRougeVisible(centerX + x, centerY + y, n);
		}
		
		assetLoader.rougeT[n].load(new PixmapTextureData(assetLoader.rougeP[n], assetLoader.rougeP[n].getFormat(), false, false));
	}
	
	/**
	 * Same disc painting with radius 8 within a 256x64 layer, applied to the chosen eye-shadow
	 * shade.
	 */
	public void eyeShadowVisible(int centerX, int centerY, int n) {
		if ((centerX > 256) || (centerY > 64)) return;
		int r = 8;
		int squareRadius = r * r;

		for (int x = -r; x <= r; x++){
		    int height = (int) (Math.sqrt(squareRadius -  (x * x)) + 0.5);

		    for (int y = -height; y < height; y++) assetLoader.setEyeShadowVisible(centerX + x, centerY + y, n);
		}
		
		assetLoader.eyeShadowT[n].load(new PixmapTextureData(assetLoader.eyeShadowP[n], assetLoader.eyeShadowP[n].getFormat(), false, false));
	}
	
	public void iconJump() {
		// Gravity pulls acc down by 5 per second; the selected icon rises while acc is positive
		// and bounces back up with acc = 2.5 once it drops below 0.
		acc -= delta*5;
		
		// The compound assignment truncates toward zero into the int array, so fractional steps
		// move the icon less than acc.
		itemY[itemSelected] += acc;
		
		if (itemY[itemSelected] < 0) acc = 2.5f;
		
		// Other icons sink back toward 0; since the int result is truncated, a height of 3 minus
		// 0.08 becomes 2, dropping one unit per frame while delta*5 is below 1.
		for (int i = 0; i < MAX_ITEMS; i++) if ((i != itemSelected)&&(itemY[i] > 0)) itemY[i] -= delta*5;
	}

	public void drawBackground() {
		batch.draw(assetLoader.backgroundR, 0, 0, assetLoader.w(assetLoader.backgroundR), assetLoader.h(assetLoader.backgroundR));
	}
	
	public void showInterstitial() {
		// Shows an ad only while adTimer is negative, then restarts the wait at THREE_MINS.
		if (adTimer < 0) {
			communicator.showInterstitial();
			adTimer = THREE_MINS;
		}
	}
	
	public void drawMenu() {
		batch.draw(assetLoader.menuR, 0, 0, assetLoader.w(assetLoader.menuR), assetLoader.h(assetLoader.menuR));
		
		// During the screenshot sequence only the message is drawn, and after it only the return
		// and share buttons at 1.2x scale; the scrolling icons appear only in normal mode.
		if (ssInc) batch.draw(assetLoader.ssText, -43, 10, assetLoader.w(assetLoader.ssText), assetLoader.h(assetLoader.ssText));
		else if (hasTakenSS)  {
			batch.draw(assetLoader.buttonReturn, 120, 120, assetLoader.w(assetLoader.buttonReturn)*1.2f, assetLoader.h(assetLoader.buttonReturn)*1.2f);
			batch.draw(assetLoader.buttonShare, 270, 120, assetLoader.w(assetLoader.buttonShare)*1.2f, assetLoader.h(assetLoader.buttonShare)*1.2f);
		} else {
			
			// Icons scroll with menuPos and bounce by their itemY; with menuPos = 240 the colour
			// icon sits at x = 40.
			batch.draw(assetLoader.iconColorR, menuPos - 200, itemY[0] + 110, assetLoader.w(assetLoader.iconColorR), assetLoader.h(assetLoader.iconColorR));
			batch.draw(assetLoader.iconHairR, menuPos + 50, itemY[1] + 110, assetLoader.w(assetLoader.iconHairR), assetLoader.h(assetLoader.iconHairR));
			batch.draw(assetLoader.iconEyesR, menuPos + 280, itemY[2] + 110, assetLoader.w(assetLoader.iconEyesR), assetLoader.h(assetLoader.iconEyesR));
			batch.draw(assetLoader.iconEyebrowsR, menuPos + 510, itemY[3] + 110, assetLoader.w(assetLoader.iconEyebrowsR), assetLoader.h(assetLoader.iconEyebrowsR));
			drawLipstick();
			drawMascara();
			batch.draw(assetLoader.iconRougeR, menuPos + 1720, itemY[18] + 110, assetLoader.w(assetLoader.iconRougeR), assetLoader.h(assetLoader.iconRougeR));
			batch.draw(assetLoader.iconShadowR, menuPos + 1970, itemY[19] + 110, assetLoader.w(assetLoader.iconShadowR), assetLoader.h(assetLoader.iconShadowR));
			batch.draw(assetLoader.iconNecklaceR, menuPos + 2185, itemY[20] + 110, assetLoader.w(assetLoader.iconNecklaceR), assetLoader.h(assetLoader.iconNecklaceR));
			batch.draw(assetLoader.iconBarretteR, menuPos + 2450, itemY[21] + 110, assetLoader.w(assetLoader.iconBarretteR), assetLoader.h(assetLoader.iconBarretteR));
			
			
		}
	}
	
	public void drawLipstick() {
		
		// The eight lipsticks are 60 units apart from 750, centred using the first one's width;
		// this spacing matches the x0 / 60 mapping in tap.
		batch.draw(assetLoader.lipstickR[0], menuPos + 750 - assetLoader.w(assetLoader.lipstickR[0])/2, itemY[4] + 110, assetLoader.w(assetLoader.lipstickR[0]), assetLoader.h(assetLoader.lipstickR[0]));
		batch.draw(assetLoader.lipstickR[1], menuPos + 810 - assetLoader.w(assetLoader.lipstickR[0])/2, itemY[5] + 110, assetLoader.w(assetLoader.lipstickR[1]), assetLoader.h(assetLoader.lipstickR[1]));
		batch.draw(assetLoader.lipstickR[2], menuPos + 870 - assetLoader.w(assetLoader.lipstickR[0])/2, itemY[6] + 110, assetLoader.w(assetLoader.lipstickR[2]), assetLoader.h(assetLoader.lipstickR[2]));
		batch.draw(assetLoader.lipstickR[3], menuPos + 930 - assetLoader.w(assetLoader.lipstickR[0])/2, itemY[7] + 110, assetLoader.w(assetLoader.lipstickR[3]), assetLoader.h(assetLoader.lipstickR[3]));
		batch.draw(assetLoader.lipstickR[4], menuPos + 990 - assetLoader.w(assetLoader.lipstickR[0])/2, itemY[8] + 110, assetLoader.w(assetLoader.lipstickR[4]), assetLoader.h(assetLoader.lipstickR[4]));
		batch.draw(assetLoader.lipstickR[5], menuPos + 1050 - assetLoader.w(assetLoader.lipstickR[0])/2, itemY[9] + 110, assetLoader.w(assetLoader.lipstickR[5]), assetLoader.h(assetLoader.lipstickR[5]));
		batch.draw(assetLoader.lipstickR[6], menuPos + 1110 - assetLoader.w(assetLoader.lipstickR[0])/2, itemY[10] + 110, assetLoader.w(assetLoader.lipstickR[6]), assetLoader.h(assetLoader.lipstickR[6]));
		batch.draw(assetLoader.lipstickR[7], menuPos + 1170 - assetLoader.w(assetLoader.lipstickR[0])/2, itemY[11] + 110, assetLoader.w(assetLoader.lipstickR[7]), assetLoader.h(assetLoader.lipstickR[7]));
	}
	
	public void drawMascara() {
		
		// Mascara wands are 80 units apart from 1240, matching the x0 / 80 mapping in tap.
		batch.draw(assetLoader.mascaraR[0], menuPos + 1240 - assetLoader.w(assetLoader.mascaraR[0])/2, itemY[12] + 110, assetLoader.w(assetLoader.mascaraR[0]), assetLoader.h(assetLoader.mascaraR[0]));
		batch.draw(assetLoader.mascaraR[1], menuPos + 1320 - assetLoader.w(assetLoader.mascaraR[1])/2, itemY[13] + 110, assetLoader.w(assetLoader.mascaraR[1]), assetLoader.h(assetLoader.mascaraR[1]));
		batch.draw(assetLoader.mascaraR[2], menuPos + 1400 - assetLoader.w(assetLoader.mascaraR[2])/2, itemY[14] + 110, assetLoader.w(assetLoader.mascaraR[2]), assetLoader.h(assetLoader.mascaraR[2]));
		batch.draw(assetLoader.mascaraR[3], menuPos + 1480 - assetLoader.w(assetLoader.mascaraR[3])/2, itemY[15] + 110, assetLoader.w(assetLoader.mascaraR[3]), assetLoader.h(assetLoader.mascaraR[3]));
		batch.draw(assetLoader.mascaraR[4], menuPos + 1560 - assetLoader.w(assetLoader.mascaraR[4])/2, itemY[16] + 110, assetLoader.w(assetLoader.mascaraR[4]), assetLoader.h(assetLoader.mascaraR[4]));
		batch.draw(assetLoader.mascaraR[5], menuPos + 1640 - assetLoader.w(assetLoader.mascaraR[5])/2, itemY[17] + 110, assetLoader.w(assetLoader.mascaraR[5]), assetLoader.h(assetLoader.mascaraR[5]));

	}
	
	public void drawSideMenu() {
		
		// The list background is left out for the lipstick and mascara categories, which have no
		// side list.
		if ((menuItem != 2) && (menuItem != 3)) batch.draw(assetLoader.sideMenuR, 370, 760-475, assetLoader.w(assetLoader.sideMenuR), assetLoader.h(assetLoader.sideMenuR));
		
		switch (menuItem) {
		case 0:
			if (itemSelected == 0) {
				batch.draw(assetLoader.skinWhiteR, 400, 760-assetLoader.h(assetLoader.skinWhiteR)/2, assetLoader.w(assetLoader.skinWhiteR), assetLoader.h(assetLoader.skinWhiteR));
				batch.draw(assetLoader.skinTannedR, 400, 680-assetLoader.h(assetLoader.skinTannedR)/2, assetLoader.w(assetLoader.skinTannedR), assetLoader.h(assetLoader.skinTannedR));
				batch.draw(assetLoader.skinBlackR, 400, 600-assetLoader.h(assetLoader.skinBlackR)/2, assetLoader.w(assetLoader.skinBlackR), assetLoader.h(assetLoader.skinBlackR));
			} else if (itemSelected == 1) {
				float yy;
				for (int i = 0; i < 12; i++) {
					// Rows are 80 units apart from y = 760 downward and shifted by sideMenuPos;
					// rows below 320 are hidden.
					yy = 760 - i*80 - sideMenuPos;
					// Rows between 320 and 360 fade; yy = 340 gives alpha 0.5. Rows are drawn top
					// to bottom, so the faded row comes after the opaque ones.
					if ((yy >= 320)&&(yy < 360)){
						float alpha = (yy-320)/40;
						batch.setColor(1f, 1f, 1f, alpha);
					}
					if (yy >= 320) {
						// Indices 0..3, 4..7 and 8..11 pick the three hair families, matching the
						// hair index mapping in tap.
						if ((i >= 0) && (i < 4)) batch.draw(assetLoader.iconShortR[i], 400, yy-assetLoader.h(assetLoader.iconShortR[i])/2, assetLoader.w(assetLoader.iconShortR[i]), assetLoader.h(assetLoader.iconShortR[i]));
						else if ((i >= 4) && (i < 8)) batch.draw(assetLoader.iconCurlyR[i-4], 408, yy-assetLoader.h(assetLoader.iconCurlyR[i-4])/2, assetLoader.w(assetLoader.iconCurlyR[i-4]), assetLoader.h(assetLoader.iconCurlyR[i-4]));
						else if ((i >= 8) && (i < 12)) batch.draw(assetLoader.iconPageR[i-8], 410, yy-assetLoader.h(assetLoader.iconPageR[i-8])/2, assetLoader.w(assetLoader.iconPageR[i-8]), assetLoader.h(assetLoader.iconPageR[i-8]));
					}
				}
				
				// Batch colour persists across draws, so it is set back to opaque for everything
				// drawn later.
				batch.setColor(1f, 1f, 1f, 1f);
			}
			break;
	
		case 1:
			if (itemSelected == 2) {
				// Iris options are a fixed column of six rows that does not scroll.
				batch.draw(assetLoader.irisIconR[0], 400, 760-assetLoader.h(assetLoader.irisIconR[0])/2, assetLoader.w(assetLoader.irisIconR[0]), assetLoader.h(assetLoader.irisIconR[0]));
				batch.draw(assetLoader.irisIconR[1], 400, 680-assetLoader.h(assetLoader.irisIconR[0])/2, assetLoader.w(assetLoader.irisIconR[0]), assetLoader.h(assetLoader.irisIconR[0]));
				batch.draw(assetLoader.irisIconR[2], 400, 600-assetLoader.h(assetLoader.irisIconR[0])/2, assetLoader.w(assetLoader.irisIconR[0]), assetLoader.h(assetLoader.irisIconR[0]));
				batch.draw(assetLoader.irisIconR[3], 400, 520-assetLoader.h(assetLoader.irisIconR[0])/2, assetLoader.w(assetLoader.irisIconR[0]), assetLoader.h(assetLoader.irisIconR[0]));
				batch.draw(assetLoader.irisIconR[4], 400, 440-assetLoader.h(assetLoader.irisIconR[0])/2, assetLoader.w(assetLoader.irisIconR[0]), assetLoader.h(assetLoader.irisIconR[0]));
				batch.draw(assetLoader.irisIconR[5], 400, 360-assetLoader.h(assetLoader.irisIconR[0])/2, assetLoader.w(assetLoader.irisIconR[0]), assetLoader.h(assetLoader.irisIconR[0]));
			} else if (itemSelected == 3) {
				float yy;
				for (int i = 0; i < 8; i++) {
					yy = 760 - i*80 - sideMenuPos;
					if ((yy >= 320)&&(yy < 360)){
						float alpha = (yy-320)/40;
						batch.setColor(1f, 1f, 1f, alpha);
					}
					// Eyebrow list: the same scroll and fade as the hair list, over eight rows.
					if (yy >= 320) batch.draw(assetLoader.iconEyebrowR[i], 400, yy-assetLoader.h(assetLoader.iconEyebrowR[i])/2, assetLoader.w(assetLoader.iconEyebrowR[i]), assetLoader.h(assetLoader.iconEyebrowR[i]));
				}
				
				batch.setColor(1f, 1f, 1f, 1f);
			}				
			break;
			
		case 4:
			if (itemSelected == 18) {
				// Rouge and eye-shadow shades are fixed columns of four rows.
				batch.draw(assetLoader.rougeIconR[0], 400, 760-assetLoader.h(assetLoader.rougeIconR[0])/2, assetLoader.w(assetLoader.rougeIconR[0]), assetLoader.h(assetLoader.rougeIconR[0]));
				batch.draw(assetLoader.rougeIconR[1], 400, 680-assetLoader.h(assetLoader.rougeIconR[0])/2, assetLoader.w(assetLoader.rougeIconR[0]), assetLoader.h(assetLoader.rougeIconR[0]));
				batch.draw(assetLoader.rougeIconR[2], 400, 600-assetLoader.h(assetLoader.rougeIconR[0])/2, assetLoader.w(assetLoader.rougeIconR[0]), assetLoader.h(assetLoader.rougeIconR[0]));
				batch.draw(assetLoader.rougeIconR[3], 400, 520-assetLoader.h(assetLoader.rougeIconR[0])/2, assetLoader.w(assetLoader.rougeIconR[0]), assetLoader.h(assetLoader.rougeIconR[0]));			
			} else if (itemSelected == 19) {
				batch.draw(assetLoader.eyeShadowIconR[0], 400, 760-assetLoader.h(assetLoader.eyeShadowIconR[0])/2, assetLoader.w(assetLoader.eyeShadowIconR[0]), assetLoader.h(assetLoader.eyeShadowIconR[0]));
				batch.draw(assetLoader.eyeShadowIconR[1], 400, 680-assetLoader.h(assetLoader.eyeShadowIconR[0])/2, assetLoader.w(assetLoader.eyeShadowIconR[0]), assetLoader.h(assetLoader.eyeShadowIconR[0]));
				batch.draw(assetLoader.eyeShadowIconR[2], 400, 600-assetLoader.h(assetLoader.eyeShadowIconR[0])/2, assetLoader.w(assetLoader.eyeShadowIconR[0]), assetLoader.h(assetLoader.eyeShadowIconR[0]));
				batch.draw(assetLoader.eyeShadowIconR[3], 400, 520-assetLoader.h(assetLoader.eyeShadowIconR[0])/2, assetLoader.w(assetLoader.eyeShadowIconR[0]), assetLoader.h(assetLoader.eyeShadowIconR[0]));			
			}
			break;
			
		case 5:
			
			float yy;
			
			if (itemSelected == 20) {
				
				for (int i = 0; i < 7; i++) {
					yy = 760 - i*80 - sideMenuPos;
					if ((yy >= 320)&&(yy < 360)){
						float alpha = (yy-320)/40;
						batch.setColor(1f, 1f, 1f, alpha);
					}
					if (yy >= 320) {
						// Necklace rows: three from one set, three from another, and a final
						// single icon.
						if (i < 3) batch.draw(assetLoader.iconNeckHR[i], 392, yy-assetLoader.h(assetLoader.iconNeckHR[i])/2, assetLoader.w(assetLoader.iconNeckHR[i]), assetLoader.h(assetLoader.iconNeckHR[i]));
						else if (i < 6) batch.draw(assetLoader.iconNeckSR[i-3], 392, yy-assetLoader.h(assetLoader.iconNeckSR[i-3])/2, 
								assetLoader.w(assetLoader.iconNeckSR[i-3]), assetLoader.h(assetLoader.iconNeckSR[i-3]));
						else batch.draw(assetLoader.iconNeckP, 392, yy-assetLoader.h(assetLoader.iconNeckP)/2, 
								assetLoader.w(assetLoader.iconNeckP), assetLoader.h(assetLoader.iconNeckP));
					}
				}
				
				batch.setColor(1f, 1f, 1f, 1f);
			} else if (itemSelected == 21) {

				for (int i = 0; i < 7; i++) {
					yy = 760 - i*80 - sideMenuPos;
					if ((yy >= 320)&&(yy < 360)){
						float alpha = (yy-320)/40;
						batch.setColor(1f, 1f, 1f, alpha);
					}
					if (yy >= 320) {
						// Barrette rows 3..6 are drawn 16 units further right than rows 0..2.
						if (i < 3) batch.draw(assetLoader.headIconR[i], 392, yy-assetLoader.h(assetLoader.headIconR[i])/2, assetLoader.w(assetLoader.headIconR[i]), assetLoader.h(assetLoader.headIconR[i]));
						else batch.draw(assetLoader.headIconR[i], 408, yy-assetLoader.h(assetLoader.headIconR[i])/2, assetLoader.w(assetLoader.headIconR[i]), assetLoader.h(assetLoader.headIconR[i]));
					}
				}
				
				batch.setColor(1f, 1f, 1f, 1f);
			}				
			break;

		}
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		
		// Gesture handlers do nothing in screenshot mode and return false, leaving the event
		// unconsumed.
		if (( ssInc)||(hasTakenSS)) return false;
		
		// Touching a scroll area stops its movement so the finger can hold it in place.
		if (menuRect.contains(x0, y0)) scrollVel = 0;
		if (sideMenuRect.contains(x0, y0)) sideScrollVel = 0;
		
		return false;
	}
	
	@Override
	public boolean tap(float x, float y, int count, int button) {
		
		if (( ssInc)||(hasTakenSS)) return false;
		
		// A tap on the bottom strip picks an item inside the category now centred and may show an
		// ad first.
		if (menuRect.contains(x0, y0)) {
			showInterstitial();
			oldSelected = itemSelected;
			switch (menuItem) {
			case 0:
				if (leftRect.contains(x0, y0)) itemSelected = 0;
				else if (rightRect.contains(x0, y0)) {
					// Hair, eyebrow, necklace and barrette reset the list to the top so it does
					// not keep another list's offset.
					sideMenuPos = 0;
					itemSelected = 1;
				}
				break;
			case 1:
				if (leftRect.contains(x0, y0)) itemSelected = 2;
				else if (rightRect.contains(x0, y0)) {
					sideMenuPos = 0;
					itemSelected = 3;
				}
				break;
			case 2:
				// Lipsticks are picked by column: x0 = 130 gives 130 / 60 + 4 = 6, layer 2; that
				// lip moves to the end of lipOrder and its layer is cleared.
				itemSelected = (int) (x0 / 60 + 4);

				shiftLipText(itemSelected-4);
				
				assetLoader.setInvisible(assetLoader.lipsP[itemSelected-4]);
				assetLoader.lipsT[itemSelected-4].load(new PixmapTextureData(assetLoader.lipsP[itemSelected-4], 
						assetLoader.lipsP[itemSelected-4].getFormat(), false, false));
				break;
			case 3:
				// Mascara is applied as soon as it is picked: x0 = 200 gives 200 / 80 + 12 = 14,
				// eyeColor 2.
				itemSelected = (int) (x0 / 80 + 12);
				model.eyeColor = itemSelected - 12;
				
				break;
			case 4:
				if (leftRect.contains(x0, y0)) itemSelected = 18;
				else if (rightRect.contains(x0, y0)) itemSelected = 19;
				break;
			case 5:
				if (leftRect.contains(x0, y0)) {
					itemSelected = 20;
					sideMenuPos = 0;
				}
				else if (rightRect.contains(x0, y0)) {
					itemSelected = 21;
					sideMenuPos = 0;
				}
				break;
			}
			
			// Tapping the selected item again marks oldSelected as -1.
			if (oldSelected == itemSelected) oldSelected = -1;
		}
		
		if (sideMenuRect.contains(x0, y0)) {

			showInterstitial();
			
			int s;
			// Row index from raw y (counting downward) in 80-unit rows; scrolling lists add back
			// the offset. With Sy = 2, getY = 400 and sideMenuPos = -160: (200 + 160) / 80 = 4.5,
			// row 4, which is drawn at 760 - 320 + 160 = 600 upward, i.e. 200 down.
			if ((itemSelected == 1)||(itemSelected == 3)||(itemSelected == 20)||(itemSelected == 21)) s = (int) (((Gdx.input.getY() - sideMenuPos*Sy) / 80)/Sy);
			else s = (int) (((Gdx.input.getY()) / 80)/Sy);
			
			switch(itemSelected) {
			case 0:
				// Skin and hair only reload assets when the choice changes, so tapping the current
				// option does nothing.
				if ((s == 0) && (model.color != 0)) {
					model.color = 0;
					assetLoader.loadWhite();
				}
				else if ((s == 1) && (model.color != 1)) {
					model.color = 1;
					assetLoader.loadTanned();
				} else if ((s == 2) && (model.color != 2)) {
					model.color = 2;
					assetLoader.loadBlack();
				}
				break;
			case 1:
				
				// Rows 0..3, 4..7 and 8..11 load variants 1..4 of the short, curly and page hair
				// sets.
				if ((s == 0) && (model.hair != 0)) {
					model.hair = 0;
					assetLoader.loadShort(1);
				} else if ((s == 1) && (model.hair != 1)) {
					model.hair = 1;
					assetLoader.loadShort(2);
				} else if ((s == 2) && (model.hair != 2)) {
					model.hair = 2;
					assetLoader.loadShort(3);
				} else if ((s == 3) && (model.hair != 3)) {
					model.hair = 3;
					assetLoader.loadShort(4);
				} else if ((s == 4) && (model.hair != 4)) {
					model.hair = 4;
					assetLoader.loadCurly(1);
				} else if ((s == 5) && (model.hair != 5)) {
					model.hair = 5;
					assetLoader.loadCurly(2);
				} else if ((s == 6) && (model.hair != 6)) {
					model.hair = 6;
					assetLoader.loadCurly(3);
				} else if ((s == 7) && (model.hair != 7)) {
					model.hair = 7;
					assetLoader.loadCurly(4);
				} else if ((s == 8) && (model.hair != 8)) {
					model.hair = 8;
					assetLoader.loadPage(1);
				} else if ((s == 9) && (model.hair != 9)) {
					model.hair = 9;
					assetLoader.loadPage(2);
				} else if ((s == 10) && (model.hair != 10)) {
					model.hair = 10;
					assetLoader.loadPage(3);
				} else if ((s == 11) && (model.hair != 11)) {
					model.hair = 11;
					assetLoader.loadPage(4);
				}
				break;
			case 2:
				
				// Taps below the last row are clamped to the last option; each list uses its own
				// last index.
				if (s > 5) s = 5;
				
				model.irisColor = s;
				break;
			case 3:
				if (s > 7) s = 7;
				model.eyebrowColor = s;
				break;
				
			case 18:
				
				if (s > 3) s= 3;
				model.rouge = s;
				
				// Choosing a rouge or shadow shade clears that shade's layer and re-uploads it, so
				// painting starts fresh.
				assetLoader.setInvisible(assetLoader.rougeP[s]);
				assetLoader.rougeT[s].load(new PixmapTextureData(assetLoader.rougeP[s], assetLoader.rougeP[s].getFormat(), false, false));
				
				break;
			case 19:
				
				if (s > 3) s= 3;
				model.eyeShadow = s;
				
				assetLoader.setInvisible(assetLoader.eyeShadowP[s]);
				assetLoader.eyeShadowT[s].load(new PixmapTextureData(assetLoader.eyeShadowP[s], assetLoader.eyeShadowP[s].getFormat(), false, false));
				
				break;
			case 20:
				
				if (s > 6) s= 6;
				model.neck = s;
				
				break;
			case 21:
				
				if (s > 6) s= 6;
				model.head = s;
				
				break;
			}
		}
		
		return false;
	}

	public void drawButtons() {
		// Left-edge buttons; the redirect image is drawn over them only while redirect is set.
		batch.draw(assetLoader.buttonRate, 10, 725, assetLoader.w(assetLoader.buttonRate), assetLoader.h(assetLoader.buttonRate));
		batch.draw(assetLoader.buttonReturn, 10, 640, assetLoader.w(assetLoader.buttonReturn), assetLoader.h(assetLoader.buttonReturn));
		batch.draw(assetLoader.buttonPhoto, 10, 556, assetLoader.w(assetLoader.buttonPhoto), assetLoader.h(assetLoader.buttonPhoto));
		if(redirect)batch.draw(assetLoader.redirectT, 75, 80, 332.8f, 665.6f);
		
	}
	
	public void shiftLipText(int front) {
		// Moves front to the last slot and shifts the entries after its old slot left by one:
		// order 0..7 with front 2 becomes 0,1,3,4,5,6,7,2.
		if (lipOrder[7] == front) return;
		
		int n = 0;
		for (int i = 0; i < 7; i++) {
			if (lipOrder[i] == front) {
				n = i;
				break;
			}
		}
		
		for (int i = n; i < 7; i++) lipOrder[i] = lipOrder[i+1];
		lipOrder[7] = front;
	}
	
	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		
		if (( ssInc)||(hasTakenSS)) return false;
		
		if (menuRect.contains(x0, y0)) {
			// Turns fling speed in pixels per second into a per-frame step: velocityX = 800 with
			// Sx = 1 gives 10.
			flingVel = velocityX / 80 / Sx;
		}
		if (sideMenuRect.contains(x0, y0)) {
			// Vertical flings set sideFlingVel by the same division by 80 and the scale.
			sideFlingVel = velocityY / 80 / Sy;
		}
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		
		if (( ssInc)||(hasTakenSS)) return false;
		
		// Dragging moves the menu by the finger's movement in virtual units and cancels snapping
		// while the finger moves.
		if (menuRect.contains(x0, y0)) {
			scrollVel = 0;
			menuPos += deltaX / Sx;
		}
		if (sideMenuRect.contains(x0, y0)) {
			sideScrollVel = 0;			
			// Screen y grows downward, so dragging up lowers sideMenuPos and moves the rows up;
			// update clamps the result.
			sideMenuPos += deltaY / Sy;
		}
		
		return false;
	}
	
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float originalDistance, float currentDistance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
			Vector2 secondPointer) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

}
