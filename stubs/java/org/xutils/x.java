// Stand-in for the xUtils3 library (org.xutils): the entry point, here only for image loading.
package org.xutils;

import android.app.Application;

public final class x {
    private static ImageManager sImageManager;

    private x() {
    }

    public static ImageManager image() {
        synchronized (x.class) {
            if (sImageManager == null) {
                sImageManager = new ImageManager();
            }
            return sImageManager;
        }
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application app) {
        }
    }
}
