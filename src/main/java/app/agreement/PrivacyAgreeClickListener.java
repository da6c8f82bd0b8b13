package app.agreement;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Dialog button handler for the privacy prompt. Both branches store the consent flag, show a
 * notice and then launch a restart coroutine.
 * The flag is the one consent flag of the app: the boolean "isTermsAgreed" in the MMKV store, which
 * activity_main and the splash read.
 */
public final class PrivacyAgreeClickListener implements DialogInterface.OnClickListener {
    public final FragmentManager fragmentManager;
    public final int actionType;

    public PrivacyAgreeClickListener(FragmentManager fragmentManager, int actionType) {
        this.actionType = actionType;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // actionType 0 uses RestartAppCoroutine. Any other value uses RestartAppLaterCoroutine.
        switch (this.actionType) {
            case 0:
                FragmentManager subFmA = this.fragmentManager;
                // 写入隐私授权标识
                com.tencent.mmkv.MMKV preferences = AppHelper.INSTANCE.getStorage();
                preferences.putBoolean("isTermsAgreed", true);

                AppHelper.showNotification("隐私政策已同意", "马上会重启APP，重启之后就可以使用了", subFmA);

                // 重启APP
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT,
                        new RestartAppCoroutine());
                break;
            default:
                FragmentManager subFmB = this.fragmentManager;
                // 写入隐私授权标识
                com.tencent.mmkv.MMKV preferencesB = AppHelper.INSTANCE.getStorage();
                preferencesB.putBoolean("isTermsAgreed", true);

                AppHelper.showNotification("隐私政策已同意", "马上会重启APP，重启之后就可以使用了", subFmB);

                // 重启APP
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT,
                        new RestartAppLaterCoroutine());
                break;
        }
    }
}
