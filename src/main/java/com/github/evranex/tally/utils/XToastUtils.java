/*
 * Static helpers that show XToast messages in normal or info style, by string resource or text,
 * with default, long or given duration, using XUI's context.
 */
package com.github.evranex.tally.utils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.toast.XToast;

public final class XToastUtils {

    static {
        // Runs once, when the class loads and before any toast: it sets the shared XToast config
        // alpha to 200 and turns queueing off.
        XToast.Config config = XToast.Config.get();
        config.setAlpha(200);
        config.allowQueue(false);
    }

    /**
     * Always throws, so the class is used only through its static methods.
     */
    public XToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @MainThread
    public static void showToastRes(final @StringRes int id) {
        // Uses XUI.getContext(), so XUI must be initialised before any of these helpers is called;
        // all are annotated for the main thread.
        XToast.normal(XUI.getContext(), id).show();
    }

    @MainThread
    public static void showToast(final @NonNull CharSequence s) {
        XToast.normal(XUI.getContext(), s).show();
    }

    @MainThread
    public static void showToastWithDuration(final @NonNull CharSequence s, final int duration) {
        XToast.normal(XUI.getContext(), s, duration).show();
    }

    @MainThread
    public static void showLongToastRes(final @StringRes int id) {
        XToast.normal(XUI.getContext(), id, XToast.LENGTH_LONG).show();
    }

    @MainThread
    public static void showLongToast(final @NonNull CharSequence s) {
        XToast.normal(XUI.getContext(), s, XToast.LENGTH_LONG).show();
    }

    @MainThread
    public static void showStyledToastRes(final @StringRes int id) {
        // The info variants differ from the normal ones only in toast style.
        XToast.info(XUI.getContext(), id).show();
    }

    @MainThread
    public static void showStyledToastWithDuration(final @NonNull CharSequence s, final int duration) {
        XToast.info(XUI.getContext(), s, duration).show();
    }
}
