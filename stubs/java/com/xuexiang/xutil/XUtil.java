// Stand-in for the XUtil library (com.xuexiang.xutil): keeps the application context.
package com.xuexiang.xutil;

import android.app.Application;
import android.content.Context;

public final class XUtil {
    private static Application sApp;

    private XUtil() {
    }

    public static void init(Application application) {
        sApp = application;
    }

    public static Context getContext() {
        // Throws IllegalStateException in this stub, whereas the XUtil library throws
        // ExceptionInInitializerError.
        if (sApp == null) {
            throw new IllegalStateException("XUtil.init(Application) has not been called");
        }
        return sApp.getApplicationContext();
    }
}
