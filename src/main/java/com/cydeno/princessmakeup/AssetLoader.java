/*
 * Loads, builds and frees the game's textures and paint layers. The constructor loads the
 * loading-screen image at once and queues the items and pixems atlases on an AssetManager.
 * update() must then run every frame, drawing that image until the manager finishes. On that frame
 * it builds every region, sets done, and frees the loading screen and its batch. Face and hair
 * textures are loaded on demand, and each load frees the texture it replaces. Lips, rouge and eye
 * shadow each keep a full-artwork pixmap and a paint pixmap, and the set*Visible methods copy
 * single pixels from the first into the second.
 */
package com.cydeno.princessmakeup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class AssetLoader {

	/**
	 * Used only to draw the loading screen, and freed by disposeLoading.
	 */
	SpriteBatch batch;
	/**
	 * Scratch colour that the set*Visible methods reuse to carry one unpacked pixel.
	 */
	Color color;
	
	//Button Textures
	TextureRegion buttonReturn, buttonShare, buttonRate, buttonPhoto;
	
	
	//Makeup Pixmaps
	Pixmap[] lipsP = new Pixmap[8];
	/**
	 * BK arrays hold each paint's full artwork cut from pixems.png, the P arrays are the layers
	 * the player reveals pixel by pixel, and the T textures are built from the P pixmaps.
	 */
	Pixmap[] lipsBK = new Pixmap[8];
	Pixmap[] rougeP = new Pixmap[4];
	Pixmap[] rougeBK = new Pixmap[4];
	Pixmap[] eyeShadowP = new Pixmap[4];
	Pixmap[] eyeShadowBK = new Pixmap[4];
	
	
	
	//Textures and texture regions
	TextureRegion backgroundR, whiteR, tannedR, blackR, skinBlackR, skinTannedR, skinWhiteR, menuR, sideMenuR,
	ssText,
	iconColorR, iconRougeR, iconShadowR, iconEyesR, iconEyebrowsR, iconNecklaceR, iconNeckP, iconBarretteR, 
	iconHairR, shadowPencilR, eyeShadowPencilR, rougeBrushR, neckP;
	/**
	 * activeFace and activeHair point at whichever face and hair texture is loaded, so the next
	 * load can free it.
	 */
	Texture whiteT, tannedT, blackT, activeHair, activeFace;
	/**
	 * Hair arrays are indexed by style minus one, with styles running 1 to 4.
	 */
	Texture[] curlyT = new Texture[4];
	Texture[] pageT = new Texture[4];
	Texture[] shortT = new Texture[4];
	TextureRegion[] lipstickR = new TextureRegion[8];
	Texture[] lipsT = new Texture[8];
	Texture[] rougeT = new Texture[4];
	Texture[] eyeShadowT = new Texture[4];
	TextureRegion[] iconCurlyR = new TextureRegion[4];
	TextureRegion[] iconPageR = new TextureRegion[4];
	TextureRegion[] iconShortR = new TextureRegion[4];
	TextureRegion[] iconEyebrowR = new TextureRegion[8];
	TextureRegion[] eyebrowR = new TextureRegion[8];
	TextureRegion[] eyesR = new TextureRegion[6];
	TextureRegion[] irisR = new TextureRegion[6];
	TextureRegion[] irisIconR = new TextureRegion[6];
	
	TextureRegion[] mascaraR = new TextureRegion[6];
	TextureRegion[] rougeIconR = new TextureRegion[4];
	TextureRegion[] rougeApplyR = new TextureRegion[4];
	TextureRegion[] eyeShadowIconR = new TextureRegion[4];
	TextureRegion[] eyeShadowApplyR = new TextureRegion[4];
	
	TextureRegion[] curlyR = new TextureRegion[4];
	TextureRegion[] pageR = new TextureRegion[4];
	TextureRegion[] shortR = new TextureRegion[4];
	TextureRegion[] neckHR = new TextureRegion[3];
	TextureRegion[] neckSR = new TextureRegion[3];
	TextureRegion[] iconNeckHR = new TextureRegion[3];
	TextureRegion[] iconNeckSR = new TextureRegion[3];
	TextureRegion[] headIconR = new TextureRegion[7];
	TextureRegion[] headR = new TextureRegion[7];
	
	Texture itemsT, redirectT, loadingScreenT;
	TextureRegion loadingScreenR;
	BitmapFont font;
	/**
	 * Handles to princess/file0 through princess/file15 on external storage; creating a handle
	 * does not touch the file.
	 */
	FileHandle[] file = new FileHandle[16];
	
	TextureAtlas atlas;
	
	public AssetManager manager;
	
	/**
	 * Set by update once createTextureRegions has run. dispose reads it to know whether the paint
	 * layers exist and whether the loading resources are still held.
	 */
	public boolean done;
		
	public AssetLoader () {
		color = new Color();
		batch = new SpriteBatch();
		
		// Loaded synchronously, unlike the atlases, so the loading screen can be drawn from the
		// first frame.
		loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.jpg"));
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 480, 800);
		
		manager = new AssetManager();
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		
        param.minFilter = TextureFilter.Linear;
        param.magFilter = TextureFilter.Linear;
		
        // Only queued here; nothing is read until update sees the manager finish.
        manager.load("items.pack", TextureAtlas.class);
        manager.load("pixems.pack", TextureAtlas.class);
		
		for(int i=0; i<16; i++) {
			file[i] = Gdx.files.external("princess/file" + i);
		}
	}
	
	public void update() {
		// Each manager.update call advances the queue, and the call below returns true once
		// everything is loaded.
		manager.update();
	
		renderLoadingScreen();
		
        // Regions are built before done is set, so anything waiting on done finds them ready.
        // Callers must stop calling update once done is true, because renderLoadingScreen would
        // then use the freed batch.
        if(manager.update()) {
        	createTextureRegions();
        	done = true;
        	
        	disposeLoading();
        }
	}
	
	public void renderLoadingScreen() {
		batch.begin();
		// Stretches the 480x800 region to the full screen, whatever the display size.
		batch.draw(loadingScreenR, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.end();
	}
	
	/**
	 * Checks activeFace for null, so it can be the first face load; loadTanned and loadBlack need
	 * a face already loaded.
	 */
	public void loadWhite() {
		//Face
		if(activeFace != null) {
			activeFace.dispose();
		}
		whiteT = new Texture(Gdx.files.internal("white.png"));
		whiteT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		activeFace = whiteT;
		// Takes the 482x512 area starting one pixel in from the image's left edge.
		whiteR = new TextureRegion(whiteT, 1, 0, 482, 512);
	}
	
	/**
	 * Frees the current face without a null check, so a face must already be loaded, for example
	 * by loadWhite.
	 */
	public void loadTanned() {
		activeFace.dispose();
		tannedT = new Texture(Gdx.files.internal("tanned.png"));
		tannedT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		activeFace = tannedT;
		tannedR = new TextureRegion(tannedT, 1, 0, 482, 512);
	}
	/**
	 * Same precondition as loadTanned: activeFace must already be set.
	 */
	public void loadBlack() {
		activeFace.dispose();
		blackT = new Texture(Gdx.files.internal("black.png"));
		blackT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		activeFace = blackT;
		blackR = new TextureRegion(blackT, 1, 0, 482, 512);
	}
		
	/**
	 * style runs 1 to 4, so loadCurly(2) loads curly2.png into curlyT[1] and curlyR[1]. A hair
	 * texture must already be loaded, since the current one is freed without a null check.
	 */
	public void loadCurly(int style) {
		activeHair.dispose();
		String name = "curly" + style;
		curlyT[style-1] = new Texture(Gdx.files.internal(name + ".png"));
		curlyT[style-1].setFilter(TextureFilter.Linear, TextureFilter.Linear);
		activeHair = curlyT[style-1];
		curlyR[style-1] = new TextureRegion(curlyT[style-1], 0, 0, 425, 530);
	}

	/**
	 * Returns the region's pixel width as a float; h below does the same for height.
	 */
	public float w(TextureRegion r) {
		return r.getRegionWidth();
	}

	public float h(TextureRegion r) {
		return r.getRegionHeight();
	}
	
	/**
	 * Null-checks activeHair, so it can be the first hair load, which loadCurly and loadPage
	 * cannot be.
	 */
	public void loadShort(int style) {
		if(activeHair != null) {
			activeHair.dispose();
		}
		String name = "short" + style;
		shortT[style-1] = new Texture(Gdx.files.internal(name + ".png"));
		shortT[style-1].setFilter(TextureFilter.Linear, TextureFilter.Linear);
		activeHair = shortT[style-1];
		shortR[style-1] = new TextureRegion(shortT[style-1], 0, 0, 312, 300);
	}
	
	public void loadPage(int style) {
		activeHair.dispose();
		
		String name = "page" + style;
		pageT[style-1] = new Texture(Gdx.files.internal(name + ".png"));
		pageT[style-1].setFilter(TextureFilter.Linear, TextureFilter.Linear);
		activeHair = pageT[style-1];
		pageR[style-1] = new TextureRegion(pageT[style-1], 0, 0, 350, 530);
	}
	
	/**
	 * Must run only after the manager has finished, since manager.get fails for atlases not yet
	 * loaded. Paint artwork is copied out of pixems.png using the pixems.pack region coordinates
	 * as the source rectangle, so that image and that pack must describe the same page.
	 */
	public void createTextureRegions () {	
		// Each paint pixmap gets Blending.None where it is made, so drawPixmap, fill and drawPixel
		// copy source pixels, alpha included, instead of blending them over what is already there.
		
		Pixmap pixAtlas = new Pixmap(Gdx.files.internal("pixems.png"));
		
		TextureAtlas pixems = manager.get("pixems.pack", TextureAtlas.class);
		TextureAtlas items = manager.get("items.pack", TextureAtlas.class);
		backgroundR = new TextureRegion(items.findRegion("background"));
		//Icons
		iconNecklaceR = new TextureRegion(items.findRegion("iconNecklace"));
		iconRougeR = new TextureRegion(items.findRegion("iconRouge"));
		iconShadowR = new TextureRegion(items.findRegion("iconShadow"));
		iconEyesR = new TextureRegion(items.findRegion("iconEyes"));
		iconEyebrowsR = new TextureRegion(items.findRegion("iconEyebrows"));
		shadowPencilR = new TextureRegion(items.findRegion("shadowPencil"));
		iconColorR = new TextureRegion(items.findRegion("iconColor"));
		iconNeckP = new TextureRegion(items.findRegion("iconNeckP"));
		neckP = new TextureRegion(items.findRegion("neckP"));
		iconBarretteR = new TextureRegion(items.findRegion("iconBarrette"));
		eyeShadowPencilR = new TextureRegion(items.findRegion("eyeShadowPencil"));
		iconHairR = new TextureRegion(items.findRegion("iconHair"));
		rougeBrushR = new TextureRegion(items.findRegion("rougeBrush"));
		menuR = new TextureRegion(items.findRegion("menu"));
		sideMenuR = new TextureRegion(items.findRegion("sideMenu"));
		
		//Screenshot text
		ssText = new TextureRegion(items.findRegion("ssText"));
		
		//Skin colors
		skinWhiteR = new TextureRegion(items.findRegion("skinWhite"));
		skinBlackR = new TextureRegion(items.findRegion("skinBlack"));
		skinTannedR = new TextureRegion(items.findRegion("skinTanned"));
		
		//Buttons
		buttonReturn = new TextureRegion(items.findRegion("buttonReturn"));
		buttonShare = new TextureRegion(items.findRegion("buttonShare"));
		buttonPhoto = new TextureRegion(items.findRegion("buttonPhoto"));
		buttonRate = new TextureRegion(items.findRegion("buttonRate"));
		
		TextureAtlas.AtlasRegion atlasRegion;


		// i runs 1 to 8 to match the asset names, so every array index is i-1.
		for(int i=1; i<9; i++) {
			//Lipstick
			String name = "lipstick" + i;
			lipstickR[i-1] = new TextureRegion(items.findRegion(name));
			//Lips
			name = "lips" + i;
			
			atlasRegion = pixems.findRegion(name);
			// Each side is rounded up to a power of two, so a 100x60 region gives a 128x64 pixmap
			// with the artwork in its top-left corner.
			int width = MathUtils.nextPowerOfTwo(atlasRegion.getRegionWidth());
        	int height = MathUtils.nextPowerOfTwo(atlasRegion.getRegionHeight());
			
			lipsBK[i-1] = new Pixmap(width, height, Format.RGBA8888);
			lipsP[i-1] = new Pixmap(width, height, Format.RGBA8888);
			lipsBK[i-1].setBlending(Blending.None);
			lipsP[i-1].setBlending(Blending.None);
			
			// Copies the region from the atlas image to (0,0) of the BK pixmap; the P pixmap is
			// left as created.
			lipsBK[i-1].drawPixmap(pixAtlas,
                    0, 0, atlasRegion.getRegionX(),
                    atlasRegion.getRegionY(), atlasRegion.getRegionWidth(), atlasRegion.getRegionHeight());
			
			// Uploads the P pixmap's pixels as they are now; later changes to the pixmap do not
			// reach this texture by themselves.
			lipsT[i-1] = new Texture(lipsP[i-1]);
			
			//Eyebrow
			name = "eyebrow" + i;
			eyebrowR[i-1] = new TextureRegion(items.findRegion(name));
			//Icon Eyebrow
			name = "iconEyebrow" + i;
			iconEyebrowR[i-1] = new TextureRegion(items.findRegion(name));
		}
		// Six eye styles, with names 1 to 6 and indices 0 to 5.
		for(int i=1; i<7; i++) {
			//mascara
			String name = "mascara" + i;
			mascaraR[i-1] = new TextureRegion(items.findRegion(name));
			//IrisIcon
			name = "irisIcon" + i;
			irisIconR[i-1] = new TextureRegion(items.findRegion(name));
			//Iris
			name = "iris" + i;
			irisR[i-1] = new TextureRegion(items.findRegion(name));
			//Eyes
			name = "eyes" + i;
			eyesR[i-1] = new TextureRegion(items.findRegion(name));
		}
		// Four-entry sets; rouge and eye shadow build their BK and P pixmaps the same way as lips.
		for(int i=1; i<5; i++) {
			//Hairstyle Icon
			String name = "iconCurly" + i;
			iconCurlyR[i-1] = new TextureRegion(items.findRegion(name));
			//Icon Short
			name = "iconShort" + i;
			iconShortR[i-1] = new TextureRegion(items.findRegion(name));
			//Icon Page
			name = "iconPage" + i;
			iconPageR[i-1] = new TextureRegion(items.findRegion(name));
			//Rouge Apply
			name = "rougeApply" + i;
			rougeApplyR[i-1] = new TextureRegion(items.findRegion(name));
			//Rouges
			name = "rouge" + i;
						
			atlasRegion = pixems.findRegion(name);
			int width = MathUtils.nextPowerOfTwo(atlasRegion.getRegionWidth());
        	int height = MathUtils.nextPowerOfTwo(atlasRegion.getRegionHeight());
			
			rougeBK[i-1] = new Pixmap(width, height, Format.RGBA8888);
			rougeP[i-1] = new Pixmap(width, height, Format.RGBA8888);
			rougeBK[i-1].setBlending(Blending.None);
			rougeP[i-1].setBlending(Blending.None);
			
			rougeBK[i-1].drawPixmap(pixAtlas,
                    0, 0, atlasRegion.getRegionX(),
                    atlasRegion.getRegionY(), atlasRegion.getRegionWidth(), atlasRegion.getRegionHeight());
			
			rougeT[i-1] = new Texture(rougeP[i-1]);
			
			//Rouge Icon
			name = "rougeIcon" + i;
			rougeIconR[i-1] = new TextureRegion(items.findRegion(name));
			//Eyeshadow Icon
			name = "eyeShadowIcon" + i;
			eyeShadowIconR[i-1] = new TextureRegion(items.findRegion(name));
			
			//EyeShadow Apply
			name = "eyeShadowApply" + i;
			eyeShadowApplyR[i-1] = new TextureRegion(items.findRegion(name));
			//Eye-Shadows
			name = "eyeShadow" + i;
			
			atlasRegion = pixems.findRegion(name);
			width = MathUtils.nextPowerOfTwo(atlasRegion.getRegionWidth());
        	height = MathUtils.nextPowerOfTwo(atlasRegion.getRegionHeight());
			
			eyeShadowBK[i-1] = new Pixmap(width, height, Format.RGBA8888);
			eyeShadowP[i-1] = new Pixmap(width, height, Format.RGBA8888);
			eyeShadowBK[i-1].setBlending(Blending.None);
			eyeShadowP[i-1].setBlending(Blending.None);
			
			eyeShadowBK[i-1].drawPixmap(pixAtlas,
                    0, 0, atlasRegion.getRegionX(),
                    atlasRegion.getRegionY(), atlasRegion.getRegionWidth(), atlasRegion.getRegionHeight());
			
			eyeShadowT[i-1] = new Texture(eyeShadowP[i-1]);
		}
		for(int i=1; i<4; i++) {
			//Neckwear Hori
			String name = "neckH" + i;
			neckHR[i-1] = new TextureRegion(items.findRegion(name));
			//Neckwear Sexy
			name = "neckS" + i;
			neckSR[i-1] = new TextureRegion(items.findRegion(name));
			//Neck Icon Hori
			name = "iconNeckH" + i;
			iconNeckHR[i-1] = new TextureRegion(items.findRegion(name));
			//Neck Icon Sexy
			name = "iconNeckS" + i;
			iconNeckSR[i-1] = new TextureRegion(items.findRegion(name));
		}
		// Seven heads and head icons, indices 0 to 6.
		for(int i=1; i<8; i++) {
			//Head
			String name = "head" + i;
			headR[i-1] = new TextureRegion(items.findRegion(name));
			//Head Icons
			name = "headIcon" + i;
			headIconR[i-1] = new TextureRegion(items.findRegion(name));
		}
		// The atlas image is needed only for copying, so it is freed once every BK pixmap holds
		// its artwork.
		pixAtlas.dispose();
	}
		
	public void dispose() {
		// Unloads everything the manager loaded, including both atlases, then what was made
		// directly: the face, the hair and, once loaded, the paint layers.
		manager.clear();
		// Both calls assume a face and a hair texture were loaded, since neither is null-checked.
		activeFace.dispose();
		activeHair.dispose();
		// Paint pixmaps and textures exist only after createTextureRegions, which done marks.
		// Otherwise update never freed the loading resources, so they are freed here.
		if(done) {
			for(int i=0; i<8; i++) {
				lipsT[i].dispose(); lipsP[i].dispose(); lipsBK[i].dispose();
			}
			for(int i=0; i<4; i++) {
				rougeT[i].dispose(); rougeP[i].dispose(); rougeBK[i].dispose();
				eyeShadowT[i].dispose(); eyeShadowP[i].dispose(); eyeShadowBK[i].dispose();
			}
		}
		else disposeLoading();
	}
	
	public void disposeLoading() {
		loadingScreenT.dispose();
		batch.dispose();
	}
	
	/**
	 * Fills the pixmap with white at zero alpha, hiding all paint in a P layer.
	 */
	public void setInvisible(Pixmap p) {
		p.setColor(1, 1, 1, 0);
		p.fill();
	}
	
	/**
	 * x and y are pixmap coordinates, and n is a 0-based index from 0 to 7, unlike the 1-based
	 * style numbers of the load methods. Copies one pixel, alpha included, from the artwork into
	 * the visible layer, so a transparent artwork pixel stays transparent.
	 */
	public void setLipsVisible(int x, int y, int n) {
		rgba8888ToColor(color, lipsBK[n].getPixel(x,y));
		lipsP[n].setColor(color.r, color.g ,color.b ,color.a);
		lipsP[n].drawPixel(x, y);
	}
	
	/**
	 * Same as setLipsVisible for rouge, with n from 0 to 3.
	 */
	public void setRougeVisible(int x, int y, int n) {
		rgba8888ToColor(color, rougeBK[n].getPixel(x,y));
		rougeP[n].setColor(color.r, color.g ,color.b ,color.a);
		rougeP[n].drawPixel(x, y);
	}
	
	/**
	 * Same as setLipsVisible for eye shadow, with n from 0 to 3.
	 */
	public void setEyeShadowVisible(int x, int y, int n) {
		rgba8888ToColor(color, eyeShadowBK[n].getPixel(x,y));
		eyeShadowP[n].setColor(color.r, color.g ,color.b ,color.a);
		eyeShadowP[n].drawPixel(x, y);
	}
	
	/**
	 * Unpacks an RGBA8888 int as returned by Pixmap.getPixel, with red in the top byte. For
	 * example, 0xFF8000FF gives r 1, g 128/255 ≈ 0.502, b 0 and a 1. The unsigned shift keeps the
	 * top byte from sign-extending into a negative value.
	 */
	public static final void rgba8888ToColor (Color color, int value) {
        color.r = ((value & 0xff000000) >>> 24) / 255f;
        color.g = ((value & 0x00ff0000) >>> 16) / 255f;
        color.b = ((value & 0x0000ff00) >>> 8) / 255f;
        color.a = ((value & 0x000000ff)) / 255f;
}

}
