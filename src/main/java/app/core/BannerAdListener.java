/*
 * Callbacks for the outcome of a banner ad: loaded or failed.
 */
package app.core;

public interface BannerAdListener {

	void onAdLoaded();

	void onAdFailed();

}
