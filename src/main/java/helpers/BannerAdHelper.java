/*
 * Builds standard-size banner AdViews on the held activity, adds each to a given container and
 * starts loading an ad into it.
 */
package helpers;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdHelper {

    private final Activity activity;

    public BannerAdHelper(Activity activity) {
        this.activity = activity;
    }

    /** Puts a banner into the container and asks for an ad. */
    public void loadBanner(ViewGroup container, String adUnitId) {
        // Each call makes a new view, so two calls on one container add two banners.
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
