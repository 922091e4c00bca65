// Stand-in for the Unity Ads service, which is not rebuilt here: initialisation completes at once,
// every placement reports loaded, and show shows nothing.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public class UnityAds {

    /**
     * These enums are empty here, unlike the library's error enums, so no failure can be reported.
     */
    public enum UnityAdsInitializationError {}

    public enum UnityAdsLoadError {}

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        listener.onUnityAdsAdLoaded(placementId);
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions showOptions, Object showListener) {
    }
}
