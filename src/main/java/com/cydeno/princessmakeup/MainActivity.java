/*
 * Hosts the libGDX game as an Android activity and gives it the Communicator calls it needs:
 * opening URLs, confirm dialogs, screenshot compression and sharing, the package name and ads.
 * onCreate sets up a full-screen window, puts the game view in a RelativeLayout and starts loading
 * an interstitial; this activity is its AdListener and loads a new one each time the previous one
 * is dismissed. compress and confirm post their work to the UI thread. Because compress sets
 * screenshotUri only after the smaller PNG is written, share does nothing until then.
 */
package com.cydeno.princessmakeup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appbrain.AppBrain;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.io.FileOutputStream;

public class MainActivity extends AndroidApplication implements Communicator, AdListener {
    View gameView;
    RelativeLayout layout;
    private InterstitialAd interstitial; // google interstitial ad
    Uri screenshotUri; // the uri if user wishes to share
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
     */
    Handler uiThread; // the android handler for ui tasks

    // LIFE CYCLE METHODS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init AppBrain
        AppBrain.initApp(this);

        uiThread = new Handler(); //for running ui tasks to not block
        layout = new RelativeLayout(this);

        // FULLSCREEN && NO TITLE
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // INIT GAME
        gameView = initializeForView(new Game(this));

        layout.addView(gameView);
        setContentView(layout); // set our content view

        ////////////////////////////////////////////// LOAD INTERSTITIAL
        interstitial = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest(); // Create ad request for admob
        interstitial.loadAd(adRequest); // Begin loading your interstitial.
        // With this listener set, onDismissScreen below can reload an ad after each one is shown.
        interstitial.setAdListener(this);
    }

    // COMMUNICATOR METHODS
    @Override
    public void openURL(String url) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(viewIntent);
    }

    @Override
    public void compress() {
        uiThread.post(new Runnable() {
            public void run() {
                // Reads the full-size capture; inSampleSize 2 halves each side, e.g. 1000x1600
                // becomes 500x800.
                String path = getExternalFilesDir(null) + "/princess_screenshots/princess_hd.png";
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;
                try {
                    // decodeFile returns null for a missing or unreadable file, which throws here.
                    Bitmap thumb = Bitmap.createBitmap(BitmapFactory.decodeFile(path, opts));
                    path = getExternalFilesDir(null) + "/princess_screenshots/princess.png";
                    FileOutputStream out = new FileOutputStream(path);
                    try {
                        // For PNG the quality value is ignored, since the format is lossless.
                        thumb.compress(Bitmap.CompressFormat.PNG, 60 , out);
                    } finally {
                        out.close();
                    }
                    // Set only after compress has written the file and it is closed. share() checks
                    // for it before sending anything.
                    screenshotUri = Uri.parse(path);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override    
	public void share() {        
	    // No intent is started until compress has written the small PNG at least once.
	    if(screenshotUri != null) {
	    	String path = getExternalFilesDir(null) + "/princess_screenshots/princess.png";       
	        Intent i = new Intent(Intent.ACTION_SEND);
	        i.setType("image/*");
	        i.putExtra(Intent.EXTRA_SUBJECT, "Princess Makeup Salon");
	        i.putExtra(Intent.EXTRA_TITLE, "I just made my own princess using this fabolous app: https://play.google.com/store/apps/details?id="
                    + "com.cydeno.princessmakeup\n You should try it! :D");
	        i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + path));
	        i.putExtra(Intent.EXTRA_TEXT, "I just made my own princess using this fabolous app: https://play.google.com/store/apps/details?id="
                    + "com.cydeno.princessmakeup\n You should try it! :D");
	        startActivity(Intent.createChooser(i, "Share via"));
	    }	    
	}

    // CONFIRM DIALOG
    @Override
    public void confirm(final ConfirmInterface c, final String s) {
        // Game calls this from the render thread, so the dialog is built and shown on the UI
        // thread.
        gameView.post(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(s)
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                c.yes();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Return", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                c.no();
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    public String getPackage() {
        return getApplicationContext().getPackageName();
    }

    public void showAppWall() {        
        // Uses AppBrain's interstitial, which is separate from the AdMob one managed below.
        AppBrain.getAds().showInterstitial(this);
    }
    
    // Show the interstitial if it has loaded
 	public void showInterstitial() {
 		// If the ad has not loaded, nothing is shown and no retry is made here.
 		if (interstitial.isReady()) {
 			interstitial.show();
 		}
 	}
 	
    @Override
	public void onDismissScreen(Ad ad) { // when interstitial disappears, load new one
    	AdRequest req = new AdRequest();
    	interstitial.loadAd(req);		
	}

	@Override public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) { }
	@Override public void onLeaveApplication(Ad ad) { }
	@Override public void onPresentScreen(Ad ad) {}
	@Override public void onReceiveAd(Ad ad) {}
}
