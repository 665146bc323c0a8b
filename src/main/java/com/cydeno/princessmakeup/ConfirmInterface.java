package com.cydeno.princessmakeup;

/**
 * Callback receiving a confirm prompt's answer through yes() or no().
 */
public interface ConfirmInterface {
	public void yes();
	public void no();
}
