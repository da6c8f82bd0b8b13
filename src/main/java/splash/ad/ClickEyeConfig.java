/*
 * Keeps one lazily created, process-wide ClickEyeConfig through double-checked locking on a
 * volatile field, so at most one instance is ever published. The first getInstance call fills in a
 * two-slot location array, hidden false, mode 1 and durationMs 300. The remaining fields stay 0 or
 * null until other code sets them.
 */
package splash.ad;

import android.content.Context;

import com.evlevel.oldphoneaswebcam.application;

import java.lang.ref.SoftReference;

import util.DimensionUtils;

public final class ClickEyeConfig {
    public static volatile ClickEyeConfig instance;

    public static ClickEyeConfig getInstance() {
        if (instance == null) {
            synchronized (ClickEyeConfig.class) {
                if (instance == null) {
                    ClickEyeConfig config = new ClickEyeConfig();
                    config.location = new int[2];
                    config.hidden = false;
                    Context ctx = application.Companion.getAppContext();
                    // marginDp and sizeDp hold pixel values, 16 dp and 100 dp converted with the
                    // application context, which must be available at the first call.
                    config.marginDp = DimensionUtils.dp2px(ctx, 16f);
                    config.sizeDp = DimensionUtils.dp2px(ctx, 100f);
                    config.mode = 1;
                    config.durationMs = 300;
                    instance = config;
                }
            }
        }
        return instance;
    }

    public int leftMargin;
    public int topMargin;
    public SoftReference splashRef;
    public int targetWidth;
    public int targetHeight;
    public int[] location;
    public boolean hidden;

    public int marginDp;
    public int sizeDp;
    public int mode;
    public int durationMs;
}
