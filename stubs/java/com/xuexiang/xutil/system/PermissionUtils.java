// Stand-in for the XUtil library (com.xuexiang.xutil): checks runtime permissions.
// With no activity of its own it cannot show the system dialog: request() reports
// onGranted when every permission is held and onDenied otherwise.
package com.xuexiang.xutil.system;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    private final List<String> mPermissions;
    private SimpleCallback mCallback;

    private PermissionUtils(List<String> permissions) {
        mPermissions = permissions;
    }

    /** Accepts permissions and permission groups (a group stands for the permissions in it). */
    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(expand(permissions));
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        boolean granted = allGranted(mPermissions);
        if (mCallback == null) {
            return;
        }
        if (granted) {
            mCallback.onGranted();
        } else {
            mCallback.onDenied();
        }
    }

    public static boolean isGranted(String... permissions) {
        return allGranted(expand(permissions));
    }

    private static boolean allGranted(List<String> permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(XUtil.getContext(), p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static List<String> expand(String... permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (Manifest.permission_group.STORAGE.equals(p)) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                list.add(p);
            }
        }
        return list;
    }
}
