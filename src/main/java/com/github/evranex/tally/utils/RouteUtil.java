package com.github.evranex.tally.utils;

import android.content.Intent;
import android.net.Uri;

import com.github.evranex.tally.dto.BootDto;
import com.xuexiang.xutil.app.ActivityUtils;

/**
 * Opens a route: a web page, one of the app's own screens on scheme "tally" (the manifest's intent
 * filters), or another app's scheme when the boot config allows it. Query parameters go along as
 * String extras.
 */
public class RouteUtil {
    public static final String APP_SCHEME = "tally";

    public static void openRoute(String uri) {
        if (StrUtil.isEmpty(uri)) {
            return;
        }
        Uri route = Uri.parse(uri);
        String scheme = route.getScheme();
        if (scheme == null) {
            return;
        }
        if (!scheme.equals("http") && !scheme.equals("https") && !scheme.equals(APP_SCHEME) && !BootDto.isExtraSchemeEnable(scheme)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, route);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (route.isHierarchical()) {
            for (String name : route.getQueryParameterNames()) {
                intent.putExtra(name, route.getQueryParameter(name));
            }
        }
        ActivityUtils.startActivity(intent);
    }
}
