// Stand-in for the Google Mobile Ads SDK, which is not served here: no ads are fetched or shown.
package com.google.android.gms.ads;

/** Receives the ad's events; only the close event is used. */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
