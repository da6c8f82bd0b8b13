/*
 * A launch screen. When it is created, it reads the installed version code and queues a request
 * for the newest package version, and a Wrapper receives the response. finishSplash leaves the
 * screen: it starts activity_main, clears the splash container and finishes. onStop sets a flag,
 * so coming back to the screen in onResume also calls finishSplash. The SplashState and
 * ClickEyeConfig singletons can block that exit.
 */
package com.evlevel.oldphoneaswebcam;

import app.support.Wrapper;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.tencent.mmkv.MMKV;

import app.agreement.ApiClient;
import app.agreement.AppConstants;

import splash.ad.ClickEyeConfig;
import splash.ad.SplashState;

public class activity_splash extends AppCompatActivity {
    public final MMKV prefs = MMKV.defaultMMKV();
    public Integer versionCode = 1;
    public Integer lastVersionCode = 1;
    public static final int defaultFlag = 0;
    public String adSlotId = "YOUR_SPLASH_CODE_ID";
    public boolean skipRequested = false;
    public boolean splashFinished = false;
    public LinearLayout contentLayout;
    public FrameLayout adContainer;
    public FrameLayout splashContainer;
    public TTAdNative adNative;
    public CSJSplashAd splashAd;

    public boolean stopped;

    public final void finishSplash() {
        // While the shared SplashState reports ready, it returns without navigating.
        if (SplashState.getInstance().ready) {
            return;
        }
        boolean hidden = ClickEyeConfig.getInstance().hidden;
        // After splashFinished is set, a hidden ClickEyeConfig blocks navigation; otherwise its
        // splashRef is cleared before the next screen starts.
        if (splashFinished) {
            if (hidden) {
                return;
            }
            ClickEyeConfig.getInstance().splashRef = null;
        }
        startActivity(new Intent(this, activity_main.class));
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            // The call is queued and does not block; the Wrapper built with this activity handles
            // the reply.
            ApiClient
                .INSTANCE.getApi().getNewestApkVersion(AppConstants.INSTANCE.getPackageKey())
                .enqueue(new Wrapper(this, 19));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        // This runs only after onStop has set stopped, meaning the screen is coming back after
        // being hidden.
        if (stopped) {
            finishSplash();
        }
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
        stopped = true;
    }
}
