package app.agreement;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

/**
 * Dialog button handler for the privacy prompt. Both branches store the consent flag, show a
 * notice and then launch a restart coroutine.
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
                PrefsHolder preferences = AppHelper.preferences;
                // The flag is stored as the string "true", not a boolean, so it must be read back
                // with getString. apply() writes asynchronously.
                preferences.prefs.edit().putString("isTermsAgreed", "true").apply();

                AppHelper.showNotification("隐私政策已同意", "马上会重启APP，重启之后就可以使用了", subFmA);

                // 重启APP
                z2.C_2.w(3, null,
                        new RestartAppCoroutine(2, null),
                        z2.a0.a);
                break;
            default:
                FragmentManager subFmB = this.fragmentManager;
                // 写入隐私授权标识
                PrefsHolder preferencesB = AppHelper.preferences;
                preferencesB.prefs.edit().putString("isTermsAgreed", "true").apply();

                AppHelper.showNotification("隐私政策已同意", "马上会重启APP，重启之后就可以使用了", subFmB);

                // 重启APP
                z2.C_2.w(3, null,
                        new RestartAppLaterCoroutine(2, null),
                        z2.a0.a);
                break;
        }
    }
}
