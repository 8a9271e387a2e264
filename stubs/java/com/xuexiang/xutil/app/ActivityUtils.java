// Stand-in for the XUtil library (com.xuexiang.xutil): starts activities from the application context.
package com.xuexiang.xutil.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xuexiang.xutil.XUtil;

import java.util.Map;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivity(Class<?> cls) {
        startActivity(new Intent(XUtil.getContext(), cls));
    }

    public static void startActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(XUtil.getContext(), cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /** Each map entry becomes an extra of its own type: String, Integer or Double. */
    public static void startActivity(Class<?> cls, Map<String, Object> extras) {
        Intent intent = new Intent(XUtil.getContext(), cls);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            String k = e.getKey();
            Object v = e.getValue();
            if (v == null || v instanceof String) {
                bundle.putString(k, (String) v);
            } else if (v instanceof Integer) {
                bundle.putInt(k, (Integer) v);
            } else if (v instanceof Double) {
                bundle.putDouble(k, (Double) v);
            }
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** The application context can only start an activity in a new task. */
    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = XUtil.getContext();
        context.startActivity(intent);
    }
}
