// Stand-in for the XUI library's XToast: builds plain android Toasts (no icons or colours).
package com.xuexiang.xui.widget.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;

public final class XToast {
    /** Durations in milliseconds; the system only has a short and a long toast. */
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3500;

    private static Toast sLastToast;

    private XToast() {
    }

    public static Toast normal(Context context, @StringRes int message) {
        return normal(context, context.getText(message), LENGTH_SHORT);
    }

    public static Toast normal(Context context, @StringRes int message, int duration) {
        return normal(context, context.getText(message), duration);
    }

    public static Toast normal(Context context, CharSequence message) {
        return normal(context, message, LENGTH_SHORT);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        Config config = Config.get();
        if (!config.allowQueue && sLastToast != null) {
            sLastToast.cancel();
        }
        // Anything longer than the short toast gets the long one.
        Toast toast = Toast.makeText(context, message, duration > LENGTH_SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        View view = toast.getView();
        if (view != null) {
            view.setAlpha(config.alpha / 255f);
        }
        sLastToast = toast;
        return toast;
    }

    /** An informational toast; here it looks like a normal one. */
    public static Toast info(Context context, @StringRes int message) {
        return normal(context, context.getText(message), LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return normal(context, message, duration);
    }

    public static final class Config {
        private static final Config INSTANCE = new Config();

        int alpha = 255;
        boolean allowQueue = true;

        private Config() {
        }

        public static Config get() {
            return INSTANCE;
        }

        /** Opacity of the toast, 0..255. */
        public Config setAlpha(int alpha) {
            this.alpha = Math.max(0, Math.min(255, alpha));
            return this;
        }

        /** When false, a new toast cancels the one still showing instead of waiting for it. */
        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }
    }
}
