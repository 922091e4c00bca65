// Stand-in for the Unity Ads banner size; the stand-in banner shows nothing of that size.
package com.unity3d.services.banners;

public class UnityBannerSize {

    /**
     * Width and height are ignored here.
     */
    public UnityBannerSize(int width, int height) {
    }
}
