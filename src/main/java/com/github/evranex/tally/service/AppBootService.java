package com.github.evranex.tally.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.evranex.tally.R;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.utils.StrUtil;

/**
 * Started from the splash screen: saves the default API host when none is saved yet, then stops.
 */
public class AppBootService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (StrUtil.isEmpty(BootDto.getApiHost())) {
            BootDto.saveApiHost(getString(R.string.api_host));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
