// Stand-in for the Unity Ads service: options for show, none of which it reads.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
