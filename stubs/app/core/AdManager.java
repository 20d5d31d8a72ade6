// Stand-in for the ad service, which is not part of this source: no interstitial is ever ready,
// and the banner is a plain placeholder view.
package app.core;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdManager {

	private static final AdManager instance = new AdManager();
	private TextView banner;

	public static AdManager getInstance() {

		return instance;

	}

	public void showInterstitialOrLoad(Activity activity, Runnable callback) {

		Log.i("AdManager", "interstitial requested");
		// Activity is ignored; the callback runs at once on the calling thread.
		callback.run();

	}

	public void loadBanner(Activity activity, BannerAdListener listener) {

		if (banner == null || banner.getContext() != activity) {

			banner = new TextView(activity);
			banner.setText("Ad");
			banner.setBackgroundColor(Color.LTGRAY);

		}
		// Always reports success, synchronously.
		listener.onAdLoaded();

	}

	/**
	 * The banner, removed from any earlier parent.
	 */
	public TextView detachBanner() {

		if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
		return banner;

	}

}
