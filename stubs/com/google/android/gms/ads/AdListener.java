/* Stand-in for the AdMob SDK (an ad service, not rebuilt): no ad ever loads, so onAdLoaded never comes. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
