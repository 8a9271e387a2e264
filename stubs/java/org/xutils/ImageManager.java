// Stand-in for the xUtils3 library (org.xutils): loads an image URL into an ImageView.
package org.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageManager {
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /** The URL each view was last bound to (touched on the main thread only). */
    private final Map<ImageView, String> mBound = new WeakHashMap<>();

    ImageManager() {
    }

    /**
     * Shows the loading drawable, fetches the image off the main thread, then shows it (or the
     * failure drawable) on the main thread, unless the view has been bound to another URL meanwhile.
     */
    public void bind(final ImageView view, final String url, final ImageOptions options) {
        final ImageOptions opts = options != null ? options : new ImageOptions.Builder().build();
        mBound.put(view, url);
        if (opts.getLoadingDrawableId() != 0) {
            view.setImageResource(opts.getLoadingDrawableId());
        }
        if (url == null || url.isEmpty()) {
            showFailure(view, opts);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    URLConnection conn = new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception ignored) {
                    // shown as a failure below
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(mBound.get(view))) {
                            return;
                        }
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else {
                            showFailure(view, opts);
                        }
                    }
                });
            }
        });
    }

    private static void showFailure(ImageView view, ImageOptions opts) {
        if (opts.getFailureDrawableId() != 0) {
            view.setImageResource(opts.getFailureDrawableId());
        }
    }
}
