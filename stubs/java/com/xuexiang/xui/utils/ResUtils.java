// Stand-in for the XUI library's ResUtils: reads resources through the context kept by XUI.
package com.xuexiang.xui.utils;

import androidx.annotation.StringRes;

import com.xuexiang.xui.XUI;

public final class ResUtils {
    private ResUtils() {
    }

    public static String getString(@StringRes int resId) {
        return XUI.getContext().getString(resId);
    }
}
