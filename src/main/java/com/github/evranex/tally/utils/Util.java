/*
 * Two device queries: whether a network is connected right now, and this app's own package info.
 */
package com.github.evranex.tally.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.github.evranex.tally.MyApp;

public class Util {

    /**
     * A null context means the application's.
     */
    public static boolean isNetworkAvailable(Context context) {
        Context ctx = context == null ? MyApp.getInstance() : context;
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing ConnectivityManager and no active network give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * This app's package info, or null when it can't be read.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic info only. The app's own package should resolve, but the
            // checked exception must still be caught.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
