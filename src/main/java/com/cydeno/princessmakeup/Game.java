/*
 * Runs the libGDX side of the makeup game: create builds one shared SpriteBatch, the asset loader,
 * the model and UI renderers, a Downloader and a 480x800 camera, and every frame goes through
 * render. While loading, render only pumps AssetLoader until it reports done; after that it
 * handles touch, the back key, the screenshot timer and an optional promo, then draws the
 * background, model and menus in one batch pass. Downloader reports each piece of promo data
 * through customAdLoaded, and render shows the promo once all needed pieces are in. On pause the
 * 16 editable makeup pixmaps are written to files, and resume reads them back into the textures.
 */
package com.cydeno.princessmakeup;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;

import java.util.Random;

public class Game implements ApplicationListener {
	protected static final boolean GOOGLE_PLAY = true;
	protected static final int STATE_LOADING = 0;
	protected static final int STATE_RUNNING = 1;
	
	AssetLoader assets;
	OrthographicCamera cam;
	SpriteBatch batch;
	RenderModel model;
	RenderUI ui;
	Random gen;
	int state = STATE_LOADING;
	Preferences prefs;
	Downloader downloader;
	/**
	 * A touch inside this rectangle opens the store page only if it is also outside
	 * customAdCircle; any other touch on the overlay just closes it.
	 */
	Rectangle customAdRect = new Rectangle(64, 100, 350, 592);
	Circle customAdCircle = new Circle(397, 681, 40);
	private float x, y;
	private float delta;
	public float delay, head_angle;
	private boolean customPackageReady, customImageReady, customTextReady, displayCustom, exitPrompt, justTouched;
	/**
	 * Counts down from 1.5 s only once the game is running, so no promo appears earlier.
	 */
	private float promptTimer = 1.5f;
	private Communicator communicator;
	
	Game(Communicator communicator) {
		// Give the GDX app an interface for dealing with android specific tasks
        this.communicator = communicator;
	}
	@Override
	public void create () {
		gen = new Random();
		batch = new SpriteBatch();
		assets = new AssetLoader();
		model = new RenderModel(batch, assets);
		ui = new RenderUI(batch, assets, model, communicator);
		downloader = new Downloader(this);
		model.ui = ui;
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		batch.setProjectionMatrix(cam.combined);
		Gdx.input.setCatchBackKey(true);
		prefs = Gdx.app.getPreferences("princess");
	}

	@Override
	public void dispose () {		
		batch.dispose();			
		assets.dispose();		
	}

	@Override
	public void render () {		
		/* delta is the time between frames, used so that animations run at the same speed at any frame rate.
		 * x,y is the touch position converted from screen to camera coordinates */
		x = Gdx.input.getX()*480f/Gdx.graphics.getWidth();
		// Screen y grows downward and camera y grows upward, so y is flipped before scaling; e.g.
		// on a 1600 px tall screen a touch at y=400 gives (1600-400)*800/1600 = 600.
		y = (Gdx.graphics.getHeight() - Gdx.input.getY())*800f/Gdx.graphics.getHeight();
		justTouched = Gdx.input.justTouched();
		// exitPrompt stays true until a dialog button resets it, so holding BACK over many frames
		// opens only one dialog.
		if(!displayCustom && Gdx.input.isKeyPressed(Keys.BACK) && !exitPrompt) {// back button pressed
			exitPrompt = true;
			confirmExit();
		}
        // delta has not been updated yet here, so delay loses the previous frame's time.
        if(delay >= 0) delay -= delta;
        
		// The clamp keeps long frames from making big jumps: a 0.1 s frame advances timers by only
		// 0.04 s.
		delta = Math.min(0.04f, Gdx.graphics.getDeltaTime());		
		if(ui.ssTimer > 0) {
			// The screenshot is taken once, on the first frame the timer is below 0.5 s while
			// ssInc is still set; clearing ssInc stops any repeat.
			if(ui.ssTimer < .5f && ui.ssInc) {
				ui.ssInc = false;
				ui.takeSS();	
				ui.hasTakenSS = true;
			}
			ui.ssTimer -= delta;
		}
		// While the screenshot timer runs the screen is not cleared.
		if(ui.ssTimer <= 0) {
			Gdx.graphics.getGL20().glClearColor(0, 0, 0, 0);
			Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
		if(state == STATE_RUNNING) {	
			if(ui.adTimer >= 0) ui.adTimer -= delta;
			if(promptTimer > 0) promptTimer -= delta;			
			// The promo needs its package and its image or text to be known, the initial 1.5 s delay
			// to have passed, and no stored preference for that package. Off desktop, the promoted
			// package must also not contain this app's own package name.
			if(customPackageReady && (customImageReady || customTextReady) && promptTimer <= 0 && !prefs.contains(downloader.packageName) 
					&& ((Gdx.app.getType() == Application.ApplicationType.Desktop) || !downloader.packageName.contains(communicator.getPackage()))) {
				if(customImageReady) {
					displayCustom = true;
				}
				else {
					if(customTextReady) {
						showDownloadPrompt();
					}
				}
				// Clearing all three flags means a loaded set of promo data is acted on at most
				// once.
				customImageReady = customTextReady = customPackageReady = false;
			}
			// UI input and animation are frozen while the promo overlay covers the screen.
			if(!displayCustom) ui.update(delta);	            
			
			batch.begin();  // BEGIN RENDERING
							
			ui.drawBackground();
			model.draw();			
			ui.drawMenu();			
			// Side menu and buttons are left out while a screenshot is pending or after one is
			// taken, so they do not appear in the capture.
			if(!ui.ssInc && !ui.hasTakenSS) {
				ui.drawSideMenu();
				ui.drawButtons();
			}
			if(displayCustom) renderCustomAd();			
			batch.end(); // END RENDERING
			cam.update();					
		} 
		else if(state == STATE_LOADING) {
			assets.update();
			if(assets.done) {		
				state = STATE_RUNNING;												
			}
		}
	}

	/**
	 * Draws a full-screen black layer with the promo image on top at 1.6x scale, and on a touch
	 * closes the overlay and disposes the Downloader either way.
	 */
	public void renderCustomAd() {
		batch.setColor(1,1,1,1);
		batch.draw(downloader.blackR, 0,0,480,800);
		batch.draw(downloader.customAdR, 40, 88, assets.w(downloader.customAdR)*1.6f, assets.h(downloader.customAdR)*1.6f);		
		if(justTouched) { 
			if(customAdRect.contains(x,y) && !customAdCircle.contains(x,y)) {
				// Storing the package name makes the prefs.contains check in render skip this
				// promo from now on; closing without accepting stores nothing.
				prefs.putBoolean(downloader.packageName, true);
				prefs.flush();
				displayCustom = false;
				downloader.dispose();
				communicator.openURL("market://details?id=" + downloader.packageName);
			}
			else {
				displayCustom = false;
				downloader.dispose();
			}
		}
	}

	/**
	 * Used when only the promo text is ready: the Downloader is disposed first, and packageName is
	 * read later inside yes().
	 */
	public void showDownloadPrompt() {
		downloader.dispose();
		communicator.confirm(new ConfirmInterface() {
            public void yes() {
                prefs.putBoolean(downloader.packageName, true);
                prefs.flush();
                communicator.openURL("market://details?id=" + downloader.packageName);
            }
            public void no() {}
        }, downloader.promoText);
	}
	
	/**
	 * kind is Downloader.IMAGE, PACKAGE or TEXT. Any other value is ignored.
	 */
	public void customAdLoaded(int kind) {
		// Only sets readiness flags; render decides when and how to show the promo.
		if(kind == Downloader.IMAGE) customImageReady = true;
		else if(kind == Downloader.PACKAGE) customPackageReady = true;
		else if(kind == Downloader.TEXT) customTextReady = true;		
	}
	
	@Override
	public void resize (int width, int height) {}

	@Override
	public void pause () {		
		// The pixmap arrays exist only after loading, so nothing is saved before then.
		if(state != STATE_LOADING) {
			if(downloader != null) {
				downloader.dispose();
				displayCustom = false;
			}
			// Index i maps to file[i]: 0–7 are lips, 8–11 rouge and 12–15 eye shadow; e.g. i=13
			// writes eyeShadowP[1]. Each write has its own catch, so one failure does not stop the
			// rest.
			for(int i=0;i<16;i++) {// SERIALIZATION of TEXTURES
				try {
					if(i<8) PixmapIO.writeCIM(assets.file[i], assets.lipsP[i]);
					else if(i<12) PixmapIO.writeCIM(assets.file[i], assets.rougeP[i - 8]);
					else PixmapIO.writeCIM(assets.file[i], assets.eyeShadowP[i - 12]);
				}
				catch(RuntimeException e) {
				}
			}
		}
	}
	
	/**
	 * Both answers clear exitPrompt so BACK can open the dialog again; yes also asks the app to
	 * exit and shows the app wall.
	 */
	public void confirmExit() {
        communicator.confirm(new ConfirmInterface() {
            public void yes() {
                exitPrompt = false;
                Gdx.app.exit();
                communicator.showAppWall();
            }
            public void no() {
                exitPrompt = false;
            }
        }, "Would you like to exit? All progress will be lost");
	}
	
	@Override
	public void resume() {
		// Back-key catching is set again on each resume.
		Gdx.input.setCatchBackKey(true);
		if(state != STATE_LOADING) {
			// Pixmaps saved on pause are read back, unblended like those AssetLoader makes, and
			// re-uploaded into the existing textures; each replaced pixmap is freed once its file
			// is read. An entry is skipped when either side is null.
			for(int i=0;i<16;i++) {// DESERIALIZATION of TEXTURES
				try {
					if(i<8) {
						Pixmap old = assets.lipsP[i];
						assets.lipsP[i] = PixmapIO.readCIM(assets.file[i]);
						// If readCIM throws, the assignment never happens and the old pixmap stays
						// in place without being disposed.
						old.dispose();
						assets.lipsP[i].setBlending(Blending.None);
                        if(assets.lipsP[i] != null && assets.lipsT[i] != null)
						    assets.lipsT[i].load(new PixmapTextureData(assets.lipsP[i],assets.lipsP[i].getFormat(),false,false));
					}
					else if(i<12) {
						Pixmap old = assets.rougeP[i - 8];
						assets.rougeP[i - 8] = PixmapIO.readCIM(assets.file[i]);
						old.dispose();
						assets.rougeP[i - 8].setBlending(Blending.None);
                        if(assets.rougeP[i-8] != null && assets.rougeT[i-8] != null)
						    assets.rougeT[i - 8].load(new PixmapTextureData(assets.rougeP[i - 8],assets.rougeP[i - 8].getFormat(),false,false));
					}
					else {
						Pixmap old = assets.eyeShadowP[i - 12];
						assets.eyeShadowP[i - 12] = PixmapIO.readCIM(assets.file[i]);
						old.dispose();
						assets.eyeShadowP[i - 12].setBlending(Blending.None);
                        if(assets.eyeShadowP[i - 12] != null && assets.eyeShadowT[i - 12] != null)
						    assets.eyeShadowT[i - 12].load(new PixmapTextureData(assets.eyeShadowP[i - 12],assets.eyeShadowP[i - 12].getFormat(),false,false));
					}
				}
				catch(RuntimeException e) {}
			}
		}
	}
}
