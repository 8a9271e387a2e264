// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk); ads are not rebuilt: no ad is ever served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
