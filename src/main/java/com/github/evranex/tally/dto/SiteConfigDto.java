/*
 * Stores a site configuration map in the default preferences under "site_config", the same way
 * BootDto stores its map. getData reads one entry and returns null when no map is saved or the key
 * is absent.
 */
package com.github.evranex.tally.dto;

import com.xuexiang.xutil.data.SPUtils;

import java.util.Map;

public class SiteConfigDto {

    public static final String SP_TAG = "site_config";
    public static Map<String, Object> getInfo() {
        return (Map<String, Object>) SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), SP_TAG, Map.class);
    }

    public static boolean saveInfo(Map<String, Object> map) {
        return SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), SP_TAG, map);
    }

    public static Object getData(String key) {
        Map<String, Object> data = getInfo();
        if (data != null) {
            return data.get(key);
        }
        return null;
    }

}
