/*
 * View binding for the introduction layout. bind looks up five TextViews by id under a given root
 * and throws if any is missing, so a built binding has no null fields. Callers inflate the layout,
 * pass its root to bind, then read the public fields and getRoot.
 */
package com.evlevel.oldphoneaswebcam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.evlevel.oldphoneaswebcam.R;

/**
 * Binding of fragment_introduction: its five text entries.
 */
public final class FragmentIntroductionBinding implements ViewBinding {
    /**
     * This is the root passed to bind, returned unchanged by getRoot.
     */
    private final View rootView;
    public final TextView tvAsCamera;
    public final TextView tvAsMonitor;
    public final TextView tvPrivacyPolicy;
    public final TextView tvUserAgreement;
    public final TextView tvHelp;

    private FragmentIntroductionBinding(View rootView, TextView tvAsCamera, TextView tvAsMonitor,
                                        TextView tvPrivacyPolicy, TextView tvUserAgreement, TextView tvHelp) {
        this.rootView = rootView;
        this.tvAsCamera = tvAsCamera;
        this.tvAsMonitor = tvAsMonitor;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvUserAgreement = tvUserAgreement;
        this.tvHelp = tvHelp;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * rootView must already contain the inflated layout. Lookups run in declaration order, so the
     * first missing id is the one reported. For example, with tv_privacy_policy and tv_help both
     * absent, the message names tv_privacy_policy.
     */
    public static FragmentIntroductionBinding bind(View rootView) {
        TextView tvAsCamera = required(rootView, R.id.tv_as_camera, "tv_as_camera");
        TextView tvAsMonitor = required(rootView, R.id.tv_as_monitor, "tv_as_monitor");
        TextView tvPrivacyPolicy = required(rootView, R.id.tv_privacy_policy, "tv_privacy_policy");
        TextView tvUserAgreement = required(rootView, R.id.tv_user_agreement, "tv_user_agreement");
        TextView tvHelp = required(rootView, R.id.tv_help, "tv_help");
        return new FragmentIntroductionBinding(rootView, tvAsCamera, tvAsMonitor, tvPrivacyPolicy, tvUserAgreement, tvHelp);
    }

    private static TextView required(View rootView, int id, String name) {
        // findViewById searches rootView itself and all its descendants.
        TextView view = rootView.findViewById(id);
        // This fails fast rather than building a binding with a null field.
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return view;
    }
}
