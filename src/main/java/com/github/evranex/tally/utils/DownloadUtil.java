/*
 * Streams one URL's body to a file in the app cache directory, on a new thread for each call, and
 * reports percent progress while writing, then the file or the failure. Every listener call is
 * posted to a main-thread Handler, so calls arrive in the order posted: any progress values first,
 * then one of onSuccess or onError.
 */
package com.github.evranex.tally.utils;

import android.os.Handler;
import android.os.Looper;

import com.github.evranex.tally.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into the cache dir on a background thread; the listener is called on the main
 * thread.
 */
public class DownloadUtil {
    public static DownloadUtil instance;

    public interface OnDownloadListener {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(Exception e);
    }

    public static synchronized DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void download(final String url, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // The length is -1 when the server sends none, and progress is then never
                    // reported.
                    long total = connection.getContentLengthLong();
                    String name = new File(connection.getURL().getPath()).getName();
                    // The file name is the last segment of the URL path, so "/files/app.apk" gives
                    // "app.apk", while an empty path or "/" gives "download". A later download
                    // with the same name replaces the earlier file.
                    final File file = new File(MyApp.getInstance().getCacheDir(), StrUtil.isEmpty(name) ? "download" : name);
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // This is the percent of bytes written: 4096 of 16384 bytes gives
                                // 25. done*100 is a long, so large files do not overflow it.
                                final int progress = (int) (done * 100 / total);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    } finally {
                        // The streams close first through try-with-resources, then disconnect runs
                        // whether the copy finished or threw.
                        connection.disconnect();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    // Every failure ends here, from opening the connection to creating or writing
                    // the file, and it is reported after any progress already posted.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
