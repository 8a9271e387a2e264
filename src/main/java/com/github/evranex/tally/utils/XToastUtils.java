package com.github.evranex.tally.utils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.toast.XToast;

public final class XToastUtils {

    static {
        // Runs once when the class loads, so this config is in place before the first toast from
        // these helpers.
        XToast.Config config = XToast.Config.j();
        config.k(200);
        config.i(false);
    }

    public XToastUtils() {
        // Only the static helpers are meant to be used, so construction always throws.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Every helper here must run on the main thread and uses the XUI application context.
     */
    @MainThread
    public static void showToastRes(final @StringRes int id) {
        XToast.b(XUI.b(), id).show();
    }

    @MainThread
    public static void showToast(final @NonNull CharSequence s) {
        XToast.c(XUI.b(), s).show();
    }

    @MainThread
    public static void showToastWithDuration(final @NonNull CharSequence s, final int duration) {
        XToast.d(XUI.b(), s, duration).show();
    }

    @MainThread
    public static void showLongToastRes(final @StringRes int id) {
        XToast.f(XUI.b(), id).show();
    }

    @MainThread
    public static void showLongToast(final @NonNull CharSequence s) {
        XToast.g(XUI.b(), s).show();
    }

    @MainThread
    public static void showStyledToastRes(final @StringRes int id) {
        XToast.k(XUI.b(), id).show();
    }

    @MainThread
    public static void showStyledToastWithDuration(final @NonNull CharSequence s, final int duration) {
        XToast.i(XUI.b(), s, duration).show();
    }
}
