/* Stand-in for the AdMob SDK (an ad service, not rebuilt): no ad ever loads, so onAdLoaded never comes. */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
