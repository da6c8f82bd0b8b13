/*
 * Reacts to CSJSplashAd splash card events through the shared SplashState singleton. When the card
 * is ready, onSplashCardReadyToShow moves SplashState's click-eye view into a new FrameLayout that
 * fills the activity's decor view, has the ad show its card there and records that frame on
 * SplashState.listener. When the card closes, onSplashCardClose hides and detaches the frame held
 * in cardView. If the host is still reachable, it opens activity_main and finishes the splash
 * activity, then clears SplashState's ad and click-eye view.
 */
package splash.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.evlevel.oldphoneaswebcam.activity_main;
import com.evlevel.oldphoneaswebcam.activity_splash;

import java.lang.ref.SoftReference;

import app.callbacks.SplashHost;
import util.DimensionUtils;

public final class SplashCardHandler implements CSJSplashAd.SplashCardListener {
    /**
     * Soft references can be cleared by the garbage collector under memory pressure, so get() may
     * return null, and each use below checks for that.
     */
    public final SoftReference activityRef;
    public final SoftReference splashRef;
    /**
     * Stays null until another handler's ready callback assigns it, in which case
     * onSplashCardClose skips the hide and removal.
     */
    public SoftReference cardView;

    public SplashCardHandler(Activity act, CSJSplashAd ad, SplashHost splash) {
        this.activityRef = new SoftReference(act);
        new SoftReference(ad);
        this.splashRef = new SoftReference(splash);
    }

    @Override
    public final void onSplashCardClick() {
    }

    @Override
    public final void onSplashCardClose() {
        SplashState.getInstance();
        SoftReference cardView = this.cardView;
        if (cardView != null && cardView.get() != null) {
            ((View) this.cardView.get()).setVisibility(View.GONE);
            DimensionUtils.removeFromParent((View) this.cardView.get());
        }

        SoftReference splashRef = this.splashRef;
        // Navigation runs only while the SoftReference still yields the host. If the reference was
        // cleared, no activity is started, but the shared state below is still reset.
        if (splashRef.get() != null) {
            SplashHost host = (SplashHost) splashRef.get();
            // 关闭开屏页并进入主界面
            activity_splash splashActivity = host.owner.activity;
            splashActivity.startActivity(new Intent(splashActivity, activity_main.class));
            ViewGroup splashContainer = splashActivity.splashContainer;
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
            splashActivity.finish();
        }

        SplashState splashState = SplashState.getInstance();
        // Clearing adRef and clickEyeView makes a later onSplashCardReadyToShow stop at its null
        // checks, so the card is not attached again after closing.
        splashState.adRef = null;
        splashState.clickEyeView = null;
    }

    @Override
    public final void onSplashCardReadyToShow(CSJSplashAd csjSplashAd) {
        // ready is set before any check and is not reset in this class, so it stays true even when
        // the activity or ad is gone.
        SplashState.getInstance().ready = true;

        if (SplashState.getInstance().ready) {
            SplashState splashState = SplashState.getInstance();
            Activity curAct = (Activity) activityRef.get();
            // If the activity was reclaimed through its SoftReference, nothing is attached.
            if (splashState.ready && curAct != null) {
                SoftReference adRefV = splashState.adRef;
                if (adRefV != null) {
                    View clickEyeView = splashState.clickEyeView;
                    if (clickEyeView != null) {
                        ViewGroup decor = (ViewGroup) curAct.getWindow().getDecorView();

                        SoftReference configRef = splashState.configRef;
                        if (configRef != null && configRef.get() != null) {
                            SplashHost host = (SplashHost) splashState.configRef.get();
                        }

                        // Android's addView throws IllegalStateException for a child that still
                        // has a parent, so the view is detached first.
                        DimensionUtils.removeFromParent(clickEyeView);
                        FrameLayout container = new FrameLayout(clickEyeView.getContext());
                        container.addView(clickEyeView, -1, -1);
                        // -1, -1 is MATCH_PARENT, so the frame covers the whole decor view.
                        decor.addView((View) container, -1, -1);

                        SoftReference adRefFinal = SplashState.getInstance().adRef;
                        CSJSplashAd ad = adRefFinal != null ? (CSJSplashAd) adRefFinal.get() : null;
                        if (ad != null) {
                            // The ad is read again from SplashState and may have been reclaimed.
                            // In that case the card is not shown, though the frame stays attached.
                            ad.showSplashCardView(decor, curAct);
                        }

                        // The frame goes to the listener held in SplashState, which need not be
                        // this instance, so that listener's onSplashCardClose can hide and remove
                        // it.
                        SplashCardHandler listener = splashState.listener;
                        if (listener != null) {
                            listener.cardView = new SoftReference(container);
                        }
                    }
                }
            }
        }
    }
}
