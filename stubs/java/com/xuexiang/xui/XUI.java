// Stand-in for the XUI library's XUI: keeps the application so that the other stand-ins can reach a Context.
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;

public final class XUI {
    private static Application sApplication;

    private XUI() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        if (sApplication == null) {
            throw new IllegalStateException("XUI.init(Application) has not been called");
        }
        return sApplication;
    }
}
