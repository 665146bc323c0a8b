// Stand-in for the AdMob SDK's ad request (no registry serves that SDK; ads are not rebuilt here).
package com.google.ads;

public class AdRequest {
    /**
     * Empty here, while the SDK's ErrorCode has constants such as NO_FILL.
     */
    public enum ErrorCode {
    }
}
