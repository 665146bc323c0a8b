/*
 * Fetches a promotional image, a package name and a promo text from a configurable host, each by
 * its own asynchronous GET started from the constructor. On status 200, each listener passes its
 * result to the render thread with postRunnable, stores it in a field, then calls
 * game.customAdLoaded with IMAGE, PACKAGE or TEXT, so the three pieces can arrive in any order.
 * Non-200 answers and failures are only logged, leaving that field null. dispose frees whatever
 * textures exist and cancels the three requests.
 */
package com.cydeno.princessmakeup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Downloader {
	Game game;
	/**
	 * Codes telling customAdLoaded which of the three downloads has just been stored.
	 */
	protected final static int IMAGE = 0;
	protected final static int PACKAGE = 1;
	protected final static int TEXT = 2;
	
	Texture blackT, customAdT;
	TextureRegion blackR, customAdR;
	Net.HttpRequest httpImageRequest, httpPackageRequest, httpPromoTextRequest;
	String packageName, promoText;
	
	public Downloader (Game game) {
		this.game = game;
		download();
	}
	
	public void download() {
	    // The promo server's address comes from the promo.host setting.
	    String host = System.getProperty("promo.host", "https://ads.example");
	    String url = host + "/customAd.png";
	    String httpMethod = Net.HttpMethods.GET;
	    
	    //Custom ad image
	    httpImageRequest = new Net.HttpRequest(httpMethod);
	    httpImageRequest.setUrl(url);
	    // Timeouts are in milliseconds, so each request gives up after 10 seconds.
	    httpImageRequest.setTimeOut(10000);
	    Gdx.net.sendHttpRequest(httpImageRequest, new ImageListener());
	    
	    //Promoted package name
	    url = host + "/promo.txt";
	    httpPackageRequest = new Net.HttpRequest(httpMethod);
	    httpPackageRequest.setUrl(url);
	    httpPackageRequest.setTimeOut(10000);
	    Gdx.net.sendHttpRequest(httpPackageRequest, new PackageListener());
	    
	    //Promo text
	    url = host + "/promoText.txt";
	    httpPromoTextRequest = new Net.HttpRequest(httpMethod);
	    httpPromoTextRequest.setUrl(url);
	    httpPromoTextRequest.setTimeOut(10000);
	    Gdx.net.sendHttpRequest(httpPromoTextRequest, new PromoTextListener());
	}
	
	private class ImageListener implements Net.HttpResponseListener {
	    public void handleHttpResponse(Net.HttpResponse httpResponse) {
	    int statusCode = httpResponse.getStatus().getStatusCode();

	    // Anything but 200 is logged and dropped; customAdLoaded is not called, so the ad stays
	    // absent.
	    if (statusCode != 200) {
	        Gdx.app.log("Downloader", "An error ocurred since statusCode is not OK: " + statusCode);
	    } else {
	        
	    	// The bytes are read here on the network thread but turned into a texture in the
	    	// runnable, because textures need the render thread's GL context.
	    	final byte[] rawImageBytes = httpResponse.getResult();
	    	Gdx.app.postRunnable(new Runnable()
	    	{	
	    	
	    	    @Override 
	    	    public void run() 
	    	    { 
	    	    	// Decodes the encoded image bytes; the pixmap is freed once the texture holds
	    	    	// its pixels.
	    	    	Pixmap pixmap = new Pixmap(rawImageBytes, 0, rawImageBytes.length);
					customAdT = new Texture(pixmap);
					
					pixmap.dispose();
					
					customAdT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
					// Uses the top-left 256x400 of the downloaded image.
					customAdR = new TextureRegion(customAdT, 0, 0, 256, 400);
					game.customAdLoaded(IMAGE);

					//Translucent black overlay
					Pixmap pixblack = new Pixmap(1, 1, Format.RGBA8888);
					pixblack.setColor(0, 0, 0, 0.7f);
					pixblack.fillRectangle(0, 0, 1, 1);
					blackT = new Texture(pixblack);
					
					pixblack.dispose();
					
					blackR = new TextureRegion(blackT, 0, 0, 1, 1);
	    	    } 
	    	}); 
	    }
	    }

	    public void failed(Throwable t) {
	    Gdx.app.log("Downloader", "This failed: " + t.getMessage());
	    }

	    public void cancelled() {

	    }
	}
	
	private class PackageListener implements Net.HttpResponseListener {
	    public void handleHttpResponse(Net.HttpResponse httpResponse) {
	    int statusCode = httpResponse.getStatus().getStatusCode();

	    if (statusCode != 200) {
	        Gdx.app.log("Downloader", "An error ocurred since statusCode is not OK");
	    } else {
	        // The body is stored as it is, with no trimming of trailing whitespace.
	        final String response = httpResponse.getResultAsString();
	    	Gdx.app.postRunnable(new Runnable()
	    	{	
	    	
	    	    @Override 
	    	    public void run() 
	    	    { 
	    	    	// Assigned on the render thread, the same thread on which customAdLoaded runs.
	    	    	packageName = response;
	    	    	game.customAdLoaded(PACKAGE);
	    	    } 
	    	}); 
	    }
	    }

	    public void failed(Throwable t) {
	    Gdx.app.log("Downloader", "This failed: " + t.getMessage());
	    }

		@Override
		public void cancelled() {
			
		}

	} 
	
	private class PromoTextListener implements Net.HttpResponseListener {
	    public void handleHttpResponse(Net.HttpResponse httpResponse) {
	    int statusCode = httpResponse.getStatus().getStatusCode();

	    if (statusCode != 200) {
	        Gdx.app.log("Downloader", "An error ocurred since statusCode is not OK");
	    } else {
	        final String response = httpResponse.getResultAsString();
	    	Gdx.app.postRunnable(new Runnable()
	    	{	
	    	
	    	    @Override 
	    	    public void run() 
	    	    { 
	    	    	// Same as the package name: the untrimmed body is stored, then TEXT is
	    	    	// reported.
	    	    	promoText = response;
	    	    	game.customAdLoaded(TEXT);
	    	    } 
	    	}); 
	    }
	    }

	    public void failed(Throwable t) {
	    Gdx.app.log("Downloader", "This failed: " + t.getMessage());
	    }

		@Override
		public void cancelled() {
			
		}

	} 
	
	/**
	 * The null checks cover downloads that never completed, and cancelling covers requests still
	 * in flight.
	 */
	public void dispose () {
		if(customAdT != null) customAdT.dispose();
		if(blackT != null) blackT.dispose();
		if(httpImageRequest != null) Gdx.net.cancelHttpRequest(httpImageRequest);
		if(httpPackageRequest != null) Gdx.net.cancelHttpRequest(httpPackageRequest);
		if(httpPromoTextRequest != null) Gdx.net.cancelHttpRequest(httpPromoTextRequest);
	}

}
