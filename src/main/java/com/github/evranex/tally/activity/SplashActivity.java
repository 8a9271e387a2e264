/*
 * Runs the startup screen: once network permission is in place it starts AppBootService, fetches
 * the boot payload from "index/boot", stores its "boot" and "site_config" objects, and, if the
 * server allows it, loads a full-screen splash ad into the splash container. Two flags, bootLoaded
 * and adLoaded, form a gate shared by the network callback and every ad callback. Each path sets
 * its flag and calls gotoMain, which opens MainActivity and finishes this screen only when both
 * flags are true. When ads are turned off, adLoaded is set at once, so the boot response alone
 * leads to the main screen.
 */
package com.github.evranex.tally.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.github.evranex.tally.R;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.SiteConfigDto;
import com.github.evranex.tally.service.AppBootService;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.Util;
import com.github.evranex.tally.utils.XToastUtils;
import com.xuexiang.xutil.app.ActivityUtils;

public class SplashActivity extends AppCompatActivity {
    public static final String TAG = "SplashActivity";
    /**
     * Timeout handed to loadSplashAd; if no ad arrives within it, the listener's onTimeout
     * releases the gate.
     */
    public static final int AD_TIME_OUT = 5000;
    /**
     * Ad slot code sent with each splash ad request in loadSplashAd.
     */
    public String mCodeId = "YOUR_SPLASH_CODE_ID";
    /**
     * Found in onCreate; the loaded ad's view replaces whatever it holds.
     */
    public FrameLayout mSplashContainer;
    public boolean mIsExpress = false;

    /**
     * Request code that onRequestPermissionsResult matches to resume the boot.
     */
    public static final int REQUEST_CODE_PERMISSION_INTERNET = 3;
    /**
     * Ad client created in onCreate before getBootInfo is called; loadSplashAd needs it to be
     * non-null.
     */
    public TTAdNative mTTAdNative;

    /**
     * True once the ad step is over: ads disabled, load error, timeout, null ad, no place to show
     * it, skip or time over.
     */
    public boolean adLoaded = false;
    /**
     * Set only after a successful boot response has been parsed and stored.
     */
    public boolean bootLoaded = false;

    /**
     * doInBackground does nothing, so the request is sent from onPostExecute, which AsyncTask runs
     * on the main thread.
     */
    private void getBootInfo() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPostExecute(Void aVoid) {
                RequestUtil.sendGet("index/boot", null, new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String message) {
                        // On failure only a toast appears; neither flag changes, so gotoMain is
                        // not reached from this path.
                        XToastUtils.showToastWithDuration(message, 3000);
                    }

                    @Override
                    public void onResponse(String body) {
                        // The body must hold a "boot" object and a "site_config" object; both are
                        // saved before any flag is set.
                        JSONObject result = JSON.parseObject(body);
                        JSONObject bootFromServer = result.getJSONObject("boot");
                        BootDto.saveInfo(bootFromServer);
                        SiteConfigDto.saveInfo(result.getJSONObject("site_config"));

                        // With ads enabled, adLoaded stays false and an ad callback must release
                        // the gate later; with ads disabled, adLoaded is set now so the gotoMain
                        // call below can proceed.
                        if (bootFromServer.getBoolean("third_ad_enable")) {
                            loadSplashAd();
                        } else {
                            adLoaded = true;
                        }

                        // Example: ads disabled gives bootLoaded true and adLoaded true, so
                        // gotoMain opens the main screen at once; ads enabled gives adLoaded
                        // false, so gotoMain returns and waits for an ad callback.
                        bootLoaded = true;
                        gotoMain();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }

            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }
        }.execute();
    }

    /**
     * Called from every completion path; whichever of the boot and ad steps finishes last performs
     * the navigation.
     */
    private void gotoMain() {
        if (bootLoaded && adLoaded) {
            ActivityUtils.startActivity(MainActivity.class);
            // Finishing removes the splash screen, so going back from MainActivity does not return
            // here.
            finish();
        }
    }

    /**
     * Requests a splash ad through mTTAdNative; every outcome except a successfully shown ad
     * releases the gate right away.
     */
    private void loadSplashAd() {
        // Asks for a 1080x1920 creative with deep-link support for the configured code id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // Like the other SplashAdListener callbacks, this is marked @MainThread, so the flags
            // are read and written on the main thread.
            @MainThread
            @Override
            public void onError(int code, String message) {
                adLoaded = true;
                gotoMain();
            }

            @MainThread
            @Override
            public void onTimeout() {
                adLoaded = true;
                gotoMain();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad counts as a failed load.
                if (ad == null) {
                    adLoaded = true;
                    gotoMain();
                    return;
                }
                View view = ad.getSplashView();
                // The ad is shown only if it has a view, the container exists and the activity is
                // not finishing. In that case adLoaded stays false until the user skips or the ad
                // runs out; otherwise the gate is released now.
                if (view != null && mSplashContainer != null && !SplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                } else {
                    adLoaded = true;
                    gotoMain();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        adLoaded = true;
                        gotoMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        adLoaded = true;
                        gotoMain();
                    }
                });

                //（可选）设置下载监听器
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        public boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);

    }

    /**
     * On API 23 and above without INTERNET granted, the boot waits for onRequestPermissionsResult.
     * Otherwise the ad client is created first, so loadSplashAd can use it, and then the service
     * and the boot request start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, REQUEST_CODE_PERMISSION_INTERNET);
        } else {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
            startService(new Intent(this, AppBootService.class));
            getBootInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array leaves the screen as it is, without starting the service or the
        // boot request.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_INTERNET:
                // Only one permission is requested, so index 0 is the INTERNET result. When
                // granted, the boot also needs an available network; otherwise only a toast
                // appears.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Util.isNetworkAvailable(null)) {
                        startService(new Intent(this, AppBootService.class));
                        getBootInfo();
                    } else {
                        XToastUtils.showToastRes(R.string.no_internet);
                    }
                } else {
                    XToastUtils.showToastRes(R.string.no_enough_permissions);
                }
                break;
        }
    }

}
