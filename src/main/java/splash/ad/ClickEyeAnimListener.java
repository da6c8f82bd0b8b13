/*
 * Finishes the move of a splash click-eye view once its animator ends. onAnimationEnd detaches the
 * view, resets its scale and position, wraps it in a FrameLayout sized from sizeConfig, and places
 * that frame in containerView at the start point converted to container coordinates. When an ad
 * holder is present, it then asks the CSJSplashAd to show its click-eye view in the SplashView
 * container and clears ClickEyeConfig's shared splashRef. The other three animator callbacks do
 * nothing.
 */
package splash.ad;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import app.callbacks.SplashView;
import ads.ClickEyeHolder;
import util.DimensionUtils;

public final class ClickEyeAnimListener implements Animator.AnimatorListener {
    public final ClickEyeConfig sizeConfig;
    public final ClickEyeHolder adHolder;
    public final View clickEyeView;
    public final ViewGroup containerView;
    public final float startX;
    public final int[] locationOffset;
    public final float startY;
    public final FrameLayout clickEyeContainer;

    public ClickEyeAnimListener(ClickEyeConfig sizeConfig, ClickEyeHolder adHolder, View layerView, ViewGroup container,
                         float startX, int[] locationOffset, float startY, FrameLayout clickEyeContainer) {
        this.sizeConfig = sizeConfig;
        this.adHolder = adHolder;
        this.clickEyeView = layerView;
        this.containerView = container;
        this.startX = startX;
        this.locationOffset = locationOffset;
        this.startY = startY;
        this.clickEyeContainer = clickEyeContainer;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        View view = this.clickEyeView;
        // 移除从父布局，缩放到1，清空X、Y
        DimensionUtils.removeFromParent(view);
        // Scale and X/Y are reset because the view now fills clickEyeContainer. Any leftover
        // transform would shrink or shift it inside the frame, while the frame's own translation
        // does the placing.
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        view.setX(0.0F);
        view.setY(0.0F);

        int[] location = new int[2];
        this.containerView.getLocationOnScreen(location);
        // startX and startY are screen coordinates, and subtracting the container's screen
        // position makes them relative to the container. Example: startY 1500, container top at
        // screen y 72 and offset 0 give translationY 1428.
        float targetX = this.startX - location[0] + this.locationOffset[0];
        float targetY = this.startY - location[1] + this.locationOffset[1];
        FrameLayout clickEyeContainer = this.clickEyeContainer;
        // -1, -1 is MATCH_PARENT for both width and height.
        clickEyeContainer.addView(view, -1, -1);
        // The frame size comes from the sizeConfig passed in, not from the ClickEyeConfig
        // singleton.
        this.containerView.addView(clickEyeContainer, new FrameLayout.LayoutParams(sizeConfig.targetWidth, sizeConfig.targetHeight));
        clickEyeContainer.setTranslationX(targetX);
        clickEyeContainer.setTranslationY(targetY);

        ClickEyeHolder adHolder = this.adHolder;
        if (adHolder != null) {
            // adHolder.view must be a SplashView and adHolder.ad a CSJSplashAd, otherwise these
            // casts throw ClassCastException.
            SplashView splash = (SplashView) adHolder.view;
            ViewGroup splashContainer = splash.container;
            CSJSplashAd ad = (CSJSplashAd) adHolder.ad;
            ad.showSplashClickEyeView(splashContainer);

            ClickEyeConfig readClickEye = ClickEyeConfig.getInstance();
            readClickEye.splashRef = null;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
