/*
 * Platform hooks the game calls; confirm takes prompt text plus a ConfirmInterface receiving the
 * answer.
 */
package com.cydeno.princessmakeup;

public interface Communicator {
	public void openURL(String url);
	public void share();
	public void showAppWall();
	public void compress();
	public void showInterstitial();
	public String getPackage();
	public void confirm(ConfirmInterface ci, String text);
}
