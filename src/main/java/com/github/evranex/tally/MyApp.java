package com.github.evranex.tally;

import android.app.Application;

import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.XUtil;

import org.xutils.x;

/**
 * The application: keeps its instance for code without a context, and starts the UI, utility and
 * image libraries.
 */
public class MyApp extends Application {
    public static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        XUI.init(this);
        XUtil.init(this);
        x.Ext.init(this);
    }
}
