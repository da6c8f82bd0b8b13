/*
 * View binding for the activity_main layout. inflate builds the layout without a parent, finds the
 * required FrameLayout by ID, and wraps both in an instance whose fields never change.
 */
package com.evlevel.oldphoneaswebcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.evlevel.oldphoneaswebcam.R;

public final class ActivityMainBinding implements ViewBinding {
    private final View rootView;
    public final FrameLayout contentMainActivity;

    private ActivityMainBinding(View rootView, FrameLayout contentMainActivity) {
        this.rootView = rootView;
        this.contentMainActivity = contentMainActivity;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent and attach set to false, the root joins no view tree, so the caller
        // must place getRoot itself.
        View rootView = inflater.inflate(R.layout.activity_main, null, false);
        FrameLayout contentMainActivity = rootView.findViewById(R.id.content_main_activity);
        // A layout without content_main_activity fails at once with an exception naming the ID, so
        // a binding never holds a null frame.
        if (contentMainActivity == null) {
            throw new NullPointerException("Missing required view with ID: content_main_activity");
        }
        return new ActivityMainBinding(rootView, contentMainActivity);
    }
}
