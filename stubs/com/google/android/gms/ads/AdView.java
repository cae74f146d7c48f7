/* Stand-in for the AdMob SDK (an ad service, not rebuilt): no ad ever loads, so onAdLoaded never comes. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that stays empty. */
public class AdView extends View {
	public AdView(final Context context) {
		super(context);
	}

	public void setAdUnitId(final String adUnitId) {
	}

	public void setAdSize(final AdSize adSize) {
	}

	public void setAdListener(final AdListener adListener) {
	}

	/** Loads nothing. */
	public void loadAd(final AdRequest adRequest) {
	}

	/** Nothing was loaded, so there is nothing to free. */
	public void destroy() {
	}
}
