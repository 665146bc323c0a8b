// Stand-in for the AdMob SDK's Ad type (no registry serves that SDK; ads are not rebuilt here).
package com.google.ads;

public interface Ad {
}
