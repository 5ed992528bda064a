package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the CSJ (Pangle) ad SDK (not served here; an ad service is not rebuilt): the ad manager.
 */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
