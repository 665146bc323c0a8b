/*
 * Draws the princess figure in SpriteBatch coordinates, one layer at a time from back to front,
 * using index fields that select entries in AssetLoader's region and texture arrays. draw lays
 * down the skin base, then the makeup textures, eyebrows, eyes, iris, hair, neck piece and head
 * piece, so each later layer covers the earlier ones. It then adds a tool icon near the UI
 * pointer, chosen by ui.itemSelected. The ui field is assigned from outside after construction and
 * must be set before draw runs.
 */
package com.cydeno.princessmakeup;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class RenderModel {
	AssetLoader assets;
	RenderUI ui;
	SpriteBatch batch; 
	/**
	 * neck and head start at -1, which makes drawNeck and drawHead draw nothing; the other fields
	 * default to 0 and pick the first entry.
	 */
	public int neck = -1, head = -1, color, eyeColor, irisColor, eyeShadow, eyebrowColor, rouge, hair;
	
	public RenderModel (SpriteBatch batch, AssetLoader assets) {
		this.assets = assets;
		this.batch = batch;
		assets.loadWhite();
		assets.loadShort(1);
	}
	
	public void draw() {		
		drawGirl();
		drawLipstick();
		drawEyeShadow();
		drawRouge();		
		drawEyebrows();
		drawEyes();
		drawIris();
		drawHair();
		drawNeck();
		drawHead();
		
		// Items 4–11 map to lipstickR[itemSelected - 4]; e.g. item 6 shows lipstickR[2].
		if(ui.itemSelected >= 4 && ui.itemSelected < 12) { // is lipstick menu open
			drawIconLipstick();
		}
		if(ui.itemSelected == 18) { // is rouge menu open
			drawIconRouge();
		}
		if(ui.itemSelected == 19) {
			drawIconEyeShadow();
		}
	}
	
	public void drawHead() {
		// 0–2 are drawn at (142,650), 3–5 at (260,630) and 6 at (255,610); other values, including
		// -1, draw nothing.
		if(head >= 0 && head < 3) batch.draw(assets.headR[head], 142, 650,assets.w(assets.headR[head]),assets.h(assets.headR[head]));
		else if(head >= 3 && head < 6) batch.draw(assets.headR[head], 260, 630,assets.w(assets.headR[head]),assets.h(assets.headR[head]));
		else if(head == 6) batch.draw(assets.headR[head], 255, 610,assets.w(assets.headR[head]),assets.h(assets.headR[head]));
	}
	
	public void drawEyes() {
		if(eyeColor >= 0 && eyeColor < 3) {
			batch.draw(assets.eyesR[eyeColor], 126, 530,assets.w(assets.eyesR[eyeColor]),assets.h(assets.eyesR[eyeColor]));
		}
		else batch.draw(assets.eyesR[eyeColor], 121.5f, 530,assets.w(assets.eyesR[eyeColor]),assets.h(assets.eyesR[eyeColor]));
	}
		
		
	public void drawIconEyeShadow() {
		// Both icon parts are placed relative to the UI point (x0, y0), shifted up 100.
		batch.draw(assets.eyeShadowPencilR, ui.x0 - 90, ui.y0 - 67 + 100,assets.w(assets.eyeShadowPencilR),assets.h(assets.eyeShadowPencilR));
		batch.draw(assets.eyeShadowApplyR[eyeShadow], ui.x0 - 1, ui.y0 - 8 + 100,assets.w(assets.eyeShadowApplyR[eyeShadow]),assets.h(assets.eyeShadowApplyR[eyeShadow]));		
	}
	
	public void drawIconLipstick() {
		batch.draw(assets.lipstickR[ui.itemSelected - 4], ui.x0 - 10, ui.y0 - 110 + 100,assets.w(assets.lipstickR[ui.itemSelected - 4]),assets.h(assets.lipstickR[ui.itemSelected - 4]));
	}
	
	public void drawEyebrows() {
		batch.draw(assets.eyebrowR[eyebrowColor], 126, 585,assets.w(assets.eyebrowR[eyebrowColor]),assets.h(assets.eyebrowR[eyebrowColor]));
	}
	
	public void drawIris() {
		// Every iris is drawn at irisR[0]'s size, whatever the index.
		batch.draw(assets.irisR[irisColor], 155, 539,assets.w(assets.irisR[0]),assets.h(assets.irisR[0]));
	}
	
	public void drawIconRouge() {
		batch.draw(assets.rougeBrushR, ui.x0 - 75, ui.y0 - 105 + 100,assets.w(assets.rougeBrushR),assets.h(assets.rougeBrushR));
		batch.draw(assets.rougeApplyR[rouge], ui.x0 - 25, ui.y0 - 24 + 100,assets.w(assets.rougeApplyR[rouge]),assets.h(assets.rougeApplyR[rouge]));		
	}
	
	public void drawGirl() {
		// A color outside 0–2 draws no base figure.
		switch(color) {
			case 0:	batch.draw(assets.whiteR, -1, 190,assets.w(assets.whiteR),assets.h(assets.whiteR));	break;		
			case 1:	batch.draw(assets.tannedR, -1, 190,assets.w(assets.tannedR),assets.h(assets.tannedR));	break;
			case 2:	batch.draw(assets.blackR, -1, 190,assets.w(assets.blackR),assets.h(assets.blackR));	break;			
		}
	}
		
	public void drawHair() {
		// Ranges map to three arrays: 0–3 short, 4–7 curly, 8 and above page; e.g. hair 9 draws
		// pageR[1]. A negative value draws nothing.
		if(hair >= 0 && hair < 4) {
			batch.draw(assets.shortR[hair], 83, 449,assets.w(assets.shortR[hair]),assets.h(assets.shortR[hair]));
		}
		else if(hair >= 4 && hair < 8) {
			batch.draw(assets.curlyR[hair - 4], 24.1f, 219.5f,assets.w(assets.curlyR[hair - 4]),assets.h(assets.curlyR[hair - 4]));
		}
		else if(hair >= 8) {
			batch.draw(assets.pageR[hair - 8], 62.5f, 216,assets.w(assets.pageR[hair - 8]),assets.h(assets.pageR[hair - 8]));
		}
	}
	
	public void drawNeck() {
		// 0–2 use neckHR, 3–5 use neckSR at a lower y, and 6 uses the single neckP; other values
		// draw nothing.
		if(neck >= 0 && neck < 3) {
			batch.draw(assets.neckHR[neck], 166, 225,assets.w(assets.neckHR[neck]),assets.h(assets.neckHR[neck]));
		}
		else if(neck >= 3 && neck < 6) {
			batch.draw(assets.neckSR[neck - 3], 166, 221,assets.w(assets.neckSR[neck - 3]),assets.h(assets.neckSR[neck - 3]));
		}
		else if(neck == 6) {
			batch.draw(assets.neckP, 166, 254,assets.w(assets.neckP),assets.h(assets.neckP));
		}
	}
	
	public void drawLipstick() {
		// All eight lip textures are drawn at their native size in ui.lipOrder order, so the last
		// index in lipOrder ends up on top.
		for(int i=0;i<8;i++) {
			batch.draw(assets.lipsT[ui.lipOrder[i]], 192, 397.4f);
		}		
	}
	
	public void drawEyeShadow() {
		batch.draw(assets.eyeShadowT[eyeShadow], 125, 540);
	}
	
	public void drawRouge() {
		batch.draw(assets.rougeT[rouge], 106.2f, 326);
	}
}
