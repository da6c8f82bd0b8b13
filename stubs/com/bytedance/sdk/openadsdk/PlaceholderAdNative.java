// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served): the loader behind
// TTAdSdk.getAdManager().createAdNative. Every load answers at once, on the main thread, through
// the SDK's listeners, with placeholder ads: a solid-coloured view with the word 广告 on it. A banner
// has a "×" that opens the dislike callback; a splash has a "跳过" that closes it, and closes by
// itself after a 5 s countdown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class PlaceholderAdNative implements TTAdNative {
    private static final int CLOSE_CLICK_SKIP = 1;
    private static final int CLOSE_COUNT_DOWN_OVER = 2;
    private static final long SPLASH_MILLIS = 5000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    PlaceholderAdNative(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMillis) {
        // Here the load never reads the slot, ignores timeoutMillis and cannot fail. The real SDK
        // fetches the ad over the network and reports an error when none arrives in time.
        main.post(() -> {
            SplashAd ad = new SplashAd(context);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        // Here every banner is built locally, at least one even when the count is 0, and no error
        // callback is ever made. The real SDK requests ads for the slot's code id and may answer
        // with an error instead.
        main.post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                ads.add(new BannerAd(context, adSlot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    private static TextView label(Context context, String text, float sp, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        view.setLayoutParams(lp);
        return view;
    }

    private static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A banner: orange, "广告" in the middle, "×" at the end for the dislike choice. */
    static final class BannerAd implements TTNativeExpressAd {
        private final Context context;
        private final AdSlot slot;
        private ExpressAdInteractionListener interactionListener;
        private TTAdDislike.DislikeInteractionCallback dislikeCallback;
        private FrameLayout view;

        BannerAd(Context context, AdSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.interactionListener = listener;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            this.dislikeCallback = callback;
        }

        private float widthDp() {
            float w = slot.getExpressViewAcceptedWidth();
            return w > 0 ? w : 360f;
        }

        private float heightDp() {
            float h = slot.getExpressViewAcceptedHeight();
            return h > 0 ? h : Math.max(50f, widthDp() * 90f / 600f);
        }

        @Override
        public void render() {
            // Here rendering succeeds at once, inside this call, and no render failure is ever
            // reported. The real SDK renders the express ad asynchronously and can report a
            // failure.
            View v = getExpressAdView();
            if (interactionListener != null) {
                interactionListener.onRenderSuccess(v, widthDp(), heightDp());
            }
        }

        @Override
        public View getExpressAdView() {
            if (view == null) {
                FrameLayout root = new FrameLayout(context);
                root.setBackgroundColor(0xFFFF9800);
                root.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(context, heightDp())));
                root.addView(label(context, "广告", 18, Gravity.CENTER));
                TextView close = label(context, "×", 20, Gravity.END | Gravity.TOP);
                close.setPadding(dp(context, 8), 0, dp(context, 8), 0);
                close.setOnClickListener(v -> {
                    // Here no dislike dialog appears. A tap on × reports the dialog as shown and
                    // its first reason as chosen, both at once, whereas the real SDK waits for the
                    // user to pick a reason.
                    if (dislikeCallback != null) {
                        dislikeCallback.onShow();
                        dislikeCallback.onSelected(0, "不感兴趣", false);
                    }
                });
                root.addView(close);
                root.setOnClickListener(v -> {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(v, 2);
                    }
                });
                root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(v, 2);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                view = root;
            }
            return view;
        }
    }

    /** A full-screen splash: blue, "广告" in the middle, "跳过" at the top end. */
    static final class SplashAd implements CSJSplashAd {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private SplashAdListener listener;
        private FrameLayout view;
        private boolean shown;
        private boolean closed;

        SplashAd(Context context) {
            this.context = context;
        }

        @Override
        public View getSplashView() {
            if (view == null) {
                FrameLayout root = new FrameLayout(context);
                root.setBackgroundColor(0xFF1E88E5);
                root.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                root.addView(label(context, "广告", 32, Gravity.CENTER));
                TextView skip = label(context, "跳过", 16, Gravity.END | Gravity.TOP);
                int pad = dp(context, 16);
                skip.setPadding(pad, pad, pad, pad);
                skip.setOnClickListener(v -> close(CLOSE_CLICK_SKIP));
                root.addView(skip);
                root.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onSplashAdClick(this);
                    }
                });
                root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (!shown) {
                            shown = true;
                            if (listener != null) {
                                listener.onSplashAdShow(SplashAd.this);
                            }
                            main.postDelayed(() -> close(CLOSE_COUNT_DOWN_OVER), SPLASH_MILLIS);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                view = root;
            }
            return view;
        }

        private void close(int closeType) {
            if (!closed) {
                closed = true;
                if (listener != null) {
                    listener.onSplashAdClose(this, closeType);
                }
            }
        }

        @Override
        public void showSplashView(ViewGroup container) {
            View v = getSplashView();
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.removeAllViews();
            container.addView(v);
        }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            this.listener = listener;
        }

        /** The placeholder has no splash card, so its card listener is never called. */
        @Override
        public void setSplashCardListener(SplashCardListener listener) {
        }

        @Override
        public void showSplashCardView(ViewGroup container, Activity activity) {
        }

        /** Shows the placeholder again, small, in the click-eye container. */
        @Override
        public void showSplashClickEyeView(ViewGroup container) {
            FrameLayout eye = new FrameLayout(context);
            eye.setBackgroundColor(0xFF1E88E5);
            eye.addView(label(context, "广告", 12, Gravity.CENTER));
            container.addView(eye, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
