// Stand-in for AdMob's InterstitialAd: never loads, shows nothing.
package com.google.android.gms.ads;

public final class InterstitialAd {

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
